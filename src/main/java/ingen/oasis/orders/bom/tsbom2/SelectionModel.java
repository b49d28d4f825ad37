/*
 * Holds the single current Selection for a View, or null when nothing is selected, and asks the
 * view to repaint after each setter replaces or changes it. The query methods forward to the
 * Selection and answer false or null when there is none, so callers need no null check of their
 * own.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.sql.DBObject;

public class SelectionModel
{
  View view;
  Selection sel = null;

  public SelectionModel(View view)
  {
    this.view = view;
  }

  public void clearSelection()
  {
    // The view is not repainted here, unlike the setters.
    sel = null;
  }

  public void setSelectedRow(ITransactionSetRow row,
                        ITransactionSetRow rowSplit, DBObject dbo)
  {
    // A new Selection replaces the old one, so the column name resets to empty rather than being
    // carried over.
    sel = new Selection(row, rowSplit, dbo);
    view.repaintAll();
  }

  public void setSelection(ITransactionSetRow row, ITransactionSetRow rowSplit,
                           DBObject dbo, String strCol)
  {
    sel = new Selection(row, rowSplit, dbo);
    sel.setSelectedColumn(strCol);
    view.repaintAll();
  }

  public boolean isSelectedColumn(String columnName)
  {
    // columnName must be non-null while a selection exists, because Selection trims it.
    return(this.sel != null && sel.isSelectedColumn(columnName));
  }

  public boolean isSelectedRow(ITransactionSetRow row,
                               ITransactionSetRow rowSplit,
                               DBObject dbo)
  {
    return(this.sel != null && sel.isSelectedRow(row, rowSplit, dbo));
  }

  public void setSelection(Selection sel)
  {
    // Null is accepted and clears the selection, and unlike clearSelection this path also
    // repaints.
    this.sel = sel;
    view.repaintAll();
  }

  public Selection getSelection()
  {
    return(this.sel);
  }

  public String getSelectedColumnName()
  {
    String columnName = null;

    if(this.sel != null)
      columnName = sel.getSelectedColumnName();

    return(columnName);
  }

  public boolean isParentSelectionOnly()
  {
    boolean result = false;

    if(this.sel != null)
      result = sel.isParentSelectionOnly();

    return(result);
  }

  public boolean isSplitSelectionOnly()
  {
    boolean result = false;

    if(this.sel != null)
      result = sel.isSplitSelectionOnly();

    return(result);
  }

  public boolean isInvoiceSelection()
  {
    boolean result = false;

    if(this.sel != null)
      result = sel.isInvoiceSelection();

    return(result);
  }

  public boolean isShipmentSelection()
  {
    boolean result = false;

    if(this.sel != null)
      result = sel.isShipmentSelection();

    return(result);
  }

  public void setSelectionColumn(String columnName)
  {
    // Without a selection the name is dropped and no repaint occurs.
    if(sel != null)
    {
      sel.setSelectedColumn(columnName);
      view.repaintAll();
    }
  }
}
