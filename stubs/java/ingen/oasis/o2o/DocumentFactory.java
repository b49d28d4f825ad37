// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import istad.chs.UserContext;
import istad.print.templates.Document;

/** Makes, reads and writes O2O documents as XML; the root element names the kind. */
public class DocumentFactory implements IDocumentFactory {
	static final Map<Integer, String> KINDS = Map.of(5, "NewOrder", 6, "ChangeOrder", 7, "OrderStatus", 11, "Invoice");
	static final Map<String, Class<? extends IDocument>> TYPES = Map.of("NewOrder", INewOrder.class,
			"ChangeOrder", IChangeOrder.class, "OrderStatus", IOrderStatus.class, "Invoice", IInvoice.class,
			"Quote", IQuote.class, "RFQ", IRFQ.class, "QuoteBreakout", IQuoteBreakout.class);

	@Override
	public IDocument newDocument(int kind) {
		String name = KINDS.get(kind);
		if (name == null) throw new IllegalArgumentException("O2O document kind " + kind);
		try {
			org.w3c.dom.Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = d.createElement(name);
			d.appendChild(root);
			return O2ONode.view(TYPES.get(name), root);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IDocument createDocumentFromXML(String xml) throws Exception {
		org.w3c.dom.Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
		Class<? extends IDocument> type = TYPES.get(d.getDocumentElement().getNodeName());
		if (type == null) throw new IllegalArgumentException("Not an O2O document: " + d.getDocumentElement().getNodeName());
		return O2ONode.view(type, d.getDocumentElement());
	}

	@Override
	public String getXML(IDocument doc) throws Exception {
		return O2ONode.of(doc).xml();
	}

	@Override
	public Document getPrinterDocument(UserContext context, IDocument doc, boolean bSummary) throws Exception {
		Document d = ingen.oasis.documents.Document.getDocumentOld(context, "O2ODocument.xml");
		O2ONode n = O2ONode.of(doc);
		ingen.oasis.documents.Host.call(d, "setData", "Title", n.el.getNodeName());
		ingen.oasis.documents.Host.call(d, "setData", "XML", n.xml());
		return d;
	}
}
