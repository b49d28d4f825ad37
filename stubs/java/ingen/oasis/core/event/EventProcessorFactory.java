// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.event;

import istad.chs.UserContext;

import norian.web.jssp.JSSP;

/** Gives the server pages (JSSP) that build messages and prints. */
public class EventProcessorFactory {
	private static final EventProcessorFactory instance = new EventProcessorFactory();

	public static EventProcessorFactory getInstance() {
		return instance;
	}

	/** The page in the resource beside the class. */
	public JSSP getJSSP(UserContext context, Class<?> cls, String strJSP) throws java.io.IOException {
		return new JSSP(cls, strJSP);
	}
}
