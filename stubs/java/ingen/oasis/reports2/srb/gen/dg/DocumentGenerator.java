// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports2.srb.gen.dg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ingen.oasis.interapp.reports.FieldFactory;
import ingen.oasis.interapp.reports.IField;
import ingen.oasis.reports2.srb.cube.Cube;
import ingen.oasis.reports2.srb.cube.Table;
import istad.chs.UserContext;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;

/**
 * Lays a cube's tables out as printable documents: the report's header (title, parameters,
 * filter, grouping), one dynamic table per group, transaction counts per group level and the
 * grand totals. The form is the generator's FORM (beside its class) or a custom form.
 */
public class DocumentGenerator {
	protected final UserContext context;
	String strTitle, strParameters, strFilter, strGrouping, strCustomFormXML, strTransactionID;
	final ArrayList<Document> documents = new ArrayList<>();
	/** Transaction IDs counted per report level (group level number or a name such as GRANDTOTAL). */
	final Map<String, Set<Object>> counts = new HashMap<>();

	public DocumentGenerator(UserContext context) {
		this.context = context;
	}

	/** The form the documents are made from. */
	public String getFormName() {
		return "ReportBuilder.xml";
	}

	public void reset() {
		documents.clear();
		counts.clear();
	}

	public void setReportTitle(String s) {
		strTitle = s;
	}

	public void setVisualParameters(String s) {
		strParameters = s;
	}

	public void setVisualFilter(String s) {
		strFilter = s;
	}

	public void setVisualGrouping(String s) {
		strGrouping = s;
	}

	public void setCustomFormXML(String s) {
		strCustomFormXML = s;
	}

	/** The column whose distinct values are the report's transactions. */
	public void addReportTransactionID(String strField) {
		strTransactionID = strField;
	}

	/** One count per group level. */
	public void setupReportCounts(List<?> groupFields) {
		counts.clear();
		for (int i = 0; i < groupFields.size(); i++) counts.put(String.valueOf(i), new HashSet<>());
		counts.put("GRANDTOTAL", new HashSet<>());
	}

	/** A new document with the report's header, added to the documents made. */
	public Document getBlankDocument() throws Exception {
		Document doc = ingen.oasis.documents.Document.getDocument(context, this, getFormName(), strCustomFormXML);
		doc.setData("Title", nz(strTitle));
		doc.setData("Parameters", nz(strParameters));
		doc.setData("Filter", nz(strFilter));
		doc.setData("Grouping", nz(strGrouping));
		documents.add(doc);
		return doc;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	public ArrayList<Document> getDocuments() {
		return new ArrayList<>(documents);
	}

	/** The table's rows as a dynamic table, headed by the column (field) names. */
	public DynamicTable getDynamicTable(Table t) throws Exception {
		DynamicTable dt = new DynamicTable(t.getColumnCount());
		for (int c = 0; c < t.getColumnCount(); c++) dt.setHeader(c, t.getColumnName(c));
		for (int r = 0; r < t.getRowCount(); r++) {
			dt.addRow();
			dt.set("__LINETYPE__", "Detail");
			for (int c = 0; c < t.getColumnCount(); c++) dt.set(c, t.getValueFormatted(r, c));
		}
		return dt;
	}

	public void resetReportCountTransactions(int nLevel) {
		counts.computeIfAbsent(String.valueOf(nLevel), k -> new HashSet<>()).clear();
	}

	public void setReportCountTransactions(int nLevel, Table t) {
		setReportCountTransactions(String.valueOf(nLevel), t);
	}

	/** Counts the table's transactions at a report level. */
	public void setReportCountTransactions(String strLevel, Table t) {
		Set<Object> s = counts.computeIfAbsent(strLevel, k -> new HashSet<>());
		int n = strTransactionID == null ? -1 : indexOf(t, strTransactionID);
		for (int r = 0; r < t.getRowCount(); r++) s.add(n < 0 ? t.getValue(r, 0) + "#" + r + "#" + System.identityHashCode(t) : t.getValue(r, n));
	}

	static int indexOf(Table t, String name) {
		for (int c = 0; c < t.getColumnCount(); c++) if (t.getColumnName(c).equals(name)) return c;
		return -1;
	}

	public String getFormattedCountForReportLevel(int nLevel, String strLabel) {
		return getFormattedCountForReportLevel(String.valueOf(nLevel), strLabel);
	}

	/** E.g. "Totals (12 transactions)". */
	public String getFormattedCountForReportLevel(String strLevel, String strLabel) {
		int n = counts.containsKey(strLevel) ? counts.get(strLevel).size() : 0;
		return strLabel + " (" + n + (n == 1 ? " transaction)" : " transactions)");
	}

	/** The totals of every totalable column over all the cube's tables, as GrandTotal_FIELD. */
	public void addGrandTotals(Document doc, Cube cube) throws Exception {
		Map<String, BigDecimal> totals = new HashMap<>();
		for (Table t : cube.getAllTables())
			for (int c = 0; c < t.getColumnCount(); c++) {
				Object o = t.getTotal(c);
				BigDecimal bd = o instanceof istad.math.Currency ? ((istad.math.Currency) o).getValue() : (BigDecimal) o;
				if (bd != null) totals.merge(t.getColumnName(c), bd, BigDecimal::add);
			}
		for (Map.Entry<String, BigDecimal> e : totals.entrySet()) {
			IField fld = field(cube.getFieldFactory(), e.getKey());
			if (fld != null && fld.isTotalable())
				doc.setData("GrandTotal_" + e.getKey(), fld.formatValue(context, e.getValue()));
		}
	}

	/** The factory's field of that name; null when there is none. */
	public static IField field(FieldFactory fact, String name) {
		try {
			return fact == null ? null : fact.getField(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** A table key "Field=value;Field2=value2;" as "value / value2". */
	public static String formatGroupValue(String strKey) {
		StringBuilder sb = new StringBuilder();
		for (String part : strKey.split(";")) {
			if (part.isEmpty()) continue;
			if (sb.length() > 0) sb.append(" / ");
			sb.append(part.substring(part.indexOf('=') + 1));
		}
		return sb.toString();
	}
}
