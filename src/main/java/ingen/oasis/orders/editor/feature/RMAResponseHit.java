/*
 * Menu listener bound to one RMA. When clicked, it opens the response dialog for that RMA over the
 * order editor.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.rma.Response_dialog;

import istad.chs.orders.CHSC_PO_RMA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RMAResponseHit implements ActionListener {
    OrderEditor  ed;
    CHSC_PO_RMA       rma;

    public RMAResponseHit(OrderEditor ed, CHSC_PO_RMA rma) {
        this.ed=ed;
        this.rma=rma;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Response_dialog.activate(ed, ed.getTransactionSet(), rma);
    }
}
