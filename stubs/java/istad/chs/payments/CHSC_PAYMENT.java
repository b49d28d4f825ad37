// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_PAYMENT extends istad.sql.DBObject {

    public CHSC_PAYMENT() {
        super("CHSC_PAYMENT", "DBID", "PAYMENTID");
    }

    // Columns of the row.
    public String getCheckNumber() {
        return getString("CHECKNUMBER");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public java.util.Date getDateReceived() {
        return getDate("DATERECEIVED");
    }

    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public int getPaymentID() {
        return getInt("PAYMENTID");
    }

    public int getRowCount() {
        return getInt("ROWCOUNT");
    }

    public String getSelectListS() {
        return getString("SELECTLISTS");
    }

    public boolean isPosted() {
        return getBoolean("POSTED");
    }

    public void setCheckAmount(java.math.BigDecimal value) {
        set("CHECKAMOUNT", value);
    }

    public void setPosted(String value) {
        set("POSTED", value);
    }
}
