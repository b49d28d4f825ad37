// Stand-in for the host platform, written from its callers.
package norian.xml.doc;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/** An XML element: name, attributes, text value and child elements. Paths name children, '/' between levels. */
public interface IXMLNode {
	String getNodeName();

	void setNodeName(String strName);

	String getNodeValue();

	void setNodeValue(String strValue);

	void setNodeValue(boolean b);

	String getAttributeValue(String strName);

	int getAttributeIntValue(String strName);

	BigDecimal getAttributeBigDecimalValue(String strName);

	boolean getAttributeBooleanValue(String strName);

	Date getAttributeDateValue(String strName);

	void setAttribute(String strName, String strValue);

	void setAttributeIntValue(String strName, int n);

	void setAttributeBigDecimal(String strName, BigDecimal bd);

	void setAttributeBooleanValue(String strName, boolean b);

	void setAttributeDate(String strName, Date date);

	List<IXMLNode> getChildren();

	void add(IXMLNode n);

	void remove(IXMLNode n);

	/** Adds and returns a new empty child. */
	IXMLNode addNew();

	/** Adds and returns a new child with a name and text value. */
	IXMLNode addNew(String strName, String strValue);

	IXMLNode addNew(String strName, int n);

	IXMLNode addNew(String strName, boolean b);

	IXMLNode addNew(String strName, BigDecimal bd);

	IXMLNode addNew(String strName, Date date);

	IXMLNode getFirstChildWithAttribute(String strName, String strValue);

	IXMLNode getNodeAtPath(String strPath);

	List<IXMLNode> getNodeAtPathAL(String strPath);

	String getNodeValueAtPath(String strPath);

	int getNodeIntValueAtPath(String strPath);

	BigDecimal getNodeBigDecimalValueAtPath(String strPath);

	boolean getNodeBooleanValueAtPath(String strPath);

	Date getNodeDateValueAtPath(String strPath);
}
