/*
 * Action row renderer whose actions are the line instance's list from ActionFactory.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.orders.bom.tsbom2.ActionFactory;
import ingen.oasis.orders.bom.tsbom2.IAction;

import java.util.Vector;

public class RowRenderer_action_line extends RowRenderer_action {

    @Override
    public Vector<IAction> getActions() {
        return ActionFactory.getLineInstance().getList();
    }
}
