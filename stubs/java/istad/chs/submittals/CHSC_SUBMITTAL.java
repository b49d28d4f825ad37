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

    public void setParentType(int value) {
        set("PARENTTYPE", value);
    }
}
