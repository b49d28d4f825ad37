// Stand-in for the host platform, written from its callers.
package istad.chs.submittals;

public class CHSC_PAGE extends istad.sql.DBObject {

    public CHSC_PAGE() {
        super("CHSC_PAGE", "DBID", "SUBMITTALID", "LINEUID");
    }

    // Columns of the row.
    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setManufacturerID(String value) {
        set("MANUFACTURERID", value);
    }

    public void setNotes(String value) {
        set("NOTES", value);
    }

    public void setParentLineUID(int value) {
        set("PARENTLINEUID", value);
    }

    public void setPartNumber(String value) {
        set("PARTNUMBER", value);
    }

    public void setQuantity(int value) {
        set("QUANTITY", value);
    }

    public void setType(String value) {
        set("TYPE", value);
    }
}
