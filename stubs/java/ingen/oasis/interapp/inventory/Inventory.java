// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.inventory;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_INVENTORY;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.sql.DBObject;

/**
 * The local warehouse: stock of a part (table CHSC_WHSE_INVENTORY, columns MANUFACTURERID,
 * PARTNUMBER, REALCOUNTONHAND, BACKORDER) and whether it may be backordered.
 */
public class Inventory {
	private static final Inventory instance = new Inventory();

	public static Inventory getInstance() {
		return instance;
	}

	private static CHSC_WHSE_INVENTORY[] stock(UserContext context, String strManufacturerID, String strPartNumber) {
		return DBObject.rows(context == null ? null : context.getAnyConnection(), CHSC_WHSE_INVENTORY.class, "MANUFACTURERID=? AND PARTNUMBER=?",
				strManufacturerID, strPartNumber);
	}

	/** How many of the part the warehouse has on hand (the stand-in keeps one kind of warehouse). */
	public int getAvailableToPromise(UserContext context, int nWarehouseKind, ITransactionSetRow row, String strManufacturerID,
			String strPartNumber) {
		int n = 0;
		for (CHSC_WHSE_INVENTORY inv : stock(context, strManufacturerID, strPartNumber))
			n += inv.getInt("REALCOUNTONHAND");
		return n;
	}

	/** The warehouse record that can fill the pick line, or null when none has stock. */
	public CHSC_WHSE_INVENTORY getPartInWarehouse(UserContext context, CHSC_WHSE_PICKLINE line) {
		for (CHSC_WHSE_INVENTORY inv : stock(context, line.getManufacturerID(), line.getPartNumber())) {
			if (inv.getInt("REALCOUNTONHAND") > 0)
				return inv;
		}
		return null;
	}

	/** True when the warehouse takes backorders for the part. */
	public boolean canBackorder(UserContext context, ITransactionSetRow row, String strManufacturerID, String strPartNumber) {
		for (CHSC_WHSE_INVENTORY inv : stock(context, strManufacturerID, strPartNumber)) {
			if ("Y".equals(inv.getString("BACKORDER")))
				return true;
		}
		return false;
	}
}
