// Stand-in for the host platform, written from its callers.
package istad.chs.specialization;

import istad.chs.CHSC_PREFERENCES;

/**
 * What kind of company runs the program (setting APPLICATION: REP, DISTRIBUTOR or MANUFACTURER)
 * and the roles of its customers.
 */
public class Specialization {
    private final String kind;

    protected Specialization(String kind) {
        this.kind = kind;
    }

    /** The installation's kind, read from the settings. */
    public static Specialization getApplication() {
        return new Specialization(CHSC_PREFERENCES.getPreference("APPLICATION", "REP").trim().toUpperCase());
    }

    public boolean isRep() {
        return kind.equals("REP");
    }

    public boolean isDistributor() {
        return kind.equals("DISTRIBUTOR");
    }

    public boolean isManufacturer() {
        return kind.equals("MANUFACTURER");
    }

    /** The role of the customers orders are sold to: distributors for a rep or manufacturer, contractors for a distributor. */
    public String getDirectCustomer() {
        return isDistributor() ? "Contractor" : "Distributor";
    }

    /** The role of the customers' customers. */
    public String getIndirectCustomer() {
        return isDistributor() ? "End User" : "Contractor";
    }

    /** The direct customer's role as the settings name it (DIRECT_CUSTOMER_ROLE). */
    public String getDirectCustomerConfigured() {
        return CHSC_PREFERENCES.getPreference("DIRECT_CUSTOMER_ROLE", getDirectCustomer());
    }

    public String getIndirectCustomerConfigured() {
        return CHSC_PREFERENCES.getPreference("INDIRECT_CUSTOMER_ROLE", getIndirectCustomer());
    }

    public String getDirectCustomerConfigured(istad.chs.UserContext context) {
        return getDirectCustomerConfigured();
    }

    public String getIndirectCustomerConfigured(istad.chs.UserContext context) {
        return getIndirectCustomerConfigured();
    }
}
