// Stand-in for the host platform, written from its callers.
package ingen.oasis.taxes.v2;

public class TaxableBOM_order {
}
