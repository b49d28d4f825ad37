/*
 * Turns raw TableData into the table model the bar graph reads. For each listed DataType it totals
 * the data by the matching column, sorts the totals on Sales and wraps the result in a
 * Table2AdaptorModel. Like GraphModelFactory, it is a lazily created singleton without state.
 */
package ingen.oasis.invoices.tile.summarygoal.detail.chartcreator;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.invoices.tile.summarygoal.detail.model.DataType;

import norian.iui.table2.ITableModel;

public class GraphTableModelFactory {

  private static GraphTableModelFactory factory;

  private GraphTableModelFactory() {

  }

  public static GraphTableModelFactory getInstance() {
    if (factory == null) {
      factory = new GraphTableModelFactory();
    }
    return factory;
  }

  public ITableModel getTableModel(DataType dataType, TableData tableData) {
    TableData sortedTableData = null;
    switch (dataType) {
      case MANUFACTURER:
        sortedTableData =
            tableData.getTotalTableForColumn("Manufacturer").getSortedTable("Sales", false);
        break;
      case SALES_ACCOUNT:
        sortedTableData =
            tableData.getTotalTableForColumn("SalesAccount").getSortedTable("Sales", false);
        break;
      case CSR:
        sortedTableData = tableData.getTotalTableForColumn("CSR").getSortedTable("Sales", false);
        break;
      case INVOICE_STATUS:
        sortedTableData = tableData.getTotalTableForColumn("Status").getSortedTable("Sales", false);
        break;
        case TRANSACTION:
          // getTableForFirstN(50) limits the sorted invoice-number totals to their first 50 rows,
          // which are then sorted on Sales again.
          sortedTableData = tableData.getTotalTableForColumn("InvoiceNumber").getSortedTable("Sales", false).getTableForFirstN(50).getSortedTable("Sales", false);
          break;
      case WORK_GROUP:
        sortedTableData =
            tableData.getTotalTableForColumn("WorkGroup").getSortedTable("Sales", false);
        break;
      case CUSTOMER:
        sortedTableData =
            tableData.getTotalTableForColumn("Customer").getSortedTable("Sales", false);
        break;
      case QUOTER:
        sortedTableData = tableData.getTotalTableForColumn("Quoter").getSortedTable("Sales", false);
        break;
      // An unlisted DataType leaves sortedTableData null, and that null is still passed to the
      // Table2AdaptorModel constructor.
      default:
        break;
    }
    return getTableModel(sortedTableData);
  }

  private ITableModel getTableModel(TableData tableData) {
    return new Table2AdaptorModel(tableData);
  }

}
