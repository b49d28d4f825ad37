// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

import istad.chs.UserContext;
import istad.sql.DBObject;
import istad.sql.DBTableModel;

import java.math.BigDecimal;

/** The amounts of a payment forwarded to other agencies (CHSC_PAYMENTFORWARD rows) as a table. */
public class CHSC_PAYMENTFORWARD_Model extends DBTableModel {

    /** A forwarded amount: DBID, PAYMENTID, FORWARDID, REPRESENTATIVEID, AMOUNT. */
    public static class Row extends DBObject {
        public Row() {
            super("CHSC_PAYMENTFORWARD", "DBID", "PAYMENTID", "FORWARDID");
        }
    }

    public CHSC_PAYMENTFORWARD_Model(UserContext context, CHSC_PAYMENT pmt) {
        super(DBObject.rows(Row.class, "DBID=? AND PAYMENTID=? ORDER BY FORWARDID", pmt.getString("DBID"), pmt.getInt("PAYMENTID")));
        addColumn("RepresentativeID", 3, false);
        addColumn("Amount", 4, false);
    }

    public BigDecimal getTotal() {
        BigDecimal bd = BigDecimal.ZERO;
        for (int i = 0; i < getRowCount(); i++)
            bd = bd.add(getRowDBObject(i).getBigDecimal("AMOUNT"));
        return bd;
    }

    // Columns of the row.
}
