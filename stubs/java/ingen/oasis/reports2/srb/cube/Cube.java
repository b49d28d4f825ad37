// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports2.srb.cube;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ingen.oasis.documents.Host;
import ingen.oasis.genreports2.rb.dc.rf.filter.FilterEntry;
import ingen.oasis.interapp.reports.FieldFactory;
import ingen.oasis.interapp.reports.IField;
import istad.chs.UserContext;

/**
 * Rows (transactions or their lines) laid out by field and split into tables by the values of
 * the group fields. A row's value for a field comes from the field list (FieldFactory.getValue), or
 * without one from the row's getter getNAME(). Table keys have the form
 * "Group1=value;Group2=value;".
 */
public class Cube {
	protected UserContext context;
	protected FieldFactory fact;
	final List<String> fields = new ArrayList<>();
	final List<String> groups = new ArrayList<>();
	final List<FilterEntry> filters = new ArrayList<>();
	final Map<String, ArrayList<String>> valueFilters = new LinkedHashMap<>();
	final Map<String, Table> tables = new LinkedHashMap<>();

	public Cube(UserContext context) {
		this.context = context;
	}

	public Cube(UserContext context, FieldFactory fact) {
		this(context);
		this.fact = fact;
	}

	public UserContext getContext() {
		return context;
	}

	public FieldFactory getFieldFactory() {
		return fact;
	}

	public void addField(String name) {
		if (!fields.contains(name)) fields.add(name);
	}

	public List<String> getFields() {
		return fields;
	}

	/** Groups the rows by this field (it becomes a column too). */
	public void addGroup(String name) {
		addField(name);
		if (!groups.contains(name)) groups.add(name);
	}

	public void addGroups(List<IField> groupFields) {
		for (IField f : groupFields) addGroup(f.getName());
	}

	/** A group whose value is taken from the row as it is, not shared out by splits. */
	public void addGroupsWithNoEvalSplit(IField field) {
		addGroup(field.getName());
	}

	public void addFilter(FilterEntry filter) {
		filters.add(filter);
	}

	/** Keeps only rows whose value of each field named is one of the values listed for it (an empty list keeps all). */
	public void addFilters(Map<String, ArrayList<String>> fieldValues) {
		if (fieldValues != null) valueFilters.putAll(fieldValues);
	}

	/** The value of a field in a row: as the field list defines it, else the row's getter. */
	public Object getValue(Object row, String field) {
		if (fact == null)
			return Host.get(row, "get" + field);
		try {
			return fact.getValue(context, field, row);
		} catch (Exception e) {
			throw new IllegalStateException("Field " + field + ": " + e.getMessage(), e);
		}
	}

	/** Adds a row when it passes the filters, to the table of its group values. */
	public void addRow(Object row) {
		for (FilterEntry f : filters)
			if (!f.accepts(getValue(row, f.getFieldName()))) return;
		for (Map.Entry<String, ArrayList<String>> e : valueFilters.entrySet())
			if (e.getValue() != null && !e.getValue().isEmpty() && !e.getValue().contains(String.valueOf(getValue(row, e.getKey())))) return;
		Object[] values = new Object[fields.size()];
		for (int i = 0; i < values.length; i++) values[i] = getValue(row, fields.get(i));
		StringBuilder key = new StringBuilder();
		for (String g : groups) key.append(g).append('=').append(values[fields.indexOf(g)] == null ? "" : values[fields.indexOf(g)]).append(';');
		tables.computeIfAbsent(key.toString(), k -> new Table(fields, this)).addRow(values);
	}

	/** A field's value as the cube's tables show it (Table.getValueFormatted): by default the value itself. */
	protected Object getShownValue(String field, Object value) {
		return value;
	}

	public Set<String> getTableKeys() {
		return new LinkedHashSet<>(tables.keySet());
	}

	public Table getTableForKey(String key) {
		return tables.get(key);
	}

	public List<Table> getAllTables() {
		return new ArrayList<>(tables.values());
	}
}
