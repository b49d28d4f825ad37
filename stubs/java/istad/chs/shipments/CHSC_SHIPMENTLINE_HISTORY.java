// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_SHIPMENTLINE_HISTORY extends istad.sql.DBObject {

    public CHSC_SHIPMENTLINE_HISTORY() {
        super("CHSC_SHIPMENTLINE_HISTORY", "ROWUID");
    }

    // Finders.
    /** The history rows of the shipment line, oldest first. */
    public static java.util.Vector<CHSC_SHIPMENTLINE_HISTORY> getHistoryUID(java.sql.Connection con, String dbid, int shipmentID, int lineUID) {
        return new java.util.Vector<>(java.util.Arrays.asList(rows(con, CHSC_SHIPMENTLINE_HISTORY.class, "DBID=? AND SHIPMENTID=? AND LINEUID=? ORDER BY HISTORYUID", dbid, shipmentID, lineUID)));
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
