// Stand-in for the host platform, written from its callers.
package norian.iui.table2;

import norian.iui.UIEnvironment;

/** A table view over an ITableModel. */
public interface ITable {
	UIEnvironment getEnvironment();

	void setModel(ITableModel model);

	void setTableLayout(ILayout layout);

	ILayout getTableLayout();

	void setColumnRegistry(ColumnRegistry reg);

	void setAllowSelection(boolean b);

	boolean isAllowSelection();

	void setAllowCellSelection(boolean b);

	boolean isAllowCellSelection();

	ISelectionModel getSelectionModel();

	void setStyle(Style s);

	Style getStyle();

	void addTableActionListener(ITableActionListener l);
}
