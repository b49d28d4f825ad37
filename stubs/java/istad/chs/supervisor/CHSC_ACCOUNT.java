// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_ACCOUNT extends istad.sql.DBObject {

    public CHSC_ACCOUNT() {
        super("CHSC_ACCOUNT", "ACCOUNTID");
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public java.math.BigDecimal getStandardPercentage() {
        return getBigDecimal("STANDARDPERCENTAGE");
    }
}
