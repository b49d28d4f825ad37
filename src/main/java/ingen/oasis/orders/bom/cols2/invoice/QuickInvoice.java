/*
 * Provides a Y/N "QI" column that shows whether a row currently has a nonzero invoice quantity.
 * Setting it to Y fills the row with whatever is still left to invoice, and setting it to anything
 * else clears the row. Lot and profit rows are filled by price and all other rows by quantity.
 */
package ingen.oasis.orders.bom.cols2.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.math.BDMath;
import istad.sql.DBObject;

import java.awt.Cursor;
import java.math.BigDecimal;

public class QuickInvoice extends InvoiceColumnBase
{
    public QuickInvoice()
    {
    }

    public String getName()
    {
        return "QI";
    }

    public int getType()
    {
        return TYPE_BOOLEAN;
    }

    public String getValue( BOM_data data, ITransactionSetRow row, DBObject dbo )
    {
        boolean hasInvoice = false;

        if (row instanceof TransactionSetRow)
        {
            TransactionSetRow setRow = (TransactionSetRow) row;
            // Y means only that the row's invoice quantity is nonzero. Prices set on lot or profit
            // rows do not change this display.
            hasInvoice = setRow.getInvoiceQuantity() != 0;
        }
        return (hasInvoice ? "Y" : "N");
    }

    public void setValue( BOM_data data, ITransactionSetRow row, DBObject dbo,
            String strNew )
    {
        // Only the exact string "Y" counts as yes. Null, lowercase "y" and any other text clear
        // the row.
        boolean isYes = strNew != null && strNew.equals( "Y" );

        if (row instanceof TransactionSetRow)
        {
            TransactionSetRow tsr = (TransactionSetRow) row;

            // Lot and profit rows are invoiced by amount, not by quantity. Both prices are
            // cleared, then, for Y, set to the order's price minus what has already been invoiced.
            if (tsr.isLot() || tsr.isProfit())
            {
                tsr.setInvoiceNetPrice( BigDecimal.ZERO );
                tsr.setInvoiceSellPrice( BigDecimal.ZERO );

                BigDecimal bdNet = BDMath.subtract( tsr.getBuyPrice(), tsr.getOrderTSR().getTotalVendorInvoiced() );
                BigDecimal bdSell = BDMath.subtract( tsr.getSellPrice(), tsr.getOrderTSR().getTotalCustomerInvoiced() );

                tsr.setInvoiceNetPrice(isYes ? bdNet : BigDecimal.ZERO);
                tsr.setInvoiceSellPrice(isYes ? bdSell : BigDecimal.ZERO);
            }
            else
            {
                // The remaining quantity is released minus what is already invoiced on the row's
                // side (customer or vendor). For example, 10 released with 4 invoiced gives 6.
                int qty = tsr.getReleased();

                if (tsr.isCustomerInvoice())
                    qty -= tsr.getTotalCustomerInvoiceQuantity();
                else
                    qty -= tsr.getTotalVendorInvoiceQuantity();
                // Over-invoicing would give a negative remainder, which is clamped to 0. For
                // example, 10 released with 12 invoiced sets 0 rather than -2.
                if (qty < 0)
                    qty = 0;

                tsr.setInvoiceQuantity(isYes ? qty : 0);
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

    public Cursor getCursor( ITransactionSetRow row, DBObject dbo )
    {
        return cursorDefault;
    }
}
