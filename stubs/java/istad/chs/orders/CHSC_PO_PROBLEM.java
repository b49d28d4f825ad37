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

    // Columns of the row.
    public String getAgency() {
        return getString("AGENCY");
    }

    public String getContractor() {
        return getString("CONTRACTOR");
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

    public String getDistributor() {
        return getString("DISTRIBUTOR");
    }

    public String getFactory() {
        return getString("FACTORY");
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

    public void setResolved(String value) {
        set("RESOLVED", value);
    }
}
