// Stand-in for the host platform, written from its callers.
package istad.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Named settings carried as one XML text, e.g. inside a saved view. */
public class PreferencesXML {
	private final Map<String, String> values = new LinkedHashMap<>();

	public PreferencesXML() {
	}

	public PreferencesXML(String strXML) {
		setXML(strXML);
	}

	public String get(String key) {
		return values.get(key);
	}

	public boolean get(String key, boolean bDefault) {
		String str = values.get(key);
		return str == null ? bDefault : Boolean.parseBoolean(str);
	}

	/** Restores a control from the stored value, as Preferences.get does. */
	public void get(String key, Object cmp) {
		String str = values.get(key);
		if (str != null)
			Preferences.apply(cmp, str);
	}

	public void set(String key, String value) {
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	public void set(String key, boolean b) {
		set(key, String.valueOf(b));
	}

	public void set(String key, Object cmp) {
		set(key, Preferences.valueOf(cmp));
	}

	public String getXML() {
		StringBuilder sb = new StringBuilder("<Preferences>");
		for (Map.Entry<String, String> e : values.entrySet())
			sb.append("<Item key=\"").append(Internet.normalize(e.getKey())).append("\">")
					.append(Internet.normalize(e.getValue())).append("</Item>");
		return sb.append("</Preferences>").toString();
	}

	/** Replaces the settings with those of the XML text; blank text clears them. */
	public void setXML(String strXML) {
		values.clear();
		if (StringExtras.isBlankNULL(strXML))
			return;
		try {
			NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagName("Item");
			for (int n = 0; n < nl.getLength(); n++) {
				Element e = (Element) nl.item(n);
				values.put(e.getAttribute("key"), e.getTextContent());
			}
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}
}
