// Stand-in for the host platform, written from its callers.
package istad.chs.dba;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;
import istad.sql.SQL;

import java.sql.SQLException;

/** Checks what refers to a row before it is deleted. */
public class DBObjectNavigator {

    /** An order may go unless it was transmitted or has invoices or shipments. */
    public static void okToDelete(UserContext context, CHSC_PO po) throws DeleteException, SQLException {
        if (po.isTransmitted())
            throw new DeleteException("PO " + po.getPONumber() + " was transmitted.");
        if (SQL.getInt(DBObject.connection(), "SELECT COUNT(*) FROM CHSC_INVOICE WHERE PARENTDBID=? AND PARENTID=?", po.getDBID(), po.getPOID()) > 0)
            throw new DeleteException("PO " + po.getPONumber() + " has invoices.");
        if (SQL.getInt(DBObject.connection(), "SELECT COUNT(*) FROM CHSC_SHIPMENT WHERE PARENTDBID=? AND PARENTID=?", po.getDBID(), po.getPOID()) > 0)
            throw new DeleteException("PO " + po.getPONumber() + " has shipments.");
    }
}
