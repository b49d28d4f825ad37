/*
 * Builds invoice table data from a cube by adding one column per cube field, typed through the
 * Ifields lookup, then one row for every row of every cube table, filled with formatted values. It
 * can also be built empty or from an XML node handed to the parent. Any exception while building
 * is logged and swallowed, leaving whatever columns and rows were added before it.
 */
package ingen.oasis.invoices.awi.tabledata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.invoices.tile.summarygoal.cube.Ifields;
import ingen.oasis.reports2.srb.cube.Cube;
import ingen.oasis.reports2.srb.cube.Table;

import java.util.HashSet;
import java.util.Set;

import norian.util.Debug;
import norian.xml.doc.IXMLNode;

public class InvoiceTableData extends TableData {

    private Set<String> uniqueInvoices = new HashSet<String>();

    public InvoiceTableData() {
    }

    public InvoiceTableData(IXMLNode table) {
        super(table);
    }

    public InvoiceTableData(Cube cube) {
        setValues(cube);
    }

    private void setValues(Cube cube) {
        try {
            addColumns(cube);
            addRowsFromCubeData(cube);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    private void addColumns(Cube cube) {
        for (String columnNames : cube.getFields()) {
            addColumn(getColumnDefinition(columnNames), columnNames);
        }
    }

    private int getColumnDefinition(String columnName) {
        return Ifields.getColumnDefintionByIfieldName(columnName);
    }

    /**
     * Rows of all tables are appended in table order into one list; each row gets one cell per
     * column of its own table, matched to the cube-field columns by position only.
     */
    private void addRowsFromCubeData(Cube cube) throws Exception {
        for (Table tbl : cube.getAllTables()) {
            for (int nRow = 0; nRow < tbl.getRowCount(); nRow++) {
                Row row = addRow();
                for (int nCol = 0; nCol < tbl.getColumnCount(); nCol++) {
                    row.add(tbl.getValueFormatted(nRow, nCol));
                }
            }
        }
    }
}
