// Stand-in for the host platform, written from its callers.
package norian.iui.table2;

import java.util.List;

/** Rows of a table, column by column; each row may carry a URI (in the program) and an external URI. */
public interface ITableModel {
	List<ITableModelColumn> getColumns();

	ITableModelColumn getColumn(String strName);

	ITableModelColumn getColumn(int nCol);

	int getRowCount();

	String getRowUri(int nRow);

	void setRowUri(int nRow, String strUri);

	String getExternalRowUri(int nRow);

	void setExternalRowUri(int nRow, String strUri);

	boolean hasExternalUri();
}
