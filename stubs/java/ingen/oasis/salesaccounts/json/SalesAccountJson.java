// Stand-in for the host platform, written from its callers.
package ingen.oasis.salesaccounts.json;

public class SalesAccountJson {
}
