/*
 * Edits a row's type in a bold centered cell: hidden on profit, lot, note and internal-note rows,
 * read-only on invoices, colored against the old value, and written back to the row only when the
 * text differs.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.CenterTextCell;
import ingen.oasis.orders.bom.IRow;

import istad.util.StringExtras;

import java.awt.Font;

public
    class Type extends CenterTextCell {
public Type() {
    getField().setFont(new Font("Tahoma", Font.BOLD, 11));
}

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
    setText(row.getType());
    setColoring(row.getType(), row.getTypeOld());
}
public void getValues() {
    String strOld = row.getType();
    String strNew = getText();
    if (!StringExtras.isEqualNULL(strNew, strOld)) {
        row.setType(getText());
        rowGUI.updateData(this);
    }
}
}
