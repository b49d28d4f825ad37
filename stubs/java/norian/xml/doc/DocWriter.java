// Stand-in for the host platform, written from its callers.
package norian.xml.doc;

import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Writes XMLNodes as XML text (JDK DOM and transformer). */
public class DocWriter {
	private static final DocWriter one = new DocWriter();

	public static DocWriter getInstance() {
		return one;
	}

	public String getString(IXMLNode n) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(toElement(doc, n));
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static Element toElement(Document doc, IXMLNode n) {
		Element e = doc.createElement(n.getNodeName());
		if (n instanceof XMLNode)
			for (Map.Entry<String, String> a : ((XMLNode) n).getAttributes().entrySet()) e.setAttribute(a.getKey(), a.getValue());
		if (n.getNodeValue() != null) e.appendChild(doc.createTextNode(n.getNodeValue()));
		for (IXMLNode c : n.getChildren()) e.appendChild(toElement(doc, c));
		return e;
	}
}
