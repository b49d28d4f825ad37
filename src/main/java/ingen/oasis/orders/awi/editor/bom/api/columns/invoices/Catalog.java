/*
 * Invoice-grid column that shows a line's catalog text and writes edits back as the row's invoice
 * part number. Display starts from the model line's part number and swaps in a label for tax,
 * restock, freight, misc and deposit lines. For other lines it appends invoice-number annotations
 * built by getAnnotation. setCellValue strips that same annotation from edited text before saving,
 * so both sides depend on getAnnotation producing identical text.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.invoices;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.InvoiceColumnDefinition;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.sql.DBObject;
import istad.util.StringExtras;

import norian.json.JObject;
import norian.util.NString;

public class Catalog extends InvoiceColumnDefinition 
{
	@Override public String     getName()           {   return "Catalog";  }
	@Override public int 		getDefaultWidth()   {   return 150;         }
	@Override public String     getColumnType()     {   return "Text";  }

    @Override
    public void     getCellValue(   UserContext context, JObject joShipLine,
                                    ITransactionSetRow row, CHSC_INVOICELINE [] lines,
                                    boolean bIncludeAnnotations  )
    {
        // The row's part number is kept only when there is no model line.
        String strPartNumber = row.getPartNumber();
	    CHSC_INVOICELINE line = getModelLine( lines );
        if ( line != null )
        {
            strPartNumber = line.getPartNumber();
            if ( line.isTax() )
                strPartNumber = line.getAccountID() + " @ " + styles.P4Format100( line.getTaxRate() );
            else if ( line.isRestock() )
                strPartNumber = "Restock";
            else if ( line.isFreight() )
            {
                if ( StringExtras.isBlankNULL(line.getPartNumber()) )
                    strPartNumber = "Freight";
                else
                    strPartNumber = line.getPartNumber();
            }
            else if( line.isMisc() )
            {
                if ( StringExtras.isBlankNULL(strPartNumber) )
                    strPartNumber = "Misc";
            }
            else if( line.isDeposit() )
                strPartNumber = "Deposit";
            else
            {
                // A part matching the row's shows as just the annotation; a differing one is
                // followed by a separator. Example: row A100 with line B200 on commissioned
                // invoice 55 gives "B200  -     INV# 55", while line A100 gives "    INV# 55".
                if( NString.equals(row.getPartNumber(), strPartNumber) || strPartNumber == null )
                    strPartNumber = "";
                else
                    strPartNumber += "  - ";
                strPartNumber += getAnnotation(row, line);
            }
        }
		joShipLine.set("value", strPartNumber  );                   
    }
   
    /**
     * Unchanged values and values starting with "CI#" or "VI#" skip the row update. The model
     * line's part number, when there is a model line, is still set from strValue in every case.
     */
    @Override
    public void setCellValue( ITransactionSetRow row,
                              CHSC_INVOICELINE [] lines,
                              String strValue )
    {
        String   strOld       = row.getPartNumber();
        // A cell showing only a sell or buy annotation trims to start with CI# or VI#, so saving
        // it unchanged leaves the row alone.
        if ( NString.equals(strOld, strValue ) )
            ;
        else if( strValue != null &&
                 ( strValue.trim().startsWith("CI#") || 
                   strValue.trim().startsWith("VI#")
                 )
                 )
            ;
        else if( row instanceof TransactionSetRow )
       {
            // Removes the separator-plus-annotation first and then any bare annotation, so "B200
            // -     INV# 55" becomes "B200"; swapping the two replacements would leave the
            // separator behind.
            if ( strValue != null && getModelLine( lines ) != null )
            {
                String strAnnotation = getAnnotation( row, getModelLine( lines ) );
                strValue = NString.replace( strValue,  "  - " + strAnnotation , "");
                strValue = NString.replace( strValue,  strAnnotation , "");
            }
            TransactionSetRow tsr = ( TransactionSetRow ) row;
            tsr.setInvoicePartNumber( strValue );
       }
	   if ( getModelLine( lines ) != null )
	       getModelLine( lines ).setPartNumber( strValue );
    }       
         
    /**
     * Sell invoices add a CI# tag. When the row has a matching vendor invoice line, the method
     * switches to that line, so a buy invoice then adds a VI# tag. Example: sell invoice 10 with a
     * vendor line on buy invoice 20 gives "    CI# 10,      VI# 20". The argument must be a
     * CHSC_INVOICELINE, since it is cast.
     */
    String getAnnotation( ITransactionSetRow row,  DBObject dbObject )
    {
        CHSC_INVOICELINE line = ( CHSC_INVOICELINE ) dbObject ;
        CHSC_INVOICE invoice = line.getInvoice();
        String annotation = "";
        if ( invoice.isCommissioned() )
            annotation += "    INV# " + invoice.getInvoiceNumber();
        else if ( invoice.isSell() )
        {
            annotation += "    CI# " + invoice.getInvoiceNumber();
            CHSC_INVOICELINE lineV = row.getVendorInvoice( line );
            if ( lineV != null )
            {
                line = lineV;
                invoice = line.getInvoice();
                annotation += ",  ";
            }
        }
        if ( invoice.isBuy() )
            annotation += "    VI# " + invoice.getInvoiceNumber();
        return annotation;
    }

}
