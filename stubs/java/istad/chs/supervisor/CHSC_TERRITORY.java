// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_TERRITORY extends istad.sql.DBObject {

    public CHSC_TERRITORY() {
        super("CHSC_TERRITORY", "TERRITORYID");
    }

    // Finders.
    public static CHSC_TERRITORY getTerritory(istad.chs.UserContext context, int id) {
        return row(CHSC_TERRITORY.class, "TERRITORYID=?", String.valueOf(id));
    }
    public static CHSC_TERRITORY getTerritory(istad.chs.UserContext context, String id) {
        return row(CHSC_TERRITORY.class, "TERRITORYID=?", id);
    }
    public static CHSC_TERRITORY[] getAllRows(istad.chs.UserContext context) {
        return rows(CHSC_TERRITORY.class, "1=1 ORDER BY TERRITORYID");
    }
    public String toString() {
        return getString("NAME");
    }

    /** The workgroup's letterhead image. */
    public byte[] getOutputHeader() {
        Object v = getValue("OUTPUTHEADER");
        return v instanceof byte[] ? (byte[]) v : null;
    }

    // Columns of the row.
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public String getEMail() {
        return getString("EMAIL");
    }

    public String getFAXNumber() {
        return getString("FAXNUMBER");
    }

    public String getMailCity() {
        return getString("MAILCITY");
    }

    public String getMailCountry() {
        return getString("MAILCOUNTRY");
    }

    public String getMailCounty() {
        return getString("MAILCOUNTY");
    }

    public String getMailLine1() {
        return getString("MAILLINE1");
    }

    public String getMailLine2() {
        return getString("MAILLINE2");
    }

    public String getMailName() {
        return getString("MAILNAME");
    }

    public String getMailState() {
        return getString("MAILSTATE");
    }

    public String getMailZip() {
        return getString("MAILZIP");
    }

    public String getOrderTerms() {
        return getString("ORDERTERMS");
    }

    public String getOutputFooter() {
        return getString("OUTPUTFOOTER");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }

    public String getSubmittalTag() {
        return getString("SUBMITTALTAG");
    }

    public String getTerritoryID() {
        return getString("TERRITORYID");
    }
}
