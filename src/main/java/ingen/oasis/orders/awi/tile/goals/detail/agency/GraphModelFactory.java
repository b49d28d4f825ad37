/*
 * Builds the graph model for the agency goal detail. Every view gets an AgencyBarGraph over the
 * same three series, Sales, Goal and Stretch, and the view decides only which column labels the
 * bars: sales accounts or brand names.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyView;
import ingen.oasis.orders.awi.tile.goals.detail.enums.BrandBreakDownColumn;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SalesAccountBreakDownColumn;

import java.util.LinkedList;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class GraphModelFactory {

    public static IGraphModel getGraphModel(AgencyView view, String uri, ITableModel tableModel, IControlData controlData) {
        List<String> dataSet = getDataSet();
        // The y-axis column name also serves as the graph name and decides which detail link the
        // bars open.
        String graphName = getYAxisColumName(view);
        return new AgencyBarGraph(tableModel, graphName, dataSet, controlData);
    }

    private static String getYAxisColumName(AgencyView view) {
        // SALES_ACCOUNT uses the account column; every other view, null included, falls back to
        // brand name.
        if (view == AgencyView.SALES_ACCOUNT) {
            return SalesAccountBreakDownColumn.SALES_ACCOUNT.getColumnName();
        } else {
            return BrandBreakDownColumn.BRAND_NAME.getColumnName();
        }
    }

    /**
     * A new list on each call, in fixed order. AgencyBarGraph depends on this order: position 0
     * (Sales) is colored by lead/lag sign, and Goal and Stretch are hidden.
     */
    private static List<String> getDataSet() {
        List<String> dataSet = new LinkedList<>();
        dataSet.add(SalesAccountBreakDownColumn.SALES.getColumnName());
        dataSet.add(SalesAccountBreakDownColumn.GOAL.getColumnName());
        dataSet.add(SalesAccountBreakDownColumn.STRETCH.getColumnName());
        return dataSet;
    }
}
