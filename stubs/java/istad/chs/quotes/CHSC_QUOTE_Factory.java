// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTE_Factory {
    private static final CHSC_QUOTE_Factory instance = new CHSC_QUOTE_Factory();

    public static CHSC_QUOTE_Factory getInstance() {
        return instance;
    }
}
