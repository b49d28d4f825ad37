/*
 * Read-only invoice-grid column whose cell always shows the literal INVOICE on a grey background,
 * whatever the row or lines.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.invoices;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.InvoiceColumnDefinition;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICELINE;

import norian.json.JObject;

public class Code extends InvoiceColumnDefinition 
{
	@Override public String     getName()           {   return "Code";          }
	@Override public int 		getDefaultWidth()   {   return 75;              }
	@Override public String     getColumnType()     {   return "Text";}

    @Override
    public void     getCellValue(   UserContext context, JObject jo,
                                    ITransactionSetRow row, CHSC_INVOICELINE [] lines,
                                    boolean bIncludeAnnotations )
    {
        jo.set("value", "INVOICE");
        jo.set("editable", "N");
        jo.set("background", "#F4F4F4" );
    }

    /**
     * Edits are ignored, and the cell is marked non-editable in any case.
     */
    @Override
    public void setCellValue(ITransactionSetRow row,
                             CHSC_INVOICELINE [] lines,
                             String strValue )
    {
    }
   
}
