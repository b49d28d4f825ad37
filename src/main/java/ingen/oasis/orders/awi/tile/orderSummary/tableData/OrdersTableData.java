package ingen.oasis.orders.awi.tile.orderSummary.tableData;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;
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

/**
 * Built from a Cube. Each row gets an extra transaction-count cell, and totals are grouped by the
 * values of one column.
 */
public class OrdersTableData extends TableData {
	/**
	 * Holds PO ids across every table of the cube, so a PO is counted once even if it appears in
	 * several tables.
	 */
	private Set<String> uniquePos = new HashSet<>();
	
	public OrdersTableData() {}
	
	public OrdersTableData(IXMLNode table) {
		super(table);
	}
	
	public OrdersTableData(Cube cube) {
		setValues(cube);
	}
	
	private void setValues(Cube cube) {
		// Any exception is logged and swallowed, which can leave the columns or rows only partly
		// filled.
		try {
			addColumns(cube);
			addRowsFromCubeData(cube);
		} catch(Exception ex) {
			Debug.log(ex);
		}
	}
	
	/**
	 * Loops through the list of field names in the Cube and adds appropriate columns to this 
	 * data structure.
	 * @param cube
	 */
	private void addColumns(Cube cube) {
		// Columns follow the order of cube.getFields(). Row cells are added by position, so each
		// cube table's columns must line up with this order.
		for(String columnNames : cube.getFields()){
			addColumn(getColumnDefinition(columnNames), columnNames);
		}
	}
	
	private int getColumnDefinition(String columnName) {
		return OrderSummaryIfields.getColumnDefintionByIfieldName(columnName);
	}
	/**
	 * Parses the Cube data and adds the row data to the TableData structure
	 * @param cube
	 */
	
	private void addRowsFromCubeData(Cube cube) throws Exception {		
		for(Table tbl: cube.getAllTables()) {
			for (int nRow =0; nRow  < tbl.getRowCount(); nRow++) {
				Row row = addRow();
				for(int nCol =0; nCol < tbl.getColumnCount(); nCol++) {
					row.add(tbl.getValueFormatted(nRow, nCol));
				}
				// The count cell goes after all the cube's cells in the row.
				addTransactionCountToRow(row);
			}	
		}
	}	
	
	private void addTransactionCountToRow(Row row){
		// uniquePos is a Set and Set's by definition only contain unique values, i.e. no
		// duplicates are ever added.
		if(uniquePos.add(getPoUri(row))){
			addOneToTransactionCount(row);
		}else{
			addZeroToTransactionCount(row);
		}		
	}
	private int getPoUriColumnIndex(){
		return getColumnIndex(OrderSummaryIfields.PO_DB_POID.getIfieldName());
	}
	
	private String getPoUri(Row row){
		return (String)row.get(getPoUriColumnIndex());
	}
	
	private void addOneToTransactionCount(Row row){
		row.add("1");
	}
	
	private void addZeroToTransactionCount(Row row){
		row.add("0");
	}
	/**********************************************************************************************
	 * get the totals table for a column
	 * @param strColumnName
	 * @return
	 */
	@Override
	public TableData getTotalTableForColumn(String strColumnName) {
		TableData table = null;
		
		HashMap<String, Row> hs;
		// An unknown column is logged and null is returned.
		int nIndex = getColumnIndex(strColumnName);
		if (nIndex < 0) {
			norian.util.Debug.getInstance().log("Unknown column: " + strColumnName);
		} else {
			// Cell 0 of every total row holds the group value. The currency, number and text
			// columns follow in that order, so these three calls must stay in the same order as
			// the two fill passes below.
			table = new TableData(); table.addColumn(0, strColumnName);
			List<Integer> currencyColumns = getTotableColumnsAndAddToTable(table);
			List<Integer> numberColumns = getNumberColumnsAndAddToTable(table);
			List<Integer> textColumns = getTextColumnsAndAddToTable(table);
			
			hs = new HashMap<>();
			addCurrencyAndNumberColumnsToRows(nIndex, hs, currencyColumns, numberColumns);
			addTextColumnsToRows(nIndex, hs, textColumns);
			addRowsToTable(hs, table);
		} 
		return table;
	}
	
