// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WHSE_PICK extends istad.sql.DBObject {

    public CHSC_WHSE_PICK() {
        super("CHSC_WHSE_PICK", "DBID", "PICKID");
    }

    // Columns of the row.
    public java.util.Date getCreateDate() {
        return getDate("CREATEDATE");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public java.util.Date getDateShipped() {
        return getDate("DATESHIPPED");
    }

    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public int getPickID() {
        return getInt("PICKID");
    }

    public String getProNumber() {
        return getString("PRONUMBER");
    }

    public int getRowCount() {
        return getInt("ROWCOUNT");
    }

    public String getSCAC() {
        return getString("SCAC");
    }

    public String getSONumber() {
        return getString("SONUMBER");
    }

    public String getTrackingNumber() {
        return getString("TRACKINGNUMBER");
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    public boolean isDirty() {
        return getBoolean("DIRTY");
    }

    public void setStatus(int value) {
        set("STATUS", value);
    }
}
