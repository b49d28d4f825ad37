// Stand-in for the host platform, written from its callers.
package ingen.oasis.payments2.data;

public class PMT_PAYCHECKLINK {
}
