/*
 * Names the session area and the filter key used to save summary goal detail settings.
 */
package ingen.oasis.orders.awi.tile.summarygoal.detail;

public enum SessionKey {
	DATA_TYPE_FILTER("datatype-summarygoal"),
	SESSION_AREA("SummaryGoalTile");

	private String key;

	SessionKey(String key){
		this.key = key;
	}

	public String getValue(){
		return key;
	}
}
