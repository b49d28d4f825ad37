/*
 * Read-only cell showing the customer PO line's total sell price as currency, blank for rows
 * without a PO line and hidden on note rows; getValues does nothing, since the cell is never
 * editable.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;

public class ExtendedSellPrice extends NumberCell {

    public ExtendedSellPrice() {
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
            setText(styles.CFormat(row.getCustomerPOLine().getTotalSellPrice()));
        else
            setText("");
    }

    public void getValues() { }

}
