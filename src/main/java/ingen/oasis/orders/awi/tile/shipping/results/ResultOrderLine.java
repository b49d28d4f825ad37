/*
 * Snapshot of one order line for the shipping results. Item fields are copied from a transaction
 * row when the line is created, and shipping fields are filled later by setNotification. The XML
 * constructor and getXML use matching attribute names so lines round-trip through saved snapshots.
 * The presentation helpers turn the carrier code (SCAC) and tracking number into a tracking link
 * and an HTML fragment.
 */
package ingen.oasis.orders.awi.tile.shipping.results;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_CARRIER;

import java.util.Date;

import norian.util.NString;
import norian.util.Styles;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class ResultOrderLine
{
    int nPOLineUID;
    int nQuantity;
    String strFixtureType;
    String strManufacturerID;
    String strManufacturerDisplayID;
    String strCatalog;
    String strShippingCode;
    String strShippingStatus;
    String strNote;
    Date dateShippingDate;
    String strSCAC;
    String strTracking;
    
    /**
     * Date of the notification that last set the shipping fields; ResultOrder compares it against
     * the last email date before calling setNotification.
     */
    Date dateNotificationDate;

    /**
     * Only item data comes from the row; all shipping fields stay null until setNotification runs.
     */
    public ResultOrderLine(ITransactionSetRow row)
    {
        nPOLineUID = row.getLineUID();
        nQuantity = row.getQuantity();
        strFixtureType = NString.trim(row.getType());
        strManufacturerID = row.getManufacturerID();
        strManufacturerDisplayID = row.getManufacturerDisplayID();
        // The row's part number is stored as the catalog, and ResultOrder.getLines skips lines
        // whose catalog is blank.
        strCatalog = row.getPartNumber();
    }

    /**
     * Reads back every attribute that getXML writes; a missing attribute yields whatever default
     * the IXMLNode getters return.
     */
    public ResultOrderLine(IXMLNode n)
    {
        nPOLineUID = n.getAttributeIntValue("LineUID");
        nQuantity = n.getAttributeIntValue("Quantity");
        strManufacturerID = n.getAttributeValue("ManufacturerID");
        strManufacturerDisplayID = n.getAttributeValue("ManufacturerDisplayID");
        strCatalog = n.getAttributeValue("Catalog");
        strFixtureType = n.getAttributeValue("FixtureType");
        strShippingCode = n.getAttributeValue("ShippingCode");
        strShippingStatus = n.getAttributeValue("ShippingStatus");
        strNote = n.getAttributeValue("Note");

        dateNotificationDate = n.getAttributeDateValue("NotificationDate");

        dateShippingDate = n.getAttributeDateValue("ShippingDate");
        strSCAC = n.getAttributeValue("SCAC");
        strTracking = n.getAttributeValue("Tracking");
    }

    /**
     * Overwrites every shipping field with no merging, so a null argument clears the stored value.
     */
    public void setNotification(String strCode, Date date, String strSCAC, String strTracking, String strStatus, 
            String strNote, Date dateNotificationDate)
    {
        this.strShippingCode = strCode;
        this.strShippingStatus = strStatus;
        this.dateShippingDate = date;
        this.strSCAC = strSCAC;
        this.strTracking = strTracking;
        this.strNote = strNote;
        this.dateNotificationDate = dateNotificationDate;
    }

    /**
     * Attribute names must stay identical to those read by the XML constructor.
     */
    public IXMLNode getXML()
    {
        IXMLNode n = new XMLNode();
        n.setNodeName("Lines");
        n.setAttributeIntValue("LineUID", nPOLineUID);

        n.setAttributeIntValue("Quantity", nQuantity);

        n.setAttribute("ManufacturerID", strManufacturerID);
        n.setAttribute("ManufacturerDisplayID", strManufacturerDisplayID);
        n.setAttribute("Catalog", strCatalog);
        n.setAttribute("FixtureType", strFixtureType);
        n.setAttribute("ShippingCode", strShippingCode);
        n.setAttribute("ShippingStatus", strShippingStatus);
        n.setAttribute("Note", strNote);

        n.setAttributeDate("NotificationDate", dateNotificationDate);

        n.setAttributeDate("ShippingDate", dateShippingDate);
        n.setAttribute("SCAC", strSCAC);
        n.setAttribute("Tracking", strTracking);
        return n;
    }

    public int getLineUID()
    {
        return nPOLineUID;
    }

    public int getQuantity()
    {
        return nQuantity;
    }

    public String getFixtureType()
    {
        return strFixtureType;
    }

    public String getManufacturerID()
    {
        return strManufacturerID;
    }

    public String getManufacturerDisplayID()
    {
        return strManufacturerDisplayID;
    }

    public String getCatalog()
    {
        return strCatalog;
    }

    public String getShippingCode()
    {
        return strShippingCode;
    }

    public String getShippingStatus()
    {
        return strShippingStatus;
    }

    public String getNote()
    {
        return strNote;
    }

    public Date getNotificationDate()
    {
        return dateNotificationDate;
    }

    public Date getShippingDate()
    {
        return dateShippingDate;
    }

    public String getTracking()
    {
        return strTracking;
    }

    public String getSCAC()
    {
        return strSCAC;
    }

    /**
     * Returns null when SCAC or tracking is blank or no carrier row exists for the SCAC. Otherwise
     * it returns the carrier's web-link template with {TrackingNumber} replaced by the tracking
     * value; for example, tracking ABC123 puts ABC123 where the placeholder was.
     */
    public String getTrackingURL(UserContext context) throws Exception
    {
        String str = null;
        if (!NString.isBlank(strSCAC) && !NString.isBlank(strTracking))
        {
            CHSC_CARRIER c = CHSC_CARRIER.getCarrier(context.getAnyConnection(), strSCAC);
            if (c != null)
            {
                str = c.getWebLink();
                str = NString.replace(str, "{TrackingNumber}", strTracking);
            }
        }
        return str;
    }

    /**
     * Formatting, including how a null date is shown, is left to the shared Styles date format.
     */
    public String getShippingDateString()
    {
        return Styles.getInstance().DFormat(dateShippingDate);
    }

    /**
     * Returns "" when SCAC or tracking is blank. Otherwise it returns the escaped "SCAC tracking"
     * text, wrapped in a single-quoted anchor when a tracking URL exists. Example: SCAC "ABCD",
     * tracking "123" with no carrier row gives "ABCD 123".
     */
    public String getShippingInformationHTML(UserContext context) throws Exception
    {
        String str = "";
        String strURL = getTrackingURL(context);
        if (!NString.isBlank(strSCAC) && !NString.isBlank(strTracking))
        {
            str = escapeHTML(strSCAC + " " + strTracking);
            if (strURL != null)
                str = "<a href='" + escapeHTML(strURL) + "'>" + str + "</a>";
        }
        return str;
    }

    /**
     * Escapes the five HTML-significant characters. The single quote is included because the href
     * is single-quoted. For example, "A&B" becomes "A&amp;B". str must not be null.
     */
    private static String escapeHTML(String str)
    {
        StringBuilder sb = new StringBuilder(str.length());
        for (char c : str.toCharArray())
        {
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the same note as getNote.
     */
    public String getShippingNote()
    {
        return strNote;
    }
}
