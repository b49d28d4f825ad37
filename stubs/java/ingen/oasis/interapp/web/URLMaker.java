// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.web;

import istad.chs.UserContext;
import norian.util.Internet;

/** Links to pages of the host's web server: its address (system property web.url) and "?PageID=" the page URI. */
public class URLMaker {
	private static final URLMaker instance = new URLMaker();

	public static URLMaker getInstance() {
		return instance;
	}

	public String getPageURL(UserContext context, String strPageURI) {
		return System.getProperty("web.url", "") + "?PageID=" + Internet.url_encode(strPageURI);
	}
}
