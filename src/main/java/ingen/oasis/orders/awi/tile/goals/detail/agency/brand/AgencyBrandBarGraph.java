/*
 * Turns a table model into a horizontal bar chart with one data set per configured column and one
 * bar per table row, labelled from the y-axis column. The data sets and the per-row link URIs are
 * each built once, on first request, and cached in fields, so later changes to the table are not
 * reflected. Each row's URI comes from evaluating the script expression given to setJavaScriptUri,
 * with the table model, escape routines, object registry, control data and row index bound as
 * script variables. setJavaScriptUri must therefore be called before getAllUris or getUri is first
 * used.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency.brand;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.interapp.objects.ObjectTypeRegistry;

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

public class AgencyBrandBarGraph implements IClickableGraphModel {

	private final ITableModel tableModel;
	private final List<String> dataSetColumnNames;
	private final String yAxisColumnName;
	/**
	 * Keyed by row index and filled on first access. A row whose script evaluation threw has no
	 * entry.
	 */
	private Map<Integer, String> uris;
	private final IControlData controlData;
	/**
	 * Built once by getDataSets and then reused, including by getDimensions.
	 */
	private List<GraphDataSet> allDataSets;
	/**
	 * Script expression evaluated once per row in loadAllUris.
	 */
	private String nashornUri;

	public AgencyBrandBarGraph(ITableModel tableModel, String yAxisColumn, List<String> dataSetColumnNames, IControlData controlData) {
		this.tableModel = tableModel;
		this.yAxisColumnName = yAxisColumn;
		this.dataSetColumnNames = dataSetColumnNames;
		this.controlData = controlData;
	}

	public void setJavaScriptUri(final String uri) {
		this.nashornUri = uri;
	}

	/**
	 * Returns null for a row with no cached URI, such as a failed row or an index past the last
	 * row.
	 */
	public String getUri(final int i) {
		return getAllUris().get(i);
	}

	@Override
	public Map<Integer, String> getAllUris() {
		if (uris == null) {
			uris = new HashMap<>();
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
		if (allDataSets == null) {
			allDataSets = new ArrayList<>();
			// columnIndex advances even when a column name is missing from the table, so each
			// colour stays tied to its position in the name list. For example, if the first name
			// is missing, the second column still gets the index 1 colour.
			for (int columnIndex = 0; columnIndex < dataSetColumnNames.size(); columnIndex++) {

				String columnName = dataSetColumnNames.get(columnIndex);
				final ITableModelColumn column = tableModel.getColumn(columnName);
				if (column != null) {
					final GraphDataSet dataSet = new GraphDataSet();
					// Each data set carries a single label, the column's own name.
					dataSet.setLabels(Arrays.asList(new String[] { column.getColumnName() }));

					for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
						final Currency currencyTableData = new Currency();
						// Cells are cast to String, passed through the Currency formatter, then
						// parsed into a BigDecimal for the bar value.
						String value = currencyTableData.getValue((String) column.getValueAt(rowIndex));
						BigDecimal currencyValue = BDMath.convertFromDecimalFormat(value);

						// Every bar in a data set gets the same colour. Index 2 and above yields
						// null.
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
		final List<String> axisLabels = new ArrayList<>();
		final ITableModelColumn column = tableModel.getColumn(yAxisColumnName);
		// Labels are added in row order, so label i names the bar built from row i in each data
		// set.
		for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
			axisLabels.add((String) column.getValueAt(rowIndex));
		}

		return axisLabels;
	}

	@Override
	public GraphOptions getOptions() {
		final GraphOptions options = new GraphOptions();
		options.setOption(GraphOption.TICKS_CURRENCY, "y");
		options.setOption(GraphOption.TICKS_LIMIT_LENGTH, "y");
		options.setOption(GraphOption.LABELS_CURRENCY, "y");

		return options;
	}

	@Override
	public ChartDimension getDimensions() {
		// Calling getDataSets here builds and caches the data sets if they do not exist yet.
		return new HorizontalBarDimension(getDataSets());
	}

	@Override
	public Legend getLegend() {
		return null;
	}

	private void loadAllUris(Map<Integer, String> uris) {
		// One engine serves all rows: the shared bindings are set once and only "row" changes per
		// iteration.
		final ScriptEngineManager mgr = new ScriptEngineManager();
		final ScriptEngine se = mgr.getEngineByName("JavaScript");
		se.put("model", tableModel);
		se.put("escape", JavaScriptEscapeRoutines.getInstance());
		se.put("otr", ObjectTypeRegistry.getInstance());
		// "cd" is bound only when control data was supplied.
		if (controlData != null) {
			se.put("cd", controlData);
		}
		for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
			try {
				// The row index is bound as text, for example row 3 becomes "3".
				se.put("row", String.valueOf(rowIndex));
				String denomarlizedUri = Internet.denormalize(nashornUri);
				Object graphUri = se.eval(denomarlizedUri);
				uris.put(rowIndex, graphUri.toString());
			}
			catch (ScriptException ex) {
				// ignore uri for this row
				Debug.getInstance().log(ex);
			}
		}

	}

	private Color getDataSetColor(int dataSetIndex) {

		// Indexes 0 and 1 map to fixed colours. Any other index returns null.
		switch (dataSetIndex) {
			case 0: {
				// sales color
				return Color.decode("#EBE784");
			}

			case 1: {
				// Earnings color
				return Color.decode("#E09E38");
			}
			default: {
				return null;
			}
		}
	}
}
