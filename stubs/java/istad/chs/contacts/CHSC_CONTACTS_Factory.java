// Stand-in for the host platform, written from its callers.
package istad.chs.contacts;

public class CHSC_CONTACTS_Factory {
    private static final CHSC_CONTACTS_Factory instance = new CHSC_CONTACTS_Factory();

    public static CHSC_CONTACTS_Factory getInstance() {
        return instance;
    }
}
