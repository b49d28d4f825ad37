// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POLINE_Factory {
    private static final CHSC_POLINE_Factory instance = new CHSC_POLINE_Factory();

    public static CHSC_POLINE_Factory getInstance() {
        return instance;
    }

    // Finders.
    /** A new line of the manufacturer at the end of the order. */
    public CHSC_POLINE newCHSC_POLINE(istad.chs.supervisor.CHSC_MANUFACTURERS mfg, CHSC_PO po) throws java.sql.SQLException {
        return po.addLine(mfg, -1);
    }

}
