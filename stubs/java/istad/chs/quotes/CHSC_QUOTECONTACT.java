// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTECONTACT extends istad.sql.DBObject {

    public CHSC_QUOTECONTACT() {
        super("CHSC_QUOTECONTACT", "ROWUID");
    }

    // Finders.
    public static CHSC_QUOTECONTACT[] getQuoteContacts(java.sql.Connection con, String dbid, int quoteID) {
        return rows(con, CHSC_QUOTECONTACT.class, "DBID=? AND QUOTEID=? ORDER BY ROWUID", dbid, quoteID);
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
}
