// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTECONTACT extends istad.sql.DBObject {

    public CHSC_QUOTECONTACT() {
        super("CHSC_QUOTECONTACT", "ROWUID");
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
}
