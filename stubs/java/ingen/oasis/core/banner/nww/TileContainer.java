// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.banner.nww;

/** The web dashboard of a user: the tiles are the current user's. */
public class TileContainer {
	private String strUserID;

	public void setCurrentUserId(String strUserID) {
		this.strUserID = strUserID;
	}

	public String getCurrentUserId() {
		return strUserID;
	}
}
