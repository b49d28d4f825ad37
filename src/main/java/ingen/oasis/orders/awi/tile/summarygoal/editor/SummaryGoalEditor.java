/*
 * Ties the tile editor to the SummaryGoalEditor_AWI.jsp page through the base constructor.
 */
package ingen.oasis.orders.awi.tile.summarygoal.editor;

import ingen.oasis.core.reportTile.editor.TileEditor;

public class SummaryGoalEditor extends TileEditor {

	public SummaryGoalEditor() {
		super("SummaryGoalEditor_AWI.jsp");
	}
}
