/*
 * Builds the brand bar graph for a chosen account-brand view. The view picks the y-axis field, and
 * both sales and earnings become data sets. It also builds the per-row link script from the view
 * and the base URI. Both URIs are set on the model before it is returned, so the links it builds
 * later use them.
 */
package ingen.oasis.orders.awi.tile.goals.detail.salesaccount.brand;

import ingen.oasis.orders.awi.tile.goals.detail.enums.AccountBrandView;
import ingen.oasis.orders.awi.tile.goals.detail.enums.ResultSetColumn;
import ingen.oasis.orders.awi.tile.goals.detail.salesaccount.controldata.AccountBrandGoalWebCD;
import ingen.oasis.orders.awi.tile.goals.enums.OrderGoalsIfields;

import java.util.ArrayList;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class GraphModelFactory {

	public static IGraphModel getGraphModel(AccountBrandView brandView, String uri, ITableModel tableModel, AccountBrandGoalWebCD controlData) {
		
		List<String> dataSet = getDataSet();
		AccountBrandBarGraph horizontalBarGraph = new AccountBrandBarGraph(tableModel,
													getIfield(brandView).getIfieldName(),
													dataSet,
													controlData);
		// Both setters must run before anything calls getAllUris on the model, because the model
		// caches the links on the first call.
		horizontalBarGraph.setBaseUri(uri);
		horizontalBarGraph.setBarUri(getBarUri(brandView, uri));
		return horizontalBarGraph;
	}
	
	private static String getBarUri(AccountBrandView view, String baseUri) {
		// For top transactions, each link is taken straight from that row's POURIs column instead
		// of being built from baseUri.
		if(view == AccountBrandView.TOP_TRANSACTIONS)
			return "{model.getColumn('POURIs').getValueAt(row);}";
		
		OrderGoalsIfields ifield = getIfield(view);
		StringBuilder uri = new StringBuilder();
		// For a field named F, this produces
		// {baseUri+':F='+model.getColumn('F').getValueAt(row);}, so each bar links to the base URI
		// filtered by that row's F value.
		uri.append("{baseUri")
			.append("+':").append(ifield.getIfieldName()).append("='")
			.append("+model.getColumn('").append(ifield.getIfieldName())
			.append("').getValueAt(row);}");
		return uri.toString();
	}

	private static List<String> getDataSet() {
		// List order sets colours in AccountBrandBarGraph: sales gets the position-0 colour and
		// earnings the position-1 colour.
		List<String> dataSet = new ArrayList<String>();
		dataSet.add(ResultSetColumn.SALES.getColumnName());
		dataSet.add(ResultSetColumn.EARNINGS.getColumnName());

		return dataSet;
	}
	
	private static OrderGoalsIfields getIfield(AccountBrandView view) {
		// Any view not listed falls back to the customer field, the same as CUSTOMER.
		switch(view) {
			case CUSTOMER:
				return OrderGoalsIfields.CUSTOMER;
			case ORDER_TYPE:
				return OrderGoalsIfields.ORDERTYPE;
			case TOP_TRANSACTIONS:
				return OrderGoalsIfields.ORDER_NUMBER;
			default:
				return OrderGoalsIfields.CUSTOMER;
		}
	}
}
