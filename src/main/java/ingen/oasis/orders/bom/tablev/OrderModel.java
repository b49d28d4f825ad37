/*
 * Table model that shows the rows of the BOM_data transaction set, one table row for each
 * ITransactionSetRow held in vRows. rebind builds vRows from the transaction set and leaves out
 * cancelled rows unless the data asks to show them, so a table row index always refers to vRows
 * and never directly to the transaction set. getValueAt and setValueAt look up an IColumn by the
 * column's name through ColumnFactory and hand reading, writing and coloring to it. getColumnClass
 * and isCellEditable switch on the numeric column constants from ModelBase instead. Editing the
 * last row appends a new row to the transaction set, rebinds and notifies listeners.
 */
package ingen.oasis.orders.bom.tablev;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.cols2.Util;

import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.jtable.CenterTextEditor;
import istad.swing.jtable.ColorableEditorWarning;
import istad.swing.jtable.ComboTextEditor;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.IntegerEditor;
import istad.swing.jtable.LargeTextEditor;
import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.RightTextEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Preferences;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class OrderModel extends ModelBase
{
  /**
   * Rows shown in the table, in the order the transaction set returns them. When cancelled lines
   * are shown this is whatever getRows returns; otherwise it is a separately built list, so rows
   * added to the set later appear here only after rebind runs again.
   */
  ArrayList<ITransactionSetRow> vRows;

  public OrderModel(BOM_data data)
  {
    super(data);
    // vRows has no initializer, so it stays null until this call fills it; getRowCount and every
    // cell lookup depend on it.
    rebind();
  }

  /**
   * Rebuilds vRows from the current transaction set. Example: if the set holds rows A, B and C and
   * B is cancelled, then with cancelled lines hidden vRows becomes A, C, and table row 1 maps to
   * C, not B.
   */
  public void rebind()
  {
    if(data.getShowCancelledLines())
    {
      vRows=data.getTransactionSet().getRows();
    }
    else //if there are cancelled lines, filter them out
    {
      vRows=new ArrayList<ITransactionSetRow>();
      for(ITransactionSetRow row:data.getTransactionSet().getRows())
      {
        if(!row.isCancelled())
        {
          vRows.add(row);
        }
      }

    }

  }

  @Override
  public int getRowCount()
  {
    return vRows.size();
  }

  /**
   * Resolves the column by its display name rather than its index, so the value comes from the
   * IColumn that ColumnFactory registers as primary for that name; a name with no such column
   * gives null. When the column supplies a foreground or background color, the raw value is
   * wrapped in a ColorableEditorWarning with those colors and the column's tooltip, so the
   * renderer receives the wrapper instead of the raw value.
   */
  @Override
  public Object getValueAt(final int nRow,final int nCol)
  {
    Object value=null;
    // nRow is an index into vRows, so cancelled rows hidden by rebind are never reached here.
    final ITransactionSetRow row=vRows.get(nRow);
    String strName=getColumnName(nCol);
    IColumn col=ColumnFactory.getInstance().getPrimary(strName);
    if(col!=null)
    {
      // The customer PO line is passed along with the row so that the column can read from either
      // of them.
      DBObject dbo=row.getCustomerPOLine();
      value=col.getValue(data, row,  dbo);
      Color colorBG=col.getBackground(row, dbo);
      Color colorFG=col.getForeground(row, dbo);
      if(colorFG!=null || colorBG!=null)
      {
        ColorableEditorWarning cew=new ColorableEditorWarning();
        cew.setValue(value);
        if(colorBG!=null)cew.setRendererBG(colorBG);
        if(colorFG!=null)cew.setRendererFG(colorFG);
        cew.setToolTipText(col.getTooltip(row, dbo));
        value=cew;
      }
    }
    return value;
  }


  /**
   * Writes through the IColumn found by column name, and only when that column reports the cell as
   * editable for this row and PO line; otherwise the call does nothing. Dates are formatted with
   * Util.DFormat, other non-string values go through toString, and null is passed on unchanged.
   */
  @Override
  public void setValueAt(Object value,int nRow,int nCol)
  {
    final ITransactionSetRow row=vRows.get(nRow);
    String strName=getColumnName(nCol);
    IColumn col=ColumnFactory.getInstance().getPrimary(strName);
    if(col!=null)
    {
      DBObject dbo=row.getCustomerPOLine();
      if(col.isEditable(row, dbo))
      {
        if(value!=null)
        {
          if(!(value instanceof String)) //convert all non-string values to strings
          {
            if(value instanceof Date)
            {

              value=Util.DFormat((Date)value);
            }
            else
            {
              value=value.toString();
            }
          }
        }
        // After the conversion above, value is either null or a String, which is what this cast
        // expects.
        col.setValue(data,row, dbo, (String)value);

        // The check uses the count before the new row exists. rebind has to follow addRow so that
        // vRows includes the new row, because in the filtered case vRows is a separate list.
        // fireListeners then lets the table pick up the larger row count.
        if(nRow==getRowCount()-1)
        {
          row.getTransactionSet().addRow();
          rebind();
          fireListeners();
        }
      }
    }



  }


  /**
   * Index-based lookup that switches on ModelBase column constants instead of going through
   * ColumnFactory. Most input columns pass the current and old value of a field to diff. Computed
   * columns such as the extended, open, invoice and shipment figures read the customer PO line
   * directly. Column indexes that are not listed return null.
   */
  public Object getValueAtOld(int nRow,int nCol)
  {
    Object value=null;
    ITransactionSetRow row=vRows.get(nRow);

    switch(nCol)
    {
    case COL_QUANTITY:
      // COL_QUANTITY shows a label instead of a quantity for lot and profit rows; a profit row
      // reads "Profit" on a resell set and "Overage" otherwise.
      if(row.isLot())
        value="LOT";
      else if(row.isProfit())
      {
        if(row.getTransactionSet().isResell())
        {
          value="Profit";
        }
        else
        {
          value="Overage";
        }
      }
      else
      {
        // Ordinary rows show their quantity through diff, paired with the old quantity.
        value=diff(row,row.getQuantity(), row.getQuantityOld());
      }
      break;

    case COL_LINE:
      value=new BigDecimal(row.getCustomerPOLine().getLineNumber());
      break;
    case COL_RELEASE:
      value=diff(row,row.getReleased(), row.getReleasedOld());
      break;
    case COL_REL_NOW:
      value=diff(row,row.getRelNow(), row.getRelNowOld());
      break;
    case COL_INV_OPEN:
      if (row.getCustomerPOLine()!=null)
      {
        // Quantity still to invoice is the PO line quantity minus the total already invoiced to
        // the customer. Example: quantity 10 with 12 invoiced gives -2, which is shown with the
        // error background and the tooltip "Over invoiced: 2".
        int n=row.getCustomerPOLine().getQuantity()-row.getTotalCustomerInvoiceQuantity();
        value=new BigDecimal(n);
        if(n<0)
        {
          int nDiff=-n;
          ColorableEditorWarning cew=new ColorableEditorWarning();
          cew.setValue(value);
          cew.setRendererBG(ingen.oasis.orders.bom.Util.getErrorColor());
          cew.setToolTipText("Over invoiced: "+nDiff);
          value=cew;
        }
      }
      else
      {
        value=null;
      }

      break;
    case COL_SHP_OPEN:
      if(row.getCustomerPOLine()!=null)
      {
        // Released quantity still to ship; a negative result is flagged as over shipped in the
        // same way as COL_INV_OPEN.
        int n=row.getCustomerPOLine().getReleased()-row.getTotalShipmentQuantity();
        value=new BigDecimal(n);
        if(n<0)
        {
          int nDiff=-n;
          ColorableEditorWarning cew=new ColorableEditorWarning();
          cew.setValue(value);
          cew.setRendererBG(ingen.oasis.orders.bom.Util.getErrorColor());
          cew.setToolTipText("Over shipped: "+nDiff);
          value=cew;
        }
      }
      else
        value=null;
      break;
    case COL_HOLD:
      value=diff(row,row.getHold(), row.getHoldOld());
      break;
    case COL_TYPE:
      value=diff(row,row.getType(), row.getTypeOld());
      break;
    case COL_MFG:
      value=row.getManufacturerDisplayID();
      break;
    case COL_PART:
      value=diff(row,row.getPartNumber(), row.getPartNumberOld());
      break;


    // COL_PART and COL_CATALOG_NUMBER both show the part number.
    case COL_CATALOG_NUMBER:
      value=diff(row,row.getPartNumber(), row.getPartNumberOld());
      break;
    case COL_UQ:
      value=row.getUnitQuantity();
      break;
    case COL_PQ:
      value=row.getPartQuantity();
      break;
    case COL_WLAMP:
      value=diff(row,row.getWLamp(), row.getWLampOld());
      break;
    case COL_FINISH:
      value=diff(row,row.getFinish(), row.getFinishOld());
      break;
    case COL_VOLTAGE:
      value=diff(row,row.getVoltage(), row.getVoltageOld());
      break;

    case COL_DESCRIPTION:
      value=diff(row,row.getDescription(), row.getDescriptionOld());
      break;
    case COL_NOTE:
      value=diff(row,row.getNote(), row.getNoteOld());
      break;

    case COL_INOTE:
      value=row.getINote();
      break;

    case COL_NET_PRICE:
      value=diff(row,row.getNetPrice(), row.getNetPriceOld());
      break;
    case COL_EXT_NET:
      value=row.getCustomerPOLine().getTotalNetPrice();
      break;
    case COL_COMM:
      // Commission uses the four-argument diff, passing two current values followed by their two
      // old counterparts.
      value=diff(row,row.getCommission(), row.getCommissionPD(),
          row.getCommissionOld(), row.getCommissionPDOld());
      break;
    case COL_OVERAGE:
      value=diff(row,row.getOverage(), row.getOverageOld());
      break;
    case COL_PERCENT_OVER:
      value=diff(row,row.getOveragePercent(), row.getOveragePercentOld());
      break;
    case COL_COST:
      value=diff(row,row.getBuyPrice(), row.getBuyPriceOld());
      break;
    case COL_EXT_COST:
      value=row.getCustomerPOLine().getTotalBuyPrice();
      break;
    case COL_OPEN_COST:
      if(row.getCustomerPOLine()!=null)
        value=BDMath.subtract(row.getCustomerPOLine().getTotalBuyPrice(),row.getTotalVendorInvoiced());
      break;

    case COL_PROFIT:
      value=diff(row,row.getMargin(), row.getMarginOld());
      break;

    case COL_SELL:
      value=diff(row,row.getSellPrice(), row.getSellPriceOld());
      break;
    case COL_EXT_SELL:
      value=row.getCustomerPOLine().getTotalSellPrice();
      break;

    case COL_OPEN_SELL:
      if(row.getCustomerPOLine()!=null)
        value=BDMath.subtract(row.getCustomerPOLine().getTotalSellPrice(),row.getTotalCustomerInvoiced());
      break;

    case COL_GP:
      if(row.getCustomerPOLine()!=null)
        value=Styles.getInstance().P2Format(row.getCustomerPOLine().getMarkup(), row.getCustomerPOLine().getSellPrice());
      break;

    case COL_MFG_QUOTE:
      value=diff(row,row.getMFGQuote(), row.getMFGQuoteOld());
      break;
    case COL_ESTIMATED:
      value=row.getEstimatedDate();
      break;
    case COL_TX:
      // Concatenating with an empty string turns the boolean into the text "true" or "false".
      value=""+row.isTransmitted();
      break;
    case COL_UPDATED:
      value="UPDATED";
      break;
    case COL_ACCOUNT:
      value=row.getCustomerPOLine().getAccountID();
      break;
    }

    return value;
  }










  /**
   * Index-based write path. Each editable column passes the incoming value through conv together
   * with the row's current value and hands the result to the matching setter; COL_PART and
   * COL_CATALOG_NUMBER both write the part number. Computed columns have no case here, so writes
   * to them are ignored.
   */
  public void setValueAtOld(Object value,int nRow,int nCol)
  {
    ITransactionSetRow row=vRows.get(nRow);

    switch(nCol)
    {
    case COL_QUANTITY:
      row.setQuantity(conv(value,row.getQuantity()));
      break;
    case COL_RELEASE:
      row.setReleased(conv(value,row.getReleased()));
      break;
    case COL_REL_NOW:
      row.setRelNow(conv(value,row.getRelNow()));
      break;
    case COL_HOLD:
      row.setHold(conv(value,row.getHold()));
      break;
    case COL_TYPE:
      row.setType(conv(value,row.getType()));
      break;
    case COL_MFG:
      row.setManufacturerDisplayID(conv(value,row.getManufacturerDisplayID()));
      break;
    case COL_PART:
      row.setPartNumber(conv(value,row.getPartNumber()));
      break;


    case COL_CATALOG_NUMBER:
      row.setPartNumber(conv(value,row.getPartNumber()));
      break;
    case COL_UQ:
      row.setUnitQuantity(conv(value,row.getUnitQuantity()));
      break;
    case COL_PQ:
      row.setPartQuantity(conv(value,row.getPartQuantity()));
      break;
    case COL_WLAMP:
      row.setWLamp(conv(value,row.getWLamp()));
      break;
    case COL_FINISH:
      row.setFinish(conv(value,row.getFinish()));
      break;
    case COL_VOLTAGE:
      row.setVoltage(conv(value,row.getVoltage()));
      break;

    case COL_DESCRIPTION:
      row.setDescription(conv(value,row.getDescription()));
      break;
    case COL_NOTE:
      row.setNote(conv(value,row.getNote()));
      break;
    case COL_INOTE:
      row.setINote(conv(value,row.getINote()));
      break;
    case COL_NET_PRICE:
      row.setNetPrice(conv(value,row.getNetPrice()));
      break;

    case COL_COMM:
      row.setCommission(conv(value,row.getCommission()));
      break;
    case COL_OVERAGE:
      row.setOverage(conv(value,row.getOverage()));
      break;
    case COL_PERCENT_OVER:
      row.setOveragePercent(conv(value,row.getOveragePercent()));
      break;
    case COL_COST:
      row.setBuyPrice(conv(value,row.getBuyPrice()));
      break;
    case COL_PROFIT:
      row.setMargin(conv(value,row.getMargin()));
      break;

    case COL_SELL:
      row.setSellPrice(conv(value,row.getSellPrice()));
      break;
    case COL_MFG_QUOTE:
      row.setMFGQuote(conv(value,row.getMFGQuote()));
      break;
    case COL_ESTIMATED:
      row.setEstimatedDate(conv(value,row.getEstimatedDate()));
      break;
    case COL_ACCOUNT:
      // The account ID is stored on the customer PO line, not on the row itself.
      row.getCustomerPOLine().setAccountID(conv(value,row.getCustomerPOLine().getAccountID()));
        break;


    }

    // nRow+1 >= size holds only when the last visible row was edited; a row is then added to the
    // transaction set and listeners are fired. No rebind follows here, unlike in setValueAt.
    if(nRow+1>=this.vRows.size())
    {
      data.getTransactionSet().addRow();
      fireListeners();
    }

  }

  /**
   * Returns the editor class for each column index, which JTable uses to pick default renderers
   * and editors for that column. Indexes outside the listed constants get null.
   */
  @Override
  public Class getColumnClass(int nCol)
  {
    switch(nCol)
    {
    case COL_QUANTITY:
      return RightTextEditor.class;
    case COL_LINE:
      return IntegerEditor.class;

    case COL_RELEASE:
      return NumberEditor.class;
    case COL_REL_NOW:
      return NumberEditor.class;
    case COL_INV_OPEN:
      return NumberEditor.class;

    case COL_SHP_OPEN:
      return NumberEditor.class;

    case COL_HOLD:
      return NumberEditor.class;
    case COL_TYPE:
      return CenterTextEditor.class;
    case COL_MFG:
      return ComboTextEditor.class;

    case COL_PART:
      // When this boolean preference is true, both part columns use the product-menu combo editor;
      // when it is false they use a plain TextEditor.
      if (Preferences.get("istad.chs.oasis.Home.cbShowProductMenu",true))
        return istad.chs.plu.display.ComboTextEditor.class;
      else
        return TextEditor.class;

  case COL_CATALOG_NUMBER:
    if (Preferences.get("istad.chs.oasis.Home.cbShowProductMenu",true))
      return istad.chs.plu.display.ComboTextEditor.class;
    else
      return TextEditor.class;
    case COL_UQ:
      return ComboTextEditor.class;
    case COL_PQ:
      return ComboTextEditor.class;
    case COL_WLAMP:
      return TextEditor.class;
    case COL_FINISH:
      return TextEditor.class;
    case COL_VOLTAGE:
      return TextEditor.class;
    case COL_DESCRIPTION:
      return LargeTextEditor.class;
    case COL_NOTE:
      return LargeTextEditor.class;
    case COL_INOTE:
      return LargeTextEditor.class;
    case COL_NET_PRICE:
      return CurrencyEditor.class;
    case COL_EXT_NET:
      return CurrencyEditor.class;
    case COL_COMM:
      return RightTextEditor.class;
    case COL_OVERAGE:
      return CurrencyEditor.class;
    case COL_PERCENT_OVER:
      return PercentEditor.class;
    case COL_COST:
      return CurrencyEditor.class;
    case COL_EXT_COST:
      return CurrencyEditor.class;
    case COL_OPEN_COST:
      return CurrencyEditor.class;
    case COL_PROFIT:
      return CurrencyEditor.class;
    case COL_SELL:
      return CurrencyEditor.class;
    case COL_EXT_SELL:
      return CurrencyEditor.class;
    case COL_OPEN_SELL:
      return CurrencyEditor.class;
    case COL_GP:
      return CurrencyEditor.class;
    case COL_MFG_QUOTE:
      return TextEditor.class;
    case COL_ESTIMATED:
      return DateEditor.class;
    case COL_TX:
      return CurrencyEditor.class;
    case COL_UPDATED:
      return DateEditor.class;
    case COL_ACCOUNT:
      return TextEditor.class;
    case COL_SOURCE:
      return TextEditor.class;
    }
    // Column indexes outside COL_QUANTITY to COL_SOURCE have no editor class.
    return null;
  }
  /**
   * Editability depends only on the column and the table-wide lock; nRow is not consulted. Input
   * columns follow the lock, computed columns such as the extended, open and GP figures are never
   * editable, and unlisted indexes give false.
   */
  @Override
  public boolean isCellEditable(int nRow,int nCol)
  {
    boolean b=false;
    boolean bTableEditable=false;
    // The table is locked only when data is not editable and the customer PO has already been
    // transmitted. Example: not editable and transmitted gives false; not editable and not yet
    // transmitted gives true.
    if(data.isEditable()==false && data.getTransactionSet().getCustomerPO().isTransmitted())
      bTableEditable=false;
    else
      bTableEditable=true;


    switch(nCol)
    {
    case COL_QUANTITY:
      b=bTableEditable;
      break;
    case COL_LINE:
      b=false;
      break;

    case COL_RELEASE:
      b=bTableEditable;
      break;

    case COL_REL_NOW:
      b=bTableEditable;
      break;

    case COL_INV_OPEN:
      b=false;
      break;

    case COL_SHP_OPEN:
      b=false;
      break;

    case COL_HOLD:
      b=bTableEditable;
      break;
    case COL_TYPE:
      b=bTableEditable;
      break;
    case COL_MFG:
      b=bTableEditable;
      break;
    case COL_PART:
      b=bTableEditable;
      break;
    case COL_CATALOG_NUMBER:
      b=bTableEditable;
      break;
    case COL_UQ:
      b=bTableEditable;
      break;
    case COL_PQ:
      b=bTableEditable;
      break;
    case COL_WLAMP:
      b=bTableEditable;
      break;
    case COL_FINISH:
      b=bTableEditable;
      break;
    case COL_VOLTAGE:
      b=bTableEditable;
      break;
    case COL_DESCRIPTION:
      b=bTableEditable;
      break;
    case COL_NOTE:
      b=bTableEditable;
      break;
    // COL_INOTE stays editable even when the table is locked.
    case COL_INOTE:
      b=true;
      break;
    case COL_NET_PRICE:
      b=bTableEditable;
      break;
    case COL_EXT_NET:
      b=false;
      break;
    case COL_COMM:
      b=bTableEditable;
      break;
    case COL_OVERAGE:
      b=bTableEditable;
      break;
    case COL_PERCENT_OVER:
      b=bTableEditable;
      break;
    case COL_COST:
      b=bTableEditable;
      break;
    case COL_EXT_COST:
      b= false;
      break;
    case COL_OPEN_COST:
      b= false;
      break;
    case COL_PROFIT:
      b=bTableEditable;
      break;
    case COL_SELL:
      b=bTableEditable;
      break;


    case COL_EXT_SELL:
      b=false;
      break;
    case COL_OPEN_SELL:
      b=false;
      break;
    case COL_GP:
      b=false;
      break;
    case COL_MFG_QUOTE:
      b=bTableEditable;
      break;
    // COL_ESTIMATED stays editable even when the table is locked.
    case COL_ESTIMATED:
      b= true;
      break;
    case COL_TX:
      b= false;
      break;
    case COL_UPDATED:
      b= false;
      break;
      case COL_ACCOUNT:
    	  b= bTableEditable;
    	  break;
      case COL_SOURCE:
    	  b= false;
      break;
    }
    return b;
  }

  /**
   * Maps the visible row index through vRows to the row's customer PO line, so hidden cancelled
   * rows are skipped.
   */
  @Override
  public DBObject getRowDBObject(int nRow)
  {
    ITransactionSetRow row=vRows.get(nRow);
    return row.getCustomerPOLine();
  }

  /**
   * Returns the row at index n of vRows, which is the visible row order, not the transaction
   * set's.
   */
  @Override
  public ITransactionSetRow getTSR(int n)
  {
    return vRows.get(n);
  }

}
