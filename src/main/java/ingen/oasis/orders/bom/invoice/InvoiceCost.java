/*
 * Numeric cell that shows an invoice line's invoiced net price (its cost) and compares it with the
 * cost the line was expected at. The three-argument setValues stores the GUI row, transaction set
 * and row, and must run before the no-argument setValues or getValues, which read those fields.
 * setValues computes expected minus invoiced and, on BOM rows, colours the field yellow for
 * under-invoicing or with the error colour for over-invoicing. getValues writes an edited cost
 * back to the row. For resell rows it also rescales the invoice sell price by the line's markup,
 * then asks the parent to refresh.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Util;

import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;
import istad.math.Constants;
import istad.util.Debug;

import java.awt.Color;
import java.math.BigDecimal;

public class InvoiceCost extends NumberCell {

    RowInvoice rowGUI;
    ITransactionSet set;
    TransactionSetRow setRow;

    public void setValues(RowInvoice rowGUI, ITransactionSet set, TransactionSetRow setRow) {
        this.rowGUI = rowGUI;
        this.set = set;
        this.setRow = setRow;
        bind(rowGUI.getGUIParent(), null);
        // The cell is hidden unless the row is a vendor invoice on a set that is not commissioned.
        if (!setRow.isVendorInvoice() || set.isCommissioned()) {
            //not editable
            setVisible(false);
        }
    }

    @Override
    public void setValues() {
        BigDecimal bd = null;
            // Commissioned orders compare against net price plus overage; a null or zero total
            // gives a difference of zero rather than a negative one.
            if (set.getCustomerPO().isCommissioned()) {   //calculate from the line
                BigDecimal bdNetPrice = BDMath.add(setRow.getNetPrice(), setRow.getOverage());
                if (bdNetPrice == null || bdNetPrice.doubleValue() == 0) {
                    bd = Constants.bd0;
                } else {
                    bd = BDMath.subtract(bdNetPrice, setRow.getInvoiceNetPrice());
                }

            } else if (setRow instanceof ingen.oasis.invoices.resell.TransactionSetRow) {
                ingen.oasis.invoices.resell.TransactionSetRow tsrs = (ingen.oasis.invoices.resell.TransactionSetRow) setRow;
                // These resell lines leave bd null, which the colouring below treats as no
                // difference.
                if (tsrs.getCustomerInvoiceLine() == null || tsrs.getCustomerInvoiceLine().isFreight() || tsrs.getCustomerInvoiceLine().isTax()
                        || tsrs.getCustomerInvoiceLine().isLot() || tsrs.getCustomerInvoiceLine().isRestock()) {
                    //no customer line, or freight, tax, lot or restock line: no difference shown
                } else {
                    BigDecimal bdNetPrice = setRow.getNetPrice();
                    if (bdNetPrice == null || bdNetPrice.doubleValue() == 0) {
                        bd = Constants.bd0;
                    } else {
                        bd = BDMath.subtract(bdNetPrice, setRow.getInvoiceNetPrice());
                    }
                }
            } else {
                // Other rows compare against the buy price, e.g. buy 100.00 and invoiced 90.00
                // give 10.00, shown in yellow as under invoiced.
                BigDecimal bdNetPrice = setRow.getBuyPrice();
                if (bdNetPrice == null || bdNetPrice.doubleValue() == 0) {
                    bd = Constants.bd0;
                } else {
                    bd = BDMath.subtract(bdNetPrice, setRow.getInvoiceNetPrice());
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
                // Negated so the tooltip states the overage as a positive amount.
                bd=bd.negate();
                getField().setBackground(Util.getErrorColor());
                getField().setToolTipText("Over invoiced: " + styles.CFormat(bd));
            } else //nDiff==0
            {
                setColoring();
            }
        }
        // The field always shows the invoiced net price; the difference appears only as colour and
        // tooltip.
        setText(styles.CFormat(setRow.getInvoiceNetPrice()));
    }

    @Override
    public void getValues() {
        // Text that converts to null is stored as zero.
        BigDecimal  bd = BDMath.convert(getText());
        if (bd == null) {
            bd = BigDecimal.ZERO;
        }
        if (!BDMath.equal(bd, setRow.getInvoiceNetPrice())) {
            setRow.setInvoiceNetPrice(bd);
            if( setRow instanceof ingen.oasis.invoices.resell.TransactionSetRow  ){
                ingen.oasis.invoices.resell.TransactionSetRow tsrs  = (ingen.oasis.invoices.resell.TransactionSetRow) setRow;
                // Freight and tax lines copy the row's sell price into the invoice sell price
                // instead of scaling it.
                if (tsrs.getCustomerInvoiceLine() != null && (tsrs.getCustomerInvoiceLine().isFreight() || tsrs.getCustomerInvoiceLine().isTax())){
                    setRow.setInvoiceSellPrice(tsrs.getSellPrice());
                }else{
                    BigDecimal bdSell = tsrs.getSellPrice();
                    double dSell = bdSell == null ? 0.0 : bdSell.doubleValue();                
                    BigDecimal bdCost = tsrs.getNetPrice();
                    double dCost = bdCost == null ? 0.0 : bdCost.doubleValue();
                    // When the row has neither sell nor cost, totals from the PO behind the vendor
                    // invoice line are used; any failure is logged and leaves both at zero.
                    if(dSell==0&&dCost==0&&tsrs instanceof ingen.oasis.invoices.resell.TransactionSetRow){
                        try {
                            ingen.oasis.invoices.resell.TransactionSetRow  tsrsV=tsrs;
                            CHSC_PO po=tsrsV.getVendorInvoiceLine().getInvoice().getPO(tsrs.getContext());
                            dSell=tsrs.getTransactionSet().getTotalSellPrice(po, true).doubleValue();                            
                            dCost=po.getTotalNetPrice().doubleValue();
                        } catch (Exception ex) {
                            Debug.log(ex);
                        }
                    }
                    // The last fallback is the customer PO totals.
                    if(dSell==0&&dCost==0){
                        dSell=tsrs.getTransactionSet().getCustomerPO().getTotalSellPrice().doubleValue();
                        dCost=tsrs.getTransactionSet().getCustomerPO().getTotalNetPrice().doubleValue();
                    }
                    if (dCost != 0) {
                        // Markup ratio, e.g. sell 150 and cost 100 give 1.5, so a new cost of
                        // 80.00 sets invoice sell to 120.00. With zero cost the invoice sell price
                        // is left as it was.
                        double dRatio = dSell / dCost;//markup
                        BigDecimal bdNewSell = (bd.multiply(new BigDecimal(dRatio))).setScale(2, BigDecimal.ROUND_HALF_UP);
                        setRow.setInvoiceSellPrice(bdNewSell);
                    }   
                }         
            }
            // The parent refresh is reached only when the cost actually changed.
            rowGUI.getGUIParent().updateData(this);
        }
    }
}
