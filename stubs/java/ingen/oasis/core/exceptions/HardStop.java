// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.exceptions;

/** A stop the user has to resolve before the work can go on; its message says what to do. */
public class HardStop extends Exception {
	public HardStop(String strMessage) {
		super(strMessage);
	}
}
