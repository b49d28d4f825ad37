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

    private final java.util.List<CHSC_PO_ATTACHMENTS> followups = new java.util.ArrayList<>();

    /**
     * A follow up of the problem: a note attached to the order, saved with the problem, described
     * "Problem N by USER" (the key the problem views list a problem's entries by; USER the one
     * signed in), about the business (a contact, manufacturer or customer).
     */
    public void addFollowup(istad.chs.UserContext context, CHSC_PO po, Object attachments, istad.chs.supervisor.CHSC_USERS user, Object business, String text) {
        CHSC_PO_ATTACHMENTS a = (CHSC_PO_ATTACHMENTS) po.newAttachment(context);
        a.setContext(context);
        a.setNote(text);
        if (business instanceof istad.chs.contacts.CHSC_CONTACTS) {
            istad.chs.contacts.CHSC_CONTACTS c = (istad.chs.contacts.CHSC_CONTACTS) business;
            a.set("CONTACTDBID", c.getString("DBID"));
            a.set("CONTACTID", c.getContactID());
            a.setDistributorID(c.getDistributorID());
            a.setManufacturerID(c.getManufacturerID());
        } else if (business instanceof istad.chs.supervisor.CHSC_MANUFACTURERS)
            a.setManufacturerID(((istad.chs.supervisor.CHSC_MANUFACTURERS) business).getManufacturerID());
        else if (business instanceof istad.chs.supervisor.CHSC_DISTRIBUTORS)
            a.setDistributorID(((istad.chs.supervisor.CHSC_DISTRIBUTORS) business).getDistributorID());
        followups.add(a);
    }

    @Override
    public void save(java.sql.Connection con) throws java.sql.SQLException {
        super.save(con);
        for (CHSC_PO_ATTACHMENTS a : followups) {
            a.setDescription("Problem " + getInt("PROBLEMID") + " by " + (a.getContext() == null ? null : a.getContext().getUserID()));
            a.save(con);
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
