// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_TERRITORY;

/** A party's address in an exchanged document; the role says whose (bill to, ship to, ...). */
public class Address extends Transaction {

    public Address() {
        super("Address");
    }

    /** The address of a workgroup (its office). */
    public static Address getAddress(CHSC_TERRITORY t) {
        Address a = new Address();
        if (t != null)
            a.from(t, "");
        return a;
    }

    public static Address getAddress(CHSC_MANUFACTURERS m) {
        Address a = new Address();
        if (m != null) {
            a.from(m, "");
            a.setName(m.getManufacturerName());
        }
        return a;
    }

    /** The order's address of the kind: 1 bill to, 2 sold to, 3 ship to, else the alternate. */
    public static Address getAddress(istad.chs.UserContext context, istad.chs.orders.CHSC_PO po, int kind) {
        Address a = new Address();
        a.from(po, kind == 1 ? "BILL" : kind == 2 ? "SOLD" : kind == 3 ? "SHIP" : "ALT");
        a.setRole(kind);
        return a;
    }

    private void from(istad.sql.DBObject o, String prefix) {
        for (String f : new String[] {"Name", "CO", "Line1", "Line2", "City", "State", "Zip", "County", "Country"})
            if (o.get(prefix + f) != null)
                put(f, o.get(prefix + f));
    }

    public void setRole(int role) {
        put("Role", role);
    }

    public void setName(String s) {
        put("Name", s);
    }

    public void setLine1(String s) {
        put("Line1", s);
    }

    public void setLine2(String s) {
        put("Line2", s);
    }

    public void setCity(String s) {
        put("City", s);
    }

    public void setState(String s) {
        put("State", s);
    }

    public void setZip(String s) {
        put("Zip", s);
    }

    public void setCountry(String s) {
        put("Country", s);
    }
}
