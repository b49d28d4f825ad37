// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.SQL;

import java.sql.SQLException;
import java.util.Date;

/** Completes a pick: every line picked in full, the stock taken out of the warehouse, the pick marked complete. */
public class PickCompletion {
    private final CHSC_WHSE_PICK pick;

    public PickCompletion(UserContext context, CHSC_PO po, CHSC_WHSE_PICK pick) {
        this.pick = pick;
    }

    public void complete() throws SQLException {
        for (CHSC_WHSE_PICKLINE l : pick.getLines()) {
            int n = l.getInt("NEEDEDCOUNT") - l.getInt("PICKED");
            if (n > 0)
                SQL.execute(pick.getConnection(), "UPDATE CHSC_WHSE_INVENTORY SET ONHAND = ONHAND - ? WHERE WAREHOUSEID=? AND MANUFACTURERID=? AND PARTNUMBER=?",
                        n, l.getString("WAREHOUSEID"), l.getString("MANUFACTURERID"), l.getString("PARTNUMBER"));
            l.set("PICKED", l.getInt("NEEDEDCOUNT"));
        }
        pick.set("COMPLETE", "Y");
        pick.set("COMPLETEDATE", new Date());
        pick.save(pick.getConnection());
    }
}
