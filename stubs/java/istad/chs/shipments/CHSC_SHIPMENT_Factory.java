// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_SHIPMENT_Factory {
    private static final CHSC_SHIPMENT_Factory instance = new CHSC_SHIPMENT_Factory();

    public static CHSC_SHIPMENT_Factory getInstance() {
        return instance;
    }
}
