// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

import istad.chs.UserContext;

/** The connector a manufacturer's data exchange runs through: a row of CHSC_SPECIALIZATION (MANUFACTURERID, NAME). */
public class Specialization extends istad.sql.DBObject {

    public Specialization() {
        super("CHSC_SPECIALIZATION", "MANUFACTURERID");
    }

    /** The manufacturer's connector, or null when it has none. */
    public static Specialization getForManufacturerID(UserContext context, String mfgID) {
        return row(Specialization.class, "MANUFACTURERID=?", mfgID);
    }

    public String getName() {
        return getString("NAME");
    }

    public void setManufacturerID(String id) {
        set("MANUFACTURERID", id);
    }
}
