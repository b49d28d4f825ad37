/*
 * Names the fixed strings used as session keys for the order summary tile's session area and its
 * display and data type filters.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail.session;

public enum SessionKey {
	DISPLAY_FILTER		("display-ordersummary"),
	DATA_TYPE_FILTER	("datatype-ordersummary"),
	SESSION_AREA		("OrderSummaryTile");
	
	private String key;
	
	private SessionKey(String key) {
		this.key = key;
	}
	
	public String getValue() {
		return key;
	}
}
