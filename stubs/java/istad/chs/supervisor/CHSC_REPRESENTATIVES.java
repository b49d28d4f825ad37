// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_REPRESENTATIVES extends istad.sql.DBObject implements norian.email.IAddress {

    public CHSC_REPRESENTATIVES() {
        super("CHSC_REPRESENTATIVES", "REPRESENTATIVEID");
    }

    // Columns of the row.
    public String getCompanyName() {
        return getString("COMPANYNAME");
    }

    public String getRepresentativeID() {
        return getString("REPRESENTATIVEID");
    }

    public String getRepresentativeName() {
        return getString("REPRESENTATIVENAME");
    }

    public boolean isSendRaw() {
        return getBoolean("SENDRAW");
    }

    /** Where the representative's mail goes. */
    public String getEMail() {
        return getString("EMAIL");
    }
}
