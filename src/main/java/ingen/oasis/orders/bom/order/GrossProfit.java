/*
 * Read-only cell that passes the PO line's markup and sell price to the two-argument percentage
 * formatter, blank for rows without a PO line and hidden on note rows; it never writes back.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;

public class GrossProfit extends NumberCell {

    public GrossProfit() {
        super();
        super.setEditable(NEVER_EDITABLE);
    }

    public void bind(IRow rowGUI, TransactionSetRow rowTS) {
        super.bind(rowGUI, rowTS);
        if (rowTS.isNote() || rowTS.isINote())
            setVisible(false);
    }

    public void setValues() {
        if (row.getCustomerPOLine() != null)
            setText(styles.P2Format(row.getCustomerPOLine().getMarkup(), row.getCustomerPOLine().getSellPrice()));
        else
            setText("");
    }

    public void getValues() { }

}
