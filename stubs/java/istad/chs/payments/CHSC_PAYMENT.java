// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_PAYMENT extends istad.sql.DBDocument<CHSC_PAYMENTLINK> {

    public CHSC_PAYMENT() {
        super("CHSC_PAYMENT", CHSC_PAYMENTLINK.class, "DBID", "PAYMENTID");
    }

    // Finders.
    public static String getSelectListS() {
        return selectList("CHSC_PAYMENT");
    }

    /** The select list with each column taken from the alias. */
    public static String aliasSelectList(String list, String alias) {
        StringBuilder sb = new StringBuilder();
        for (String c : list.split(","))
            sb.append(sb.length() == 0 ? "" : ", ").append(alias).append('.').append(c.trim());
        return sb.toString();
    }

    /** The payment's line for the invoice, or null. */
    public CHSC_PAYMENTLINK getLink(CHSC_INVOICE inv) {
        for (CHSC_PAYMENTLINK l : getLines())
            if (java.util.Objects.equals(l.getString("INVOICEDBID"), inv.getDBID()) && l.getInt("INVOICEID") == inv.getInvoiceID())
                return l;
        return null;
    }

    public CHSC_PAYMENT(istad.chs.UserContext context, istad.chs.supervisor.CHSC_DISTRIBUTORS dist) {
        this();
        setContext(context);
        set("DBID", istad.sql.DB.getDBID());
        set("DISTRIBUTORID", dist.getDistributorID());
        set("BUYSELL", "Y");
        set("PAYMENTDATE", new java.util.Date());
    }
    /** A payment from the manufacturer: of commissions, or (not commission) of a resell. */
    public CHSC_PAYMENT(istad.chs.UserContext context, istad.chs.supervisor.CHSC_MANUFACTURERS mfg, boolean commission) {
        this();
        setContext(context);
        set("DBID", istad.sql.DB.getDBID());
        set("MANUFACTURERID", mfg.getManufacturerID());
        set("BUYSELL", commission ? "N" : "Y");
        set("PAYMENTDATE", new java.util.Date());
    }
    public CHSC_PAYMENT(istad.chs.UserContext context, java.sql.ResultSet rs) throws java.sql.SQLException {
        this();
        setContext(context);
        load(rs);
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

    public boolean isPosted() {
        return getBoolean("POSTED");
    }

    public void setCheckAmount(java.math.BigDecimal value) {
        set("CHECKAMOUNT", value);
    }

    public void setCheckNumber(String value) {
        set("CHECKNUMBER", value);
    }

    public void setDateReceived(java.util.Date value) {
        set("DATERECEIVED", value);
    }

    public void setPosted(String value) {
        set("POSTED", value);
    }
}
