// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ingen.oasis.reports.StyleExtension;
import ingen.oasis.reports.sorter.field.Totalable;
import istad.print.templates.DynamicTable;

/**
 * Sorts a report's rows by the chosen fields and splits them into one table per group, each
 * carrying its group name, row count and the totals of the totalable fields; the last table
 * holds the grand totals.
 */
public class GroupAndSort {
	final Field[] fields;
	final List<Field> groups = new ArrayList<>();
	final List<Field> sorts = new ArrayList<>();

	/** strXML as GroupAndSortPanel.getXML writes it: &lt;GroupAndSort&gt;&lt;Group&gt;name&lt;/Group&gt;&lt;Sort&gt;name&lt;/Sort&gt;... */
	public GroupAndSort(Field[] fields, String strXML) throws Exception {
		this.fields = fields;
		if (strXML == null || strXML.trim().isEmpty()) return;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		add(root.getElementsByTagName("Group"), groups);
		add(root.getElementsByTagName("Sort"), sorts);
	}

	void add(NodeList nl, List<Field> to) {
		for (int i = 0; i < nl.getLength(); i++)
			for (Field f : fields)
				if (f.getName().equals(nl.item(i).getTextContent())) to.add(f);
	}

	static int compare(Object a, Object b) {
		BigDecimal x = a instanceof BigDecimal ? (BigDecimal) a : null, y = b instanceof BigDecimal ? (BigDecimal) b : null;
		if (x != null && y != null) return x.compareTo(y);
		if (a instanceof Comparable && a.getClass().isInstance(b)) return ((Comparable) a).compareTo(b);
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	}

	static List<Object[]> rows(DynamicTable dt) {
		List<Object[]> l = new ArrayList<>();
		for (int r = 0; r < dt.getRowCount(); r++) l.add(dt.getRow(r));
		return l;
	}

	public Vector run(DynamicTable dt) throws Exception {
		Vector<Object> v = new Vector<>();
		List<Object[]> rows = rows(dt);
		List<Field> order = new ArrayList<>(groups);
		order.addAll(sorts);
		Comparator<Object[]> cmp = (a, b) -> 0;
		for (Field f : order) cmp = cmp.thenComparing((a, b) -> compare(f.getValue(a), f.getValue(b)));
		rows.sort(cmp);
		Map<String, List<Object[]>> byGroup = new LinkedHashMap<>();
		for (Object[] row : rows) {
			StringBuilder key = new StringBuilder();
			for (Field f : groups) key.append(key.length() > 0 ? " / " : "").append(f.getValue(row));
			byGroup.computeIfAbsent(key.toString(), k -> new ArrayList<>()).add(row);
		}
		int nCols = dt.getColumnCount();
		for (Map.Entry<String, List<Object[]>> e : byGroup.entrySet())
			v.add(table(dt, nCols, e.getKey(), e.getValue(), true));
		v.add(table(dt, nCols, "Grand Totals", rows, false));
		return v;
	}

	/** A table of the rows (or, for the grand totals, only its totals). */
	DynamicTable table(DynamicTable dt, int nCols, String name, List<Object[]> rows, boolean bRows) throws Exception {
		DynamicTable t = new DynamicTable(nCols);
		for (int c = 0; c < nCols; c++)
			if (dt.getHeader(c) != null) t.setHeader(c, dt.getHeader(c));
		if (bRows) {
			for (Object[] row : rows) {
				t.addRow();
				for (int c = 0; c < row.length && c < nCols; c++) t.set(c, row[c]);
			}
		}
		t.setData("GROUP", name);
		t.setData("GROUP_COUNT", String.valueOf(rows.size()));
		for (Field f : fields) {
			if (!(f instanceof Totalable)) continue;
			BigDecimal sum = BigDecimal.ZERO;
			for (Object[] row : rows) {
				BigDecimal bd = StyleExtension.parse(f.getValue(row));
				if (bd != null) sum = sum.add(bd);
			}
			t.setData("TOTAL_" + f.getName(), StyleExtension.getInstance().CFormat(sum));
		}
		return t;
	}
}
