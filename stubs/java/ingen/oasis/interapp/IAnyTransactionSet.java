// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp;

/** Any transaction set an editor works on (an order's or a quote's). */
public interface IAnyTransactionSet {
}
