/*
 * Builds an orders-goal table from a report cube, then derives grouped totals or filtered subsets
 * from it. The Cube constructor turns the cube's field names into columns, with definition codes
 * looked up by field name. It copies each table's formatted cells into rows and appends a "1" or
 * "0" transaction flag to each row, depending on whether the row's PO id was seen before.
 * getTotalTableForColumn groups rows by the semicolon-separated parts of one column, summing
 * currency and number columns and appending text columns. getTableForSelection keeps the rows
 * whose value in a column matches.
 */
package ingen.oasis.orders.awi.tile.goals.tableData;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.orders.awi.tile.goals.enums.OrderGoalsIfields;
import ingen.oasis.reports2.srb.cube.Cube;
import ingen.oasis.reports2.srb.cube.Table;

import istad.print.Styles;
import istad.util.Debug;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norian.math.BDMath;
import norian.util.NString;
import norian.xml.doc.IXMLNode;

public class OrdersGoalTableData extends TableData {
    /**
     * Holds every PO id seen while loading rows, across all tables of the cube, so only the first
     * row of each PO gets a "1" flag; only the Cube constructor fills it.
     */
    private Set<String> uniquePos = new HashSet<String>();

    public OrdersGoalTableData() {
        super();
    }

    public OrdersGoalTableData(IXMLNode table) {
        super(table);
    }

    public OrdersGoalTableData(Cube cube) {
        super();
        setValues(cube);
    }

    private void setValues(Cube cube) {
        try {
            // Columns must exist before rows are added, since the flag step finds the PO id column
            // by its name.
            addColumns(cube);
            addRowsFromCubeData(cube);
        } catch (Exception ex) {
            // Failures are logged and swallowed, so the table may keep only the columns and rows
            // added before the error.
            Debug.log(ex);
        }
    }

    private void addColumns(Cube cube) {
        for (String columnNames : cube.getFields()) {
            addColumn(getColumnDefinition(columnNames), columnNames);
        }
    }

    private int getColumnDefinition(String columnName) {
        // The definition code sets how getTotalTableForColumn treats the column: 1 is summed as
        // currency, 4 as a whole number, 0 is copied as text, and any other code is left out of
        // the totals.
        return OrderGoalsIfields.getColumnDefintionByIfieldName(columnName);
    }

    private void addRowsFromCubeData(Cube cube) throws Exception {
        for (Table tbl : cube.getAllTables()) {
            for (int nRow = 0; nRow < tbl.getRowCount(); nRow++) {
                Row row = addRow();
                for (int nCol = 0; nCol < tbl.getColumnCount(); nCol++) {
                    // Cells are stored as formatted strings, so the totalling code has to parse
                    // them back.
                    row.add(tbl.getValueFormatted(nRow, nCol));
                }
                // The flag goes after the cube's cells, one position past the last field column.
                addTransactionCountToRow(row);
            }
        }
    }

    private void addTransactionCountToRow(Row row) {
        // Set.add returns false for a repeat; for example, PO ids A, B, A give the flags "1", "1",
        // "0".
        if (uniquePos.add(getPoUri(row))) {
            addOneToTransactionCount(row);
        } else {
            addZeroToTransactionCount(row);
        }
    }

    private int getPoUriColumnIndex() {
        return getColumnIndex(OrderGoalsIfields.PO_DB_POID.getIfieldName());
    }

    private String getPoUri(Row row) {
        return (String) row.get(getPoUriColumnIndex());
    }

    private void addOneToTransactionCount(Row row) {
        row.add("1");
    }

    private void addZeroToTransactionCount(Row row) {
        row.add("0");
    }

    @Override
    public TableData getTotalTableForColumn(String strColumnName) {
        TableData table = null;
        int nIndex = getColumnIndex(strColumnName);
        // An unknown column is logged and the method returns null.
        if (nIndex < 0) {
            norian.util.Debug.getInstance().log("Unknown column: " + strColumnName);
        } else {
            // OK, we'll create a new table

            table = new TableData();
            // The result holds the group key at index 0, then currency, number and text columns,
            // each in source column order. The three calls must run in this order, because the
            // totalling and text steps write their values at positions that follow this layout.
            table.addColumn(0, strColumnName);
            List<Integer> currencyColumns = getTotableColumnsAndAddToTable(table);
            List<Integer> numberColumns = getNumberColumnsAndAddToTable(table);
            List<Integer> textColumns = getTextColumnsAndAddToTable(table);

            HashMap<String, Row> rowsByKey = new HashMap<String, TableData.Row>();
            // Totals must come first: this pass creates one row per key, and the text pass only
            // looks up those rows and appends after the totals.
            addCurrencyAndNumberColumnsToRows(nIndex, rowsByKey, currencyColumns,   numberColumns);
            addTextColumnsToRows(nIndex, rowsByKey, textColumns);
            // HashMap iteration order is unspecified, so group rows do not follow the source row
            // order.
            addRowsToTable(rowsByKey, table);
           }

        return table;
    }

    public void addRowsToTable(HashMap<String, Row> rowsByKey, TableData table) {
        for (String key : rowsByKey.keySet()) {
            table.getRows().add(rowsByKey.get(key));
        }
    }

