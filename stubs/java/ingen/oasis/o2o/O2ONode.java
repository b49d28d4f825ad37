// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One part of an O2O document (document, line, shipment, party) held as an XML element. The
 * O2O interfaces are views of it: setX writes child element X, getX reads it back as the return
 * type, addX appends child X, getXs lists the X children.
 */
class O2ONode implements InvocationHandler {
	static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";
	final Element el;

	O2ONode(Element el) {
		this.el = el;
	}

	static <T> T view(Class<T> type, Element el) {
		return type.cast(Proxy.newProxyInstance(O2ONode.class.getClassLoader(), new Class<?>[] { type }, new O2ONode(el)));
	}

	/** The node behind a view, or null when o is not one. */
	static O2ONode of(Object o) {
		if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof O2ONode)
			return (O2ONode) Proxy.getInvocationHandler(o);
		return null;
	}

	Element child(String name) {
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name)) return (Element) n;
		return null;
	}

	List<Element> children(String name) {
		List<Element> l = new ArrayList<>();
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name)) l.add((Element) n);
		return l;
	}

	String text(String name) {
		Element c = child(name);
		return c == null ? null : c.getTextContent();
	}

	Element append(String name) {
		Element c = el.getOwnerDocument().createElement(name);
		el.appendChild(c);
		return c;
	}

	/** Appends a copy of another node's element under the name given. */
	Element append(String name, O2ONode from) {
		Element c = append(name);
		for (Node n = from.el.getFirstChild(); n != null; n = n.getNextSibling())
			c.appendChild(el.getOwnerDocument().importNode(n, true));
		return c;
	}

	void set(String name, Object v) {
		Element old = child(name);
		if (old != null) el.removeChild(old);
		if (v == null) return;
		O2ONode n = of(v);
		if (n != null) {
			append(name, n);
		} else {
			String s = v instanceof Date ? new SimpleDateFormat(DATE).format((Date) v)
					: v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
			append(name).setTextContent(s);
		}
	}

	Object get(String name, Type t) throws Exception {
		Class<?> c = t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : (Class<?>) t;
		if (List.class.isAssignableFrom(c)) {
			Class<?> item = (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
			ArrayList<Object> l = new ArrayList<>();
			for (Element e : children(name.substring(0, name.length() - 1)))
				l.add(view(item, e));
			return l;
		}
		if (c.isInterface()) {
			Element e = child(name);
			return e == null ? null : view(c, e);
		}
		String s = text(name);
		if (c == boolean.class) return s != null && (s.equals("true") || s.equals("Y"));
		if (s == null || (s.isEmpty() && c != String.class)) return null;
		if (c == BigDecimal.class) return new BigDecimal(s.trim());
		if (c == Date.class) return new SimpleDateFormat(s.length() > 10 ? DATE : "yyyy-MM-dd").parse(s);
		if (c == Integer.class || c == int.class) return Integer.valueOf(s.trim());
		return s;
	}

	/** The lines' sell total: quantity (1 when not given) times sell price. */
	BigDecimal total() {
		BigDecimal t = BigDecimal.ZERO;
		for (Element e : children("Line")) {
			O2ONode l = new O2ONode(e);
			String p = l.text("SellPrice"), q = l.text("Quantity");
			if (p != null && !p.isEmpty())
				t = t.add(new BigDecimal(p).multiply(q == null || q.isEmpty() ? BigDecimal.ONE : new BigDecimal(q)));
		}
		return t;
	}

	String xml() throws Exception {
		Transformer tr = TransformerFactory.newInstance().newTransformer();
		tr.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter w = new StringWriter();
		tr.transform(new DOMSource(el), new StreamResult(w));
		return w.toString();
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
		String n = m.getName();
		int argc = a == null ? 0 : a.length;
		if (m.getDeclaringClass() == Object.class) {
			if (n.equals("equals")) return of(a[0]) != null && of(a[0]).el == el;
			if (n.equals("hashCode")) return el.hashCode();
			return xml();
		}
		switch (n) {
		case "setMyBusinessModel":
			set("MyBusinessModel", "Agency");
			return null;
		case "getTotalSellPrice":
			return total();
		case "isTypeCredit":
			return "C".equals(text("InvoiceType"));
		case "getMyReferenceID":
			for (String k : new String[] { "InvoiceNumber", "PONumber", "MyPOID", "MyQuoteNumber" })
				if (text(k) != null) return text(k);
			return null;
		case "getBefore":
		case "getAfter":
			Element ba = child(n.substring(3));
			return view(IOrderLine.class, ba != null ? ba : append(n.substring(3)));
		case "addContact":
			Element c = append("Contact");
			O2ONode cn = new O2ONode(c);
			cn.set("Name", a[0]);
			cn.set("Phone", a[1]);
			cn.set("EMail", a[2]);
			return null;
		default:
		}
		if (n.startsWith("set") && argc == 1) {
			set(n.substring(3), a[0]);
			return null;
		}
		if (n.startsWith("get") && argc == 0) return get(n.substring(3), m.getGenericReturnType());
		if (n.startsWith("is") && argc == 0) return get(n.substring(2), boolean.class);
		if (n.startsWith("add") && argc == 0) return view(m.getReturnType(), append(n.substring(3)));
		if (n.startsWith("add") && argc == 1 && of(a[0]) != null) {
			append(n.substring(3), of(a[0]));
			return null;
		}
		throw new UnsupportedOperationException(n);
	}
}
