// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

public class LabeledCustomer {
}
