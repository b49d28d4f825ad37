// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_CARRIER extends istad.sql.DBObject {

    public CHSC_CARRIER() {
        super("CHSC_CARRIER", "ROWUID");
    }

    // Columns of the row.
    public String getCarrierName() {
        return getString("CARRIERNAME");
    }

    public String getCode() {
        return getString("CODE");
    }

    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }

    public String getSCAC() {
        return getString("SCAC");
    }

    public String getWebLink() {
        return getString("WEBLINK");
    }

    public void setCarrierName(String value) {
        set("CARRIERNAME", value);
    }

    public void setPhoneNumber(String value) {
        set("PHONENUMBER", value);
    }

    public void setSCAC(String value) {
        set("SCAC", value);
    }

    public void setWebLink(String value) {
        set("WEBLINK", value);
    }
}
