// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE_Factory {
    private static final CHSC_INVOICE_Factory instance = new CHSC_INVOICE_Factory();

    public static CHSC_INVOICE_Factory getInstance() {
        return instance;
    }
}
