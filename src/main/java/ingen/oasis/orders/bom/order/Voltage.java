/*
 * Edits a row's voltage text: hidden on profit, lot, note and internal-note rows, read-only on
 * invoices, colored against the old value, and written back to the row only when the text differs.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.TextCell;

import istad.util.StringExtras;

public
        class Voltage
        extends TextCell {

public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
    super.bind(rowGUI, rowTS);
	if (rowTS.isProfit() || rowTS.isLot() || rowTS.isNote() || rowTS.isINote()) {
		setVisible(false);
	}
	if (rowTS.getTransactionSet().isInvoiceTS()) {
		setEditable( NEVER_EDITABLE);
	}
}
public void setValues() {
    setText(row.getVoltage());
    setColoring(row.getVoltage(), row.getVoltageOld());
}
public void getValues() {
   String strOld = row.getVoltage();
   String strNew = getText();
   if (!StringExtras.isEqualNULL(strNew, strOld)) {
       row.setVoltage(getText());
        rowGUI.updateData(this);
   }
}
}