    public void addCurrencyAndNumberColumnsToRows(int nIndex, HashMap<String, Row> rowsByKey,
                    List<Integer> currencyColumns, List<Integer> numberColumns) {

        for (Row row : getRows()) {
            String strP = (String)row.get(nIndex);
            // A cell such as "X; Y" counts the row toward both X and Y, so one row can add to
            // several groups.
            for (String token : NString.tokenize(strP, ";")) {
                token = token.trim();
                Row rowT = rowsByKey.get(token);
                if (rowT == null) {
                    rowT = new Row(this);
                    rowsByKey.put(token, rowT);
                    // The key sits at index 0, so the total for currency column i is kept at index
                    // i+1.
                    rowT.add(token);
                }
                totalCurrencyColumnsAndAddValuesToRow(currencyColumns, row, rowT);
                // The number of currency columns is passed as the offset; for example, with two
                // currency columns the first number total lands at index 3.
                totalNumberColumnsAndAddValuesToRow(currencyColumns.size(), numberColumns, row, rowT);
            }
        }
    }

    public void addTextColumnsToRows(int nIndex, HashMap<String, Row> rowsByKey, List<Integer> textColumns) {
        for (Row row : getRows()) {
            String strP = (String)row.get(nIndex);
            for (String token : NString.tokenize(strP, ";")) {
                token = token.trim();
                // The lookup finds a row because the totals pass already created one for each
                // trimmed token of the same cells.
                Row rowT = rowsByKey.get(token);
                for (Integer textColumn : textColumns) {
                    int textColumnIndex = textColumn.intValue();
                    String textValue = (String) row.get(textColumnIndex);
                    rowT.add(textValue);
                }
            }
        }
    }

    private void totalCurrencyColumnsAndAddValuesToRow(List<Integer> currencyColumns, Row row, Row rowT) {
        for (int nTotalable = 0; nTotalable < currencyColumns.size(); nTotalable++) {
            Integer currencyColumn = currencyColumns.get(nTotalable);
            Object rowValue = row.get(currencyColumn);
            Object totalValue = rowT.get(nTotalable + 1);
            // The first value for a key is stored unchanged. Later values are added to the running
            // total.
            if (totalValue == null) {
                rowT.set(nTotalable + 1, rowValue);
            } else {
                // For example, "10.00" and "5.50" are converted and added to 15.50, which is then
                // stored in the CFormat currency text.
                BigDecimal bd = BDMath.add(BDMath.convert((String) rowValue), BDMath.convert((String) totalValue));
                rowT.set(nTotalable + 1, Styles.getInstance().CFormat(bd));
            }

        }
    }

    private void totalNumberColumnsAndAddValuesToRow(int startingIndex, List<Integer> numberColumns, Row row, Row newRow) {
        for (int nTotalable = 0; nTotalable < numberColumns.size(); nTotalable++) {
            Integer numberColumn = numberColumns.get(nTotalable);
            Object rowValue = row.get(numberColumn);
            Object totalValue = newRow.get(nTotalable + 1 + startingIndex);
            if (totalValue == null) {
                newRow.set(nTotalable + 1 + startingIndex, rowValue);
            } else {
                // Integer.parseInt throws NumberFormatException on a non-integer cell, and nothing
                // here catches it.
                int currentValue = Integer.parseInt((String) rowValue);
                int totalNumber = Integer.parseInt((String) totalValue);
                totalNumber += currentValue;
                newRow.set(nTotalable + 1 + startingIndex, String.valueOf(totalNumber));
            }
        }
    }

    private List<Integer> getTotableColumnsAndAddToTable(TableData table) {
        List<Integer> currencyTotable = new ArrayList<Integer>();
        for (int nCol = 0; nCol < getColumnCount(); nCol++) {
            // column definition 1: currency
            switch ((Integer) getColumnDefinitions().get(nCol)) {
            case 1:
                currencyTotable.add(Integer.valueOf(nCol));
                table.addColumn((Integer) getColumnDefinitions().get(nCol), (String) getColumnValues().get(nCol));
                break;
            }
        }
        return currencyTotable;

    }

    private List<Integer> getNumberColumnsAndAddToTable(TableData table) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (int nCol = 0; nCol < getColumnCount(); nCol++) {
            // column definition 4: number
            switch ((Integer) getColumnDefinitions().get(nCol)) {
            case 4:
                numbers.add(Integer.valueOf(nCol));
                table.addColumn((Integer) getColumnDefinitions().get(nCol), (String) getColumnValues().get(nCol));
                break;
            }
        }
        return numbers;
    }

    @Override
    public TableData getTableForSelection(String strColumnName, String strColumnValue) {
        TableData table = null;
        int nIndex = super.getColumnIndex(strColumnName);
        if (nIndex < 0) {
            // Unknown column
        } else {
            // OK, we create a new table
            table = new OrdersGoalTableData();
            // The subset takes the same column names and definitions, so copied rows keep their
            // positions.
            table.addToColumnValues(getColumnValues());
            table.addToColumnDefinitions(getColumnDefinitions());
            for (Row row : getRows()) {
                String cellValue = (String) row.get(nIndex);
                // Parts are trimmed before comparing, as in the totals.
                if (cellValue.contains(";")) {
                    for (String strS : NString.tokenize(cellValue, ";")) {
                        if (NString.equals(strS.trim(), strColumnValue)) {
                            table.addRow(row);
                            // The break adds a row once, even when several of its parts match.
                            break;
                        }
                    }
                } else {
                    // A cell without ";" is compared as it stands, without trimming.
                    if (NString.equals(cellValue, strColumnValue)) {
                        table.addRow(row);
                    }
                }
            }
        }
        return table;
    }

    private List<Integer> getTextColumnsAndAddToTable(TableData table) {
        List<Integer> text = new ArrayList<Integer>();
        for (int nCol = 0; nCol < getColumnCount(); nCol++) {
            // column definition 0: text
            switch ((Integer) getColumnDefinitions().get(nCol)) {
            case 0:
                text.add(Integer.valueOf(nCol));
                table.addColumn((Integer) getColumnDefinitions().get(nCol), (String) getColumnValues().get(nCol));
                break;
            }
        }
        return text;
    }
}
