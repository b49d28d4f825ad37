// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_ACCOUNT_Factory {
    private static final CHSC_ACCOUNT_Factory instance = new CHSC_ACCOUNT_Factory();

    public static CHSC_ACCOUNT_Factory getInstance() {
        return instance;
    }
}
