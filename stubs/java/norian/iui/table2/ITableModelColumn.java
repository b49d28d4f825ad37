// Stand-in for the host platform, written from its callers.
package norian.iui.table2;

/** One column of an ITableModel. */
public interface ITableModelColumn {
	String getColumnName();

	ColumnDefinition getColumnDefinition();

	Object getValueAt(int nRow);

	void setValueAt(Object value, int nRow);
}
