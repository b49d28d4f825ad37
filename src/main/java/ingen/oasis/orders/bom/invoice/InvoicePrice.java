/*
 * Numeric cell that shows an invoice line's invoiced sell price and compares it with the order's
 * sell price. The three-argument setValues stores the GUI row, transaction set and row before the
 * other methods use them. setValues colours BOM rows by the difference in the same way as the cost
 * cell. getValues accepts either a number or a command letter. Text starting with "A" or "M"
 * switches the customer invoice line to automatic or manual pricing instead of storing a price.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.Util;

import istad.math.BDMath;
import istad.math.Constants;

import java.awt.Color;
import java.math.BigDecimal;

public class InvoicePrice extends ingen.oasis.orders.bom.NumberCell {

    RowInvoice rowGUI;
    ITransactionSet set;
    TransactionSetRow setRow;

    public void setValues(RowInvoice rowGUI, ITransactionSet set, TransactionSetRow setRow) {
        this.rowGUI = rowGUI;
        this.set = set;
        this.setRow = setRow;
        bind(rowGUI.getGUIParent(), null);
        // Vendor rows of resell sets hide this cell.
        if (setRow instanceof ingen.oasis.invoices.resell.vendor.TransactionSetRow) {
            //vendor invoice, not editable
            setVisible(false);
        }
    }

    @Override
    public void setValues() {
        BigDecimal bd = null;
        // The difference is order sell minus invoiced sell; a null or zero order price gives zero.
        if (set.getCustomerPO().isCommissioned()) {
            BigDecimal bdOrderPrice = setRow.getSellPrice();
            if (bdOrderPrice == null || bdOrderPrice.doubleValue() == 0) {
                bd = Constants.bd0;
            } else {
                bd = BDMath.subtract(bdOrderPrice, setRow.getInvoiceSellPrice());
            }

        } else if (setRow instanceof ingen.oasis.invoices.resell.TransactionSetRow) {
            ingen.oasis.invoices.resell.TransactionSetRow tsrs = (ingen.oasis.invoices.resell.TransactionSetRow) setRow;
            // A missing customer line, or a freight, tax, lot or restock line, leaves bd null,
            // which counts as no difference.
            if (tsrs.getCustomerInvoiceLine() == null || tsrs.getCustomerInvoiceLine().isFreight() || tsrs.getCustomerInvoiceLine().isTax()|| tsrs.getCustomerInvoiceLine().isLot() || tsrs.getCustomerInvoiceLine().isRestock()) {
            } else {
                BigDecimal bdOrderPrice = setRow.getSellPrice();
                if (bdOrderPrice == null || bdOrderPrice.doubleValue() == 0) {
                    bd = Constants.bd0;
                } else {
                    bd = BDMath.subtract(bdOrderPrice, setRow.getInvoiceSellPrice());
                }
            }
        } else {
            BigDecimal bdOrderPrice = setRow.getSellPrice();
            if (bdOrderPrice == null || bdOrderPrice.doubleValue() == 0) {
                bd = Constants.bd0;
            } else {
                bd = BDMath.subtract(bdOrderPrice, setRow.getInvoiceSellPrice());
            }
        }

        if (setRow.isBOM()) {
            //change color for overage/underage
            double nDiff = bd == null ? 0 : bd.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
            if (nDiff > 0) {
                // underage
                getField().setBackground(Color.yellow);
                getField().setToolTipText("Under invoiced: " + styles.CFormat(bd));
            } else if (nDiff < 0) {
                bd = bd.negate(); //change it to positive
                // overage
                getField().setBackground(Util.getErrorColor());
                getField().setToolTipText("Over invoiced: " + styles.CFormat(bd));

            } else //nDiff==0
            {
                setColoring();
            }
        }
        setText(styles.CFormat(setRow.getInvoiceSellPrice()));
    }

    @Override
    public void getValues() {
        String text = getText();
        // Upper-casing lets "a" or "auto" match too; without a customer invoice line the command
        // does nothing.
        if ((text != null) && text.toUpperCase().startsWith("A")) {
            if (setRow.getCustomerInvoiceLine() != null) {
                setRow.getCustomerInvoiceLine().setAutoCalculate();
            }
        } else if ((text != null) && text.toUpperCase().startsWith("M")) {
            if (setRow.getCustomerInvoiceLine() != null) {
                setRow.getCustomerInvoiceLine().setManual();
            }
        } else {
            BigDecimal bd = BDMath.convert(text);
            if (!BDMath.equal(bd, setRow.getInvoiceSellPrice())) {
                setRow.setInvoiceSellPrice(bd);
                // On a commissioned set whose customer PO is not yet transmitted and is a new
                // order, the typed price also becomes the PO line's net and sell price, and the
                // sell field is redrawn to show it.
                if(setRow.getCustomerPOLine()!=null&&setRow.getTransactionSet().isCommissioned()&&!set.getCustomerPO().isTransmitted() ){  //set the backing P.O. if it is a New order
                    if(setRow.getTransactionSet().getCustomerPO().isNewOrder()){
                        setRow.getCustomerPOLine().setNetPrice(bd);
                        setRow.getCustomerPOLine().setSellPrice(bd);
                        rowGUI.getSellField().setValues();
                    }
                }
                // The parent refresh runs only when the price changed.
                rowGUI.getGUIParent().updateData(this);
            }
        }
    }
}
