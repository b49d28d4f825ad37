/*
 * Adds graph output to the detail control data. Any key containing "graph" returns a graph model,
 * built by turning the inherited table data into a table model and then into a graph model, both
 * chosen by the data type. Every other key is answered by the parent. setDataType has to be called
 * first, or the factories receive null.
 */
package ingen.oasis.invoices.tile.summarygoal.controldata;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.invoices.tile.summarygoal.detail.chartcreator.GraphModelFactory;
import ingen.oasis.invoices.tile.summarygoal.detail.chartcreator.GraphTableModelFactory;
import ingen.oasis.invoices.tile.summarygoal.detail.model.DataType;

import istad.chs.UserContext;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class WebControlData extends DetailCD {

    private DataType dataType;

    public WebControlData() {
    }

    public WebControlData(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
        super(context, metric, snap);
    }

    @Override
    public Object getValue(String key, int row) {
        if (isGraph(key)) {
            return getGraphModel();
        }
        return super.getValue(key, row);
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    private IGraphModel getGraphModel() {
        ITableModel tableModel = getGraphTableModel();
        return getGraphModel(tableModel);
    }

    private boolean isGraph(String key) {
        // Case-sensitive substring test, so "graph" and "salesgraphTop" match but "Graph" does
        // not.
        return key.contains("graph");
    }

    private ITableModel getGraphTableModel() {
        return GraphTableModelFactory.getInstance().getTableModel(dataType, getTableData());
    }

    private IGraphModel getGraphModel(ITableModel tableModel) {
        return GraphModelFactory.getInstance().getGraphModel(dataType, tableModel, getURI(), true);
    }

}
