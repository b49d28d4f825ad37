/*
 * Builds the bar graph model for one agency/brand view. Every view charts the sales and earnings
 * columns, uses the view's field as the label column, and gets a script expression that produces
 * each bar's link URI. For TOP_TRANSACTIONS the link is read from the 'POURIs' column. Other views
 * join the base URI, ":", the field name, "=" and the row's cell value.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency.brand;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyBrandView;
import ingen.oasis.orders.awi.tile.goals.detail.enums.ResultSetColumn;
import ingen.oasis.orders.awi.tile.goals.enums.OrderGoalsIfields;

import java.util.ArrayList;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class GraphModelFactory {

	public static IGraphModel getGraphModel(AgencyBrandView view, String uri, ITableModel tableModel, IControlData controlData) {
		final List<String> dataSet = getDataSet();
		final AgencyBrandBarGraph horizontalBarGraph = new AgencyBrandBarGraph(tableModel, getIfield(view).getIfieldName(), dataSet, controlData);
		// The script must be set here because AgencyBrandBarGraph evaluates it lazily when URIs
		// are first requested.
		horizontalBarGraph.setJavaScriptUri(getBarUri(view, uri));
		return horizontalBarGraph;
	}

	private static String getBarUri(AgencyBrandView view, String baseUri) {
		if (view == AgencyBrandView.TOP_TRANSACTIONS) {
			return "{model.getColumn('POURIs').getValueAt(row);}";
		}
		else {
			final OrderGoalsIfields ifield = getIfield(view);
			final StringBuilder uri = new StringBuilder();
			// For base URI a'b and field F this builds
			// {'a\'b'+':F='+model.getColumn('F').getValueAt(row);}, which yields a'b:F=X for a row
			// whose F cell is X. The field name is inserted without escaping.
			uri.append("{'").append(escapeJsString(baseUri)).append("'+':").append(ifield.getIfieldName()).append("='").append("+model.getColumn('").append(ifield.getIfieldName()).append("').getValueAt(row);}");
			return uri.toString();
		}
	}

	// Escapes a value so it stays inside a single-quoted script string literal.
	private static String escapeJsString(String value) {
		// A null value passes through, and the StringBuilder then writes the text "null" inside
		// the literal.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added by the later replacements
		// are not doubled again.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	private static List<String> getDataSet() {
		final List<String> dataSet = new ArrayList<>();
		// The order fixes each data set's index, so sales gets colour index 0 and earnings gets
		// index 1 in AgencyBrandBarGraph.
		dataSet.add(ResultSetColumn.SALES.getColumnName());
		dataSet.add(ResultSetColumn.EARNINGS.getColumnName());
		return dataSet;
	}

	private static OrderGoalsIfields getIfield(AgencyBrandView view) {
		switch (view) {
			case CUSTOMER: {
				return OrderGoalsIfields.CUSTOMER;
			}
			case ORDER_TYPE: {
				return OrderGoalsIfields.ORDERTYPE;
			}
			case SALES_ACCOUNT: {
				return OrderGoalsIfields.SALES_ACCOUNT;
			}
			case TOP_TRANSACTIONS: {
				return OrderGoalsIfields.ORDER_NUMBER;
			}
			case WORKGROUP: {
				return OrderGoalsIfields.WORKGROUP;
			}
			// Any view not listed falls back to the customer field.
			default: {
				return OrderGoalsIfields.CUSTOMER;
			}
		}
	}
}
