package ingen.oasis.orders.awi.tile.monitor.results;

import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

/**
 * Details information about a ResultOrderLineIssue
 */
public class ResultOrderLineIssueDetail
{
	String strIssue;
	String strDetail;
	
	/**
	 * Creates a ResultOrderLineIssueDetail
	 * @param strIssue - What the detail is about
	 * @param strDetail - The additional specificaion of the issue
	 */
	public ResultOrderLineIssueDetail(String strIssue, String strDetail)
	{
		this.strIssue = strIssue;
		this.strDetail = strDetail;
	}
	
	@SuppressWarnings("javadoc")
	public ResultOrderLineIssueDetail(IXMLNode nDetail)
	{
		this.strIssue = nDetail.getAttributeValue("Issue");
		// Issue is read from the attribute and detail from the node value, mirroring getXML.
		this.strDetail = nDetail.getNodeValue();
	}
	
	@SuppressWarnings("javadoc")
	public String getIssue() { return strIssue == null ? "-" : strIssue; }
	
	@SuppressWarnings("javadoc")
	public String getDetail() { return strDetail; }
	
	@SuppressWarnings("javadoc")
	public IXMLNode getXML()
	{
		IXMLNode nDetail = new XMLNode();
		nDetail.setNodeName("Detail");
		nDetail.setNodeValue(strDetail);
		nDetail.setAttribute("Issue", strIssue);
		return nDetail;
	}
} // class
