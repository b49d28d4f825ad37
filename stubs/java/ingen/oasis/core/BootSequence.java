// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import istad.chs.UserContext;
import istad.chs.UserLogin;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The host's start: modules register here, each reading its Boot.xml, which lists
 * {@code <Application class>}, {@code <Feature class>}, {@code <API name class>},
 * {@code <Tile name class>}, {@code <Report name class>} and {@code <Page id class layout data>} entries.
 */
public class BootSequence {
	private static final BootSequence instance = new BootSequence();

	private final List<IApplication> applications = new ArrayList<>();
	private final Map<String, String> apis = new LinkedHashMap<>();
	/** The session's one handler of each API registered with scope="session". */
	private final Map<String, Object> sessionAPIs = new LinkedHashMap<>();
	private final Map<String, String> tiles = new LinkedHashMap<>();
	private final Map<String, String> reports = new LinkedHashMap<>();
	/** Web page ID to its class, layout and data class. */
	private final Map<String, String[]> pages = new LinkedHashMap<>();
	private final List<String> booted = new ArrayList<>();

	public static BootSequence getInstance() {
		return instance;
	}

	/**
	 * Starts the host for the context: signs it in and boots the modules named by system property
	 * {@code oasis.modules} (comma separated IBoot classes), once each, and hands in an invoice
	 * receiver for each manufacturer connection.
	 */
	public static void boot(UserContext ctx) {
		UserLogin.setContext(ctx);
		String str = System.getProperty("oasis.modules", "ingen.oasis.invoices.Boot,ingen.oasis.orders.Boot");
		for (String strClass : str.split(",")) {
			strClass = strClass.trim();
			synchronized (instance) {
				if (strClass.isEmpty() || instance.booted.contains(strClass))
					continue;
				instance.booted.add(strClass);
			}
			IBoot boot = (IBoot)newInstance(strClass);
			if (boot != null)
				boot.registerFeatures(instance);
		}
		istad.chs.payments.InvoiceConnection.addAll(ctx);
	}

	/** Reads a module's Boot.xml and registers what it lists; entries whose class cannot be made are reported and skipped. */
	public synchronized void readXML(URL url) {
		if (url == null) {
			System.err.println("BootSequence: no Boot.xml to read");
			return;
		}
		Element root;
		try (InputStream in = url.openStream()) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception ex) {
			System.err.println("BootSequence: cannot read " + url + ": " + ex);
			return;
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element)n;
			String strClass = e.getAttribute("class");
			String strName = e.getAttribute("name");
			switch (e.getTagName()) {
			case "Application":
				Object app = newInstance(strClass);
				if (app instanceof IApplication && !hasApplication(strClass))
					applications.add((IApplication)app);
				break;
			case "Feature":
				Object f = newInstance(strClass);
				if (f instanceof FeatureWrapper)
					FeatureRegistry.getInstance().addFeature((FeatureWrapper)f);
				break;
			case "API":
				apis.put(strName, strClass);
				if (e.getAttribute("scope").equals("session"))
					sessionAPIs.put(strName, null);
				break;
			case "Tile":
				tiles.put(strName, strClass);
				break;
			case "Report":
				reports.put(strName, strClass);
				break;
			case "Page":
				pages.put(e.getAttribute("id"), new String[] {strClass, e.getAttribute("layout"), e.getAttribute("data")});
				break;
			default:
				System.err.println("BootSequence: unknown entry <" + e.getTagName() + "> in " + url);
			}
		}
	}

	private boolean hasApplication(String strClass) {
		for (IApplication a : applications)
			if (a.getClass().getName().equals(strClass))
				return true;
		return false;
	}

	private static Object newInstance(String strClass) {
		try {
			return Class.forName(strClass).getDeclaredConstructor().newInstance();
		} catch (Throwable ex) {
			System.err.println("BootSequence: cannot make " + strClass + ": " + ex);
			return null;
		}
	}

	public synchronized List<IApplication> getApplications() {
		return new ArrayList<>(applications);
	}

	/**
	 * A new handler for the web API registered under the name, or null when none is. A handler
	 * registered with scope="session" keeps what one call loads for the next (a dialog's Load and
	 * Save): the session is given the same instance each time.
	 */
	public Object getAPI(String strName) {
		String strClass;
		synchronized (this) {
			strClass = apis.get(strName);
			if (strClass != null && sessionAPIs.containsKey(strName)) {
				if (sessionAPIs.get(strName) == null)
					sessionAPIs.put(strName, newInstance(strClass));
				return sessionAPIs.get(strName);
			}
		}
		return strClass == null ? null : newInstance(strClass);
	}

	/** Tile name to class name. */
	public synchronized Map<String, String> getTiles() {
		return new LinkedHashMap<>(tiles);
	}

	/**
	 * The web page registered under the ID: its class (a ListPanel, a tile creator or editor view,
	 * or the control data of its layout; may be empty), its layout and its data class (each may be
	 * empty), or null when none is.
	 */
	public synchronized String[] getPage(String strID) {
		return pages.get(strID);
	}

	/** Report name to class name. */
	public synchronized Map<String, String> getReports() {
		return new LinkedHashMap<>(reports);
	}
}
