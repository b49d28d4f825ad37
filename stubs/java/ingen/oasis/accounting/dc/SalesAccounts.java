// Stand-in for the host platform, written from its callers.
package ingen.oasis.accounting.dc;

public class SalesAccounts {
}
