/*
 * List panel bound to the MonthlySnapShots_AWI.jsp page.
 */
package ingen.oasis.orders.awi.tile.orderSummary.history;

import ingen.oasis.core.awi.ListPanel;

public class MonthlySnapShots extends ListPanel {
    public MonthlySnapShots() {
        super("MonthlySnapShots_AWI.jsp");
    }
}
