// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_Factory {
    private static final CHSC_PO_Factory instance = new CHSC_PO_Factory();

    public static CHSC_PO_Factory getInstance() {
        return instance;
    }
}
