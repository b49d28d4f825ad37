// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTE_COMMISSIONOPPORTUNITY extends istad.sql.DBObject {

    public CHSC_QUOTE_COMMISSIONOPPORTUNITY() {
        super("CHSC_QUOTE_COMMISSIONOPPORTUNITY", "ROWUID");
    }

    // Columns of the row.
    public java.math.BigDecimal getCommissionPercent() {
        return getBigDecimal("COMMISSIONPERCENT");
    }

    public int getOpportunityID() {
        return getInt("OPPORTUNITYID");
    }

    public String getOtherAgency() {
        return getString("OTHERAGENCY");
    }

    public java.math.BigDecimal getOveragePercent() {
        return getBigDecimal("OVERAGEPERCENT");
    }

    public java.math.BigDecimal getSalesPercent() {
        return getBigDecimal("SALESPERCENT");
    }

    public boolean isThisAgency() {
        return getBoolean("THISAGENCY");
    }
}
