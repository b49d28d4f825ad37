/*
 * Represents one order in the shipping results. It is built either from a key, for a fresh run, or
 * from an "Order" XML node saved by an earlier run, and getXML writes back the same attribute
 * names. Lines are held in hmLines keyed by LineUID, and any line at all counts as a new
 * notification. createLineNotification accepts a notification only if it is dated after the
 * order's last email, which is queried once from the conversation tables. Otherwise it leaves a
 * non-error "No shipping update" message. getPO fills the descriptive fields from the database and
 * is called by getXML before it writes them.
 */
package ingen.oasis.orders.awi.tile.shipping.results;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.web.URLMaker;
import ingen.oasis.orders.awi.tile.shipping.orders.ActiveOrderSource;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_USERS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import norian.sql.Quote;
import norian.sql.SQL;
import norian.util.Internet;
import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class ResultOrder
{
    String strDBID;
    int nPOID;
    CHSC_PO po;
    String strProject;
    String strPONumber;
    String strCustomerName;
    String strManufacturerName;

    String strDistributorID;
    Date dateLastEmail;
    Date dateLastNotification;
    /**
     * Keyed by PO line UID; getLine, getLines, getXML and hasNewNotifications all read this map.
     */
    HashMap<Integer, ResultOrderLine> hmLines = new HashMap<Integer, ResultOrderLine>();

    boolean bHasError = false;
    String strMessage;
    /**
     * A separate flag is needed because a null last-email date, meaning no email found, must also
     * be cached.
     */
    boolean bGotDateLastEmail = false;

    CHSC_USERS userCSR;

    /**
     * The Stale getters return whatever is already held, whether from XML or from an earlier
     * query, and never query the database.
     */
    public Date getLastEmailDateStale()
    {
        return dateLastEmail;
    }

    public Date getLastNotificationDateStale()
    {
        return dateLastNotification;
    }

    public Date getLastEmailDate(UserContext context) throws SQLException
    {
        if (!bGotDateLastEmail)
        {
            Quote q = Quote.getInstance(context.getAnyConnection());
            // Takes the newest message CreateDate across the conversations linked to this order
            // through CONVERSATION_TRANSACTION, using ParentType 2, ParentDBID and ParentID.
            String strQuery = "select MAX(m.CreateDate) \n" +
                "FROM CONVERSATION_HEADER h\n" +
                "JOIN CONVERSATION_TRANSACTION t\n" +
                "  ON h.DBID = t.DBID\n" +
                "  AND h.ConversationID = t.ConversationID\n" +
                "JOIN CONVERSATION_MESSAGE m\n" +
                "  ON h.DBID = m.DBID\n" +
                "  AND h.ConversationID = m.ConversationID\n" +
                "WHERE t.ParentType = 2" +
                "  AND t.ParentDBID = " + q.quote(getDBID()) +
                "  AND t.ParentID = " + getPOID();

            // Stays null when no linked message exists; the flag below keeps that null from being
            // queried again.
            dateLastEmail = SQL.getDate(context.getAnyConnection(), strQuery);
            bGotDateLastEmail = true;
        }
        return dateLastEmail;
    }

    /**
     * Returns false for a null date, true when no email exists, and otherwise true only if date is
     * strictly after the last email. Example: with an email at 10:00, a notification at 10:00
     * gives false and one at 10:01 gives true.
     */
    public boolean isAfterLastEmail(UserContext context, Date date) throws SQLException
    {
        boolean b = false;
        Date dateLast = getLastEmailDate(context);
        if (date != null)
            if (dateLast == null)
                b = true;
            else
                b = date.after(dateLast);
        return b;
    }

    public ResultOrder(String strDBID, int nPOID)
    {
        this.strDBID = strDBID;
        this.nPOID = nPOID;
    }

    public String getDistributorID()
    {
        return strDistributorID;
    }

    public String getCustomerName()
    {
        return strCustomerName;
    }

    public String getManufacturerName()
    {
        return strManufacturerName;
    }

    public ResultOrderLine getLine(int nLineUID)
    {
        return hmLines.get(nLineUID);
    }

    public String getMessage()
    {
        return strMessage;
    }

    /**
     * The first error message wins, and later calls are ignored once bHasError is set. Example:
     * ("x", false) and then ("y", true) leaves "y" as an error; a later ("z", false) changes
     * nothing.
     */
    public void setMessage(String str, boolean bError)
    {
        if (!bHasError)
        {
            strMessage = str;
            bHasError = bError;
        }
    }

    public boolean hasError()
    {
        return bHasError;
    }

    /**
     * The attribute names read here must match those getXML writes, so that orders round-trip
     * through the History snapshot.
     */
    public ResultOrder(IXMLNode n)
    {
        strDBID = n.getAttributeValue("DBID");
        nPOID = n.getAttributeIntValue("POID");
        strProject = n.getAttributeValue("Project");
        strPONumber = n.getAttributeValue("PONumber");
        strCustomerName = n.getAttributeValue("CustomerName");
        strManufacturerName = n.getAttributeValue("ManufacturerName");

        dateLastEmail = n.getAttributeDateValue("LastEmail");
        dateLastNotification = n.getAttributeDateValue("LastNotification");

        strDistributorID = n.getAttributeValue("DistributorID");

        strMessage = n.getAttributeValue("Message");
        bHasError = n.getAttributeBooleanValue("Error");

        IXMLNode nLines = n.getNodeAtPath("Lines");
        if (nLines != null && nLines.getChildren() != null)
            for (IXMLNode nLineLine : nLines.getChildren())
            {
                ResultOrderLine rqli = new ResultOrderLine(nLineLine);
                hmLines.put(rqli.getLineUID(), rqli);
            }
    }

    public String getDBID()
    {
        return strDBID;
    }

    public int getPOID()
    {
        return nPOID;
    }

    /**
     * Clears only the last-notification date; lines, message and error flag are kept.
     */
    public void resetOrder()
    {
        dateLastNotification = null;
    }

    /**
     * Returns the line for this row. The line is created or updated only when the notification
     * date is after the last email. Otherwise it is the existing line unchanged, or null if there
     * is none. dateLastNotification is raised to the notification date either way.
     */
    public ResultOrderLine createLineNotification(UserContext context, 
                                                  ITransactionSetRow row, 
                                                  String strCode, 
                                                  Date date, 
                                                  String strSCAC, 
                                                  String strTracking, 
                                                  String strStatus, 
                                                  String strNote,
            Date dateNotifiactionDate) throws SQLException
    {
        ResultOrderLine rqli = hmLines.get(row.getLineUID());

        if (isAfterLastEmail(context, dateNotifiactionDate))
        {
            if (rqli == null)
            {
                rqli = new ResultOrderLine(row);
                hmLines.put(row.getLineUID(), rqli);
            }

            rqli.setNotification(strCode, date, strSCAC, strTracking, strStatus, strNote, dateNotifiactionDate);
        } else
        if (NString.isBlank(getMessage()))
            setMessage("No shipping update", false);

        // Keeps the maximum notification date seen, ignoring nulls and older dates.
        if (dateNotifiactionDate != null)
            if (dateLastNotification == null || dateLastNotification.before(dateNotifiactionDate))
                dateLastNotification = dateNotifiactionDate;

        return rqli;
    }

    public IXMLNode getXML(UserContext context, ActiveOrderSource source) throws SQLException
    {
        IXMLNode n = new XMLNode();
        n.setNodeName("Order");
        n.setAttribute("DBID", strDBID);
        n.setAttributeIntValue("POID", nPOID);

        // Fills project, PO number, distributor and names from the database; if the PO is not
        // found, the values from XML or earlier stay in place.
        getPO(context);

        n.setAttribute("Project", strProject);
        n.setAttribute("PONumber", strPONumber);

        n.setAttribute("DistributorID", strDistributorID);

        n.setAttribute("CustomerName", strCustomerName);
        n.setAttribute("ManufacturerName", strManufacturerName);

        n.setAttributeDate("LastEmail", dateLastEmail);
        n.setAttributeDate("LastNotification", dateLastNotification);

        n.setAttribute("Message", strMessage);
        n.setAttributeBooleanValue("Error", bHasError);

        // The "Lines" wrapper is omitted when there are no lines, so the reparsed order again has
        // an empty map and counts as having no new notifications.
        if (!hmLines.isEmpty())
        {
            IXMLNode nLines = n.addNew();
            nLines.setNodeName("Lines");
            for (ResultOrderLine i : hmLines.values())
                nLines.add(i.getXML());
        }
        return n;
    }

    public CHSC_PO getPO(UserContext context) throws SQLException
    {
        if (po == null)
        {
            po = CHSC_PO_Factory.getInstance().getPO(context, strDBID, nPOID);
            if (po != null)
            {
                strPONumber = NString.trim(po.getPONumber());
                strProject = NString.trim(po.getProject());
                CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, po.getDistributorID());
                if (dist != null)
                {
                    strDistributorID = dist.getDistributorID();
                    strCustomerName = dist.getDistributorName();
                }

                // Resell orders get a fixed "(Resell)" label instead of a manufacturer lookup.
                if (po.isSell())
                    strManufacturerName = "(Resell)";
                else
                    strManufacturerName = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, po.getManufacturerID());
            }
        }
        return po;
    }

    public String getProject()
    {
        return strProject;
    }

    public String getPONumber()
    {
        return strPONumber;
    }

    /**
     * Lists the lines in the key order that getAndSortIntegerKeys returns and skips lines with a
     * blank catalog, although hasNewNotifications still counts those lines.
     */
    public List<ResultOrderLine> getLines()
    {
        List<ResultOrderLine> alLines = new ArrayList<ResultOrderLine>();

        for (int nLineUID : norian.util.HashMap.getAndSortIntegerKeys(hmLines))
        {
            ResultOrderLine i = hmLines.get(nLineUID);
            if (!NString.blank(i.getCatalog()))
                alLines.add(i);
        }
        return alLines;
    }

    public boolean hasNewNotifications()
    {
        return !hmLines.isEmpty();
    }

    /**
     * Joins "po", the normalized DBID and the POID with colons; for example POID 42 gives
     * "po:<normalized DBID>:42".
     */
    public String getRelativeURL()
    {
        return "po:" + Internet.normalize(strDBID) + ":" + nPOID;
    }

    public String getWebURL(UserContext context) throws Exception
    {
        return URLMaker.getInstance().getPageURL(context, getRelativeURL());
    }

    /**
     * The CSR user is looked up once through the order's PO (loading it if needed) and is cached
     * after that.
     */
    public CHSC_USERS getCSR(UserContext context) throws Exception
    {
        if (userCSR == null)
            userCSR = CHSC_USERS.getUser(context, getPO(context).getCSRUserID());

        return userCSR;
    }
}
