// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.orders;

public class Order {
}
