// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_COMMISSIONOPPORTUNITY extends istad.sql.DBObject {

    public CHSC_PO_COMMISSIONOPPORTUNITY() {
        super("CHSC_PO_COMMISSIONOPPORTUNITY", "ROWUID");
    }

    // Finders.
    public static CHSC_PO_COMMISSIONOPPORTUNITY[] getPOOpportunities(java.sql.Connection con, String dbid, int poid) {
        return rows(con, CHSC_PO_COMMISSIONOPPORTUNITY.class, "DBID=? AND POID=? ORDER BY ROWUID", dbid, poid);
    }

    public CHSC_PO_COMMISSIONOPPORTUNITY(CHSC_PO po) {
        this();
        setContext(po.getContext());
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
    }

    public CHSC_PO_COMMISSIONOPPORTUNITY(CHSC_PO po, istad.chs.supervisor.CHSC_MANUFACTURER_OPPORTUNITY op) {
        this();
        setContext(po.getContext());
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
        for (String c : op.getSelectListColumnNames())
            if (!c.equals("ROWUID") && !c.equals("MANUFACTURERID"))
                set(c, op.getValue(c));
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

    public String getThisAgency() {
        return getString("THISAGENCY");
    }

    public boolean isThisAgency() {
        return getBoolean("THISAGENCY");
    }

    public void setCommissionPercent(java.math.BigDecimal value) {
        set("COMMISSIONPERCENT", value);
    }

    public void setOpportunityID(String value) {
        set("OPPORTUNITYID", value);
    }

    /** An opportunity given to another agency is not this agency's. */
    public void setOtherAgency(String value) {
        set("OTHERAGENCY", value);
        if (value != null && !value.trim().isEmpty())
            setThisAgency("N");
    }

    public void setOveragePercent(java.math.BigDecimal value) {
        set("OVERAGEPERCENT", value);
    }

    public void setSalesPercent(java.math.BigDecimal value) {
        set("SALESPERCENT", value);
    }

    public void setThisAgency(String value) {
        set("THISAGENCY", value);
    }

    public void setThisAgency(boolean value) {
        set("THISAGENCY", value);
    }
}
