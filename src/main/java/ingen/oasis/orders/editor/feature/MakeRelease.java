/*
 * Feature that releases held material on a transmitted order. It acts only when a showing part
 * line has a hold quantity, and it asks for confirmation first. Yes starts release mode on the set
 * and raises each showing row's released quantity to its full quantity. No starts release mode
 * without changing any rows. The BOM values are redisplayed afterwards.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

import istad.swing.Question;

public class MakeRelease extends FeatureWrapper {
    OrderEditor ed;

    public MakeRelease(OrderEditor ed) {
        super("ingen.oasis.orders.editor.feature.MakeRelease", "Release", "1.0", "Release items on hold.", null);
        this.ed = ed;
    }

    public void action(FeatureAction action) {
        if (ed.getTransactionSet() != null && ed.getTransactionSet().getCustomerPO() != null && ed.getTransactionSet().getCustomerPO().isTransmitted() ) {
            BOM bom = ed.getControls().getBOM();
            if (hasHoldShowing(bom)) {
                String str = Question.question(action.getComponent(), "Release all material now?", "Release all material currently on hold?", "Yes", "No");
                // A dismissed question returns null, so release mode does not begin, but the
                // values are still redisplayed.
                if (str != null) {
                    if (str.equals("Yes")) {
                        ed.getTransactionSet().beginRelease();
                        // Only rows showing in the BOM are updated. For example, quantity 10 with
                        // 4 released becomes 10 released, while a row with 10 already released or
                        // with quantity 0 is left as it is.
                        for (ITransactionSetRow row : bom.getShowingTransactionSetRows()) {
                            if (row.getQuantity() > 0 && row.getQuantity() > row.getReleased()) {
                            	row.setReleased(row.getQuantity());
                            }
                        }
                    } else if (str.equals("No")) {
                        ed.getTransactionSet().beginRelease();
                    }
                }
                ed.getControls().getBOM().setValues();
            }
        }
    }

    /**
     * Returns true at the first showing row that is non-blank, is a part and has a hold above
     * zero. Hidden rows do not count.
     */
    boolean hasHoldShowing(BOM bom) {
        boolean bHasHold = false;
        for (ITransactionSetRow row : bom.getShowingTransactionSetRows()) {
            if ((!row.isBlank()) && row.isPart() && row.getHold() > 0) {
                bHasHold = true;
                break;
            }
        }
        return bHasHold;
    }
}
