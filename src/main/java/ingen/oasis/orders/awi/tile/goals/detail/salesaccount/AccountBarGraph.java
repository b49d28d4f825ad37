/*
 * Builds a clickable horizontal bar chart model from a table model, with one bar per table row.
 * getDataSets turns each listed column into a data set of currency values and caches the result.
 * Colours follow each column's position in the list, and the first column's colour also depends on
 * the sign of that row's lead/lag value. getDataLabels reads the y-axis column row by row.
 * getAllUris runs a JavaScript link script once per row and caches the links by row index, so
 * labels, bars and links line up by row.
 */
package ingen.oasis.orders.awi.tile.goals.detail.salesaccount;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.interapp.objects.ObjectTypeRegistry;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SalesAccountBreakDownColumn;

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
import norian.iui.table2.tabledata.Percent;
import norian.math.BDMath;
import norian.util.Debug;
import norian.util.Internet;
import norian.web.widgets.graph2.chartjs.dimension.HorizontalBarDimension;

public class AccountBarGraph implements IClickableGraphModel {
	private final ITableModel tableModel;
	/**
	 * Order matters: a column's position in this list picks its colour in getDataSets, and only
	 * position 0 gets the lead/lag-dependent colour.
	 */
	private final List<String> dataSetColumnNames; // ones with data
	private final String yAxisColumnName; // the type of data on yAxis
	
	// lazy
	private Map<Integer, String> uris;
	/**
	 * Bound into the script engine as "cd" when not null; the link script reads the detail URI
	 * from it.
	 */
	private final IControlData controlData;

	/**
	 * Built once by getDataSets and reused by every later call, including getDimensions.
	 */
	private List<GraphDataSet> allDataSets;

	public AccountBarGraph(ITableModel tableModel,
				String yAxisColumn,
				List<String> dataSetColumnNames,
				IControlData controlData) {
		this.tableModel = tableModel;
		this.yAxisColumnName = yAxisColumn;
		this.dataSetColumnNames = dataSetColumnNames;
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
			// Rows whose script throws a ScriptException get no entry, so getUri returns null for
			// those rows.
			loadAllUris(uris);
		}
		return (uris);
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
		// Columns named in the list but absent from the table are skipped, but columnIndex still
		// counts list positions. If the first listed column is missing, the second one still gets
		// the position-1 colour, not the position-0 one.
		if(allDataSets == null) {
			allDataSets = new ArrayList<GraphDataSet>();
			// 1. limit dataset to the ones in this dataSetColumnNames list
			// 2. set the labels, hide the goal and stretch
			// 3. change the colors by types, negative colors
			for(int columnIndex = 0; columnIndex < dataSetColumnNames.size(); ++columnIndex) {
				String columnName = dataSetColumnNames.get(columnIndex);
				ITableModelColumn column = tableModel.getColumn(columnName);
				if(column != null) {
					GraphDataSet dataSet = new GraphDataSet();
					// label of the data set
					dataSet.setLabels(Arrays.asList(column.getColumnName()));
					
					// add all data to dataset
					for(int rowIndex = 0; rowIndex < tableModel.getRowCount(); ++rowIndex) {
						Currency currencyTableData = new Currency();
						// The raw cell is formatted as currency text first and then parsed back
						// into a BigDecimal, so the bar value is the number as displayed.
						String value = currencyTableData.getValue((String) column.getValueAt(rowIndex));
						BigDecimal currencyValue = BDMath.convertFromDecimalFormat(value);
						// For column 0, a row whose lead/lag shows a minus sign gets the negative
						// colour. For example, a row with lead/lag "-4%" gets the negative colour
						// on its Sales bar.
						Color dataSetColor = getDataSetColor(columnIndex, hasNegativeLeadLag(rowIndex));
						dataSet.addGraphData(new GraphNumber(currencyValue, dataSetColor));
					}
					
					// hide Goal and Stretch
					hideGoalAndStretch(columnName, dataSet);
					allDataSets.add(dataSet);
				}
			}
		}
		