	/**
	 * Adds all the rows from the HashMap to the table
	 * @param hs
	 * @param table
	 */
	public void addRowsToTable(HashMap<String, Row> hs, TableData table) {
		// HashMap order is unspecified, so the total rows come out in no fixed order.
		for (String str : hs.keySet()) {
			table.getRows().add(hs.get(str));
		}
	}
	
	/**
	 * Parses the totalable columns and adds the values to the rows
	 * @param nIndex
	 * @param hs
	 * @param currencyColumns
	 */
	public void addCurrencyAndNumberColumnsToRows(int nIndex, HashMap<String, Row> hs, List<Integer> currencyColumns, List<Integer> numberColumns) {
		Row rowT;
		for (Row row : getRows()) {
			String strP = (String)row.get(nIndex);
			if (NString.isBlank(strP)) { continue; }
			// A cell may hold several ";"-separated values, and the row counts toward each one.
			// For example, "A; B" adds to groups "A" and "B" after trimming.
			for (String str :  NString.tokenize(strP, ";")) {
				str = str.trim();
				rowT = hs.get(str);
				if ( rowT == null){
					rowT = new Row(this); hs.put(str, rowT); rowT.add(str);
				}
				totalCurrencyColumnsAndAddValuesToRow(currencyColumns, row, rowT);
				// Number totals start after the currency totals, so the count of currency columns
				// is passed as the offset.
				totalNumberColumnsAndAddValuesToRow(currencyColumns.size(), numberColumns, row, rowT);
			}
		}
	}
	
	public void addTextColumnsToRows(int nIndex, HashMap<String, Row> hs, List<Integer> textColumns) {
		for (Row row : getRows()) {
			String strP = (String)row.get(nIndex);
			if (NString.isBlank(strP)) { continue; }
			for (String str : NString.tokenize(strP, ";")) {
				str = str.trim();
				// This relies on the first pass having created every group row. Both passes skip
				// blanks and tokenize the same way, so the lookup finds a row.
				Row rowT = hs.get(str);
				
				for (Integer i : textColumns) {
					int columnIndex = i;
					String value = (String) row.get(columnIndex);
					rowT.add(value);
				}
			}
		}
	}
	
	/**
	 * Totals the columns and sets the value to the new row
	 * @param currencyColumns
	 * @param row
	 * @param rowT
	 */
	private void totalCurrencyColumnsAndAddValuesToRow(List<Integer> currencyColumns, Row row, Row rowT){
		for (int nTotalable= 0; nTotalable < currencyColumns.size(); nTotalable++) {
			Integer currencyColumn = currencyColumns.get(nTotalable);
			Object oR = row.get(currencyColumn);
			
			// The +1 skips the group value in cell 0. For example, currency columns at source
			// indices 3 and 7 land in cells 1 and 2.
			Object oT = rowT.get(nTotalable + 1);
			if (oT == null) { 
				// The first value is copied as the formatted string it already is. Later sums
				// parse both sides and reformat with CFormat.
				rowT.set(nTotalable + 1, oR);
			} else{
				BigDecimal bd = BDMath.add(BDMath.convert((String)oR), BDMath.convert((String)oT));
				rowT.set(nTotalable + 1, Styles.getInstance().CFormat(bd));
			}
		}
	}
	
