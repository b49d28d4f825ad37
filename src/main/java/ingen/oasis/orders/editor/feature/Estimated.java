/*
 * Menu feature that opens the estimated-date dialog for the order editor's bill of materials. If
 * rows are already selected, the dialog opens at once. If none are selected, it first selects all
 * order lines and then opens the dialog, but only when the customer PO is not a sell order;
 * otherwise it does nothing.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class Estimated extends FeatureWrapper {
    OrderEditor ed;

    public Estimated(OrderEditor ed) {
        super("ingen.oasis.orders.editor.feature.Estimated", "Estimated", "1.0", "Set estimated date on order lines", null);
        this.ed = ed;
    }

    public void action(FeatureAction action) {        
        BOM bom = ed.getControls().getBOM();
        if (bom.getSelectedTransactionSetRows().size() == 0) {
        	if (!ed.getTransactionSet().getCustomerPO().isSell()) {
	            bom.selectOrderLines();
	            Estimated_dialog.activate(ed);
        	}        	
        } else {
            Estimated_dialog.activate(ed);
        }        
    }
}
