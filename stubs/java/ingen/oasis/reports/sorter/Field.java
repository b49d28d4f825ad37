// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter;

import ingen.oasis.documents.Host;

/**
 * A value a report can be grouped and sorted by: read from one column of the report's rows,
 * either the cell itself or one of its getters (the cells hold invoices, orders, customers ...).
 */
public class Field {
	final String name;
	final int column;
	final String getter;

	public Field(String name, int column, String getter) {
		this.name = name;
		this.column = column;
		this.getter = getter;
	}

	public String getName() {
		return name;
	}

	public int getColumn() {
		return column;
	}

	/** The value of this field in a row; blank when the cell is empty. */
	public Object getValue(Object[] row) {
		Object cell = column < row.length ? row[column] : null;
		if (cell == null) return "";
		if (getter == null) return cell;
		Object v = Host.get(cell, getter);
		return v == null ? "" : v;
	}

	@Override
	public String toString() {
		return name;
	}
}
