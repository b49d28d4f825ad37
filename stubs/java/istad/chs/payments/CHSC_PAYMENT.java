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
