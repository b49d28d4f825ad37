// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.math.BigDecimal;

/**
 * Whether an order ships freight allowed: the order's own choice (FreightAllowed C collect,
 * Y verified allowed, P plus freight), else the manufacturer's rule (NEVERFREIGHTALLOWED,
 * ALWAYSFREIGHTALLOWED, MINIMUMORDER, FREIGHTMINIMUM: the order total that earns free freight).
 */
public class FreightAllowanceLogic {
    private final CHSC_PO po;
    private final CHSC_MANUFACTURERS mfg;

    public FreightAllowanceLogic(UserContext context, CHSC_PO po) throws java.sql.SQLException {
        this.po = po;
        this.mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
    }

    private String forced() {
        return po.getFreightAllowed() == null ? "" : po.getFreightAllowed().trim().toUpperCase();
    }

    public boolean isForceCollect() {
        return forced().equals("C");
    }

    public boolean isForceFreightAllowed() {
        return forced().equals("Y");
    }

    public boolean isForcePPND() {
        return forced().equals("P");
    }

    public CHSC_MANUFACTURERS getManufacturer() {
        return mfg;
    }

    public boolean isManufacturerNeverFreightAllowed() {
        return mfg != null && mfg.getBoolean("NEVERFREIGHTALLOWED");
    }

    public boolean isManufacturerAlwaysFreightAllowed() {
        return mfg != null && mfg.getBoolean("ALWAYSFREIGHTALLOWED");
    }

    public boolean isBelowMinimumOrder() {
        return mfg != null && po.getTotalNetPrice().compareTo(mfg.getBigDecimal("MINIMUMORDER")) < 0;
    }

    /** How far the order is toward free freight, in percent (100: reached). */
    public int getFreightAllowedCode() {
        if (isManufacturerAlwaysFreightAllowed() || isForceFreightAllowed())
            return 100;
        if (mfg == null || isManufacturerNeverFreightAllowed() || isForceCollect() || isForcePPND())
            return 0;
        BigDecimal min = mfg.getBigDecimal("FREIGHTMINIMUM");
        if (min.signum() <= 0)
            return 100;
        return po.getTotalNetPrice().multiply(BigDecimal.valueOf(100)).divide(min, 0, java.math.RoundingMode.DOWN).min(BigDecimal.valueOf(100)).intValue();
    }

    /** The freight terms the order ships on: C, P, Y (allowed) or N. */
    public String getFreightAllowedString() {
        if (isForceCollect() || isForcePPND())
            return forced();
        return getFreightAllowedCode() >= 100 ? "Y" : "N";
    }

    /** The manufacturer's free-freight amount as text (with what is still missing when asked). */
    public String getManufacturerAllowanceString(boolean withMissing) {
        if (mfg == null)
            return "";
        BigDecimal min = mfg.getBigDecimal("FREIGHTMINIMUM");
        String s = "$" + min.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        BigDecimal missing = min.subtract(po.getTotalNetPrice());
        return withMissing && missing.signum() > 0 ? s + " ($" + missing.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() + " to go)" : s;
    }
}
