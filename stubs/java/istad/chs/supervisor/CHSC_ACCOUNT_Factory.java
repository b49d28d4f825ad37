// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_ACCOUNT_Factory {
    private static final CHSC_ACCOUNT_Factory instance = new CHSC_ACCOUNT_Factory();

    public static CHSC_ACCOUNT_Factory getInstance() {
        return instance;
    }

    // Finders.
    public CHSC_ACCOUNT getAccountByID(istad.chs.UserContext context, String id) throws java.sql.SQLException {
        return istad.sql.DBObject.row(CHSC_ACCOUNT.class, "ACCOUNTID=?", id);
    }
    /** The sales accounts, the active ones when asked. */
    public CHSC_ACCOUNT[] getSalesAccounts(istad.chs.UserContext context, boolean activeOnly) throws java.sql.SQLException {
        return istad.sql.DBObject.rows(CHSC_ACCOUNT.class, "SALES='Y'" + (activeOnly ? " AND COALESCE(INACTIVE,'N') <> 'Y'" : "") + " ORDER BY ACCOUNTID");
    }

    public CHSC_ACCOUNT[] getAccountsLike(istad.chs.UserContext context, String pattern, boolean activeOnly) {
        return istad.sql.DBObject.rows(CHSC_ACCOUNT.class, "(ACCOUNTID LIKE ? OR UPPER(DESCRIPTION) LIKE UPPER(?))" + (activeOnly ? " AND COALESCE(INACTIVE,'N') <> 'Y'" : "") + " ORDER BY ACCOUNTID", pattern, pattern);
    }

}
