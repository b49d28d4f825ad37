// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile;

/** A user a tile is made for. */
public class UserId {
	private final String strUserID;

	public UserId(String strUserID) {
		this.strUserID = strUserID;
	}

	public String getUserID() {
		return strUserID;
	}
}
