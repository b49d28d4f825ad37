/*
 * Creates the account bar graph with the manufacturer field as the y axis and sales, goal and
 * stretch as the data columns. The uri parameter is not used in building the model.
 */
package ingen.oasis.orders.awi.tile.goals.detail.salesaccount;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SalesAccountBreakDownColumn;
import ingen.oasis.orders.awi.tile.goals.enums.OrderGoalsIfields;

import java.util.LinkedList;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class GraphModelFactory {

	public static IGraphModel getGraphModel(String uri, ITableModel tableModel, IControlData controlData) {
		List<String> dataSet = getDataSet();
		AccountBarGraph horizontalBarGraph = new AccountBarGraph(tableModel,
													OrderGoalsIfields.MANUFACTURER.getIfieldName(),
													dataSet,
													controlData);
		return horizontalBarGraph;
	}

	private static List<String> getDataSet() {
		// Sales comes first, so it gets the position-0 colour that changes with lead/lag. Goal and
		// stretch come second and third and are hidden by name.
		List<String> dataSet = new LinkedList<String>();
		dataSet.add(SalesAccountBreakDownColumn.SALES.getColumnName());
		dataSet.add(SalesAccountBreakDownColumn.GOAL.getColumnName());
		dataSet.add(SalesAccountBreakDownColumn.STRETCH.getColumnName());

		return dataSet;
	}
}
