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

    public String getInfluence() {
        return getString("INFLUENCE");
    }

    public String getResposibleUserID() {
        return getString("RESPOSIBLEUSERID");
    }

    public String getRole() {
        return getString("ROLE");
    }

    public void setDistributorID(String value) {
        set("DISTRIBUTORID", value);
    }

    public void setFreeFormDescription(String value) {
        set("FREEFORMDESCRIPTION", value);
    }

    public void setResposibleUserID(String value) {
        set("RESPOSIBLEUSERID", value);
    }

    public void setSequence(int value) {
        set("SEQUENCE", value);
    }
}
