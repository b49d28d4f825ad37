/*
 * Builds a clickable horizontal bar chart of table rows for the account brand detail, with one
 * data set per listed column. Each data set is given a fixed colour by its list position. Per-row
 * links come from a JavaScript script held in barUri and evaluated once for each row, with
 * baseUri, the table model and the control data bound into the engine. barUri and baseUri are set
 * through package-private setters after construction, and they must be set before the first
 * getAllUris call because the link map is cached.
 */
package ingen.oasis.orders.awi.tile.goals.detail.salesaccount.brand;

import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.interapp.objects.ObjectTypeRegistry;
import ingen.oasis.orders.awi.tile.goals.detail.salesaccount.controldata.AccountBrandGoalWebCD;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import norian.iui.graph.GraphType;
import norian.iui.graph.data.GraphNumber;
import norian.iui.graph.model.ChartDimension;
import norian.iui.graph.model.GraphDataSet;
import norian.iui.graph.model.IClickableGraphModel;
import norian.iui.graph.model.legend.Legend;
import norian.iui.graph.options.GraphOption;
import norian.iui.graph.options.GraphOptions;
import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;
import norian.iui.table2.tabledata.Currency;
import norian.math.BDMath;
import norian.util.Debug;
import norian.util.Internet;
import norian.web.widgets.graph2.chartjs.dimension.HorizontalBarDimension;

public class AccountBrandBarGraph implements IClickableGraphModel {

	/**
	 * Script text that is denormalized and evaluated once per row; when it is null, denormalize
	 * receives null.
	 */
	private String barUri;
	/**
	 * Denormalized and bound as "baseUri" for the bar script; bound as null when not set.
	 */
	private String baseUri;
	private final AccountBrandGoalWebCD controlData;
	private final List<String> dataSetLabels;
	private final String yAxisColumnName;
	private final ITableModel tableModel;
	private Map<Integer, String> uris;
	/**
	 * Built on the first getDataSets call and reused afterwards.
	 */
	private List<GraphDataSet> allDataSets;

	/**
	 * Package-private, so instances come from the brand GraphModelFactory, which also sets both
	 * URIs.
	 */
	AccountBrandBarGraph(ITableModel tableModel,
						String ifieldName,
						List<String> dataSetLabels,
						AccountBrandGoalWebCD controlData) {
		this.tableModel = tableModel;
		this.yAxisColumnName = ifieldName;
		this.dataSetLabels = dataSetLabels;
		this.controlData = controlData;
	}
	
	@Override
	public String getUri(int axisLabelsIndex) {
		return getAllUris().get(axisLabelsIndex);
	}
	
	@Override
	public Map<Integer, String> getAllUris() {
		// never going to regen uris no matter what... they won't change.
		if(uris == null) {
			uris = new HashMap<Integer, String>();
			loadAllUris(uris);
		}
		return uris;
	}
	
	@Override
	public String getName() {
		return yAxisColumnName;
	}
	
	@Override
	public GraphType getGraphType() {
		return GraphType.HORIZONTAL_BAR;
	}
	
	@Override
	public List<GraphDataSet> getDataSets() {
		if(allDataSets == null) {
			allDataSets = new ArrayList<GraphDataSet>();
			// Absent columns are skipped without shifting colours, because the colour comes from
			// the list position, not from the number of data sets added.
			for(int columnIndex = 0; columnIndex < dataSetLabels.size(); ++columnIndex) {
				String columnName = dataSetLabels.get(columnIndex);
				ITableModelColumn column = tableModel.getColumn(columnName);
				if(column != null) {
					GraphDataSet dataSet = new GraphDataSet();
					// label of the data set
					dataSet.setLabels(Arrays.asList(column.getColumnName()));

					// add all data to dataset
					for(int rowIndex = 0; rowIndex < tableModel.getRowCount(); ++rowIndex) {
						Currency currencyTableData = new Currency();
						// Each cell is formatted as currency and then parsed to a BigDecimal, so
						// the bar shows the displayed amount.
						String value = currencyTableData.getValue((String) column.getValueAt(rowIndex));
						BigDecimal currencyValue = BDMath.convertFromDecimalFormat(value);
						Color dataSetColor = getDataSetColor(columnIndex);
						dataSet.addGraphData(new GraphNumber(currencyValue, dataSetColor));
					}

					allDataSets.add(dataSet);
				}
			}
		}

		return allDataSets;
	}
	
	@Override
	public List<String> getDataLabels() {
		// Row order matches the data sets and the row-indexed URI map, so label i, bar i and link
		// i describe the same row.
		List<String> axisLabels = new ArrayList<>();
		ITableModelColumn column = tableModel.getColumn(yAxisColumnName);

		for(int rowIndex = 0; rowIndex < tableModel.getRowCount(); ++rowIndex) {
			axisLabels.add((String) column.getValueAt(rowIndex));
		}

		return axisLabels;
	}
	
	@Override
	public GraphOptions getOptions() {
		GraphOptions options = new GraphOptions();
		options.setOption(GraphOption.TICKS_CURRENCY, "y");
		options.setOption(GraphOption.TICKS_LIMIT_LENGTH, "y");
		options.setOption(GraphOption.LABELS_CURRENCY, "y");
		return options;
	}
	
	@Override
	public ChartDimension getDimensions() {
		return new HorizontalBarDimension(getDataSets());
	}
	
	@Override
	public Legend getLegend() {
		return null;
	}

	private void loadAllUris(Map<Integer, String> uris) {
		// setup engine
		final ScriptEngineManager mgr = new ScriptEngineManager();
		final ScriptEngine se = mgr.getEngineByName("JavaScript");

		// let the scripting engine have these objects
		se.put("model", tableModel);
		se.put("escape", JavaScriptEscapeRoutines.getInstance());
		se.put("otr", ObjectTypeRegistry.getInstance());
		// Bound before the loop, so every row's script sees the same base URI.
		se.put("baseUri", baseUri == null ? null : Internet.denormalize(baseUri));
		if(controlData != null) {
			se.put("cd", controlData);
		}

		for(int rowIndex = 0; rowIndex < tableModel.getRowCount(); ++rowIndex) {
			try {
				// update the row index on the bindings
				se.put("row", String.valueOf(rowIndex));
				String denomarlizedUri = Internet.denormalize(barUri);
				Object graphUri = se.eval(denomarlizedUri);
				// A row whose script throws is logged and left out of the map, so getUri returns
				// null for it.
				uris.put(rowIndex, graphUri.toString());
			} catch (ScriptException ex) {
				Debug.getInstance().log(ex);
			}
		}	// end for rows
	}
	
	/**
	 * Unlike the salesaccount graph, colours do not depend on the data; positions past 1 get null.
	 */
	private Color getDataSetColor(int dataSetIndex) {
		switch(dataSetIndex) {
			case 0:
				return Color.decode("#EBE784");
			case 1:
				return Color.decode("#E09E38");
			default:
				return null;
		}
	}

	void setBarUri(String barUri) {
		this.barUri = barUri;
	}

	void setBaseUri(String baseUri) {
		this.baseUri = baseUri;
	}

}
