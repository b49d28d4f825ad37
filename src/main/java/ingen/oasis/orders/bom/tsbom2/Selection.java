/*
 * Records one grid selection (a parent row, an optional split row, an optional invoice or shipment
 * line, and an upper-cased column name) and reads or writes that cell's value. getIColumn picks a
 * column handler from ColumnFactory: the invoice line is checked first, then the shipment line,
 * then whether the effective row is a split, and otherwise the primary set is used. getValue and
 * setValue pass the effective row (the split if present, else the parent) and the line to that
 * handler. Rows and lines are matched by reference, not by equality.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;

public class Selection
{
  /* Can reference a Row, a Split, an Invoice or a Shipment. */
  ITransactionSetRow row;
  /**
   * Null when the parent row itself is selected; when set, it takes precedence over row for column
   * lookup and value access.
   */
  ITransactionSetRow rowSplit;

  /* Points to an Invoice or a Shipment. */
  DBObject dbo;

  /* Name of the selected column. */
  String strSelectdColumn = "";

  public Selection(ITransactionSetRow row, ITransactionSetRow rowSplit,
                   DBObject dbo)
  {
    this.row = row;
    this.rowSplit = rowSplit;
    this.dbo = dbo;
  }

  public Selection(ITransactionSetRow row, ITransactionSetRow rowSplit,
                   DBObject dbo, String columnName)
  {
    this.row = row;
    this.rowSplit = rowSplit;
    this.dbo = dbo;
    setSelectedColumn(columnName);
  }

  public void setSelectedRow(ITransactionSetRow row, ITransactionSetRow rowSplit,
                             DBObject dbo)
  {
    this.row = row;
    this.rowSplit = rowSplit;
    this.dbo = dbo;
  }

  public void setSelectedColumn(String columnName)
  {
    // A null name keeps the previous column; trimming and upper-casing lets isSelectedColumn match
    // case-insensitively, e.g. " qty " is stored as "QTY".
    if(columnName != null)
      this.strSelectdColumn = columnName.trim().toUpperCase();
  }

  public boolean isSelectedColumn(String columnName)
  {
    // columnName must not be null, since it is trimmed before comparing; the field starts as "" so
    // it is never null itself.
    return(this.strSelectdColumn.equals(columnName.trim().toUpperCase()));
  }

  public boolean isSelectedRow(ITransactionSetRow row,
                               ITransactionSetRow rowSplit,
                               DBObject dbo)
  {
    // Reference comparison: an equal but distinct row or line object does not count as selected.
    return(this.row == row && this.rowSplit == rowSplit &&
           this.dbo == dbo);
  }

  public String getSelectedColumnName()
  {
    return(this.strSelectdColumn);
  }

  public boolean isParentSelectionOnly()
  {
    return(this.rowSplit == null && this.dbo == null);
  }

  public boolean isSplitSelectionOnly()
  {
    return(this.rowSplit != null && this.dbo == null);
  }

  public boolean isInvoiceSelection()
  {
    return(this.dbo instanceof CHSC_INVOICELINE);
  }

  public boolean isSelectedInvoice(CHSC_INVOICELINE[] invPair)
  {
    boolean selected = false;

    if(this.dbo instanceof CHSC_INVOICELINE)
    {
      // invPair must hold at least two entries; a null entry simply does not match.
      selected = invPair[0] == this.dbo || invPair[1] == this.dbo;
    }

    return(selected);
  }

  public boolean isShipmentSelection()
  {
    return(this.dbo instanceof CHSC_SHIPMENTLINE);
  }

  public ITransactionSetRow getRow()
  {
    return(row);
  }

  public ITransactionSetRow getSplit()
  {
    return(this.rowSplit);
  }

  public ITransactionSetRow getEffectiveRow()
  {
    return(rowSplit != null ? rowSplit : row);
  }

  public CHSC_INVOICELINE getInvoice()
  {
    CHSC_INVOICELINE invoice = null;

    if(dbo instanceof CHSC_INVOICELINE)
      invoice = (CHSC_INVOICELINE)dbo;

    return(invoice);
  }

  public DBObject getDBO()
  {
    return(this.dbo);
  }

  public CHSC_SHIPMENTLINE getShipment()
  {
    CHSC_SHIPMENTLINE shipment = null;

    if(dbo instanceof CHSC_SHIPMENTLINE)
      shipment = (CHSC_SHIPMENTLINE)dbo;

    return(shipment);
  }

  public IColumn getIColumn()
  {
    IColumn colData = null;
    ITransactionSetRow rowM;

    if(getSplit() != null)
      rowM = getSplit();
    else
      rowM = getRow();

    // The order matters: a line selected under a split resolves to the invoice or shipment column,
    // not the split column.
    if(getInvoice() != null)
      colData = ColumnFactory.getInstance().getInvoice(getSelectedColumnName());
    else if(getShipment() != null)
      colData = ColumnFactory.getInstance().getShipment(getSelectedColumnName());
    else if(rowM.isSplit())
      colData = ColumnFactory.getInstance().getSplit(getSelectedColumnName());
    else
      colData = ColumnFactory.getInstance().getPrimary(getSelectedColumnName());

    return(colData);
  }

  public String getValue(BOM_data data)
  {
    String value = null;
    IColumn colData = getIColumn();

    if(colData != null)
    {
      ITransactionSetRow rowM;

      if(getSplit() != null)
        rowM = getSplit();
      else
        rowM = getRow();

      // When no column handler is found the call is skipped and null is returned.
      value = colData.getValue(data, rowM, dbo);
    }

    return(value);
  }

  public void setValue(BOM_data data, String strValue)
  {
    IColumn colData = getIColumn();

    if(colData != null)
    {
      ITransactionSetRow rowM;

      if(getSplit() != null)
        rowM = getSplit();
      else
        rowM = getRow();

      // When no column handler is found the value is silently not written.
      colData.setValue(data, rowM, dbo, strValue);
    }
  }
}
