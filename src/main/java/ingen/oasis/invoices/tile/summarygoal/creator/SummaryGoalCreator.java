/*
 * Creator view for the summary goal tile, backed by the SummaryGoalCreator_AWI.jsp page.
 */
package ingen.oasis.invoices.tile.summarygoal.creator;

import ingen.oasis.interapp.tile.creator.TileCreatorView;

public class SummaryGoalCreator extends TileCreatorView {
    public SummaryGoalCreator() {
        super("SummaryGoalCreator_AWI.jsp");
    }
}
