/*
 * Turns the rows of a table model into a horizontal bar chart model. Each named data-set column
 * becomes one data set of currency values, with one bar per row, and the bars are labelled from
 * the y-axis column. Data sets and per-row click URIs are built lazily on first request and then
 * cached in fields. Colors, hidden columns, the URI script and control data must therefore be set
 * before getDataSets, getDimensions or getUri first runs. Click URIs come from evaluating a
 * JavaScript expression once per row, after which repeated ':'-separated parts are collapsed.
 */
package ingen.oasis.orders.awi.tile.orderSummary.graph;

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
import norian.util.NString;
import norian.web.widgets.graph2.chartjs.dimension.HorizontalBarDimension;

public class HorizontalBarGraph implements IClickableGraphModel {
    private final ITableModel                   tableModel;
    private final String                        yAxisColumnName;
    private final List<String>                  dataSetColumns;
    /**
     * Maps a row index to its click URI; it stays null until getAllUris first fills it and is then
     * reused as is.
     */
    private Map<Integer, String>                uris;
    private List<Color>                         dataSetColors;
    private List<String>                        hiddenDataSets;
    private String                              graphName;
    private String                              javascriptUri;
    private IControlData                        controlData;
    /**
     * Cache of built data sets; it stays null until getDataSets first runs, and later setter calls
     * do not rebuild it.
     */
    private List<GraphDataSet>                  allDataSets;

    public HorizontalBarGraph(final ITableModel tableModel, final String yAxisColumnName, final List<String> dataSet) {
        this.tableModel = tableModel;
        this.yAxisColumnName = yAxisColumnName;
        this.dataSetColumns = dataSet;
    }

    public void setGraphName(final String name) {
        graphName = name;
    }

    // Lets the caller override the default colors if desired
    public void setDataSetColor(final List<Color> dataSetColors) {
        this.dataSetColors = dataSetColors;
    }

    // lists column names, the datasets that aren't displayed
    public void setHiddenDataSets(final List<String> dataSet) {
        hiddenDataSets = dataSet;
    }

    public void setControlData(final IControlData controlData) {
        this.controlData = controlData;
    }

    public void setBarUri(final String uri) {
        this.javascriptUri = uri;
    }

    public GraphType getGraphType() {
        return GraphType.HORIZONTAL_BAR;
    }

    public List<GraphDataSet> getDataSets() {
        if (allDataSets == null) {
            allDataSets = new ArrayList<>();

            // The color is chosen by position in dataSetColumns, not by the number of data sets
            // built, so a column missing from the table still uses up its color slot: with columns
            // A, B and C and B absent, A is cyan and C is yellow.
            for (int columnIndex = 0; columnIndex < dataSetColumns.size(); columnIndex++) {
                final String columnName = dataSetColumns.get(columnIndex);
                final ITableModelColumn column = tableModel.getColumn(columnName);
                if (column != null) {

                    final GraphDataSet dataSet = new GraphDataSet();
                    dataSet.setLabels(Arrays.asList(column.getColumnName()));

                    final Color dataSetColor = getDataSetColor(columnIndex);

                    for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
                        final Currency currencyTableData = new Currency();
                        // Each cell is cast to String, passed through Currency.getValue and then
                        // parsed by BDMath.convertFromDecimalFormat into the BigDecimal for that
                        // bar.
                        final String value = currencyTableData.getValue((String) column.getValueAt(rowIndex));
                        final BigDecimal currencyValue = BDMath.convertFromDecimalFormat(value);
                        dataSet.addGraphData(new GraphNumber(currencyValue, dataSetColor));
                    }

                    // Hides any data set whose column name appears in hiddenDataSets, whichever
                    // column that is.
                    hideCommissionAndOverageDataSets(columnName, dataSet);

                    allDataSets.add(dataSet);
                }
            }
        }

