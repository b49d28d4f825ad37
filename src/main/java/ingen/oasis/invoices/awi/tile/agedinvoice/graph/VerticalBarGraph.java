/*
 * Adapts table-model columns to a vertical bar chart model. Each name in the data-set list becomes
 * one series, built from the column's cells in row order. The labels under the bars come from the
 * rows of the named label column. The series list is built lazily on the first getDataSets call
 * and cached. Colours and hidden series are applied only at that point, so their setters must be
 * called before the chart first reads the data sets.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.graph;

import ingen.oasis.core.awi.IControlData;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import norian.iui.graph.GraphType;
import norian.iui.graph.data.GraphNumber;
import norian.iui.graph.model.ChartDimension;
import norian.iui.graph.model.GraphDataSet;
import norian.iui.graph.model.IGraphModel;
import norian.iui.graph.model.legend.Legend;
import norian.iui.graph.options.GraphOption;
import norian.iui.graph.options.GraphOptions;
import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;
import norian.iui.table2.tabledata.Currency;
import norian.math.BDMath;
import norian.util.NString;
import norian.web.widgets.graph2.chartjs.dimension.VerticalBarDimension;

public class VerticalBarGraph implements IGraphModel {

  private final ITableModel tableModel;
  private final String yAxisColumnName;
  private final List<String> dataSetColumns;
  @SuppressWarnings("unused")
  private Map<Integer, String> uris;
  private List<Color> dataSetColors;
  private List<String> hiddenDataSets;
  private String graphName;
  private String javascriptUri;
  @SuppressWarnings("unused")
  private IControlData controlData;
  /**
   * Null until getDataSets first runs, then reused by later calls, including the one in
   * getDimensions.
   */
  private List<GraphDataSet> allDataSets;
  
  public VerticalBarGraph(ITableModel tableModel, String yAxisColumnName, List<String> dataSet) {
    this.tableModel = tableModel;
    this.yAxisColumnName = yAxisColumnName;
    this.dataSetColumns = dataSet;
  }
  
  public void setGraphName(String name) {
    graphName = name;
  }
  
  public void setDataSetColor(List<Color> dataSetColors) {
    this.dataSetColors = dataSetColors;
  }
  
  public void setHiddenDataSets(List<String> dataSet) {
    this.hiddenDataSets = dataSet;
  }
  
  public void setControlData(IControlData controlData) {
    this.controlData = controlData;
  }
  
  public void setBarUri(String uri) {
    this.javascriptUri = uri;
  }
  
  @Override
  public GraphType getGraphType() {
    return GraphType.VERTICAL_BAR;
  }

  @Override
  public List<GraphDataSet> getDataSets() {
    // After the first call the cached list is returned unchanged, so later calls to
    // setDataSetColor or setHiddenDataSets have no effect.
    if(allDataSets == null) {
      allDataSets = new ArrayList<GraphDataSet>();      
      for(int columnIndex = 0;columnIndex < dataSetColumns.size();columnIndex++) {
        String columnName = dataSetColumns.get(columnIndex);
        ITableModelColumn column = tableModel.getColumn(columnName);
        // A name with no matching column gives no series. The colour is still chosen by the name's
        // position in the list, so later series keep their colour slot.
        if(column != null) {
          GraphDataSet dataSet = new GraphDataSet();
          dataSet.setLabels(Arrays.asList(column.getColumnName()));
          Color dataSetColor = getDataSetColor(columnIndex);
          for(int rowIndex = 0;rowIndex < tableModel.getRowCount();rowIndex++) {
            // Each cell is formatted as currency text and then parsed back into a BigDecimal, so
            // the bar heights are the currency values of the cells.
            Currency currencyTableData = new Currency();
            String value = currencyTableData.getValue(column.getValueAt(rowIndex));
            BigDecimal currencyValue = BDMath.convertFromDecimalFormat(value);
            dataSet.addGraphData(new GraphNumber(currencyValue, dataSetColor));
          }
          hideCommissionAndOverageDataSets(columnName, dataSet);
          allDataSets.add(dataSet);
        }
      }    
    }
    return allDataSets;
  }
  
  /**
   * A non-empty caller list is indexed directly by series position. Without one, positions 0 to 3
   * get cyan, green, yellow and orange, and any higher position falls back to green.
   */
  private Color getDataSetColor(int dataSetIndex) {
    if(dataSetColors != null && !dataSetColors.isEmpty()) {
      return dataSetColors.get(dataSetIndex);
    }
    switch (dataSetIndex) {
      case 0:
        return Color.CYAN;
      case 1: 
        return Color.GREEN;
      case 2: 
        return Color.YELLOW;
      case 3: 
        return Color.ORANGE;
      default:
        return Color.GREEN;
    }
  }
  
  /**
   * Marks the series hidden when its column name is in the hidden list. A null list hides nothing.
   */
  private void hideCommissionAndOverageDataSets(String columnName, GraphDataSet dataSet) {
    if(hiddenDataSets != null) {
      if(hiddenDataSets.contains(columnName)) {
        dataSet.setHidden(true);
      }
    }
  }
  
  @Override
  public List<String> getDataLabels() {
    // One label per table row, taken from the label column and cast to String, so that column must
    // hold strings. The count matches the number of values in each series.
    List<String> axisLabels = new ArrayList<>();
    ITableModelColumn column = tableModel.getColumn(yAxisColumnName);
    for(int rowIndex = 0;rowIndex < tableModel.getRowCount();rowIndex++) {
      axisLabels.add((String)column.getValueAt(rowIndex));
    }     
    return axisLabels;
  }

  @Override
  public GraphOptions getOptions() {
    GraphOptions options = new GraphOptions();
    // Tells the chart to format the y axis labels as currency, to match the currency values in the
    // series.
    options.setOption(GraphOption.LABELS_CURRENCY,"y");
    return options;
  }

  @Override
  public String getName() {
    // Falls back to the label column's name when no graph name has been set or the name is blank.
    return NString.isBlank(graphName) ? yAxisColumnName : graphName;
  }
  
  @Override
  public ChartDimension getDimensions() {
    return new VerticalBarDimension(getDataSets());
  }

  @Override
  public Legend getLegend() {
    return null;
  }

}
