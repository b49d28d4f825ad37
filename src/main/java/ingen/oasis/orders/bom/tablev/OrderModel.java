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

/**
 * Table model for the order lines of a BOM_data; getValueAt and setValueAt look columns up by name
 * through ColumnFactory, while the *Old methods and the editor, class and editability tables go by
 * fixed column index.
 */
public class OrderModel extends ModelBase
{
  ArrayList<ITransactionSetRow> vRows;

  public OrderModel(BOM_data data)
  {
    super(data);
    rebind();
  }

  /**
   * Must be called again whenever rows are added to or removed from the transaction set, because
   * the filtered list built below is a snapshot and will not see later rows. Row indexes in this
   * model always refer to vRows, not to the transaction set's own row list.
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

  @Override
  public Object getValueAt(final int nRow,final int nCol)
  {
    Object value=null;
    final ITransactionSetRow row=vRows.get(nRow);
    String strName=getColumnName(nCol);
    // Columns are resolved by header name, so moving a column in the view does not change which
    // IColumn handles it. An unknown name leaves the cell null.
    IColumn col=ColumnFactory.getInstance().getPrimary(strName);
    if(col!=null)
    {
      DBObject dbo=row.getCustomerPOLine();
      value=col.getValue(data, row,  dbo);
      Color colorBG=col.getBackground(row, dbo);
      Color colorFG=col.getForeground(row, dbo);
      // The value is wrapped only when the column asks for a colour; otherwise the raw value is
      // returned so plain renderers and sorting see the original type.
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


  @Override
  public void setValueAt(Object value,int nRow,int nCol)
  {
    final ITransactionSetRow row=vRows.get(nRow);
    String strName=getColumnName(nCol);
    IColumn col=ColumnFactory.getInstance().getPrimary(strName);
    if(col!=null)
    {
      DBObject dbo=row.getCustomerPOLine();
      // Edits to columns that report themselves read-only for this row are dropped without notice.
      if(col.isEditable(row, dbo))
      {
        if(value!=null)
        {
          // IColumn.setValue takes a String, so dates go through Util.DFormat and everything else
          // through toString. A null value is passed on as null.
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
        col.setValue(data,row, dbo, (String)value);

        // Editing the last row appends a new empty row, so the table always ends with a blank line
        // to type into. The rebind must come before fireListeners, or the filtered list would not
        // include the new row when the view refreshes.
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
   * Index-based lookup kept beside getValueAt; unknown column indexes give null.
   */
  public Object getValueAtOld(int nRow,int nCol)
  {
    Object value=null;
    ITransactionSetRow row=vRows.get(nRow);

    switch(nCol)
    {
    case 0:
      // Column 0 shows a label instead of a quantity for lot and profit rows; a profit row reads
      // "Profit" on a resell set and "Overage" otherwise.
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
        value=diff(row,row.getQuantity(), row.getQuantityOld());
      }
      break;

    case 1:
      value=new BigDecimal(row.getCustomerPOLine().getLineNumber());
      break;
    case 2:
      value=diff(row,row.getReleased(), row.getReleasedOld());
      break;
    case 3:
      value=diff(row,row.getRelNow(), row.getRelNowOld());
      break;
    case 4:
      if (row.getCustomerPOLine()!=null)
      {
        // Quantity still to invoice. For example, ordered 10 and invoiced 12 gives -2, shown on
        // the error colour with the tooltip "Over invoiced: 2".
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
    case 5:
      if(row.getCustomerPOLine()!=null)
      {
        // Released quantity still to ship; a negative result is flagged as over shipped in the
        // same way as column 4.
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
    case 6:
      value=diff(row,row.getHold(), row.getHoldOld());
      break;
    case 7:
      value=diff(row,row.getType(), row.getTypeOld());
      break;
    case 8:
      value=row.getManufacturerDisplayID();
      break;
    case 9:
      value=diff(row,row.getPartNumber(), row.getPartNumberOld());
      break;


    // Columns 9 and 10 both show the part number.
    case 10:
      value=diff(row,row.getPartNumber(), row.getPartNumberOld());
      break;
    case 11:
      value=row.getUnitQuantity();
      break;
    case 12:
      value=row.getPartQuantity();
      break;
    case 13:
      value=diff(row,row.getWLamp(), row.getWLampOld());
      break;
    case 14:
      value=diff(row,row.getFinish(), row.getFinishOld());
      break;
    case 15:
      value=diff(row,row.getVoltage(), row.getVoltageOld());
      break;

    case 16:
      value=diff(row,row.getDescription(), row.getDescriptionOld());
      break;
    case 17:
      value=diff(row,row.getNote(), row.getNoteOld());
      break;

    case 18:
      value=row.getINote();
      break;

    case 19:
      value=diff(row,row.getNetPrice(), row.getNetPriceOld());
      break;
    case 20:
      value=row.getCustomerPOLine().getTotalNetPrice();
      break;
    case 21:
      value=diff(row,row.getCommission(), row.getCommissionPD(),
          row.getCommissionOld(), row.getCommissionPDOld());
      break;
    case 22:
      value=diff(row,row.getOverage(), row.getOverageOld());
      break;
    case 23:
      value=diff(row,row.getOveragePercent(), row.getOveragePercentOld());
      break;
    case 24:
      value=diff(row,row.getBuyPrice(), row.getBuyPriceOld());
      break;
    case 25:
      value=row.getCustomerPOLine().getTotalBuyPrice();
      break;
    case 26:
      if(row.getCustomerPOLine()!=null)
        value=BDMath.subtract(row.getCustomerPOLine().getTotalBuyPrice(),row.getTotalVendorInvoiced());
      break;

    case 27:
      value=diff(row,row.getMargin(), row.getMarginOld());
      break;

    case 28:
      value=diff(row,row.getSellPrice(), row.getSellPriceOld());
      break;
    case 29:
      value=row.getCustomerPOLine().getTotalSellPrice();
      break;

    case 30:
      if(row.getCustomerPOLine()!=null)
        value=BDMath.subtract(row.getCustomerPOLine().getTotalSellPrice(),row.getTotalCustomerInvoiced());
      break;

    case 31:
      if(row.getCustomerPOLine()!=null)
        value=Styles.getInstance().P2Format(row.getCustomerPOLine().getMarkup(), row.getCustomerPOLine().getSellPrice());
      break;

    case 32:
      value=diff(row,row.getMFGQuote(), row.getMFGQuoteOld());
      break;
    case 33:
      value=row.getEstimatedDate();
      break;
    case 34:
      value=""+row.isTransmitted();
      break;
    case 35:
      value="UPDATED";
      break;
    case 36:
      value=row.getCustomerPOLine().getAccountID();
      break;
    }

    return value;
  }










  /**
   * Only the column indexes listed below are written; any other index leaves the row unchanged but
   * can still append a row.
   */
  public void setValueAtOld(Object value,int nRow,int nCol)
  {
    ITransactionSetRow row=vRows.get(nRow);

    switch(nCol)
    {
    case 0:
      row.setQuantity(conv(value,row.getQuantity()));
      break;
    case 2:
      row.setReleased(conv(value,row.getReleased()));
      break;
    case 3:
      row.setRelNow(conv(value,row.getRelNow()));
      break;
    case 6:
      row.setHold(conv(value,row.getHold()));
      break;
    case 7:
      row.setType(conv(value,row.getType()));
      break;
    case 8:
      row.setManufacturerDisplayID(conv(value,row.getManufacturerDisplayID()));
      break;
    case 9:
      row.setPartNumber(conv(value,row.getPartNumber()));
      break;


    case 10:
      row.setPartNumber(conv(value,row.getPartNumber()));
      break;
    case 11:
      row.setUnitQuantity(conv(value,row.getUnitQuantity()));
      break;
    case 12:
      row.setPartQuantity(conv(value,row.getPartQuantity()));
      break;
    case 13:
      row.setWLamp(conv(value,row.getWLamp()));
      break;
    case 14:
      row.setFinish(conv(value,row.getFinish()));
      break;
    case 15:
      row.setVoltage(conv(value,row.getVoltage()));
      break;

    case 16:
      row.setDescription(conv(value,row.getDescription()));
      break;
    case 17:
      row.setNote(conv(value,row.getNote()));
      break;
    case 18:
      row.setINote(conv(value,row.getINote()));
      break;
    case 19:
      row.setNetPrice(conv(value,row.getNetPrice()));
      break;

    case 21:
      row.setCommission(conv(value,row.getCommission()));
      break;
    case 22:
      row.setOverage(conv(value,row.getOverage()));
      break;
    case 23:
      row.setOveragePercent(conv(value,row.getOveragePercent()));
      break;
    case 24:
      row.setBuyPrice(conv(value,row.getBuyPrice()));
      break;
    case 27:
      row.setMargin(conv(value,row.getMargin()));
      break;

    case 28:
      row.setSellPrice(conv(value,row.getSellPrice()));
      break;
    case 32:
      row.setMFGQuote(conv(value,row.getMFGQuote()));
      break;
    case 33:
      row.setEstimatedDate(conv(value,row.getEstimatedDate()));
      break;
    case 36:
      row.getCustomerPOLine().setAccountID(conv(value,row.getCustomerPOLine().getAccountID()));
        break;


    }

    // Appends a row after any write to the last row, keeping a blank line at the end of the table.
    if(nRow+1>=this.vRows.size())
    {
      data.getTransactionSet().addRow();
      fireListeners();
    }

  }

  @Override
  public Class getColumnClass(int nCol)
  {
    switch(nCol)
    {
    case 0:
      return RightTextEditor.class;
    case 1:
      return IntegerEditor.class;

    case 2:
      return NumberEditor.class;
    case 3:
      return NumberEditor.class;
    case 4:
      return NumberEditor.class;

    case 5:
      return NumberEditor.class;

    case 6:
      return NumberEditor.class;
    case 7:
      return CenterTextEditor.class;
    case 8:
      return ComboTextEditor.class;

    case 9:
      // The product menu editor is used unless the preference is turned off; it defaults to on.
      if (Preferences.get("istad.chs.oasis.Home.cbShowProductMenu",true))
        return istad.chs.plu.display.ComboTextEditor.class;
      else
        return TextEditor.class;

  case 10:
    if (Preferences.get("istad.chs.oasis.Home.cbShowProductMenu",true))
      return istad.chs.plu.display.ComboTextEditor.class;
    else
      return TextEditor.class;
    case 11:
      return ComboTextEditor.class;
    case 12:
      return ComboTextEditor.class;
    case 13:
      return TextEditor.class;
    case 14:
      return TextEditor.class;
    case 15:
      return TextEditor.class;
    case 16:
      return LargeTextEditor.class;
    case 17:
      return LargeTextEditor.class;
    case 18:
      return LargeTextEditor.class;
    case 19:
      return CurrencyEditor.class;
    case 20:
      return CurrencyEditor.class;
    case 21:
      return RightTextEditor.class;
    case 22:
      return CurrencyEditor.class;
    case 23:
      return PercentEditor.class;
    case 24:
      return CurrencyEditor.class;
    case 25:
      return CurrencyEditor.class;
    case 26:
      return CurrencyEditor.class;
    case 27:
      return CurrencyEditor.class;
    case 28:
      return CurrencyEditor.class;
    case 29:
      return CurrencyEditor.class;
    case 30:
      return CurrencyEditor.class;
    case 31:
      return CurrencyEditor.class;
    case 32:
      return TextEditor.class;
    case 33:
      return DateEditor.class;
    case 34:
      return CurrencyEditor.class;
    case 35:
      return DateEditor.class;
    case 36:
      return TextEditor.class;
    case 37:
      return TextEditor.class;
    }
    // Column indexes outside 0 to 37 have no editor class.
    return null;
  }
  @Override
  public boolean isCellEditable(int nRow,int nCol)
  {
    boolean b=false;
    boolean bTableEditable=false;
    // The table is locked only when the data is marked not editable and the customer PO has
    // already been transmitted; either condition alone still allows edits.
    if(data.isEditable()==false && data.getTransactionSet().getCustomerPO().isTransmitted())
      bTableEditable=false;
    else
      bTableEditable=true;


    switch(nCol)
    {
    case 0:
      b=bTableEditable;
      break;
    case 1:
      b=false;
      break;

    case 2:
      b=bTableEditable;
      break;

    case 3:
      b=bTableEditable;
      break;

    case 4:
      b=false;
      break;

    case 5:
      b=false;
      break;

    case 6:
      b=bTableEditable;
      break;
    case 7:
      b=bTableEditable;
      break;
    case 8:
      b=bTableEditable;
      break;
    case 9:
      b=bTableEditable;
      break;
    case 10:
      b=bTableEditable;
      break;
    case 11:
      b=bTableEditable;
      break;
    case 12:
      b=bTableEditable;
      break;
    case 13:
      b=bTableEditable;
      break;
    case 14:
      b=bTableEditable;
      break;
    case 15:
      b=bTableEditable;
      break;
    case 16:
      b=bTableEditable;
      break;
    case 17:
      b=bTableEditable;
      break;
    // Column 18 stays editable even when the table is locked.
    case 18:
      b=true;
      break;
    case 19:
      b=bTableEditable;
      break;
    case 20:
      b=false;
      break;
    case 21:
      b=bTableEditable;
      break;
    case 22:
      b=bTableEditable;
      break;
    case 23:
      b=bTableEditable;
      break;
    case 24:
      b=bTableEditable;
      break;
    case 25:
      b= false;
      break;
    case 26:
      b= false;
      break;
    case 27:
      b=bTableEditable;
      break;
    case 28:
      b=bTableEditable;
      break;


    case 29:
      b=false;
      break;
    case 30:
      b=false;
      break;
    case 31:
      b=false;
      break;
    case 32:
      b=bTableEditable;
      break;
    // Column 33 stays editable even when the table is locked.
    case 33:
      b= true;
      break;
    case 34:
      b= false;
      break;
    case 35:
      b= false;
      break;
      case 36:
    	  b= bTableEditable;
    	  break;
      case 37:
    	  b= false;
      break;
    }
    return b;
  }

  /**
   * The index is into the filtered row list, so with cancelled lines hidden it can differ from the
   * transaction set's own index.
   */
  @Override
  public DBObject getRowDBObject(int nRow)
  {
    ITransactionSetRow row=vRows.get(nRow);
    return row.getCustomerPOLine();
  }

  @Override
  public ITransactionSetRow getTSR(int n)
  {
    return vRows.get(n);
  }

}
