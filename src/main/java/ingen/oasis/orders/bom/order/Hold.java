/*
 * Integer cell for a row's hold value, shown with change coloring, hidden on profit, lot and note
 * rows and read-only on invoice sets.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;

import istad.math.Intenger;

public class Hold extends NumberCell {

    public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
        super.bind(rowGUI, rowTS);
        if (rowTS.isProfit() || rowTS.isLot() || rowTS.isNote() || rowTS.isINote())
            setVisible(false);
        if (rowTS.getTransactionSet().isInvoiceTS())
            setEditable(NEVER_EDITABLE);
    }
	
    public void setValues() {
        setText("" + row.getHold());
        setColoring(row.getHold(), row.getHoldOld());
    }
	
    public void getValues() {
        int nNew = Intenger.parse(getText());
        // The parsed text is compared with the stored value, so the row is written and refreshed
        // only on a change.
        if (nNew != row.getHold()) {
            row.setHold(nNew);
            rowGUI.updateData(this);
        }
    }

}
