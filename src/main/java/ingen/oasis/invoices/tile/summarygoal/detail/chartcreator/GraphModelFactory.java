/*
 * Builds a horizontal bar graph model for the invoice summary detail from a table model. The
 * public getGraphModel maps each listed DataType to the Ifields column it groups by. The private
 * overload then configures a HorizontalBarGraph with that column as the category, a Sales data set
 * plus an optional earnings set, two fixed colors and a per-bar link expression. When earnings are
 * shown, the earnings set starts hidden. The factory is a lazily created singleton that holds no
 * state.
 */
package ingen.oasis.invoices.tile.summarygoal.detail.chartcreator;

import ingen.oasis.invoices.tile.summarygoal.cube.Ifields;
import ingen.oasis.invoices.tile.summarygoal.detail.model.DataType;
import ingen.oasis.orders.awi.tile.orderSummary.graph.HorizontalBarGraph;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class GraphModelFactory {

  private static GraphModelFactory factory;

  private GraphModelFactory() {

  }

  public static GraphModelFactory getInstance() {
    if (factory == null) {
      factory = new GraphModelFactory();
    }
    return factory;
  }

  public IGraphModel getGraphModel(DataType dataType, ITableModel tableModel, String baseUri,
                                   boolean showEarnings) {
    switch (dataType) {
      case MANUFACTURER:
        return getGraphModel(Ifields.MANUFACTURER, tableModel, baseUri, showEarnings);
      case SALES_ACCOUNT:
        return getGraphModel(Ifields.SALES_ACCOUNT, tableModel, baseUri, showEarnings);
      case CSR:
        return getGraphModel(Ifields.CSR, tableModel, baseUri, showEarnings);
      case INVOICE_STATUS:
        return getGraphModel(Ifields.STATUS, tableModel, baseUri, showEarnings);
      case TRANSACTION:
        return getGraphModel(Ifields.INVOICE_NUM, tableModel, baseUri, showEarnings);
      case WORK_GROUP:
        return getGraphModel(Ifields.WORKGROUP, tableModel, baseUri, showEarnings);
      case CUSTOMER:
        return getGraphModel(Ifields.CUSTOMER, tableModel, baseUri, showEarnings);
      case QUOTER:
        return getGraphModel(Ifields.QUOTER, tableModel, baseUri, showEarnings);
      // A DataType not listed above gives null, so the caller gets no graph for it.
      default:
        return null;
    }
  }

  private IGraphModel getGraphModel(Ifields ifield, ITableModel tableModel,
                                    String baseUri, Boolean showEarnings) {
    List<String> dataSet = getDataSet(showEarnings);
    HorizontalBarGraph horizontalBarGraph =
        new HorizontalBarGraph(tableModel, ifield.getIfieldName(), dataSet);
    horizontalBarGraph.setGraphName(ifield.getIfieldName());
    // The list always holds two colors, in the order Sales then earnings, which matches the order
    // in which getDataSet adds the sets.
    horizontalBarGraph.setDataSetColor(getDataSetColors());
    horizontalBarGraph.setBarUri(getUri(baseUri, ifield));
    // With earnings shown, the earnings set starts hidden; with earnings off, this passes null
    // rather than an empty list.
    horizontalBarGraph.setHiddenDataSets(getInitiallyHiddenDataSets(showEarnings));
    return horizontalBarGraph;
  }

  private static String getUri(String baseUri, Ifields ifield) {
    // For TRANSACTION, the bar link comes straight from the row's value in the InvoiceURIs column.
    if (ifield == Ifields.INVOICE_NUM) {
      return "{model.getColumn('InvoiceURIs').getValueAt(row);}";
    } else {
      StringBuilder uri = new StringBuilder();
      // With baseUri base and field name F, this builds the expression text
      // {'base'+':F='+model.getColumn('F').getValueAt(row);}, which joins the base URI with the
      // row's value of that column.
      uri.append("{'").append(baseUri).append("'+':").append(ifield.getIfieldName()).append("='")
         .append("+model.getColumn('").append(ifield.getIfieldName()).append("').getValueAt(row);}");
      return uri.toString();
    }
    
  }

  private List<String> getDataSet(Boolean showEarnings) {
    List<String> dataSet = new LinkedList<String>();
    dataSet.add("Sales");
    // Sales is always the first set; the earnings set, named by Ifields.EARNINGS, is added only
    // when showEarnings is true.
    if (showEarnings) {
      dataSet.add(Ifields.EARNINGS.getIfieldName());
    }
    return dataSet;
  }

  private List<String> getInitiallyHiddenDataSets(Boolean showEarnings) {
    if (!showEarnings) {
      return null;
    }
    List<String> dataSet = new LinkedList<String>();
    dataSet.add(Ifields.EARNINGS.getIfieldName());
    return dataSet;
  }

  private List<Color> getDataSetColors() {
    List<Color> colors = new LinkedList<Color>();
    Color sell = Color.decode("#87B0CD");
    colors.add(sell);
    Color earnings = Color.decode("#41C08B");
    colors.add(earnings);
    return colors;
  }

}