	private void totalNumberColumnsAndAddValuesToRow(int startingIndex, List<Integer> numberColumns, Row row, Row newRow){
		for(int nTotalable= 0; nTotalable < numberColumns.size(); nTotalable++){
			Integer numberColumn = numberColumns.get(nTotalable);
			Object oR = row.get(numberColumn);
			// With 2 currency columns, number column 0 lands in cell 1 + 2 = 3.
			Object oT = newRow.get(nTotalable + 1 + startingIndex); // 1 for the grouping and X for the currency index
			if(oT == null){ 
				newRow.set(nTotalable + 1 + startingIndex, oR);
			}else{
				// Number cells must be plain integers, otherwise Integer.parseInt throws
				// NumberFormatException. Totals are int and wrap on overflow.
				int currentValue = Integer.parseInt((String)oR);
				int totalValue = Integer.parseInt((String)oT);
				
				totalValue += currentValue;
				
				newRow.set(nTotalable + 1 + startingIndex, String.valueOf(totalValue));
			}
		}
	}
	/**
	 * Gets the totalable columns an adds them to the TableData and returns their index's 
	 * that can be used for getting the values back out of the rows.
	 * @param table
	 * @return
	 */
	private List<Integer> getTotableColumnsAndAddToTable(TableData table) {
		List<Integer> currencyTotable = new ArrayList<>();
		for (int nCol = 0; nCol < getColumnCount(); nCol++) {
			// Definition code 1 marks a currency column. The index list and the added columns stay
			// in the same order.
			switch ((Integer) getColumnDefinitions().get(nCol)) {
				case 1: // currency column
					currencyTotable.add(nCol);// Add the column index
					table.addColumn((Integer) getColumnDefinitions().get(nCol), (String) getColumnValues().get(nCol));
					break;
				default:
					break;
			}
		}
		return currencyTotable;
	}
	private List<Integer> getNumberColumnsAndAddToTable(TableData table){
		List<Integer> numbers = new ArrayList<>();
		for(int nCol = 0; nCol < getColumnCount(); nCol++){
			// Code 4 marks a number column. Codes other than 0, 1 and 4 never reach the totals
			// table.
			switch((Integer) getColumnDefinitions().get(nCol)){
				case 4: // number column
					numbers.add(nCol);
					table.addColumn((Integer) getColumnDefinitions().get(nCol), (String) getColumnValues().get(nCol));
					break;
				default:
					break;
			}
		}
		return numbers;
	}
	
	/**********************************************************************************************
	 * returns a table with just the rows in it that match a value in the column
	 * @param strColumnName
	 * @param strColumnValue
	 * @return a TableData containing the needed value or null if it fails to find the 
	 * column name supplied
	 */
	@Override
	public TableData getTableForSelection(String strColumnName, String strColumnValue){
		// An unknown column returns null.
		TableData table = null; int nIndex = super.getColumnIndex(strColumnName);
		if (nIndex >= 0) {
			table = new OrdersTableData();
			// The result keeps every column of this table.
			table.addToColumnValues(getColumnValues());
			table.addToColumnDefinitions(getColumnDefinitions());
			for (Row row : getRows()) {
				String str = (String)row.get(nIndex);
				if (str.contains(";")) {
					// Tokens are trimmed before comparing, as in the totals. The break adds a row
					// only once even if a token repeats.
					for (String strS : NString.tokenize(str, ";")) {
						if (NString.equals(strS.trim(), strColumnValue)) {
							table.addRow(row); break;
						}
					}
				} else  {
					if (NString.equals(str, strColumnValue)) {
						table.addRow(row);
					}
				}
			}
		}
		return table;
	}
	
	private List<Integer> getTextColumnsAndAddToTable(TableData table) {
		List<Integer> text = new ArrayList<>();
		for (int nCol = 0; nCol < getColumnCount(); nCol++) {
			switch ((Integer) getColumnDefinitions().get(nCol)) {
				// Code 0 marks a text column.
				case 0: // text column
					text.add(nCol);
					table.addColumn((Integer) getColumnDefinitions().get(nCol), (String) getColumnValues().get(nCol));
					break;
				default:
					break;
			}
		}
		return text;
	}	
}
