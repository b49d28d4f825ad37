// Stand-in for the host platform, written from its callers.
package istad.chs.contacts;

public class CHSC_CONTACTS_Factory {
    private static final CHSC_CONTACTS_Factory instance = new CHSC_CONTACTS_Factory();

    public static CHSC_CONTACTS_Factory getInstance() {
        return instance;
    }

    // Finders.
    public CHSC_CONTACTS getContact(istad.chs.UserContext context, String dbid, int id) {
        return istad.sql.DBObject.row(CHSC_CONTACTS.class, "DBID=? AND CONTACTID=?", dbid, id);
    }
    public CHSC_CONTACTS[] getRepresentativeContacts(istad.chs.UserContext context, int repID) {
        return istad.sql.DBObject.rows(CHSC_CONTACTS.class, "REPRESENTATIVEID=? ORDER BY CONTACTID", repID);
    }

}
