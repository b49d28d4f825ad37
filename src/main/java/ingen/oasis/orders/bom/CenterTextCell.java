/*
 * A text cell with centered text that hides itself on rows whose customer PO line is a lot.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.orders.TransactionSetRow;

public class CenterTextCell extends TextCell {
	public void bind(IRow rowGUI, TransactionSetRow rowTS) {
		super.bind(rowGUI, rowTS);
		if (rowTS.getCustomerPOLine().isLot()) {
			setVisible(false);
		}
	}
	public CenterTextCell() {
		justifyCenter();
	}

}
