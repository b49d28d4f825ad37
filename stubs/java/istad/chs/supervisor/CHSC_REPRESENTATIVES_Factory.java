// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_REPRESENTATIVES_Factory {
    private static final CHSC_REPRESENTATIVES_Factory instance = new CHSC_REPRESENTATIVES_Factory();

    public static CHSC_REPRESENTATIVES_Factory getInstance() {
        return instance;
    }
}
