// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_OPPORTUNITY extends istad.sql.DBObject {

    public CHSC_MANUFACTURER_OPPORTUNITY() {
        super("CHSC_MANUFACTURER_OPPORTUNITY", "ROWUID");
    }

    // Columns of the row.
    public java.math.BigDecimal getCommissionPercent() {
        return getBigDecimal("COMMISSIONPERCENT");
    }

    public int getOpportunityID() {
        return getInt("OPPORTUNITYID");
    }

    public java.math.BigDecimal getOveragePercent() {
        return getBigDecimal("OVERAGEPERCENT");
    }

    public java.math.BigDecimal getSalesPercent() {
        return getBigDecimal("SALESPERCENT");
    }
}
