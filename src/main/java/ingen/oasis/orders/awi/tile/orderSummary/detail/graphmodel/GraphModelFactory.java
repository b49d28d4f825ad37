/*
 * Lazily created singleton that maps a graph key to a horizontal bar graph over a given table
 * model. The key selects an OrderSummaryIfields value; its ifield name becomes both the category
 * column and the graph name, and its bar link is built as a client-side expression from the base
 * URI. The data sets are "Sales" plus, when earnings are shown, earnings, commission and overage,
 * and those three start hidden. Colours are supplied as a fixed four-entry list matched by
 * position.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail.graphmodel;

import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;
import ingen.oasis.orders.awi.tile.orderSummary.graph.HorizontalBarGraph;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class GraphModelFactory
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GraphModelFactory factory;

    private GraphModelFactory()
    {
        super();
    }

    public static GraphModelFactory getInstance()
    {
        if (factory == null)
            factory = new GraphModelFactory();

        return factory;
    }

    /**
     * Keys match exactly and are case-sensitive; any other key returns null. These are the same
     * keys GraphTableModelFactory uses to build the table model.
     */
    public IGraphModel getGraphModel(final String graphKey, final ITableModel tableModel, final String baseUri, final boolean showEarnings)
    {
        switch (graphKey)
        {
            case "manufacturergraph":
                return getGraphModel(OrderSummaryIfields.MANUFACTURER, tableModel, baseUri, showEarnings);
            case "salesaccountgraph":
                return getGraphModel(OrderSummaryIfields.SALES_ACCOUNT, tableModel, baseUri, showEarnings);
            case "csrgraph":
                return getGraphModel(OrderSummaryIfields.CSR, tableModel, baseUri, showEarnings);
            case "ordertypegraph":
                return getGraphModel(OrderSummaryIfields.ORDERTYPE, tableModel, baseUri, showEarnings);
            case "toptransactionsgraph":
                // Top transactions are categorised by ORDER_NUMBER. For this ifield, getUri links
                // each bar through the POURIs column instead of the base URI.
                return getGraphModel(OrderSummaryIfields.ORDER_NUMBER, tableModel, baseUri, showEarnings);
            case "workgroupgraph":
                return getGraphModel(OrderSummaryIfields.WORKGROUP, tableModel, baseUri, showEarnings);
            case "customergraph":
                return getGraphModel(OrderSummaryIfields.CUSTOMER, tableModel, baseUri, showEarnings);
            case "quotergraph":
                return getGraphModel(OrderSummaryIfields.QUOTER, tableModel, baseUri, showEarnings);
        }
        
        return null;
    }

    /**
     * showEarnings arrives boxed from the primitive parameter of the public overload, so it is
     * never null here.
     */
    private IGraphModel getGraphModel(final OrderSummaryIfields ifield, final ITableModel tableModel, final String baseUri, final Boolean showEarnings)
    {
        final List<String> dataSet = getDataSet(showEarnings);
        final HorizontalBarGraph horizontalBarGraph = new HorizontalBarGraph(tableModel, ifield.getIfieldName(), dataSet);

        horizontalBarGraph.setGraphName(ifield.getIfieldName());
        horizontalBarGraph.setDataSetColor(getDataSetColors());
        horizontalBarGraph.setBarUri(getUri(baseUri, ifield));
        // When earnings are off, the hidden list is null and every data set is visible.
        horizontalBarGraph.setHiddenDataSets(getInitiallyHiddenDataSets(showEarnings));

        return horizontalBarGraph;
    }

    private static String getUri(final String baseUri, final OrderSummaryIfields ifield)
    {
        if (ifield == OrderSummaryIfields.ORDER_NUMBER)
        {
            // Client-side expression that reads each bar's link from the POURIs column at that
            // bar's row.
            return "{model.getColumn('POURIs').getValueAt(row);}";
        }

        final StringBuilder uri = new StringBuilder();

        // For base B and ifield name N, this builds
        // {'B'+':N='+model.getColumn('N').getValueAt(row);}, which appends ":N=" and the row's N
        // value to B.
        uri.append("{'").append(baseUri).append("'").append("+")
            .append("':").append(ifield.getIfieldName()).append("=").append("'").append("+")
            .append("model.getColumn('").append(ifield.getIfieldName()).append("').getValueAt(row);}");

        return uri.toString();
    }

    private List<String> getDataSet(final Boolean showEarnings)
    {
        final List<String> dataSet = new LinkedList<>();

        // "Sales" must match the column GraphTableModelFactory sorts and totals on.
        dataSet.add("Sales");

        if (showEarnings)
        {
            dataSet.add(OrderSummaryIfields.EARNINGS.getIfieldName());
            dataSet.add(OrderSummaryIfields.COMMISSION.getIfieldName());
            dataSet.add(OrderSummaryIfields.OVERAGE.getIfieldName());
        }

        return dataSet;
    }

    private List<String> getInitiallyHiddenDataSets(final Boolean showEarnings)
    {
        // Returns null rather than an empty list when earnings are off.
        if (!showEarnings) return null;

        final List<String> dataSet = new LinkedList<>();

        dataSet.add(OrderSummaryIfields.EARNINGS.getIfieldName());
        dataSet.add(OrderSummaryIfields.COMMISSION.getIfieldName());
        dataSet.add(OrderSummaryIfields.OVERAGE.getIfieldName());

        return dataSet;
    }

    /**
     * This method must be ordered the same as getDataSet
     */
    private List<Color> getDataSetColors()
    {
        // Always returns four colours, even when only Sales is shown; Sales takes the first by
        // position.
        final List<Color> colors = new LinkedList<>();

        final Color sell = Color.decode("#87B0CD");
        colors.add(sell);

        final Color earnings = Color.decode("#41C08B");
        colors.add(earnings);

        final Color commission = Color.decode("#EBE784");
        colors.add(commission);

        final Color overage = Color.decode("#E09E38");
        colors.add(overage);

        return colors;
    }
}
