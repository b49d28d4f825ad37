// Stand-in for the host platform, written from its callers.
package ingen.oasis.documents;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import istad.chs.UserContext;

/**
 * Finds a print template (an XML layout beside the class that asks for it or one of its
 * superclasses, or a custom layout text) and makes the printable document from it.
 */
public class Document {
	private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	public static istad.print.templates.Document getDocumentOld(UserContext context, String strXMLFile) throws Exception {
		return load(WALKER.getCallerClass(), strXMLFile, null);
	}

	/** The territory's own copy of a template is not kept here; the standard one is used. */
	public static istad.print.templates.Document getDocumentOld(UserContext context, int nTerritoryID, String strXMLFile) throws Exception {
		return load(WALKER.getCallerClass(), strXMLFile, null);
	}

	public static istad.print.templates.Document getDocument(UserContext context, Object caller, String strXMLFile) throws Exception {
		return load(caller.getClass(), strXMLFile, null);
	}

	/** A non-blank custom layout (XML text) wins over the caller's form. */
	public static istad.print.templates.Document getDocument(UserContext context, Object caller, String strFormName, String strCustomDocument) throws Exception {
		return load(caller.getClass(), strFormName, strCustomDocument);
	}

	/** Fills the data every printed document shows: the date printed and who printed it. */
	public static void setupDocument(istad.print.templates.Document doc, UserContext context) throws Exception {
		doc.setData("today", new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
		doc.setData("user", context == null ? "" : context.getFullName());
	}

	static istad.print.templates.Document load(Class<?> caller, String name, String custom) throws Exception {
		String xml = custom;
		if (xml == null || xml.trim().isEmpty()) {
			URL url = null;
			for (Class<?> c = caller; c != null && url == null; c = c.getSuperclass()) url = c.getResource(name);
			if (url == null) url = Document.class.getResource("/" + name);
			if (url == null) throw new java.io.FileNotFoundException("print template " + name + " beside " + caller.getName());
			try (InputStream in = url.openStream()) {
				xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		return new istad.print.templates.Document(xml);
	}
}
