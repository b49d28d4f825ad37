// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_REPRESENTATIVEWORKGROUP extends istad.sql.DBObject {

    public CHSC_REPRESENTATIVEWORKGROUP() {
        super("CHSC_REPRESENTATIVEWORKGROUP", "ROWUID");
    }

    // Columns of the row.
    public int getRepresentativeID() {
        return getInt("REPRESENTATIVEID");
    }
}
