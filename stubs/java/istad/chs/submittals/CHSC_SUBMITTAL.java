// Stand-in for the host platform, written from its callers.
package istad.chs.submittals;

public class CHSC_SUBMITTAL extends istad.sql.DBObject {

    public CHSC_SUBMITTAL() {
        super("CHSC_SUBMITTAL", "ROWUID");
    }

    // Columns of the row.
    public String getMaxSet() {
        return getString("MAXSET");
    }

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
}
