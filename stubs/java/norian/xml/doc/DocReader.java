// Stand-in for the host platform, written from its callers.
package norian.xml.doc;

import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Parses XML text (JDK DOM) into XMLNodes; returns the document element. */
public class DocReader {
	private static final DocReader one = new DocReader();

	public static DocReader getInstance() {
		return one;
	}

	/** @param bTrim trims the text values */
	public IXMLNode parse(Reader reader, boolean bTrim) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = dbf.newDocumentBuilder().parse(new InputSource(reader));
		return toNode(doc.getDocumentElement(), bTrim);
	}

	public IXMLNode parse(String strXML, boolean bTrim) throws Exception {
		return parse(new StringReader(strXML), bTrim);
	}

	private static XMLNode toNode(Element e, boolean bTrim) {
		XMLNode n = new XMLNode(e.getTagName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) n.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		StringBuilder sb = new StringBuilder();
		boolean bText = false;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) n.add(toNode((Element) c, bTrim));
			else if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(c.getNodeValue());
				bText = true;
			}
		}
		if (bText) {
			String str = sb.toString();
			if (bTrim || !n.getChildren().isEmpty()) str = str.trim();
			if (!(str.isEmpty() && !n.getChildren().isEmpty())) n.setNodeValue(str);
		}
		return n;
	}
}
