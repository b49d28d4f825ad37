/*
 * Displays and edits a row's net price, and colours the cell to warn about negative prices, prices
 * below the price-list floor, and changes from the previous price. The floor is the lower of the
 * part's OPrice and its overageable price. It is looked up through PriceList only for
 * untransmitted part rows that have no MFGQuote. Edits are accepted on split rows, or on any row
 * before the customer order is transmitted. For invoice rows, the owning TransactionSet is told of
 * the change.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;
import istad.print.Styles;
import istad.util.Debug;
import istad.util.StringExtras;

import java.math.BigDecimal;

import norian.json.JObject;

public class NetPrice extends OrderColumnDefinition
{
    @Override
    public String getName() { return "Net Price"; }

    @Override
    public int getDefaultWidth()
    {
        return(100);
    }

    @Override
    public String getColumnType()
    { 
        return("Currency");
    }

    @Override
    public void getCellValue( UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations )
    {
        jo.set( "value", Styles.getInstance().CFormat4(row.getNetPrice()) );

        // Split rows stay editable even on a transmitted order, which matches the guard in
        // setCellValue.
        if ( !row.isSplit() && row.getTransactionSet().isCustomerOrderTransmitted() )
        {
            jo.set( "editable", "N" );
            jo.set( "background", "#F4F4F4" );
        }

        // A negative price takes the negative-price colour and skips the floor check in this
        // block, so at most one foreground is chosen here.
        if ( BDMath.isNegative(row.getNetPrice()) )
            jo.set( "foreground", Util.getNegativePriceColor() );
        else if ( row.isPart() && !row.isTransmitted() && StringExtras.isBlankNULL(row.getMFGQuote()) )
        {
            if ( !StringExtras.isBlankNULL(row.getPartNumber()) )
            {
                try
                {
                    if ( StringExtras.isBlankNULL(row.getMFGQuote()) )
                    {
                        PriceListContext plc = new PriceListContext(row.getContext());
                        plc.setDBO(row.getCustomerPOLine());
                            plc.setNoWaitDirtyOk();
                        Part part = PriceList.getInstance().getPart(plc,row.getPartNumber());
                        if ( part != null )
                        {
                            BigDecimal bdNet = part.getOPrice();
                            // Takes the lower of the two prices. With OPrice 12.00 and an
                            // overageable price of 10.50, the floor is 10.50, and a net price of
                            // 10.00 gets the below-low colour.
                            if ( BDMath.lessThan(part.getOverageablePrice(),bdNet) ) 
                                bdNet = part.getOverageablePrice();

                            // A missing, zero or negative floor means no minimum applies, so no
                            // colour is set.
                            if ( bdNet != null && bdNet.doubleValue() > 0.0 )
                            {
                                if ( BDMath.lessThan(row.getNetPrice(),bdNet) )
                                    jo.set( "foreground", Util.getBelowLowPriceColor() );
                            }
                        }
                    }
                }
                catch( Exception ex )
                {
                    Debug.log(ex);
                }
            }                
        }

        // This block runs after the foreground checks. It can replace the foreground, set the
        // background and add a tooltip.
        if ( row.isPart() )
        {
            // A change from the previous net price takes priority. The tooltip shows the old
            // price, and the floor lookup below is skipped.
            if ( Util.isDifferent(row, row.getNetPrice(), row.getNetPriceOld() ) )
            {
                jo.set( "tooltip", "was " + row.getNetPriceOld() );
                jo.set( "background", Util.getDifferentColor() );
            }
            else if ( row.isPart() && !row.isTransmitted() && StringExtras.isBlankNULL(row.getMFGQuote()) )
            {
                if ( !StringExtras.isBlankNULL(row.getPartNumber()) )
                {
                    try
                    {
                        // Repeats the floor calculation from above, this time to name the minimum
                        // in the tooltip. It also sets the below-low foreground, overwriting the
                        // same colour.
                        PriceListContext plc = new PriceListContext(row.getContext());
                        plc.setDBO(row.getCustomerPOLine());
                        Part part = PriceList.getInstance().getPart(plc,row.getPartNumber());
                        if ( part != null )
                        {
                            BigDecimal bdNet = part.getOPrice();
                            if ( BDMath.lessThan(part.getOverageablePrice(),bdNet) ) 
                                bdNet = part.getOverageablePrice();

                            if ( bdNet != null && bdNet.doubleValue() > 0.0 )
                            {
                                if ( BDMath.lessThan(row.getNetPrice(),bdNet) )
                                {
                                    jo.set( "tooltip", "Price below minimum of " + Styles.getInstance().CFormat(bdNet));
                                    jo.set( "foreground", Util.getBelowLowPriceColor() );
                                }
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

        // Drawing and rebate rows are set read-only last, so no earlier branch can leave them
        // editable.
        if ( row.isDrawings() || row.isRebate())
            jo.set( "editable", "N" );
    }

    @Override
    public void setCellValue( ITransactionSetRow row, String strNew )
    {
        // Split rows accept edits even after transmission, mirroring the read-only test in
        // getCellValue.
        if ( row.isSplit() || !row.getTransactionSet().isCustomerOrderTransmitted() )
        {
            BigDecimal bdOld = row.getNetPrice();
            BigDecimal bdNew = BDMath.convert(strNew);

            // An unchanged amount stops here, so no setter call and no invoice notification take
            // place.
            if ( !BDMath.equal(bdOld,bdNew) )
            {
                row.setNetPrice(bdNew);

                // Rows that are not order TransactionSetRow instances are treated as invoice rows.
                // When their set is an invoices TransactionSet, invoiceChanged is called once the
                // new price has been stored.
                if (!( row instanceof TransactionSetRow ) )
                {
                    if ( row.getTransactionSet() instanceof TransactionSet )
                    {
                        TransactionSet itsr = (TransactionSet)row.getTransactionSet();
                        itsr.invoiceChanged((ingen.oasis.invoices.TransactionSetRow)row);
                    }
                }
            }
        }
    }
}
