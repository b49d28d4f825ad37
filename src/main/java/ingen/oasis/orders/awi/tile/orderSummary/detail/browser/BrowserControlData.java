/*
 * Control data for the order summary detail browser. Graph keys are answered with a newly built
 * graph model, and every other key goes to DetailCD. For a graph key, it first builds a sorted
 * table model from this object's table data through GraphTableModelFactory. It then wraps that
 * model in a graph model from GraphModelFactory, using this object's URI and earnings setting.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail.browser;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.orderSummary.controlData.DetailCD;
import ingen.oasis.orders.awi.tile.orderSummary.detail.graphmodel.GraphModelFactory;
import ingen.oasis.orders.awi.tile.orderSummary.detail.graphmodel.GraphTableModelFactory;

import istad.chs.UserContext;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class BrowserControlData extends DetailCD
{
    /**
     * No-argument form used by ChartCreator, which sets the context and URI afterwards.
     */
    public BrowserControlData()
    {
        super();
    }

    public BrowserControlData(final UserContext context, final METRIC metric, final METRIC_SNAPSHOT snap)
    {
        super(context, metric, snap);
    }

    @Override
    public Object getValue(final String key, final int row)
    {
        // For graph keys the row index is ignored, and a new model is built on each call.
        if (isGraph(key))
        {
            return getGraphModel(key);
        }

        return super.getValue(key, row);
    }

    private IGraphModel getGraphModel(final String graphKey)
    {
        final ITableModel tableModel = getGraphTableModel(graphKey);
        final IGraphModel graphModel = getGraphModel(graphKey, tableModel);

        return graphModel;
    }

    private boolean isGraph(final String key)
    {
        // Any key containing "graph" counts as a graph, e.g. "customergraph"; the match is
        // case-sensitive. GraphModelFactory returns null for graph keys it does not list.
        return key.contains("graph");
    }

    private ITableModel getGraphTableModel(final String graphKey)
    {
        return GraphTableModelFactory.getInstance().getTableModel(graphKey, getTableData());
    }

    private IGraphModel getGraphModel(final String graphKey, final ITableModel tableModel)
    {
        return GraphModelFactory.getInstance().getGraphModel(graphKey, tableModel, getURI(), shouldShowEarnings());
    }

    @Override
    public String[] getStringArray() throws Exception
    {
        // Returns the filtered text array unchanged.
        return getFilteredArrText();
    }

    @Override
    public String getToolTip(final String filterTexts)
    {
        // The tooltip is the filter text passed in, unchanged.
        return filterTexts;
    }
}
