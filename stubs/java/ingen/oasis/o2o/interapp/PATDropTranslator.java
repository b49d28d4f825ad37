// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o.interapp;

import java.io.File;
import java.nio.file.Files;

import ingen.oasis.o2o.Routines;
import istad.chs.UserContext;

/**
 * Turns a dropped file into an O2O document. This stand-in reads no PDF text: a file that holds
 * an O2O document's XML is read as one; anything else gives null (not a document).
 */
public class PATDropTranslator {
	public Object translate(UserContext context, Object hint, File file) throws Exception {
		String s = new String(Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8).trim();
		if (!s.startsWith("<")) return null;
		return Routines.getDocumentFactory().createDocumentFromXML(s);
	}
}
