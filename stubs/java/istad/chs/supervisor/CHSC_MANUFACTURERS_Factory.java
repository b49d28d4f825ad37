// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURERS_Factory {
    private static final CHSC_MANUFACTURERS_Factory instance = new CHSC_MANUFACTURERS_Factory();

    public static CHSC_MANUFACTURERS_Factory getInstance() {
        return instance;
    }
}
