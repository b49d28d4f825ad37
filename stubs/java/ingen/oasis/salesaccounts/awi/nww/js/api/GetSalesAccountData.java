// Stand-in for the host platform, written from its callers.
package ingen.oasis.salesaccounts.awi.nww.js.api;

public class GetSalesAccountData {
}
