/*
 * Read-only cell showing how much of the customer PO line's released quantity is still unshipped,
 * hidden on note, lot and internal-note rows.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Util;

public
    class ShipmentQuantityOpen
    extends NumberCell {

public ShipmentQuantityOpen() {
    super();
    super.setEditable( NEVER_EDITABLE);
}

public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
    super.bind(rowGUI, rowTS);
	if (rowTS.isNote() || rowTS.isLot() || rowTS.isINote()) {
		setVisible(false);
	}
}
public void setValues() {
    // Without a PO line the text is left as it was.
    if (row.getCustomerPOLine() != null) {
	    int n = row.getCustomerPOLine().getReleased() - row.getTotalShipmentQuantity();
		setText("" + n);
		// Released 10 and shipped 12 gives -2: the cell turns the error color with the tooltip
		// "Over shipped: 2".
		if (n < 0) {
			int nDiff = -n;
		    getField().setBackground(Util.getErrorColor());
		    getField().setToolTipText("Over shipped: " + nDiff);
		}
		else {
		    getField().setBackground(getDisabledColor());
			getField().setToolTipText(null);
		}}
}
public void getValues() {
}


}
