/*
 * Fills a read-only grid cell with the UPC of the price-list part that an order row refers to.
 * getCellValue builds a PriceListContext from the row's customer PO and manufacturer, then looks
 * up the part by part number. It writes the value, the editable flag and the background into the
 * cell's JSON object. setCellValue ignores every edit.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;
import norian.util.Debug;
import norian.util.NString;

public class ItemUPC extends OrderColumnDefinition
{
    @Override
    public String getName() { return "Item UPC"; }

    @Override
    public int getDefaultWidth()
    {
        return(150);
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

        // Rows that are not parts, or whose part number is blank, skip the lookup and show an
        // empty cell.
        if ( rowPO.isPart() && !NString.isBlank(rowPO.getPartNumber()) )
        {
            try
            {
                PriceListContext plc = new PriceListContext(context);
                plc.setDBO(rowPO.getTransactionSet().getCustomerPO());
                plc.setManufacturerID(rowPO.getManufacturerID());
                plc.setNoWaitDirtyOk();
                Part part = PriceList.getInstance().getPart(plc,rowPO.getPartNumber());
    
                if( part != null)
                    strValue = part.getUPC();
    
                // The commit follows a completed lookup. If the lookup throws, the exception is
                // logged, nothing is committed, and an empty UPC is shown.
                context.commit();
            }
            catch( Exception ex )
            {
                Debug.getInstance().log(ex);
            }
        }
        jo.set( "value", strValue );
        jo.set( "editable", "N" );
        jo.set( "background", "#F4F4F4" );
    }

    @Override
    public void setCellValue( ITransactionSetRow porow, String strValue )
    {
    }
}
