// Stand-in for the host platform, written from its callers.
package norian.email;

/** An e-mail address. */
public interface IAddress {
	String getEMail();
}
