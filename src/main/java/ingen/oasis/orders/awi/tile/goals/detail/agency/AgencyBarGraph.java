/*
 * Supplies a clickable horizontal bar chart built from a table model. Each table row becomes one
 * bar position, labelled from the y-axis column, and each listed data-set column becomes one
 * series of currency values. getDataSets and getAllUris build their results on the first call and
 * cache them in fields, so later calls, including getDimensions, reuse the same objects and do not
 * pick up later table changes. Click targets come from a short JavaScript expression evaluated
 * once per row, with the table model, control data and row number bound as script variables;
 * getUri looks them up by row index, which matches the order of getDataLabels.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.interapp.objects.ObjectTypeRegistry;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyView;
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

public class AgencyBarGraph implements IClickableGraphModel {

    private final ITableModel tableModel;
    private final List<String> dataSetColumnNames;
    private final String yAxisColumnName;
    /**
     * Maps a row index to its click URI. It stays null until getAllUris fills it, and rows whose
     * script failed have no entry, so getUri returns null for them.
     */
    private Map<Integer, String> uris;
    private final IControlData controlData;
    /**
     * Cached series list, built lazily by getDataSets.
     */
    private List<GraphDataSet> allDataSets;

    public AgencyBarGraph(ITableModel tableModel, String yAxisColumn, List<String> dataSetColumnNames, IControlData controlData) {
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
        // built once on first access and cached
        if (allDataSets == null) {
            allDataSets = new ArrayList<>();
            // The loop index, not the position in allDataSets, picks the color, so a missing
            // column still uses up its index: with only Sales and Stretch present, Stretch still
            // gets the index-2 color.
            for (int columnIndex = 0; columnIndex < dataSetColumnNames.size(); columnIndex++) {
                String columnName = dataSetColumnNames.get(columnIndex);
                ITableModelColumn column = tableModel.getColumn(columnName);
                if (column != null) {
                    GraphDataSet dataSet = new GraphDataSet();
                    dataSet.setLabels(Arrays.asList(column.getColumnName()));
                    for( int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
                        Currency currencyTableData = new Currency();
                        // Each cell is cast to String, passed through Currency, then parsed into a
                        // BigDecimal; one GraphNumber per row keeps every series aligned with
                        // getDataLabels.
                        String value = currencyTableData.getValue((String) column.getValueAt(rowIndex));
                        BigDecimal currencyValue = BDMath.convertFromDecimalFormat(value);
                        // For the first series the bar color depends on the sign of that row's
                        // lead/lag value.
                        Color dataSetColor = getDataSetColor(columnIndex, this.hasNegativeLeadLag(rowIndex));
                        dataSet.addGraphData(new GraphNumber(currencyValue, dataSetColor));
                    }
                    // Runs after all rows are added, so hidden series still carry full data.
                    hideGoalAndStretch(columnName, dataSet);
                    allDataSets.add(dataSet);
                }

            }
        }
        return allDataSets;
    }

    @Override
    public List<String> getDataLabels() {
        // One label per row, in row order, matching the per-row entries of each data set and the
        // keys of the URI map.
        List<String> axisLabels = new ArrayList<>();
        ITableModelColumn column = tableModel.getColumn(yAxisColumnName);
        for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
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
        return new HorizontalBarDimension(this.getDataSets());
    }

    @Override
    public Legend getLegend() {
        return null;
    }

    private String getBarUri() {
        // Picks which detail link the bars open. The manufacturer view builds it from
        // 'branddetailuri' plus the row's Manufacturer value; any other view uses
        // 'accountdetailuri' plus the SalesAccount value. The expression reads cd, which is bound
        // only when controlData is non-null.
        if (AgencyView.MANUFACTURER.getValue().equals(yAxisColumnName)) {
            return "{cd.getValue('branddetailuri', -1) + ':Manufacturer='+model.getColumn('Manufacturer').getValueAt(row);}";
        } else {
            return "{cd.getValue('accountdetailuri', -1) + ':SalesAccount='+model.getColumn('SalesAccount').getValueAt(row);}";
        }
    }

    private void loadAllUris(Map<Integer, String> uris) {
        ScriptEngineManager mgr = new ScriptEngineManager();
        ScriptEngine se = mgr.getEngineByName("JavaScript");
        se.put("model", tableModel);
        se.put("escape", JavaScriptEscapeRoutines.getInstance());
        se.put("otr", ObjectTypeRegistry.getInstance());
        if (controlData != null) {
            se.put("cd", controlData);
        }
        for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
            try {
                // The row is bound as a string, and the script passes it to getValueAt.
                se.put("row", String.valueOf(rowIndex));
                String denomarlizedUri = Internet.denormalize(getBarUri());
                Object graphUri = se.eval(denomarlizedUri);
                uris.put(rowIndex, (graphUri.toString()));
            } catch (ScriptException ex) {
                Debug.getInstance().log(ex);
            }

        }
    }

    /**
     * Colors by series position. Position 0 is red when negative and green otherwise, positions 1
     * and 2 are fixed, and any later position gets null.
     */
    private Color getDataSetColor(int dataSetIndex, Boolean isNegative) {
        switch (dataSetIndex) {
            case 0:
                if (isNegative) {
                    return Color.decode("#DB2B39"); // red
                } else {
                    return Color.decode("#4CB963"); // green
                }
            case 1:
                return Color.decode("#EBE784"); // yellow
            case 2:
                return Color.decode("#E09E38"); //orange
            default:
                return null;
        }
    }

    /**
     * The row's lead/lag cell, formatted through Percent, counts as negative when its text
     * contains a minus sign, for example "-3.5".
     */
    private boolean hasNegativeLeadLag(int rowIndex) {
        ITableModelColumn column = tableModel.getColumn(SalesAccountBreakDownColumn.LEAD_LAG.getColumnName());
        Percent percent = new Percent();
        String value = percent.getValue((String) column.getValueAt(rowIndex));
        return value.contains("-");
    }

    /**
     * Goal and Stretch series stay in the data, and so in the dimension calculation, but are
     * flagged hidden; of the factory's three columns, only Sales is left visible.
     */
    private void hideGoalAndStretch(String columnName, GraphDataSet dataSet) {
        if (columnName.equals(SalesAccountBreakDownColumn.GOAL.getColumnName()) || columnName.equals(SalesAccountBreakDownColumn.STRETCH.getColumnName())) {
            dataSet.setHidden(true);
        }
    }

}
