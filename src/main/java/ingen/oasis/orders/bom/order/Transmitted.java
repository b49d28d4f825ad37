/*
 * Shows a change marker icon on rows that are neither transmitted nor blank and no icon otherwise;
 * hidden on internal-note rows, with no editable value.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.LabelCell;

import istad.chs.Icon;

public
    class Transmitted
    extends LabelCell {

public void bind(IRow rowGUI, TransactionSetRow rowTS) {
    super.bind(rowGUI, rowTS);
	if (rowTS.isINote()) {
		setVisible(false);
	}
}
public Transmitted() {
}
public void setValues() {
	if (row.isTransmitted() || row.isBlank()) {
		getField().setIcon(null);
	}
	else {
		getField().setIcon(Icon.get("MakeChanges.jpg"));
	}
}
public void getValues() {
}

}
