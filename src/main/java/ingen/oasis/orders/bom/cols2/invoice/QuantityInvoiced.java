/*
 * Provides the invoice grid's quantity column. For invoice lines, it shows either a kind label
 * (freight, deposit, tax and so on) or a quantity. It writes edits back to the row's invoice
 * quantity and keeps a single linked shipment line in step for resell rows. It also colours and
 * annotates rows whose total invoiced quantity differs from the released quantity. Every method
 * first checks that the row is a TransactionSetRow, and acts only on rows that are.
 */
package ingen.oasis.orders.bom.cols2.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Intenger;
import istad.sql.DBObject;
import istad.util.Debug;

import java.awt.Color;
import java.util.ArrayList;

public class QuantityInvoiced extends InvoiceColumnBase
{
    public QuantityInvoiced()
    {
    }

    public String getName()
    {
        return "Quantity";
    }

    public int getType()
    {
        return TYPE_TEXT_RIGHT;
    }

    /**
     * Returns null unless dbo is a CHSC_INVOICELINE. Otherwise it returns a fixed label for
     * special line kinds, or the quantity for ordinary lines.
     */
    public String getValue( BOM_data data, ITransactionSetRow row, DBObject dbo )
    {
        String strValue = null;
        if (dbo instanceof CHSC_INVOICELINE)
        {
            CHSC_INVOICELINE line = (CHSC_INVOICELINE) dbo;
            if (line == null && row instanceof TransactionSetRow)
            {
                TransactionSetRow setRow = (TransactionSetRow) row;
                line = setRow.getVendorInvoiceLine();
            }
            if (line != null)
            {
                // The checks run in this order, so a line that matches several flags gets the
                // first matching label: freight beats deposit, deposit beats overage, and so on.
                if (line.isFreight())
                    strValue = "Freight";
                else if (line.isDeposit())
                    strValue = "Deposit";
                else if (line.isOverage())
                {
                    // An overage line reads "Profit" on a sell invoice and "Overage" on any other
                    // invoice.
                    if(line.getInvoice().isSell())
                    	strValue = "Profit";
                    else
                    	strValue = "Overage";
                }
                else if (line.isLot())
                    strValue = "LOT";
                else if (line.isMisc())
                    strValue = "Misc";
                else if (line.isTax())
                    strValue = "TAX";
                else if (line.isRestock())
                    strValue = "Restock";
                else
                {
                    // For an ordinary line, the quantity comes from the row's invoice quantity
                    // when the row is a TransactionSetRow, and from the line itself otherwise.
                    if (row instanceof TransactionSetRow)
                    {
                        TransactionSetRow setRow = (TransactionSetRow) row;
                        strValue = "" + setRow.getInvoiceQuantity();
                    }
                    else
                        strValue = "" + line.getQuantity();
                }
            }
        }
        return strValue;
    }

    public void setValue( BOM_data data, ITransactionSetRow row, DBObject dbo,
            String strNew )
    {
        if (row instanceof TransactionSetRow)
        {
            TransactionSetRow setRow = (TransactionSetRow) row;
            try
            {
                // The row is written only when the parsed value differs from its current invoice
                // quantity, so re-entering the same number leaves the row untouched.
                int newQty = Intenger.parse( strNew, 0 );
                if (newQty != setRow.getInvoiceQuantity())
                    setRow.setInvoiceQuantity( newQty );
                
                // The shipment sync below runs only for resell rows that have a vendor invoice
                // line, and only for a positive quantity. Entering 0 leaves shipments as they
                // were.
                if(setRow instanceof ingen.oasis.invoices.resell.TransactionSetRow)
                {
                	ingen.oasis.invoices.resell.TransactionSetRow tsr = (ingen.oasis.invoices.resell.TransactionSetRow)setRow;
                	// make sure the shipment quantities match up.
                	if(tsr.getVendorInvoiceLine() != null && newQty > 0)
                	{
                		ArrayList<CHSC_SHIPMENTLINE> vShips = setRow.getShipments(tsr.getVendorInvoiceLine());
                		// Only a single linked shipment line is updated. With zero or several
                		// shipment lines, there is no way to tell which one should take the new
                		// quantity, so none is changed.
                		if(vShips.size() == 1)
                		{
                			// Make sure the associated SHIPMENTs match.
                			vShips.get( 0 ).setQuantityShipped( newQty );
                		}
                	}
                }
            }
            catch (Exception ex)
            {
                // Any failure is logged and swallowed. A quantity already written before the
                // failure stays in place.
                Debug.log( ex );
            }
        }
    }

    public boolean isEditable( ITransactionSetRow row, DBObject dbo )
    {
        boolean bEditable = false;
        if (row instanceof TransactionSetRow)
        {
            TransactionSetRow setRow = (TransactionSetRow) row;
            bEditable = true;
        }

        return bEditable;
    }

    /**
     * Colours only part rows, by comparing the total invoiced quantity (customer or vendor,
     * matching the invoice side) with the released quantity. A null result means the default
     * background.
     */
    public Color getBackground( ITransactionSetRow row, DBObject dbo )
    {
        Color color = null;

        if (row instanceof TransactionSetRow)
        {
            TransactionSetRow setRow = (TransactionSetRow) row;
            if (setRow.isPart())
            {
                int nQI;
                if (setRow.isCustomerInvoice())
                    nQI = setRow.getTotalCustomerInvoiceQuantity();
                else
                    nQI = setRow.getTotalVendorInvoiceQuantity();

                // A total of zero always counts as not enough. For example, with 10 released, 8
                // invoiced gives the not-enough colour, 12 gives the too-many colour, and 10 gives
                // null.
                if (nQI != 0)
                {
                    int nRel = setRow.getReleased();
                    if (nQI < nRel)
                        color = Util.getQantityNotEnoughColor();
                    else if (nQI > nRel)
                        color = Util.getQantityTooManyColor();
                }
                else
                    color = Util.getQantityNotEnoughColor();
            }
        }
        return color;
    }

    public String getTooltip( ITransactionSetRow row, DBObject dbo )
    {
        String str = null;
        if (row instanceof TransactionSetRow)
        {
            TransactionSetRow setRow = (TransactionSetRow) row;
            if (setRow.isBOM())
            {
                int nQI;
                if (setRow.isCustomerInvoice())
                    nQI = setRow.getTotalCustomerInvoiceQuantity();
                else
                    nQI = setRow.getTotalVendorInvoiceQuantity();

                if (nQI != 0)
                {
                    int nRel = setRow.getReleased();
                    // Produces text only for BOM rows with a nonzero total that differs from the
                    // released quantity. For example, 8 invoiced against 10 released yields "8
                    // invoice 10 released".
                    if (nQI != nRel)
                        str = "" + nQI + " invoice " + nRel + " released";
                }
            }
        }
        return str;
    }
}
