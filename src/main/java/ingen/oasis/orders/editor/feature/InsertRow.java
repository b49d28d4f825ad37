/*
 * Feature that adds a new row to the editor's bill of materials table through the table's
 * insertRow. The string "o5:add_row" is passed as the last wrapper argument.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class InsertRow extends FeatureWrapper {
    OrderEditor ed;

    public InsertRow(OrderEditor ed) {
        super("ingen.oasis.orders.editor.feature.InsertRow", "Insert Row", "1.0", "Insert new order row.", "o5:add_row");
        this.ed = ed;
    }

    public void action(FeatureAction action) {
        BOM table = ed.getControls().getBOM();
        table.insertRow();
    }
}
