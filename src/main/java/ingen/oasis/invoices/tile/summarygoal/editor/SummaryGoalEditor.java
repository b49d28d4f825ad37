/*
 * Editor view for the summary goal tile, rendered by SummaryGoalEditor_AWI.jsp.
 */
package ingen.oasis.invoices.tile.summarygoal.editor;

import ingen.oasis.interapp.tile.editor.TileEditorView;

public class SummaryGoalEditor extends TileEditorView {
	
	public SummaryGoalEditor() {
		super("SummaryGoalEditor_AWI.jsp");
		
	}

}
