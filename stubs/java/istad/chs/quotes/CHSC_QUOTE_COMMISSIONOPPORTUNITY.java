// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTE_COMMISSIONOPPORTUNITY extends istad.sql.DBObject {

    public CHSC_QUOTE_COMMISSIONOPPORTUNITY() {
        super("CHSC_QUOTE_COMMISSIONOPPORTUNITY", "ROWUID");
    }

    // Finders.
    public static CHSC_QUOTE_COMMISSIONOPPORTUNITY[] getQuoteOpportunities(java.sql.Connection con, String dbid, int quoteID, String mfgID) {
        return rows(con, CHSC_QUOTE_COMMISSIONOPPORTUNITY.class, "DBID=? AND QUOTEID=? AND MANUFACTURERID=? ORDER BY ROWUID", dbid, quoteID, mfgID);
    }

    // Columns of the row.
    public java.math.BigDecimal getCommissionPercent() {
        return getBigDecimal("COMMISSIONPERCENT");
    }

    public String getOpportunityID() {
        return getString("OPPORTUNITYID");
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
