// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.inventory;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_INVENTORY;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.sql.DBObject;

import java.sql.Connection;

/**
 * The warehouse: a part's stock (CHSC_WHSE_INVENTORY, on hand less what open picks hold). The
 * stand-in keeps one kind of warehouse. A part the warehouse stocks may be backordered.
 */
public class Inventory {
	private static final Inventory instance = new Inventory();

	public static Inventory getInstance() {
		return instance;
	}

	private static Connection con(UserContext context) {
		return context == null ? null : context.getAnyConnection();
	}

	private static CHSC_WHSE_INVENTORY[] stock(UserContext context, String strManufacturerID, String strPartNumber) {
		return DBObject.rows(con(context), CHSC_WHSE_INVENTORY.class, "MANUFACTURERID=? AND PARTNUMBER=?", strManufacturerID, strPartNumber);
	}

	/** How many of the part the warehouse can promise. */
	public int getAvailableToPromise(UserContext context, int nWarehouseKind, ITransactionSetRow row, String strManufacturerID,
			String strPartNumber) {
		int n = 0;
		for (CHSC_WHSE_INVENTORY inv : stock(context, strManufacturerID, strPartNumber))
			n += Math.max(0, inv.getRealCountOnHand(con(context)));
		return n;
	}

	/** The warehouse record that can fill the pick line, or null when none has stock for it. */
	public CHSC_WHSE_INVENTORY getPartInWarehouse(UserContext context, CHSC_WHSE_PICKLINE line) {
		for (CHSC_WHSE_INVENTORY inv : stock(context, line.getManufacturerID(), line.getPartNumber())) {
			if (inv.getRealCountOnHand(con(context), line) > 0)
				return inv;
		}
		return null;
	}

	/** True when the warehouse stocks the part, so that it may be backordered. */
	public boolean canBackorder(UserContext context, ITransactionSetRow row, String strManufacturerID, String strPartNumber) {
		return stock(context, strManufacturerID, strPartNumber).length > 0;
	}
}
