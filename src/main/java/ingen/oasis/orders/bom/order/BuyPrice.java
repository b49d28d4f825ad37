/*
 * Numeric cell for a row's buy price, shown with change coloring against the old price. Editing it
 * on a child row also rescales the row's sell price to keep the parent's sell-to-buy ratio.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Row;

import istad.math.BDMath;

import java.math.BigDecimal;

public class BuyPrice extends NumberCell {

    public BuyPrice() { super(); }

    public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
        super.bind(rowGUI, rowTS);
        if (rowTS.isProfit() || rowTS.isNote() || rowTS.isINote())
            setVisible(false);
        if (rowTS.getTransactionSet().isInvoiceTS() && rowGUI instanceof Row && rowTS.getEntrySystem() != 3)
            /* read-only on invoices, except for rows from entry system 3 */
            setEditable(NEVER_EDITABLE);
    }

    public void setValues() {
        setText(styles.CFormat(row.getBuyPrice()));
        setColoring(row.getBuyPrice(), row.getBuyPriceOld());
    }
	
    public void getValues() {
        BigDecimal bdOld = row.getBuyPrice();
        BigDecimal bdNew = BDMath.convert(getText());
        if (!BDMath.equal(bdNew, bdOld)) {
            if (getRowTS().getParentRow() != null) {
                ITransactionSetRow rowP = getRowTS().getParentRow();
				// missing prices count as zero
                double dBuy = rowP.getBuyPrice() == null ? 0 : rowP.getBuyPrice().doubleValue();
                double dSell = rowP.getSellPrice() == null ? 0 : rowP.getSellPrice().doubleValue();
                // A zero parent buy price would leave the ratio undefined, so the sell price is
                // then left unchanged. Example: parent buy 50 and sell 75 give a ratio of 1.5, so
                // a new buy price of 20 sets the sell price to 30.
                if (dBuy != 0) {
                    double dRatio = dSell / dBuy;
                    row.setBuyPrice(bdNew);
                    getRowTS().setSellPrice(getRowTS().getBuyPrice().multiply(new BigDecimal(dRatio)));
                }
            }
            // Stored for every changed value, with or without a parent, and then the row is
            // refreshed.
            row.setBuyPrice(bdNew);
            rowGUI.updateData(this);
        }
    }

}
