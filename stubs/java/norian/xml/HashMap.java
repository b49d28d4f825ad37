// Stand-in for the host platform, written from its callers.
package norian.xml;

import java.util.LinkedHashMap;
import java.util.Map;

import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

/** A string map as XML: {@code <HashMap><Entry key="k">value</Entry>...</HashMap>}. */
public class HashMap {
	public static String getXML(Map<String, String> map) {
		XMLNode root = new XMLNode("HashMap");
		for (Map.Entry<String, String> e : map.entrySet()) root.addNew("Entry", e.getValue()).setAttribute("key", e.getKey());
		return DocWriter.getInstance().getString(root);
	}

	/** The map in the XML; empty for blank text. */
	public static Map<String, String> getMapFromXml(String strXML) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		if (strXML == null || strXML.isBlank()) return map;
		for (IXMLNode n : DocReader.getInstance().parse(strXML, false).getChildren())
			map.put(n.getAttributeValue("key"), n.getNodeValue() == null ? "" : n.getNodeValue());
		return map;
	}
}
