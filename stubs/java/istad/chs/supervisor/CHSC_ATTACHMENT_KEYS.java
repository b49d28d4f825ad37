// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_ATTACHMENT_KEYS extends istad.sql.DBObject {

    public CHSC_ATTACHMENT_KEYS() {
        super("CHSC_ATTACHMENT_KEYS", "ROWUID");
    }

    // Finders.
    public static CHSC_ATTACHMENT_KEYS[] getPOKeys(java.sql.Connection con) {
        return rows(con, CHSC_ATTACHMENT_KEYS.class, "KIND='PO' ORDER BY KEYNAME");
    }
    public static CHSC_ATTACHMENT_KEYS[] getCustomerKeys(java.sql.Connection con) {
        return rows(con, CHSC_ATTACHMENT_KEYS.class, "KIND='CUSTOMER' ORDER BY KEYNAME");
    }

    // Columns of the row.
    public String getKeyName() {
        return getString("KEYNAME");
    }

    public boolean isCombo() {
        return getBoolean("COMBO");
    }

    public boolean isDate() {
        return getBoolean("DATE");
    }

    public boolean isLargeText() {
        return getBoolean("LARGETEXT");
    }

    public boolean isText() {
        return getBoolean("TEXT");
    }

    public boolean isYesNo() {
        return getBoolean("YESNO");
    }
}
