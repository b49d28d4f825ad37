/*
 * Maps between a row's part number and the part's MFGPart value in the price list. getCellValue
 * looks up the part by the row's part number and shows its MFGPart. setCellValue goes the other
 * way: it finds the part by the typed MFGPart and copies that part's number onto the row. Once the
 * customer order is transmitted, the cell is locked and edits are dropped.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.util.Debug;
import istad.util.StringExtras;

import norian.json.JObject;
import norian.util.NString;

public class MFGPart extends OrderColumnDefinition
{
    @Override
    public String getName() { return "MFGPart"; }

    @Override
    public int getDefaultWidth()
    {
        return(250);
    }

    @Override
    public String getColumnType()
    { 
        return("Text");
    }

    @Override
    public void getCellValue( UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations )
    {
        String strValue = "";
        // The lookup needs two things: a customer PO line, which seeds the price-list context, and
        // a non-blank part number. Without them the value stays empty.
        if ( rowPO.getCustomerPOLine() != null && !StringExtras.isBlankNULL(rowPO.getPartNumber()) )
        {
            try
            {
                PriceListContext plc = new PriceListContext(context);
                plc.setDBO(rowPO.getCustomerPOLine());
                plc.setNoWaitDirtyOk();
                Part part = PriceList.getInstance().getPart(plc,rowPO.getPartNumber());
                if( part != null )
                    strValue = part.getMFGPart();
            }
            catch( Exception ex )
            {
                Debug.log(ex);
            }
        }
            
        jo.set( "value", strValue );

        if ( rowPO.getTransactionSet().isCustomerOrderTransmitted() )
        {
            jo.set( "editable", "N" );
            jo.set( "background", "#F4F4F4" );
        }

        // With annotations on, this compares the row's description with its previous value. When
        // isDifferentColor returns a colour, that colour replaces any background set above, and
        // the tooltip shows the old description.
        if ( bIncludeAnnotations )
        {
            String strBG = isDifferentColor(rowPO, rowPO.getDescription(),rowPO.getDescriptionOld());
            if ( strBG != null )
            {
                jo.set( "background", strBG );
                jo.set( "tooltip", "was " + rowPO.getDescriptionOld() );
            }
        }
    }

    @Override
    public void setCellValue( ITransactionSetRow porow, String strNew )
    {
        if ( !porow.getTransactionSet().isCustomerOrderTransmitted() )
        {
            try
            {
                // Only TransactionSetRow instances are updated. Other row types, and blank input,
                // leave the row unchanged.
                if( porow instanceof TransactionSetRow )
                {
                    TransactionSetRow tsr = (TransactionSetRow)porow;
                    if( !NString.blank(strNew) )
                    {
                        PriceListContext plc = new PriceListContext(porow.getContext());
                        plc.setDBO(porow.getCustomerPOLine());
                        Part part = PriceList.getInstance().getByMFGPart(plc,strNew);
                        // The part number is written only when a part is found and its number
                        // differs from the row's. Typing the MFGPart of the part already on the
                        // row therefore changes nothing.
                        if( part != null && !StringExtras.isEqualNULL(porow.getPartNumber(), part.getPartNumber()))
                            porow.setPartNumber(part.getPartNumber());
                    }
                }
            }
            catch( Exception ex )
            {
                Debug.log(ex);   
            }
        }
    }
}
