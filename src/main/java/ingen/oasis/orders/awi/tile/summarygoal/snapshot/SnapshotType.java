/*
 * Names the two snapshot kinds and the type string each is stored under.
 */
package ingen.oasis.orders.awi.tile.summarygoal.snapshot;

public enum SnapshotType {
	DETAIL("DetailView"),
	TILE("TileView");

	private String type;

	SnapshotType(String type){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}
}
