/*
 * Describes the invoice summary goal tile to the tile framework with fixed values: its SVG icon
 * and JSP view resources, creator and editor page ids, name, description, the Invoices filter
 * type, and the class of the metric it runs.
 */
package ingen.oasis.invoices.tile.summarygoal;

import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.invoices.tile.summarygoal.metric.SummaryGoalMetric;

public class SummaryGoalTile implements ITile {
    @Override
    public String getIconFilePath() {
        return "/ingen/oasis/invoices/tile/summarygoal/INVOICE_SHIPPING_GOAL.svg";
    }

    @Override
    public String getCreatorPageId() {
        return "InvoiceSummaryGoalCreator";
    }

    @Override
    public String getEditorPageId() {
        return "InvoiceSummaryGoalEditor";
    }

    @Override
    public String getName() {
        return "Invoice Summary Goal";
    }

    @Override
    public String getMetricClassPath() {
        // Taken from the class itself, so the path follows a rename or move of SummaryGoalMetric.
        return SummaryGoalMetric.class.getName();
    }

    @Override
    public String getTileViewPath() {
        return "/ingen/oasis/invoices/tile/summarygoal/TileView_AWI.jsp";
    }

    @Override
    public String getDescription() {
        return "track invoice sales against set goals and compare them to last year’s numbers";
    }
    @Override
    public String getFilterType() {
        return "Invoices";
    }
}
