// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

/** The kinds of freight allowance a manufacturer gives (stored as N, A, W and 2). */
public interface FreightTypes {
	String[] FRT_LIST = { "None", "Amount", "Weight", "Both" };
}
