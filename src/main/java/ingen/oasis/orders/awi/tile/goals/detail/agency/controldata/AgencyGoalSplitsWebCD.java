/*
 * Adds a graph to the agency goal detail values: the "graph" key is answered here and every other
 * key goes to AgencyGoalSplitsCD. The graph uses the brand table when the view given to setView is
 * MANUFACTURER and the account table otherwise, including when no view was set. That table is
 * wrapped in a Table2AdaptorModel and handed to GraphModelFactory with the view, the URI and this
 * object.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.goals.detail.agency.GraphModelFactory;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyView;

import istad.chs.UserContext;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class AgencyGoalSplitsWebCD extends AgencyGoalSplitsCD {

	private AgencyView view;
	
	public AgencyGoalSplitsWebCD() {
	}

	public AgencyGoalSplitsWebCD(UserContext context, METRIC unitOfAnalysis, METRIC_SNAPSHOT metricSnapshot) {
		super(context, unitOfAnalysis, metricSnapshot);
	}
	
	
	public Object getValue(String key, int rowIndex) {
		if (isGraph(key))
			return getGraphModel();
		
		return super.getValue(key, rowIndex);
	}
	
	public void setView(AgencyView view) {
		this.view = view;
	}
	
	private IGraphModel getGraphModel() {
		ITableModel tableModel = getGraphTableModel();
		return GraphModelFactory.getGraphModel(view, getURI(), tableModel, this);
	}

	private boolean isGraph(String key) {
		return key.equals("graph");
	}
	
	private ITableModel getGraphTableModel() {
		TableData tableData = null;
		if (view == AgencyView.MANUFACTURER) {
			tableData = getBrandTable();
		} else {
			tableData = getAccountTable();
		}
		return new Table2AdaptorModel(tableData);
	}
}
