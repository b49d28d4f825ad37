// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_WAREHOUSE extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_WAREHOUSE() {
        super("CHSC_MANUFACTURER_WAREHOUSE", "MFGWHSEID");
    }

    // Columns of the row.
    public String getCode() {
        return getString("CODE");
    }

    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public String getEstimatedShipTime() {
        return getString("ESTIMATEDSHIPTIME");
    }

    public String getMFGWHSEID() {
        return getString("MFGWHSEID");
    }

    public String getShipCity() {
        return getString("SHIPCITY");
    }

    public String getShipName() {
        return getString("SHIPNAME");
    }

    public String getShipState() {
        return getString("SHIPSTATE");
    }

    public boolean isDefault() {
        return getBoolean("ISDEFAULT");
    }
}
