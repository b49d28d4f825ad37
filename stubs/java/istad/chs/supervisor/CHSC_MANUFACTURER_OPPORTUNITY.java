// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_OPPORTUNITY extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_OPPORTUNITY() {
        super("CHSC_MANUFACTURER_OPPORTUNITY", "ROWUID");
    }

    // Finders.
    public static CHSC_MANUFACTURER_OPPORTUNITY[] getForManufacturer(java.sql.Connection con, String mfgID) {
        return rows(con, CHSC_MANUFACTURER_OPPORTUNITY.class, "MANUFACTURERID=? ORDER BY OPPORTUNITYID", mfgID);
    }

    // Columns of the row.
    public java.math.BigDecimal getCommissionPercent() {
        return getBigDecimal("COMMISSIONPERCENT");
    }

    public String getOpportunityID() {
        return getString("OPPORTUNITYID");
    }

    public java.math.BigDecimal getOveragePercent() {
        return getBigDecimal("OVERAGEPERCENT");
    }

    public java.math.BigDecimal getSalesPercent() {
        return getBigDecimal("SALESPERCENT");
    }
}
