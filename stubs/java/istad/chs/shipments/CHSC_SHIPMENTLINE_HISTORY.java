// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_SHIPMENTLINE_HISTORY extends istad.sql.DBObject {

    public CHSC_SHIPMENTLINE_HISTORY() {
        super("CHSC_SHIPMENTLINE_HISTORY", "ROWUID");
    }
























    // Finders.
    /** The newest history number of the shipment line, 0 when none. */
    public static int getHistoryUID(java.sql.Connection con, String dbid, int shipmentID, int lineUID) throws java.sql.SQLException {
        return Math.max(0, istad.sql.SQL.getInt(con, "SELECT MAX(HISTORYUID) FROM CHSC_SHIPMENTLINE_HISTORY WHERE DBID=? AND SHIPMENTID=? AND LINEUID=?", dbid, shipmentID, lineUID));
    }

    // Columns of the row.
    public java.util.Date getDateShipped() {
        return getDate("DATESHIPPED");
    }

    public int getDateType() {
        return getInt("DATETYPE");
    }

    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public String getMFGLineNumber() {
        return getString("MFGLINENUMBER");
    }

    public String getMFGOrder() {
        return getString("MFGORDER");
    }

    public String getMFGWHSEID() {
        return getString("MFGWHSEID");
    }

    public int getParentLineUID() {
        return getInt("PARENTLINEUID");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public String getProNumber() {
        return getString("PRONUMBER");
    }

    public int getQuantityShipped() {
        return getInt("QUANTITYSHIPPED");
    }

    public String getSCAC() {
        return getString("SCAC");
    }

    public java.util.Date getScheduleDate() {
        return getDate("SCHEDULEDATE");
    }

    public int getTransitTime() {
        return getInt("TRANSITTIME");
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }
}
