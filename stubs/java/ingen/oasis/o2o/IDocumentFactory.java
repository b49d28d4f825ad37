// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import istad.chs.UserContext;
import istad.print.templates.Document;

public interface IDocumentFactory {
	/** A new empty document of a kind: 5 new order, 6 change order, 7 order status, 11 invoice. */
	IDocument newDocument(int kind);
	IDocument createDocumentFromXML(String xml) throws Exception;
	String getXML(IDocument doc) throws java.sql.SQLException;
	/** The document laid out for printing. */
	Document getPrinterDocument(UserContext context, IDocument doc, boolean bSummary) throws Exception;
}
