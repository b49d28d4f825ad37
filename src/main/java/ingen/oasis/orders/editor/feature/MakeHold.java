/*
 * Feature that places a transmitted order on hold by setting the released quantity of its lines to
 * zero. It acts only when at least one showing part line has a released quantity, and it asks for
 * confirmation first. Yes begins changes, clears the release on each qualifying row and sets the
 * PO action to 3. No only begins changes. The BOM values are redisplayed after the question.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.swing.Question;

public class MakeHold extends FeatureWrapper {
    OrderEditor ed;

    public MakeHold(OrderEditor ed) {
        super("ingen.oasis.orders.editor.feature.MakeHold", "Hold", "1.0", "Place order on hold.", null);
        this.ed = ed;
    }

    public void action(FeatureAction action) {
        if (ed.getTransactionSet() != null && ed.getTransactionSet().getCustomerPO() != null && ed.getTransactionSet().getCustomerPO().isTransmitted() ) {
            BOM bom = ed.getControls().getBOM();

            if (hasReleaseShowing(bom)) {
                String str = Question.question(action.getComponent(), "Place order on hold?", "Place all material on the order on hold?", "Yes", "No");
                if (str != null && str.equals("Yes")) {
                    ed.getTransactionSet().beginChanges();
                    CHSC_PO po = ed.getTransactionSet().getCustomerPO();
                    // Walks every row of the transaction set, not only the rows showing in the
                    // BOM. Rows with zero quantity or zero release keep their values.
                    for (ITransactionSetRow row : ed.getTransactionSet().getRows()) {
                        if (row.getQuantity() > 0 && row.getReleased() > 0) {
                            row.setReleased(0);
                        }
                    }
                    po.setAction(3);
                } else if (str != null && str.equals("No")) {
                    ed.getTransactionSet().beginChanges();
                }
                // Runs whatever the answer, including a dismissed question.
                ed.getControls().getBOM().setValues();
            }
        }
    }

    /**
     * Returns true at the first showing row that is non-blank, is a part and has a released
     * quantity above zero. Hidden rows are not considered.
     */
    boolean hasReleaseShowing(BOM bom) {
        boolean bHasRelease = false;
        for (ITransactionSetRow row : bom.getShowingTransactionSetRows()) {
            if (!row.isBlank() && row.isPart() && row.getReleased() > 0) {
                bHasRelease = true;
                break;
            }
        }
        return bHasRelease;
    }
}
