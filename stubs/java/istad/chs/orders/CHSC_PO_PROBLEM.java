// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_PROBLEM extends istad.sql.DBObject {

    public CHSC_PO_PROBLEM() {
        super("CHSC_PO_PROBLEM", "DBID", "POID", "PROBLEMID");
    }


































    // Finders.
    public static CHSC_PO_PROBLEM[] getPOProblems(java.sql.Connection con, CHSC_PO po) {
        return rows(con, CHSC_PO_PROBLEM.class, "DBID=? AND POID=? ORDER BY PROBLEMID", po.getDBID(), po.getPOID());
    }
    public static CHSC_PO_PROBLEM getProblem(java.sql.Connection con, String dbid, int poid, int id) {
        return row(con, CHSC_PO_PROBLEM.class, "DBID=? AND POID=? AND PROBLEMID=?", dbid, poid, id);
    }

    public CHSC_PO_PROBLEM(istad.chs.UserContext context, CHSC_PO po) {
        this();
        setContext(context);
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
        set("CREATEDATE", new java.util.Date());
    }

    private final java.util.List<istad.sql.DBObject> followups = new java.util.ArrayList<>();

    /** A follow up note to the user about the business, written with the problem. */
    public void addFollowup(istad.chs.UserContext context, CHSC_PO po, Object attachments, istad.chs.supervisor.CHSC_USERS user, Object business, String text) {
        istad.sql.DBObject f = new istad.sql.DBObject("CHSC_PO_PROBLEMFOLLOWUP", "DBID", "POID", "PROBLEMID", "FOLLOWUPID") { };
        f.set("DBID", po.getDBID());
        f.set("POID", po.getPOID());
        f.set("USERID", user == null ? null : user.getString("USERID"));
        f.set("BUSINESS", business == null ? null : business.toString());
        f.set("NOTES", text);
        f.set("CREATEDATE", new java.util.Date());
        followups.add(f);
    }

    @Override
    public void save(java.sql.Connection con) throws java.sql.SQLException {
        super.save(con);
        for (istad.sql.DBObject f : followups) {
            f.set("PROBLEMID", getInt("PROBLEMID"));
            f.save(con);
        }
        followups.clear();
    }

    // Columns of the row.
    public java.math.BigDecimal getAgency() {
        return getBigDecimal("AGENCY");
    }

    public java.math.BigDecimal getContractor() {
        return getBigDecimal("CONTRACTOR");
    }

    public java.util.Date getCreateDate() {
        return getDate("CREATEDATE");
    }

    public String getCreateUserID() {
        return getString("CREATEUSERID");
    }

    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public java.math.BigDecimal getDistributor() {
        return getBigDecimal("DISTRIBUTOR");
    }

    public java.math.BigDecimal getFactory() {
        return getBigDecimal("FACTORY");
    }

    public String getLink() {
        return getString("LINK");
    }

    public int getProblemID() {
        return getInt("PROBLEMID");
    }

    public String getResolved() {
        return getString("RESOLVED");
    }

    public java.util.Date getResolvedDate() {
        return getDate("RESOLVEDDATE");
    }

    public void setAgency(java.math.BigDecimal value) {
        set("AGENCY", value);
    }

    public void setContractor(java.math.BigDecimal value) {
        set("CONTRACTOR", value);
    }

    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setDistributor(java.math.BigDecimal value) {
        set("DISTRIBUTOR", value);
    }

    public void setFactory(java.math.BigDecimal value) {
        set("FACTORY", value);
    }

    public void setResolved(String value) {
        set("RESOLVED", value);
    }
}
