// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.controls;

import ingen.oasis.core.awi.ITable;
import ingen.oasis.core.awi.data.TableData;

import java.io.IOException;
import java.io.Writer;

import javax.swing.table.TableModel;

import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;

/** A web table: it lists the rows of its model (a Swing TableModel, a web ITableModel or a TableData). */
public class TableControl extends Control implements ITable
{
  private Object model;

  @Override public void setModel(Object model) { this.model = model; }
  @Override public Object getModel() { return model; }

  /** A model the control data gives under the table's data name replaces the one shown. */
  @Override
  public void setValues() throws Exception
  {
    Object o = cd == null || getDataName() == null ? null : cd.getValue(getDataName(), nRow);
    if (o != null)
      model = o;
  }

  @Override
  public String getStringValue()
  {
    return String.valueOf(getRowCount());
  }

  public int getRowCount()
  {
    if (model instanceof TableModel)
      return ((TableModel)model).getRowCount();
    if (model instanceof TableData)
      return ((TableData)model).getRowCount();
    if (model instanceof ITableModel)
      return ((ITableModel)model).getRowCount();
    return 0;
  }

  @Override
  protected void writeValue(Writer writer) throws IOException
  {
    writer.write("<table>");
    if (model instanceof TableModel)
    {
      TableModel tm = (TableModel)model;
      writer.write("<tr>");
      for (int c = 0; c < tm.getColumnCount(); c++)
        writer.write("<th>" + esc(tm.getColumnName(c)) + "</th>");
      writer.write("</tr>\n");
      for (int r = 0; r < tm.getRowCount(); r++)
      {
        writer.write("<tr>");
        for (int c = 0; c < tm.getColumnCount(); c++)
          writer.write("<td>" + esc(tm.getValueAt(r, c)) + "</td>");
        writer.write("</tr>\n");
      }
    }
    else if (model instanceof TableData)
    {
      TableData td = (TableData)model;
      writer.write("<tr>");
      for (int c = 0; c < td.getColumnCount(); c++)
        writer.write("<th>" + esc(td.getColumnValues().get(c)) + "</th>");
      writer.write("</tr>\n");
      for (int r = 0; r < td.getRowCount(); r++)
      {
        writer.write("<tr>");
        for (int c = 0; c < td.getColumnCount(); c++)
          writer.write("<td>" + esc(td.getValueAt(r, c)) + "</td>");
        writer.write("</tr>\n");
      }
    }
    else if (model instanceof ITableModel)
    {
      ITableModel tm = (ITableModel)model;
      writer.write("<tr>");
      for (ITableModelColumn c : tm.getColumns())
        writer.write("<th>" + esc(c.getColumnName()) + "</th>");
      writer.write("</tr>\n");
      for (int r = 0; r < tm.getRowCount(); r++)
      {
        writer.write("<tr>");
        for (ITableModelColumn c : tm.getColumns())
          writer.write("<td>" + esc(c.getValueAt(r)) + "</td>");
        writer.write("</tr>\n");
      }
    }
    writer.write("</table>");
  }
}
