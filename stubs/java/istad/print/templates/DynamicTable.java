// Stand-in for the host platform, written from its callers.
package istad.print.templates;

import istad.swing.jtable.ColorableEditorWarning;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.table.TableModel;

/**
 * A table of a printed document: numbered columns named by their headers, rows of values,
 * and data of its own (e.g. totals). Values set by a name that is no column's header are kept
 * with the row (objects a template can reach).
 */
public class DynamicTable {
	private final String[] astrHeaders;
	private final List<Object[]> rows = new ArrayList<>();
	private final List<String> rowTypes = new ArrayList<>();
	private final List<Map<String, Object>> rowObjects = new ArrayList<>();
	private final Map<String, Object> data = new LinkedHashMap<>();

	public DynamicTable(int nColumns) {
		astrHeaders = new String[nColumns];
	}

	/** A table holding the model's columns and rows. */
	public DynamicTable(TableModel model) {
		this(model, model.getColumnCount());
	}

	/** A table of the model's first nMaxColumns columns. */
	public DynamicTable(TableModel model, int nMaxColumns) {
		this(Math.min(nMaxColumns, model.getColumnCount()));
		for (int c = 0; c < astrHeaders.length; c++)
			astrHeaders[c] = model.getColumnName(c);
		for (int r = 0; r < model.getRowCount(); r++) {
			addRow();
			for (int c = 0; c < astrHeaders.length; c++) {
				// a model may answer a shared styled value that holds only its latest value: its value is taken now
				Object o = model.getValueAt(r, c);
				set(c, o instanceof ColorableEditorWarning ? ((ColorableEditorWarning) o).getValue() : o);
			}
		}
	}

	public void setHeader(int nColumn, String str) {
		astrHeaders[nColumn] = str;
	}

	public String getHeader(int nColumn) {
		return astrHeaders[nColumn];
	}

	public int getColumnCount() {
		return astrHeaders.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** Adds a row and gives back its cells. */
	public Object[] addRow() {
		return addRow(null);
	}

	/** Adds a row of a kind (a style name the template may use) and gives back its cells. */
	public Object[] addRow(String strType) {
		Object[] row = new Object[astrHeaders.length];
		rows.add(row);
		rowTypes.add(strType);
		rowObjects.add(new HashMap<>());
		return row;
	}

	public Object[] getCurrentRow() {
		return rows.get(rows.size() - 1);
	}

	public Object[] getRow(int nRow) {
		return rows.get(nRow);
	}

	public String getRowType(int nRow) {
		return rowTypes.get(nRow);
	}

	/** Sets a cell of the last row. */
	public void set(int nColumn, Object value) {
		getCurrentRow()[nColumn] = value;
	}

	/** Sets the cell of the column with that header, or keeps the value with the row. */
	public void set(String strName, Object value) {
		for (int c = 0; c < astrHeaders.length; c++)
			if (strName.equals(astrHeaders[c])) {
				set(c, value);
				return;
			}
		rowObjects.get(rows.size() - 1).put(strName, value);
	}

	/** A value of a row by column header or by the name it was kept under. */
	public Object get(int nRow, String strName) {
		for (int c = 0; c < astrHeaders.length; c++)
			if (strName.equals(astrHeaders[c]))
				return rows.get(nRow)[c];
		return rowObjects.get(nRow).get(strName);
	}

	public void setData(String strName, Object value) {
		data.put(strName, value);
	}

	public Object getData(String strName) {
		return data.get(strName);
	}

	public Map<String, Object> getData() {
		return data;
	}
}
