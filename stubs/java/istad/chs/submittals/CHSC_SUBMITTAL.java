// Stand-in for the host platform, written from its callers.
package istad.chs.submittals;

public class CHSC_SUBMITTAL extends istad.sql.DBDocument<CHSC_PAGE> {

    public CHSC_SUBMITTAL() {
        super("CHSC_SUBMITTAL", CHSC_PAGE.class, "DBID", "SUBMITTALID");
    }

    // Finders.
    public CHSC_SUBMITTAL(istad.chs.UserContext context) {
        this();
        setContext(context);
        set("DBID", istad.sql.DB.getDBID());
        set("CREATEDATE", new java.util.Date());
    }
    /** The highest set number of the pages. */
    public int getMaxSet() {
        int n = 0;
        for (CHSC_PAGE p : getLines())
            n = Math.max(n, p.getInt("SETNUMBER"));
        return n;
    }

    /** A new page of the set with the page number. */
    public CHSC_PAGE newPage(int set, int page) throws java.sql.SQLException {
        CHSC_PAGE p = addLine(-1);
        p.set("SETNUMBER", set);
        p.set("PAGENUMBER", page);
        return p;
    }

    // Columns of the row.
    public void setCreateTerritoryID(int value) {
        set("CREATETERRITORYID", value);
    }

    public void setParentDBID(String value) {
        set("PARENTDBID", value);
    }

    public void setParentID(int value) {
        set("PARENTID", value);
    }

    public void setParentType(int value) {
        set("PARENTTYPE", value);
    }

    public void setProject(String value) {
        set("PROJECT", value);
    }

    public void setSpecifier1ContactDBID(String value) {
        set("SPECIFIER1CONTACTDBID", value);
    }

    public void setSpecifier1ContactID(int value) {
        set("SPECIFIER1CONTACTID", value);
    }

    public void setSpecifier1DistributorID(String value) {
        set("SPECIFIER1DISTRIBUTORID", value);
    }

    public void setSpecifier1Role(String value) {
        set("SPECIFIER1ROLE", value);
    }

    public void setSpecifier2ContactDBID(String value) {
        set("SPECIFIER2CONTACTDBID", value);
    }

    public void setSpecifier2ContactID(int value) {
        set("SPECIFIER2CONTACTID", value);
    }

    public void setSpecifier2DistributorID(String value) {
        set("SPECIFIER2DISTRIBUTORID", value);
    }

    public void setSpecifier2Role(String value) {
        set("SPECIFIER2ROLE", value);
    }

    public void setSubmittalFooter(String value) {
        set("SUBMITTALFOOTER", value);
    }
}
