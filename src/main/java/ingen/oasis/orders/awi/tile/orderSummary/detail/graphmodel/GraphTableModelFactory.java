/*
 * Lazily created singleton that turns detail table data into a table model for one graph key. It
 * totals the data per a key-specific column, sorts those totals on "Sales" with the false flag,
 * and wraps the result in a Table2AdaptorModel. Its keys match those switched on in
 * GraphModelFactory.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail.graphmodel;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.awi.table.Table2AdaptorModel;

import norian.iui.table2.ITableModel;

public class GraphTableModelFactory
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GraphTableModelFactory factory;

    private GraphTableModelFactory()
    {
        super();
    }

    public static GraphTableModelFactory getInstance()
    {
        if (factory == null)
            factory = new GraphTableModelFactory();

        return factory;
    }

    public ITableModel getTableModel(final String graphKey, final TableData tableData)
    {
        TableData sortedTableData = null;

        // An unknown key matches no case and leaves sortedTableData null, which is still passed to
        // the adaptor.
        switch (graphKey)
        {
            case "manufacturergraph":
                // Column names here are string literals, not taken from OrderSummaryIfields.
                sortedTableData = tableData.getTotalTableForColumn("Manufacturer").getSortedTable("Sales", false);

                break;
            case "salesaccountgraph":
                sortedTableData = tableData.getTotalTableForColumn("SalesAccount").getSortedTable("Sales", false);

                break;
            case "csrgraph":
                sortedTableData = tableData.getTotalTableForColumn("CSR").getSortedTable("Sales", false);

                break;
            case "ordertypegraph":
                sortedTableData = tableData.getTotalTableForColumn("OrderType").getSortedTable("Sales", false);

                break;
            case "toptransactionsgraph":
                // Keeps only the first 50 rows of the per-PONumber totals sorted on Sales, then
                // sorts that subset on Sales again.
                sortedTableData = tableData.getTotalTableForColumn("PONumber").getSortedTable("Sales", false).getTableForFirstN(50).
                    getSortedTable("Sales", false);

                break;
            case "workgroupgraph":
                sortedTableData = tableData.getTotalTableForColumn("WorkGroup").getSortedTable("Sales", false);

                break;
            case "customergraph":
                sortedTableData = tableData.getTotalTableForColumn("Customer").getSortedTable("Sales", false);

                break;
            case "quotergraph":
                sortedTableData = tableData.getTotalTableForColumn("Quoter").getSortedTable("Sales", false);

                break;
        }

        return getTableModel(sortedTableData);
    }

    private ITableModel getTableModel(final TableData tableData)
    {
        return new Table2AdaptorModel(tableData);
    }
}
