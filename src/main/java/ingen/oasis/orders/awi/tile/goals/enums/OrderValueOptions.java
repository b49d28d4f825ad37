/*
 * Order value choices; each value is also a field name in OrderGoalsIfields, where all four carry
 * column definition 1.
 */
package ingen.oasis.orders.awi.tile.goals.enums;

public enum OrderValueOptions {
	SELL_PRICE("SellPrice"), 
	MARGIN_OR_NET_PRICE("NetPrice"), 
	TERRITORY_SALES("TerritorySalesCredit"), 
	TERRITORY_NET_SALES("TerritoryNetCredit");
	
	private String value;
	
	private OrderValueOptions(String iFieldName) {
		this.value = iFieldName;
	}
	
	public String getValue() {
		return value;
	}

}