		return allDataSets;
	}
	
	@Override
	public List<String> getDataLabels() {
		List<String> axisLabels = new ArrayList<>();
		ITableModelColumn column = tableModel.getColumn(yAxisColumnName);
		
		for(int rowIndex = 0; rowIndex < tableModel.getRowCount(); ++rowIndex) {
			axisLabels.add((String) column.getValueAt(rowIndex));
		}
		
		return axisLabels;
	}
	
	@Override
	public GraphOptions getOptions() {
		// A new options object is made on every call; all three options act on the y axis.
		GraphOptions options = new GraphOptions();
		options.setOption(GraphOption.TICKS_CURRENCY, "y");
		options.setOption(GraphOption.TICKS_LIMIT_LENGTH, "y");
		options.setOption(GraphOption.LABELS_CURRENCY, "y");
		return options;
	}
	
	@Override
	public ChartDimension getDimensions() {
		// Calling this triggers the lazy build of the data sets if it has not happened yet.
		return new HorizontalBarDimension(getDataSets());
	}

	@Override
	public Legend getLegend() {
		return null;
	}
	
	/**
	 * The script relies on the "cd", "model" and "row" bindings set in loadAllUris. It appends
	 * ":Manufacturer=" and that row's Manufacturer cell to the control data's branddetailuri
	 * value.
	 */
	private String getBarUri() {
		// script evaluated per row to build the link of each bar
		return "{cd.getValue('branddetailuri', -1) + ':Manufacturer='+model.getColumn('Manufacturer').getValueAt(row);}";
	}
	private void loadAllUris(Map<Integer, String> uris) {
		// setup engine
		final ScriptEngineManager mgr = new ScriptEngineManager();
		final ScriptEngine se = mgr.getEngineByName("JavaScript");
		
		// let the scripting engine have these objects
		se.put("model", tableModel);
		se.put("escape", JavaScriptEscapeRoutines.getInstance());
		se.put("otr", ObjectTypeRegistry.getInstance());
		if(controlData != null) {
			se.put("cd", controlData);
		}
		
		for(int rowIndex = 0; rowIndex < tableModel.getRowCount(); ++rowIndex) {
			try {
				// update the row index on the bindings
				se.put("row", String.valueOf(rowIndex));
				// The script text passes through Internet.denormalize before evaluation, and the
				// result is stored with toString.
				String denomarlizedUri = Internet.denormalize(getBarUri());
				Object graphUri = se.eval(denomarlizedUri);
				uris.put(rowIndex, graphUri.toString());
			} catch (ScriptException ex) {
				Debug.getInstance().log(ex);
			}
		}	// end for rows
	}
	
	/**
	 * Only positions 0 to 2 have colours; any later position gets null. Position 0 picks between
	 * two colours using the isNegative flag.
	 */
	private Color getDataSetColor(int dataSetIndex, Boolean isNegative) {
		switch(dataSetIndex) {
			case 0:
				// green or red
				if(isNegative) {
					return Color.decode("#DB2B39");
				}
				return Color.decode("#4CB963");
			case 1:
				return Color.decode("#EBE784");
			case 2:
				return Color.decode("#E09E38");
			default:
				return null;
		}
	}
	
	/**
	 * Any "-" in the percent-formatted lead/lag text counts as negative, so "-0.5%" returns true.
	 */
	private boolean hasNegativeLeadLag(int rowIndex) {
		ITableModelColumn column = tableModel.getColumn(
				SalesAccountBreakDownColumn.LEAD_LAG.getColumnName());
		Percent percent = new Percent();
		String value = percent.getValue((String) column.getValueAt(rowIndex));
		return value.contains("-");
	}
	
	private void hideGoalAndStretch(String columnName, GraphDataSet dataSet) {
		// Hiding depends on the column name, not the position, so goal and stretch data sets are
		// hidden wherever they appear in the list.
		if(columnName.equals(SalesAccountBreakDownColumn.GOAL.getColumnName()) ||
				columnName.equals(SalesAccountBreakDownColumn.STRETCH.getColumnName())) {
			dataSet.setHidden(true);
		}
	}
}
