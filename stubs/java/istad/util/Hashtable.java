// Stand-in for the host platform, written from its callers.
package istad.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Helpers for tables of text values: sorted keys, and XML text to keep them in. */
public class Hashtable {
	public static String[] getAndSortKeys(Map<?, ?> m) {
		return HashSet.getAndSortKeys(m.keySet());
	}

	/** The entries as XML: {@code <Hashtable><Item key="K">V</Item>...</Hashtable>}. */
	public static String getXML(Map<?, ?> m) {
		StringBuilder sb = new StringBuilder("<Hashtable>");
		for (Map.Entry<?, ?> e : m.entrySet())
			sb.append("<Item key=\"").append(Internet.normalize(String.valueOf(e.getKey()))).append("\">")
					.append(Internet.normalize(String.valueOf(e.getValue()))).append("</Item>");
		return sb.append("</Hashtable>").toString();
	}

	/** Puts the entries of XML written by getXML into the table. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void getXML(Map m, String strXML) throws Exception {
		NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("Item");
		for (int n = 0; n < nl.getLength(); n++) {
			Element e = (Element) nl.item(n);
			m.put(e.getAttribute("key"), e.getTextContent());
		}
	}
}
