/*
 * Two view kinds, each carrying a fixed label returned by getType.
 */
package ingen.oasis.invoices.tile.summarygoal.snapshot;

public enum SnapshotType {
	DETAIL("DetailView"),
	TILE("TileView");
	
	private String type;
	private SnapshotType(String type ){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}
}
