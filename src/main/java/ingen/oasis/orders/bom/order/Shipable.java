/*
 * Shows a selected or unselected icon for the GUI row's shipable flag and is hidden on
 * internal-note rows; hit toggles the flag and redraws the icon, and nothing is read back from the
 * cell.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.LabelCell;

import istad.chs.Icon;

public
    class Shipable
    extends LabelCell {
    public void bind(IRow rowGUI, TransactionSetRow rowTS) {
        super.bind(rowGUI, rowTS);
        if (rowTS.isINote()) {
            setVisible(false);
        }
    }
public Shipable() {
}
public void setValues() {
    if (rowGUI.isShipable()) {
        getField().setIcon(Icon.get("Selected.jpg"));
    }
    else {
        getField().setIcon(Icon.get("UnSelected.jpg"));
    }
}
public void getValues() {
}
public void hit() {
    rowGUI.setShipable( !rowGUI.isShipable());
    setValues();
}
}
