// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POLINE_HISTORY extends istad.sql.DBObject {

    public CHSC_POLINE_HISTORY() {
        super("CHSC_POLINE_HISTORY", "DBID", "POID", "HISTORYID", "LINEUID");
    }

    // Finders.
    public static CHSC_POLINE_HISTORY[] getLineHistory(java.sql.Connection con, istad.chs.orders.CHSC_POLINE line) {
        return rows(con, CHSC_POLINE_HISTORY.class, "DBID=? AND POID=? AND LINEUID=? ORDER BY HISTORYID", line.getDBID(), line.getPOID(), line.getLineUID());
    }

    // Columns of the row.
    public String getDBID() {
        return getString("DBID");
    }

    public String getFixtureType() {
        return getString("FIXTURETYPE");
    }

    public int getLineUID() {
        return getInt("LINEUID");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public int getPOID() {
        return getInt("POID");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public int getQuantity() {
        return getInt("QUANTITY");
    }

    /** The quantity code; blank (never null) for a plain part line. */
    public String getQuantityCode() {
        String str = getString("QUANTITYCODE");
        return str == null ? "" : str;
    }

    public int getRevision() {
        return getInt("REVISION");
    }

    public java.math.BigDecimal getVendorPrice() {
        return getBigDecimal("VENDORPRICE");
    }
}