        return allDataSets;
    }

    /**
     * Without a caller list, indexes 0 to 3 get cyan, green, yellow and orange, and any higher
     * index falls back to green. With a list, the index is used directly, so the list needs an
     * entry for every position in dataSetColumns.
     */
    private Color getDataSetColor(final int dataSetIndex) {
        // Default colors when the caller supplied none
        if (dataSetColors == null || dataSetColors.isEmpty()) {
            switch (dataSetIndex) {
                case (0):
                    return Color.CYAN;
                case (1):
                    return Color.GREEN;
                case (2):
                    return Color.YELLOW;
                case (3):
                    return Color.ORANGE;
                default:
                    return Color.GREEN;
            }
        } else {
            return dataSetColors.get(dataSetIndex);
        }
    }

    private void hideCommissionAndOverageDataSets(final String columnName, final GraphDataSet dataSet) {
        if (hiddenDataSets != null && hiddenDataSets.contains(columnName)) {
            dataSet.setHidden(true);
        }
    }

    public List<String> getDataLabels() {
        final List<String> axisLabels = new ArrayList<>();
        final ITableModelColumn column = tableModel.getColumn(yAxisColumnName);

        for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
            // Labels come from the y-axis column in row order, which matches the order of values
            // in each data set.
            final String label = (String) column.getValueAt(rowIndex);
            axisLabels.add(label);
        }

        return axisLabels;
    }

    public GraphOptions getOptions() {
        final GraphOptions options = new GraphOptions();
        options.setOption(GraphOption.TICKS_CURRENCY, "y");
        options.setOption(GraphOption.TICKS_LIMIT_LENGTH, "y");
        options.setOption(GraphOption.LABELS_CURRENCY, "y");
        return options;
    }

    public String getName() {
        // Falls back to the y-axis column name when the graph name was never set or is blank.
        return NString.isBlank(graphName) ? yAxisColumnName : graphName;
    }

    public String getUri(final int axisLabelsIndex) {
        // Returns null for a row with no map entry, which happens when no URI script is set or the
        // script failed for that row.
        return getAllUris().get(axisLabelsIndex);
    }

    public Map<Integer, String> getAllUris() {
        if (uris == null) {
            uris = new HashMap<>();
            loadAllUris(uris);
        }

        return uris;
    }

    private void loadAllUris(final Map<Integer, String> uris) {
        if (!NString.isBlank(javascriptUri)) {
            final ScriptEngineManager mgr = new ScriptEngineManager();
            final ScriptEngine se = mgr.getEngineByName("JavaScript");

            // The script sees the table model, the escape routines, the object type registry and,
            // only when set, the control data as cd.
            se.put("model", tableModel);
            se.put("escape", JavaScriptEscapeRoutines.getInstance());
            se.put("otr", ObjectTypeRegistry.getInstance());
            if (controlData != null) {
                se.put("cd", controlData);
            }

            for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
                try {
                    // The row binding is replaced before each evaluation, as a string, so the same
                    // script yields a different URI for each row.
                    se.put("row", String.valueOf(rowIndex));
                    final String denomarlizedUri = Internet.denormalize(javascriptUri);

                    final Object graphUri = se.eval(denomarlizedUri);

                    final String cleanUri = removeDuplicateUriParametersFromStringUri(graphUri.toString());
                    uris.put(rowIndex, cleanUri);
                } catch (final ScriptException ex) {
                    Debug.getInstance().log(ex);
                }
            }
        }
    }

    // Keeps only the first occurrence of each ':'-separated part, in order
    private String removeDuplicateUriParametersFromStringUri(final String strUri) {
        final String[] uriStrArray = strUri.split(":");
        final HashMap<Integer, String> hmUsedParameters = new HashMap<>();
        String uriToReturn = "";
        // The count variable doubles as the next insertion key, starting at 1, so reading keys 1
        // to count-1 rebuilds the parts in first-seen order; for example, a:b:a:c becomes a:b:c.
        int count = 1;
        String uriPart;

        for (final String element : uriStrArray) {
            uriPart = element;
            if (!hmUsedParameters.containsValue(uriPart)) {
                hmUsedParameters.put(count++, uriPart);
            }
        }

        int index = 1;
        while (index < count) {
            uriToReturn += hmUsedParameters.get(index++) + ":";
        }

        // remove trailing ':'
        uriToReturn = uriToReturn.substring(0, uriToReturn.length() - 1);
        return uriToReturn;
    }

    public ChartDimension getDimensions() {
        // Building the dimensions calls getDataSets, so it also fills the data-set cache.
        return new HorizontalBarDimension(getDataSets());
    }

    public Legend getLegend() {
        return null;
    }
}
