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

	/** The page in the resource beside the class, through the page's (Class, String) constructor. */
	public JSSP getJSSP(UserContext context, Class<?> cls, String strJSP) throws Exception {
		return JSSP.class.getConstructor(Class.class, String.class).newInstance(cls, strJSP);
	}
}
