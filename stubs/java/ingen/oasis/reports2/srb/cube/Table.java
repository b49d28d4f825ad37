// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports2.srb.cube;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** The rows of one group of a cube: one value per cube field, with column totals. */
public class Table {
	final List<String> columns;
	final List<Object[]> rows = new ArrayList<>();
	private Cube cube;

	public Table(List<String> columns) {
		this.columns = columns;
	}

	Table(List<String> columns, Cube cube) {
		this(columns);
		this.cube = cube;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int nCol) {
		return columns.get(nCol);
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValue(int nRow, int nCol) {
		return rows.get(nRow)[nCol];
	}

	public void addRow(Object[] values) {
		rows.add(values);
	}

	/** A cell as text (as its cube shows the field's value): dates as MM/dd/yyyy, amounts to two places, blank for none. */
	public String getValueFormatted(int nRow, int nCol) {
		Object o = cube == null ? getValue(nRow, nCol) : cube.getShownValue(columns.get(nCol), getValue(nRow, nCol));
		if (o == null) return "";
		if (o instanceof Date) return new SimpleDateFormat("MM/dd/yyyy").format((Date) o);
		if (o instanceof BigDecimal) return ((BigDecimal) o).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
		return o.toString();
	}

	static BigDecimal number(Object o) {
		if (o instanceof BigDecimal) return (BigDecimal) o;
		if (o instanceof Integer || o instanceof Long || o instanceof Short) return BigDecimal.valueOf(((Number) o).longValue());
		if (o instanceof Number) return BigDecimal.valueOf(((Number) o).doubleValue());
		if (o instanceof istad.math.Currency) return ((istad.math.Currency) o).getValue();
		return null;
	}

	/**
	 * The total of a column: a Currency for amounts, a BigDecimal for counts, null when the
	 * column holds no numbers.
	 */
	public Object getTotal(int nCol) {
		BigDecimal sum = null;
		boolean bMoney = false;
		for (Object[] r : rows) {
			BigDecimal bd = number(r[nCol]);
			if (bd == null) continue;
			bMoney |= !(r[nCol] instanceof Integer || r[nCol] instanceof Long);
			sum = sum == null ? bd : sum.add(bd);
		}
		return sum == null || !bMoney ? sum : new istad.math.Currency(sum);
	}

	/** Sorts by the fields given (each a sort SelectedField: field and ascending). */
	public void sortTable(List<ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField> sortFields) {
		Comparator<Object[]> cmp = (a, b) -> 0;
		for (ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField sf : sortFields) {
			int n = columns.indexOf(sf.getField().getName());
			if (n < 0) continue;
			boolean asc = sf.isAscending();
			Comparator<Object[]> c = (a, b) -> compare(a[n], b[n]);
			cmp = cmp.thenComparing(asc ? c : c.reversed());
		}
		rows.sort(cmp);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static int compare(Object a, Object b) {
		if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
		return a.toString().compareToIgnoreCase(b.toString());
	}
}
