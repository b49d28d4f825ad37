/*
 * Lists the sales account break-down table's columns, each with a header label and a numeric type
 * code. The value columns match those of BrandBreakDownColumn.
 */
package ingen.oasis.orders.awi.tile.goals.detail.enums;

/**
 * Columns of the sales account break-down table, in the order the rows add their cells: name,
 * sales, goal, stretch, lead/lag. getColumnName returns the header label; getColumnType gives the
 * table column definition: 0 text, 1 currency, 3 percent.
 */
public enum SalesAccountBreakDownColumn {

	/**
	 * The label equals the quoted SalesAccount alias in the company-wide sales query.
	 */
	SALES_ACCOUNT("SalesAccount", 0),
	SALES("Current Sales", 1),
	GOAL("Goal", 1),
	STRETCH("Stretch Goal", 1),
	LEAD_LAG("Current Lead/Lag", 3);

	private String columnName;
	private int columnType;

	SalesAccountBreakDownColumn(String columnName, int columnType) {
		this.columnName = columnName;
		this.columnType = columnType;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnType() {
		return columnType;
	}
}
