// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_WAREHOUSE_Factory {
    private static final CHSC_MANUFACTURER_WAREHOUSE_Factory instance = new CHSC_MANUFACTURER_WAREHOUSE_Factory();

    public static CHSC_MANUFACTURER_WAREHOUSE_Factory getInstance() {
        return instance;
    }
}
