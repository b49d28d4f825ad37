/*
 * Pairs each result column with its header text; the SALES_ACCOUNT text has no space, unlike the
 * others.
 */
package ingen.oasis.orders.awi.tile.goals.detail.enums;

public enum ResultSetColumn {

	SALES_ACCOUNT("SalesAccount"),
	SALES("Current Sales"),
	EARNINGS("Current Earnings"),
	GOAL("Goal"),
	STRETCH("Stretch Goal"),
	LEAD_LAG("Current Lead/Lag");
	

	private String columnName;
	
	ResultSetColumn(String columnName) {
		this.columnName = columnName;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	
}
