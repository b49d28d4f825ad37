/*
 * Gathers purchase orders for one distributor and builds an order-status message to it. The
 * constructor loads the distributor and its default contact, and add collects the orders.
 * getMessage then builds the message: a subject chosen by the number of orders, a body holding
 * only the user's signature, a PDF report of all the orders as the initial view and, when the
 * distributor is set to send raw, one O2O file per order.
 */
package ingen.oasis.orders.feature.orderstatus;

import ingen.oasis.interapp.messaging.Message;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.util.StringExtras;

import java.util.ArrayList;

import norian.email.IMessage;
import norian.util.NString;

public class ToContact {
    
    UserContext context;
    ArrayList<CHSC_PO> alPO = new ArrayList();
    ArrayList<String> alManufacturers;
    CHSC_DISTRIBUTORS dist;
    CHSC_CONTACTS cnt;
    int nSort = -1;
    boolean bCanceled;
    
    public ToContact(UserContext context, String strDistributorID, int nSort, boolean bCanceled) throws Exception { 
        this.context = context;
        this.nSort = nSort;
        this.bCanceled = bCanceled;
        dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strDistributorID);
        // If the distributor is not found, both dist and cnt stay null.
        if (dist != null)
            cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, dist.getDefaultContactDBID(), dist.getDefaultContactID());
    } // ToContact
    
    public void setManufacturers(ArrayList<String> al) { 
        alManufacturers = al;
    }
    
    public void add(CHSC_PO po) { 
        alPO.add(po);
    }

    public IMessage getMessage() throws Exception { 
        Message xmlm = null;
        // With exactly one order, the message is tied to that order, and the subject includes the
        // project when it is not blank; e.g. project "Lobby" and PO 77 give "Job Name: Lobby PO#
        // 77 Order status update". With zero or several orders, the message is tied to the
        // distributor and gets a generic subject.
        if (alPO.size() == 1) { 
            if (!StringExtras.isBlankNULL(alPO.get(0).getProject())) { 
                xmlm = new Message(context,alPO.get(0));
                xmlm.setSubject("Job Name: " + alPO.get(0).getProject() + " PO# "+alPO.get(0).getPONumber()+" Order status update");
            } else {
                xmlm = new Message(context,alPO.get(0));
                xmlm.setSubject("PO# " + alPO.get(0).getPONumber()+" Order status update");
            }
        } else {
            xmlm = new Message(context,dist);
            xmlm.setSubject("Order status update");
        }
        // The signature comes from the user's preferences and defaults to empty; the body is two
        // newlines and the signature, or an empty string.
        String strSignature = context.getUserPreferences(null).get("istad_swing_Message_Signature","");
        String strMessage = "";
        if (!NString.isBlank(strSignature)) strMessage += "\n\n" + strSignature;
        xmlm.setContent("text/plain", strMessage);
        // The default contact is preferred over the distributor; if both are null, no recipient is
        // added here.
        if (cnt != null ) xmlm.addTo(cnt);
        else if (dist != null) xmlm.addTo(dist);
        // The PDF shares alPO, so orders added after getMessage but before the PDF content is
        // built still appear in it.
        PDF pdf = new PDF(context, alPO, "OrderStatusUpdate.pdf", nSort, bCanceled);
        pdf.setManufacturers(alManufacturers);
        xmlm.addItem(pdf);
        xmlm.setIntialViewItem(pdf);
        // Each raw O2O file is addressed to the distributor and named after its PO number.
        if (dist != null && dist.isSendRaw())
            for (CHSC_PO po:alPO) 
                xmlm.addItem(new O2O(context, po, dist, "PO "+po.getPONumber()+".o2o"));
        return xmlm;
    } // getMessage

} // ToContact
