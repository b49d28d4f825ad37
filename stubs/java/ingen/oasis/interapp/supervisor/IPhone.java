// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

/** A phone (or web) entry of a business: its kind and its number (or address). */
public interface IPhone {
	String getKind();

	String getPhoneNumber();
}
