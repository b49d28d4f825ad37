// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_COMMISSION_OPPORTUNITY extends istad.sql.DBObject {

    public CHSC_COMMISSION_OPPORTUNITY() {
        super("CHSC_COMMISSION_OPPORTUNITY", "OPPORTUNITYID");
    }

    // Finders.
    public static CHSC_COMMISSION_OPPORTUNITY[] getAll(java.sql.Connection con) {
        return rows(con, CHSC_COMMISSION_OPPORTUNITY.class, "1=1 ORDER BY OPPORTUNITYID");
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
