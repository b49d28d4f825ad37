// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POCONTACT extends istad.sql.DBObject {

    public CHSC_POCONTACT() {
        super("CHSC_POCONTACT", "ROWUID");
    }

    // Finders.
    public static CHSC_POCONTACT[] getPOContacts(java.sql.Connection con, String dbid, int poid) {
        return rows(con, CHSC_POCONTACT.class, "DBID=? AND POID=? ORDER BY ROWUID", dbid, poid);
    }

    public CHSC_POCONTACT(CHSC_PO po) {
        this();
        setContext(po.getContext());
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
    }

    // Columns of the row.
    public String getContactDBID() {
        return getString("CONTACTDBID");
    }

    public int getContactID() {
        return getInt("CONTACTID");
    }

    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }

    public String getFreeFormDescription() {
        return getString("FREEFORMDESCRIPTION");
    }

    public int getInfluence() {
        return getInt("INFLUENCE");
    }

    public String getResposibleUserID() {
        return getString("RESPOSIBLEUSERID");
    }

    public String getRole() {
        return getString("ROLE");
    }

    public void setContactDBID(String value) {
        set("CONTACTDBID", value);
    }

    public void setContactID(int value) {
        set("CONTACTID", value);
    }

    public void setDistributorID(String value) {
        set("DISTRIBUTORID", value);
    }

    public void setFreeFormDescription(String value) {
        set("FREEFORMDESCRIPTION", value);
    }

    public void setInfluence(int value) {
        set("INFLUENCE", value);
    }

    public void setResposibleUserID(String value) {
        set("RESPOSIBLEUSERID", value);
    }

    public void setRole(String value) {
        set("ROLE", value);
    }

    public void setSequence(int value) {
        set("SEQUENCE", value);
    }
}
