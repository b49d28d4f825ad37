// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_TYPE extends istad.sql.DBObject {

    public CHSC_PO_TYPE() {
        super("CHSC_PO_TYPE", "ROWUID");
    }

    // Finders.
    public static CHSC_PO_TYPE getByCode(java.sql.Connection con, int code) {
        return row(con, CHSC_PO_TYPE.class, "ORDERTYPE=?", code);
    }

    public static CHSC_PO_TYPE[] getAll(java.sql.Connection con) {
        return rows(con, CHSC_PO_TYPE.class, "1=1 ORDER BY ORDERTYPE");
    }

    public static CHSC_PO_TYPE getByDescription(java.sql.Connection con, String d) {
        return row(con, CHSC_PO_TYPE.class, "UPPER(DESCRIPTION)=UPPER(?)", d);
    }

    public static CHSC_PO_TYPE[] getBySimilarDescription(java.sql.Connection con, String d) {
        return rows(con, CHSC_PO_TYPE.class, "UPPER(DESCRIPTION) LIKE UPPER(?) ORDER BY ORDERTYPE", "%" + d.replace('*', '%') + "%");
    }

    public static CHSC_PO_TYPE getProject(java.sql.Connection con) {
        return row(con, CHSC_PO_TYPE.class, "PROJECT='Y' ORDER BY ORDERTYPE");
    }

    public static CHSC_PO_TYPE getEDI(java.sql.Connection con) {
        return row(con, CHSC_PO_TYPE.class, "EDI='Y' ORDER BY ORDERTYPE");
    }

    public static CHSC_PO_TYPE getSample(java.sql.Connection con) {
        return row(con, CHSC_PO_TYPE.class, "SAMPLE='Y' ORDER BY ORDERTYPE");
    }

    public static CHSC_PO_TYPE getRestock(java.sql.Connection con) {
        return row(con, CHSC_PO_TYPE.class, "RESTOCK='Y' ORDER BY ORDERTYPE");
    }

    public String toString() {
        return getDescription();
    }

    // Columns of the row.
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public int getOrderType() {
        return getInt("ORDERTYPE");
    }

    public String getProject() {
        return getString("PROJECT");
    }

    public boolean isEDI() {
        return getBoolean("EDI");
    }

    public void setDEFAULT(String value) {
        set("ISDEFAULT", value);
    }

    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setEDITrigger(String value) {
        set("EDITRIGGER", value);
    }

    public void setOrderType(int value) {
        set("ORDERTYPE", value);
    }

    public void setProject(String value) {
        set("PROJECT", value);
    }

    public void setRestock(String value) {
        set("RESTOCK", value);
    }
}
