// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_FREIGHT_TYPE extends istad.sql.DBObject {

    public CHSC_FREIGHT_TYPE() {
        super("CHSC_FREIGHT_TYPE", "ROWUID");
    }

    // Columns of the row.
    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public String getStamp() {
        return getString("STAMP");
    }

    public int getTransitTime() {
        return getInt("TRANSITTIME");
    }

    public void setFreightAllowance(String value) {
        set("FREIGHTALLOWANCE", value);
    }

    public void setFreightType(String value) {
        set("FREIGHTTYPE", value);
    }

    public void setSCAC(String value) {
        set("SCAC", value);
    }

    public void setStamp(String value) {
        set("STAMP", value);
    }

    public void setTransitTime(int value) {
        set("TRANSITTIME", value);
    }
}
