/*
 * Read-only invoice-grid column on a grey background that shows the UID of the model line, falling
 * back to the vendor invoice line for invoices rows. Edits are ignored.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.invoices;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.InvoiceColumnDefinition;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICELINE;

import norian.json.JObject;

public class LineNumber extends InvoiceColumnDefinition 
{
	@Override public String     getName()           {   return "Line";      }
	@Override public int 		getDefaultWidth()   {   return 75;          }
	@Override public String     getColumnType()     {   return "Number";  }

    @Override
    public void    	getCellValue(   UserContext context, JObject jo,
                                    ITransactionSetRow rowPO, CHSC_INVOICELINE [] lines,
                                    boolean bIncludeAnnotations )
    {
        
        CHSC_INVOICELINE line = getModelLine( lines );
        // Stays -1 when neither the lines nor the row supply a line, so the cell then shows -1.
        int nValue = -1;
        // The vendor line is consulted only when getModelLine finds none in the pair.
        if ( line == null && rowPO instanceof TransactionSetRow )
        {
            TransactionSetRow   setRow = (  TransactionSetRow  ) rowPO;
            line = setRow.getVendorInvoiceLine();
        }
        if ( line != null )
            nValue = line.getLineUID();
	    jo.set("value", nValue );
        jo.set("editable", "N");
        jo.set("background", "#F4F4F4" );
    }
    @Override
    public void setCellValue(ITransactionSetRow row,
                             CHSC_INVOICELINE [] lines,
                             String strValue )
    {
    }   
}
