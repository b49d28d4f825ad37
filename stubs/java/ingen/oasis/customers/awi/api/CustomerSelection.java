// Stand-in for the host platform, written from its callers.
package ingen.oasis.customers.awi.api;

public class CustomerSelection {
}
