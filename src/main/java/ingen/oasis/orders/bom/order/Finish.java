/*
 * Text cell for a row's finish, shown with change coloring and hidden on profit, lot, note and
 * internal-note rows.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.TextCell;

import istad.util.StringExtras;

public class Finish extends TextCell {

    public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
        super.bind(rowGUI, rowTS);
        if (rowTS.isProfit() || rowTS.isLot() || rowTS.isNote() || rowTS.isINote())
            setVisible(false);
    }
	
    public void setValues() {
        setText(row.getFinish());
        setColoring(row.getFinish(), row.getFinishOld());
    }
	
    public void getValues() {
        String strOld = row.getFinish();
        String strNew = getText();
        // The comparison treats nulls as values, so the row is written and refreshed only on a
        // real change.
        if (!StringExtras.isEqualNULL(strNew, strOld)) {
            row.setFinish(getText());
            rowGUI.updateData(this);
        }
    }

}
