// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.reports;

import istad.chs.UserContext;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The fields of a report, read from a field list:
 * {@code <FieldList><Field name="TotalPrice" type="Currency" totalable="Y"/>...</FieldList>}
 * (type Text, Number, Currency, Percent or Date).
 */
public class FieldFactory {
	private final Map<String, IField> fields = new LinkedHashMap<>();

	public FieldFactory(UserContext context, String strResource) {
		this(context, FieldFactory.class.getResource(strResource));
	}

	public FieldFactory(UserContext context, URL url) {
		if (url == null)
			throw new IllegalArgumentException("No field list");
		try (InputStream in = url.openStream()) {
			NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("Field");
			for (int n = 0; n < nl.getLength(); n++) {
				Element el = (Element) nl.item(n);
				Field f = new Field(el.getAttribute("name"), el.getAttribute("type"), "Y".equals(el.getAttribute("totalable")));
				fields.put(f.strName, f);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Field list " + url, e);
		}
	}

	/** The field of that name; an unknown name throws. */
	public IField getField(String strName) {
		IField f = fields.get(strName);
		if (f == null)
			throw new IllegalArgumentException("No field " + strName);
		return f;
	}

	private static final class Field implements IField {
		final String strName;
		final String strType;
		final boolean bTotalable;

		Field(String strName, String strType, boolean bTotalable) {
			this.strName = strName;
			this.strType = strType;
			this.bTotalable = bTotalable;
		}

		public String getName() {
			return strName;
		}

		public boolean isTotalable() {
			return bTotalable;
		}

		public String formatValue(UserContext context, Object value) {
			if (value == null)
				return "";
			if (value instanceof Date)
				return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
			if (value instanceof Number) {
				BigDecimal bd = new BigDecimal(value.toString());
				switch (strType) {
				case "Currency":
					return String.format("%,.2f", bd);
				case "Percent":
					return String.format("%.2f%%", bd);
				default:
					return bd.toPlainString();
				}
			}
			return value.toString();
		}
	}
}
