// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import istad.chs.UserContext;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;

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
	public String getXML(IDocument doc) throws java.sql.SQLException {
		try {
			return O2ONode.of(doc).xml();
		} catch (Exception e) {
			throw new java.sql.SQLException(e);
		}
	}

	@Override
	public Document getPrinterDocument(UserContext context, IDocument doc, boolean bSummary) throws Exception {
		Document d = ingen.oasis.documents.Document.getDocumentOld(context, "O2ODocument.xml");
		O2ONode n = O2ONode.of(doc);
		d.setData("Kind", n.el.getNodeName());
		for (org.w3c.dom.Node c = n.el.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (!(c instanceof Element) || c.getNodeName().equals("Line")) continue;
			O2ONode part = new O2ONode((Element) c);
			String name = part.text("Name");
			if (name != null) // a party
				d.setData(c.getNodeName(), name + (part.text("City") == null ? "" : ", " + part.text("City") + " " + nz(part.text("State"))));
			else
				d.setData(c.getNodeName(), c.getTextContent());
		}
		String[] cols = { "FixtureType", "CatalogNumber", "Description", "Quantity", "SellPrice" };
		DynamicTable dt = new DynamicTable(cols.length);
		for (int i = 0; i < cols.length; i++) dt.setHeader(i, cols[i]);
		for (Element line : n.children("Line")) {
			dt.addRow();
			for (int i = 0; i < cols.length; i++) dt.set(i, new O2ONode(line).text(cols[i]));
		}
		d.setData("Lines", dt);
		return d;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}
}
