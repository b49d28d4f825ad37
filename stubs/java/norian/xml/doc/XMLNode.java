// Stand-in for the host platform, written from its callers.
package norian.xml.doc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import norian.util.DateUtil;
import norian.util.NString;

/** An XML element held in memory. Dates are kept as yyyy-MM-dd HH:mm:ss, booleans as Y/N. */
public class XMLNode implements IXMLNode {
	private String strName = "node";
	private String strValue;
	final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<IXMLNode> children = new ArrayList<>();

	public XMLNode() {
	}

	public XMLNode(String strName) {
		this.strName = strName;
	}

	Map<String, String> getAttributes() {
		return attributes;
	}

	@Override public String getNodeName() { return strName; }
	@Override public void setNodeName(String strName) { this.strName = strName; }
	@Override public String getNodeValue() { return strValue; }
	@Override public void setNodeValue(String strValue) { this.strValue = strValue; }
	@Override public void setNodeValue(boolean b) { strValue = NString.convertBooleanToString(b); }

	private static int toInt(String str) {
		return NString.isBlank(str) ? 0 : new BigDecimal(str.trim()).intValue();
	}

	private static BigDecimal toBigDecimal(String str) {
		return NString.isBlank(str) ? null : new BigDecimal(str.trim());
	}

	private static String fromDate(Date date) {
		return DateUtil.getDatabaseStandard(date, true);
	}

	@Override public String getAttributeValue(String strName) { return attributes.get(strName); }
	/** The attribute as a number; -1 when the node has no such attribute. */
	@Override public int getAttributeIntValue(String strName) { return attributes.containsKey(strName) ? toInt(attributes.get(strName)) : -1; }
	@Override public BigDecimal getAttributeBigDecimalValue(String strName) { return toBigDecimal(attributes.get(strName)); }
	@Override public boolean getAttributeBooleanValue(String strName) { return NString.convertStringToBoolean(attributes.get(strName)); }
	@Override public Date getAttributeDateValue(String strName) { return DateUtil.parseDate(attributes.get(strName)); }

	@Override
	public void setAttribute(String strName, String strValue) {
		if (strValue == null) attributes.remove(strName);
		else attributes.put(strName, strValue);
	}

	@Override public void setAttributeIntValue(String strName, int n) { setAttribute(strName, String.valueOf(n)); }
	@Override public void setAttributeBigDecimal(String strName, BigDecimal bd) { setAttribute(strName, bd == null ? null : bd.toPlainString()); }
	@Override public void setAttributeBooleanValue(String strName, boolean b) { setAttribute(strName, NString.convertBooleanToString(b)); }
	@Override public void setAttributeDate(String strName, Date date) { setAttribute(strName, fromDate(date)); }

	@Override public List<IXMLNode> getChildren() { return children; }
	@Override public void add(IXMLNode n) { children.add(n); }
	@Override public void remove(IXMLNode n) { children.remove(n); }

	@Override
	public IXMLNode addNew() {
		XMLNode n = new XMLNode();
		children.add(n);
		return n;
	}

	@Override
	public IXMLNode addNew(String strName, String strValue) {
		XMLNode n = new XMLNode(strName);
		n.setNodeValue(strValue);
		children.add(n);
		return n;
	}

	@Override public IXMLNode addNew(String strName, int n) { return addNew(strName, String.valueOf(n)); }
	@Override public IXMLNode addNew(String strName, boolean b) { return addNew(strName, NString.convertBooleanToString(b)); }
	@Override public IXMLNode addNew(String strName, BigDecimal bd) { return addNew(strName, bd == null ? null : bd.toPlainString()); }
	@Override public IXMLNode addNew(String strName, Date date) { return addNew(strName, fromDate(date)); }

	@Override
	public IXMLNode getFirstChildWithAttribute(String strName, String strValue) {
		for (IXMLNode n : children)
			if (NString.equals(n.getAttributeValue(strName), strValue)) return n;
		return null;
	}

	@Override
	public List<IXMLNode> getNodeAtPathAL(String strPath) {
		List<IXMLNode> al = new ArrayList<>();
		int nSlash = strPath.lastIndexOf('/');
		IXMLNode parent = nSlash < 0 ? this : getNodeAtPath(strPath.substring(0, nSlash));
		if (parent != null) {
			String strLast = strPath.substring(nSlash + 1);
			for (IXMLNode n : parent.getChildren())
				if (strLast.equals(n.getNodeName())) al.add(n);
		}
		return al;
	}

	@Override
	public IXMLNode getNodeAtPath(String strPath) {
		IXMLNode node = this;
		for (String strPart : strPath.split("/")) {
			if (strPart.isEmpty()) continue;
			IXMLNode found = null;
			for (IXMLNode n : node.getChildren())
				if (strPart.equals(n.getNodeName())) { found = n; break; }
			if (found == null) return null;
			node = found;
		}
		return node;
	}

	@Override
	public String getNodeValueAtPath(String strPath) {
		IXMLNode n = getNodeAtPath(strPath);
		return n == null ? null : n.getNodeValue();
	}

	@Override public int getNodeIntValueAtPath(String strPath) { return toInt(getNodeValueAtPath(strPath)); }
	@Override public BigDecimal getNodeBigDecimalValueAtPath(String strPath) { return toBigDecimal(getNodeValueAtPath(strPath)); }
	@Override public boolean getNodeBooleanValueAtPath(String strPath) { return NString.convertStringToBoolean(getNodeValueAtPath(strPath)); }
	@Override public Date getNodeDateValueAtPath(String strPath) { return DateUtil.parseDate(getNodeValueAtPath(strPath)); }

	@Override
	public String toString() {
		return DocWriter.getInstance().getString(this);
	}
}
