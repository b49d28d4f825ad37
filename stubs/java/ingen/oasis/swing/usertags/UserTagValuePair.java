// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.usertags;

/** A user search tag: its key and value. */
public class UserTagValuePair {
	private final String strKey;
	private final String strValue;

	public UserTagValuePair(String strKey, String strValue) {
		this.strKey = strKey;
		this.strValue = strValue;
	}

	public String getKey() { return strKey; }
	public String getValue() { return strValue; }
}
