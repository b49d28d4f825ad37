/*
 * Value holder for one email attempt: address, date and result text. It round-trips through an
 * "EmailAttempt" XML node whose attributes EmailAddress, EmailDate and Result are written by
 * getXML and read back by the node constructor.
 */
package ingen.oasis.orders.awi.tile.shipping.results;

import java.util.Date;

import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class ResultOrderEmailAttempt
{
    String strEmailAddress;
    Date dateEmailDate;
    String strResult;

    public ResultOrderEmailAttempt(String strEmailAddress, Date dateEmailDate, String strResult)
    {
        this.strEmailAddress = strEmailAddress;
        this.dateEmailDate = dateEmailDate;
        this.strResult = strResult;
    }

    /**
     * Attribute names here must stay in step with getXML, or saved attempts read back with null
     * fields.
     */
    public ResultOrderEmailAttempt(IXMLNode n)
    {
        strEmailAddress = n.getAttributeValue("EmailAddress");
        dateEmailDate = n.getAttributeDateValue("EmailDate");
        strResult = n.getAttributeValue("Result");
    }

    public IXMLNode getXML()
    {
        IXMLNode n = new XMLNode();
        n.setNodeName("EmailAttempt");
        n.setAttribute("EmailAddress", strEmailAddress);
        n.setAttributeDate("EmailDate", dateEmailDate);
        n.setAttribute("Result", strResult);
        return n;
    }

    public String getEmailAddress()
    {
        return strEmailAddress;
    }

    public Date getEmailDate()
    {
        return dateEmailDate;
    }

    public String getResult()
    {
        return strResult;
    }
}
