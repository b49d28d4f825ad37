/*
 * Base for invoice-grid columns: subclasses fill a cell's JSON from a row plus a two-slot array of
 * invoice lines and write edits back, with getModelLine choosing which line stands for the row.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICELINE;

import norian.json.JObject;

public abstract class InvoiceColumnDefinition extends OrderColumnBaseDefinition 
{

     abstract public void getCellValue( UserContext context, JObject joShipLine, 
                                       ITransactionSetRow row, CHSC_INVOICELINE [] lines,
                                       boolean bIncludeAnnotations );
     abstract public void setCellValue(  ITransactionSetRow row,
                                        CHSC_INVOICELINE [] lines, 
                                        String strValue );
     /**
      * The first slot wins when set; otherwise the second is returned, which may itself be null.
      */
     public CHSC_INVOICELINE getModelLine( CHSC_INVOICELINE [] lines )
     {
        CHSC_INVOICELINE line ;   
        if ( lines[0] != null )
             line = lines[0];
        else
             line = lines[1];
        return line ;
     }
  
}
