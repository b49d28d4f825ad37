// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.reports;

import ingen.oasis.documents.Host;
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
 * (type Text, Number, Currency, Percent or Date). A field's value in a row comes from its class
 * (an object with getValue(UserContext, row)), else from the getters its "value" path names
 * ("ReferencedInvoice.TotalPrice"), else from the row's getter of the field's name.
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
				Field f = new Field(el.getAttribute("name"), el.getAttribute("type"),
						"Y".equals(el.getAttribute("totalable")) || "true".equals(el.getAttribute("totalable")));
				f.strClass = el.getAttribute("class");
				f.strPath = el.getAttribute("value");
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

	/** The value of the named field in a row (null when a getter on the way gives none). */
	public Object getValue(UserContext context, String strName, Object row) throws Exception {
		Field f = (Field) fields.get(strName);
		if (f != null && !f.strClass.isEmpty()) {
			if (f.valueClass == null)
				f.valueClass = Class.forName(f.strClass).getDeclaredConstructor().newInstance();
			return Host.call(f.valueClass, "getValue", context, row);
		}
		Object o = row;
		for (String strGetter : (f == null || f.strPath.isEmpty() ? strName : f.strPath).split("\\."))
			o = Host.get(o, "get" + strGetter);
		return o;
	}

	private static final class Field implements IField {
		final String strName;
		final String strType;
		final boolean bTotalable;
		String strClass = "";
		String strPath = "";
		Object valueClass;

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
				switch (strType.isEmpty() ? "" : Character.toUpperCase(strType.charAt(0)) + strType.substring(1)) {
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
