/*
 * Offers four invoice value choices, each holding the matching Ifields field name, so a choice
 * maps directly to that field's name.
 */
package ingen.oasis.invoices.tile.summarygoal.enums;

import ingen.oasis.invoices.tile.summarygoal.cube.Ifields;

public enum InvoiceValueOptions {
	SELL_PRICE(Ifields.SELL_PRICE.getIfieldName()), 
	NET_PRICE(Ifields.NET_PRICE.getIfieldName()),
	TERRITORY_SALES(Ifields.TERRITORY_SALES.getIfieldName()), 
	TERRITORY_NET_SALES(Ifields.TERRITORY_NET_SALES.getIfieldName());
	
	private String value;
	
	private InvoiceValueOptions(String iFieldName) {
		value = iFieldName;
	}
	
	public String getValue() {
		return value;
	}
}
