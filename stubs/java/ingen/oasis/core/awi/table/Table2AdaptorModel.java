// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.table;

import ingen.oasis.core.awi.data.TableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;

/** Shows a Swing table model (or a TableData) as a web table model: the same rows and columns. */
public class Table2AdaptorModel implements ITableModel
{
  private final Object model;
  private final List<ITableModelColumn> alColumns = new ArrayList<>();
  private final Map<Integer, String> hmRowUri = new HashMap<>();
  private final Map<Integer, String> hmExternalUri = new HashMap<>();

  public Table2AdaptorModel(Object model)
  {
    this.model = model;
    int n = model instanceof TableModel ? ((TableModel)model).getColumnCount() : model instanceof TableData ? ((TableData)model).getColumnCount() : 0;
    for (int c = 0; c < n; c++)
      alColumns.add(new Column(c));
  }

  /** A column of the adapted model. */
  public class Column implements ITableModelColumn
  {
    private final int nCol;

    Column(int nCol) { this.nCol = nCol; }

    public String getColumnName()
    {
      return model instanceof TableModel ? ((TableModel)model).getColumnName(nCol) : String.valueOf(((TableData)model).getColumnValues().get(nCol));
    }

    public Object getValueAt(int nRow)
    {
      return model instanceof TableModel ? ((TableModel)model).getValueAt(nRow, nCol) : ((TableData)model).getValueAt(nRow, nCol);
    }

    public void setValueAt(Object value, int nRow)
    {
      if (model instanceof TableModel)
        ((TableModel)model).setValueAt(value, nRow, nCol);
      else
        ((TableData)model).getRows().get(nRow).set(nCol, value);
    }

    public ColumnDefinition getColumnDefinition()
    {
      return OldColumnDefToNew.getInstance().getNewColumnDef(model instanceof TableModel ? ((TableModel)model).getColumnClass(nCol) : String.class);
    }
  }

  public List<ITableModelColumn> getColumns() { return alColumns; }

  public ITableModelColumn getColumn(int nCol) { return alColumns.get(nCol); }

  /** The column of that name (or, in a TableData, of that alias), or null. */
  public ITableModelColumn getColumn(String strName)
  {
    if (model instanceof TableData)
    {
      int n = ((TableData)model).getColumnIndex(strName);
      return n < 0 ? null : alColumns.get(n);
    }
    for (ITableModelColumn c : alColumns)
      if (((Column)c).getColumnName().equals(strName))
        return c;
    return null;
  }

  public int getRowCount()
  {
    return model instanceof TableModel ? ((TableModel)model).getRowCount() : model instanceof TableData ? ((TableData)model).getRowCount() : 0;
  }

  public int getColumnCount() { return alColumns.size(); }
  public String getColumnName(int nCol) { return ((Column)alColumns.get(nCol)).getColumnName(); }
  public Object getValueAt(int nRow, int nCol) { return ((Column)alColumns.get(nCol)).getValueAt(nRow); }

  public String getRowUri(int nRow) { return hmRowUri.get(nRow); }
  public void setRowUri(int nRow, String strUri) { hmRowUri.put(nRow, strUri); }
  public String getExternalRowUri(int nRow) { return hmExternalUri.get(nRow); }
  public void setExternalRowUri(int nRow, String strUri) { hmExternalUri.put(nRow, strUri); }
  public boolean hasExternalUri() { return !hmExternalUri.isEmpty(); }
}
