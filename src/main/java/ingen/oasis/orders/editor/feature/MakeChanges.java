/*
 * Feature that puts a transmitted customer order back into change mode. If the PO's status is a
 * closed one, the user is asked whether to reopen it for invoicing. New Status moves the PO to the
 * invoiced status and reopens invoicing and commissions. Keep Closed continues with the status
 * unchanged, and Cancel or a dismissed question stops. Once continuing, the set enters change
 * mode, the controls become editable, the BOM rebinds and the editor state refreshes.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO_STATUS;
import istad.swing.Question;

public class MakeChanges extends FeatureWrapper {
    OrderEditor ed;

    public MakeChanges(OrderEditor ed) {
        super("ingen.oasis.orders.editor.feature.MakeChanges", "Make Changes", "1.0", "Make changes to order.", "o5a:ORDERS_CHANGE_ICON");
        this.ed = ed;
    }

    public void action(FeatureAction action) {
        TransactionSet set = ed.getTransactionSet();

        // show cancelled items
        ed.getControls().getBOM().getData().setShowCancelledLines(true);
        // These BOM view settings, which show cancelled lines and all manufacturers, are applied
        // before the checks below. They therefore take effect even when no changes begin.
        ed.getControls().getBOM().getData().setFilterManufacturerID(null);

        if ((set != null) && (set.getCustomerPO() != null) && (set.getCustomerPO().isTransmitted())) {

            // A status code with no matching status row is treated as not closed, and changes
            // begin without asking.
            CHSC_PO_STATUS statusNow = CHSC_PO_STATUS.getByCode(set.getConnection(), set.getCustomerPO().getStatus());

            boolean bBeginChanges;
            if ((statusNow != null) && statusNow.isClosed()) {
                String strRC = Question.question(ed, "Reopen order for invoicing?", "If you are about to add billable items to the order, please select 'New Status'. In all other cases, please select 'Keep Closed'", "Cancel", "New Status", "Keep Closed");
                if ((strRC != null) && !strRC.equals("Cancel")) {
                    if (strRC.equals("New Status")) {
                        bBeginChanges = true;
                        
                        CHSC_PO_STATUS statusInvoiced = null;
                        try {
                        	statusInvoiced = CHSC_PO_STATUS.getInvoicedStatus(set.getConnection());
                        } catch (Exception ex) {
                        	// a missing invoiced status is handled below
                        }
                        // Writes 0 when the invoiced status cannot be found, including when the
                        // lookup throws.
                        if (statusInvoiced == null) {
                            set.getCustomerPO().setStatus(0);	
                        } else {
                            set.getCustomerPO().setStatus(statusInvoiced.getStatusID());
                        }
                        // Both close flags are set back to "N" so invoicing and commissions can
                        // run again.
                        set.getCustomerPO().setCloseInvoicing("N");
                        set.getCustomerPO().setCloseCommissions("N");
                        
                    } else {
                        bBeginChanges = true; // keep closed
                    }
                } else {
                    bBeginChanges = false;
                }
                // The accounts and status controls are refreshed after every answer, including
                // Cancel, so they show any PO fields that New Status changed.
                ed.getControls().getAccounts().setValues();
                ed.getControls().getPOStatus().setValues();
            } else {
                bBeginChanges = true;
            }

            if (bBeginChanges) {
                // Change mode is started on the set before the controls are made editable and the
                // BOM is rebound.
                set.beginChanges();
                ed.getControls().forceEditable();
                ed.getControls().getBOM().rebind();
                ed.updateState();
            }
        }
    }
}
