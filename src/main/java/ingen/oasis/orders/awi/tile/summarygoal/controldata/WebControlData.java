/*
 * Answers value requests for the detail display, turning any key that names a graph into a graph
 * model and passing every other key to the DetailCD lookup. For a graph key, the current table
 * data is first shaped into a table model by GraphTableModelFactory. That model and this object's
 * URI then go to GraphModelFactory.
 */
package ingen.oasis.orders.awi.tile.summarygoal.controldata;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.orderSummary.detail.graphmodel.GraphModelFactory;
import ingen.oasis.orders.awi.tile.orderSummary.detail.graphmodel.GraphTableModelFactory;

import istad.chs.UserContext;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class WebControlData extends DetailCD{

	public WebControlData() {
		super();
	}

	public WebControlData(UserContext uc, METRIC metric, METRIC_SNAPSHOT snap) {
		super(uc, metric, snap);
	}

	@Override
	public Object getValue(String key, int nRow) {
		// The test is a case-sensitive substring match, so keys such as "ordergraph" or
		// "graphTotals" both take the graph path and the row index is ignored.
		if(isGraph(key)){
			return getGraphModel(key);
		}else{
			return super.getValue(key, nRow);
		}
	}

	private IGraphModel getGraphModel(String graphKey){
		ITableModel tableModel = getGraphTableModel(graphKey);
		return getGraphModel(graphKey, tableModel);
	}

	private boolean isGraph(String key) {
		return key.contains("graph");
	}

	private ITableModel getGraphTableModel(String graphKey){
		return GraphTableModelFactory.getInstance().getTableModel(graphKey, getTableData());
	}

	private IGraphModel getGraphModel(String graphKey, ITableModel tableModel){
		return GraphModelFactory.getInstance().getGraphModel(graphKey, tableModel, getURI(), false);
	}
}
