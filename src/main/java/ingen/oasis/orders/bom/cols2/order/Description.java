/*
 * Shows and edits a row's description, using the invoice description instead for rows of the
 * invoices package TransactionSetRow. A value is written only when the text actually changes, with
 * nulls compared by StringExtras. Invoice transaction sets are always editable and never coloured,
 * while in other sets part rows are coloured when their description differs from the old one.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;

public class Description extends OrderColumnBase
{
  public String   getName() { return "Description"; }
  public int      getType() { return TYPE_TEXT; }

  public String getValue( BOM_data         data
                        , ITransactionSetRow    row
                        , DBObject         dbo
                        )
  {
    String str;
    // It is the invoices package TransactionSetRow, not the orders one, that selects the invoice
    // description.
    if (row instanceof TransactionSetRow)
    {
      TransactionSetRow tsri = (TransactionSetRow) row;
      str = tsri.getInvoiceDescription();
    }
    else
      str = row.getDescription();

    return str;
  }

  public void setValue( BOM_data         data
                      , ITransactionSetRow    row
                      , DBObject         dbo
                      , String           strNew
                      )
  {
    if (row instanceof TransactionSetRow)
    {
      TransactionSetRow tsri = (TransactionSetRow) row;
      String strOld = tsri.getInvoiceDescription();
      if (!StringExtras.isEqualNULL( strOld, strNew ))
      {
        tsri.setInvoiceDescription( strNew );
      }
    }
    else
    {
      String strOld = row.getDescription();
      if (!StringExtras.isEqualNULL( strOld, strNew ))
      {
        row.setDescription( strNew );
      }
    }
  }

  public java.awt.Color getBackground( ITransactionSetRow row, DBObject dbo )
  {
    Color color = null;

    // Invoice sets skip change colouring; in other sets only part rows are compared with their old
    // description.
    if (!row.getTransactionSet().isInvoiceTS())
    if (row.isPart())
      color = Util.isDifferentColor( row, row.getDescription(), row.getDescriptionOld() );

    return color;
  }

  public String getTooltip( ITransactionSetRow row, DBObject dbo )
  {
    String str = null;

    // The tooltip depends on whether the part number changed, and its text gives the old
    // description.
    if (Util.isDifferent( row, row.getPartNumber(), row.getPartNumberOld() ))
      str =  "was " + row.getDescriptionOld();

    return str;
  }

  public boolean isEditable( ITransactionSetRow row, DBObject dbo)
  {
    boolean b;
    // Invoice sets bypass the base rules, so their description can always be edited.
    if (row.getTransactionSet().isInvoiceTS())
      b = true;
    else
      b = super.isEditable( row, dbo );

    return b;
  }
}
