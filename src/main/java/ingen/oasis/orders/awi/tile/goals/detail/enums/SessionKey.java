/*
 * Holds the string keys, returned by getValue, for the selected views and the session area.
 */
package ingen.oasis.orders.awi.tile.goals.detail.enums;

public enum SessionKey {

	AGENCY_VIEW("datatype-agencyview"), 
	AGENCY_BRAND_VIEW("datatype-agencybrandview"), 
	SESSION_AREA("OrderGoal"),
	ACCOUNT_BRAND_VIEW("datatype-accountbrandview");

	
	private String key;
	
	SessionKey(String key) {
		this.key = key;
	}
	
	public String getValue() {
		return key;
	}
}
