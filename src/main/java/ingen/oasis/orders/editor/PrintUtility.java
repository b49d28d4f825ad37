/*
 * Builds printed and e-mailed output for an order held in a TransactionSet. It prints the customer
 * order and its vendor orders, and it addresses mail to manufacturers, distributors,
 * representatives and sales users. The print paths render pages with PrintRenderer or
 * ShippingStatus_renderer and hand them to a PrinterJob. When the output is real, they mark the
 * printed vendor orders as transmitted and save the set. The mail paths pick a recipient for each
 * vendor order, add signature text, a subject and attached items, and then pass all messages to
 * SendMessage in one batch. The O4 variants return the built messages instead of sending them, and
 * they read preferences from the context. Each public entry opens its own transaction context and
 * closes it before returning.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.core.exceptions.HardStop;
import ingen.oasis.interapp.messaging.Message;
import ingen.oasis.interapp.messaging.SendMessage;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.reports.status.ShippingStatus_renderer;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POSPLIT;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_REPRESENTATIVES;
import istad.chs.supervisor.CHSC_REPRESENTATIVES_Factory;
import istad.chs.supervisor.CHSC_REPRESENTATIVEWORKGROUP;
import istad.chs.supervisor.CHSC_USERS;
import istad.chs.swing.PrinterJob;
import istad.sql.DBObject;
import istad.util.Preferences;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.util.NString;

/**
 * Holds no per-call state: the only field is the shared instance, so each method works only from
 * its arguments and the TransactionSet it is given.
 */
public class PrintUtility {

    /**
     * Shared instance handed out by getInstance; it stays null until setFactory or the first
     * getInstance call fills it.
     */
    static PrintUtility fact = null;

    /**
     * Replaces the shared instance, so a subclass passed here is what every later getInstance call
     * returns; passing null makes the next getInstance build a plain PrintUtility again.
     */
    public static void setFactory(PrintUtility factP) {
        fact = factP;
    }

    /**
     * Creates the default instance on first use when no factory was set, and returns that same
     * object on later calls.
     */
    public static PrintUtility getInstance() {

        if (fact == null) {

            fact = new PrintUtility();
        }

        return fact;
    }

    /**
     * Prints only the customer order, with the office-copy flag set. It neither marks anything
     * transmitted nor saves the set, unlike previewOrHardCopy.
     */
    public void printOfficeCopy (Component cmp, TransactionSet set, String strPrinter)
        throws Exception {

        // The context comes from try-with-resources, so it is closed when the block ends,
        // including when rendering or printing throws.
        try (UserContext context = set.getContext().startTransaction()) {
            java.util.Vector v = new java.util.Vector();
            PrintRenderer pr = new PrintRenderer(context, set.getCustomerPO(), null);

            pr.getControl().setOfficeCopy(true);
            v.addAll(pr.getDocuments());
            PrinterJob.print(context, cmp, strPrinter, v, false);
        }
    }

    /**
     * Renders an internal-change print of the given vendor orders into a new temporary PDF file
     * through the full print path.
     */
    public void internalChange (Component cmp, TransactionSet set,   java.util.Vector<CHSC_PO> vPOS)
        throws Exception {

        File file = File.createTempFile("InternalChange", ".pdf");
        // The printer string is the "file:pdf:" prefix followed by the temp file's absolute path,
        // so PrinterJob receives a file target instead of a device name.
        String strPrinter= "file:pdf:"  + file.getAbsoluteFile();

        // With bInternalChangeOnly true, previewOrHardCopy computes bPreview as false. So every
        // listed order is marked transmitted, keeps its change count, and the set is saved; the
        // customer copy and shipping status are skipped.
        previewOrHardCopy(cmp, set, strPrinter, true, false, vPOS, false, false, false, false);
    }

    /**
     * Same internal-change print as internalChange but with no Component. The job is not launched,
     * no production callback is registered, and the method returns the result of set.save().
     */
    public boolean internalChangeO4 (UserContext context, TransactionSet set,   ArrayList<CHSC_PO> vPOS)
        throws Exception {

        boolean bComplete = false;

        File file = File.createTempFile("InternalChange", ".pdf");
        String strPrinter= "file:pdf:"  + file.getAbsoluteFile();

        try (UserContext contextT = context.startTransaction()) {

            ArrayList<CHSC_PO> vSent = new ArrayList<>();
            ArrayList v = new ArrayList();

            String strAttachmentFileName = null;
            String strAttachmentSource = "Order-Print";

            // A null vPOS produces an empty page list and no attachment, yet the job still prints
            // and the set is still saved.
            if (vPOS != null) {

                for (CHSC_PO po : vPOS) {
                    PrintRenderer pr = new PrintRenderer(contextT, po, null);

                    pr.getControl().setAsNewOrder(false);
                    pr.getControl().setSuppressReprintMeeage(false);
                    pr.getControl().setAudienceManufacturer(true);
                    pr.getControl().setInternalChangeOnly(true);
                    v.addAll(pr.getDocuments());
                    vSent.add(po);
                    // Both values are overwritten on each pass, so the attachment is named after
                    // the last order in the list. With one internal order, for example, the source
                    // is "Order-InternalChange".
                    strAttachmentFileName = getExternalFileName (po, true);
                    strAttachmentSource = getAttachmentSource (po, true);
                }
            }

            PrinterJob job = new PrinterJob(contextT, null, strPrinter);

            if (strAttachmentFileName != null) {

                job.setAttachmentFactory(contextT, strAttachmentSource, set.getCustomerPO(), strAttachmentFileName);

                // The manufacturer ID goes on the job only for a sell-side customer order with
                // exactly one vendor order, because with several there is no single manufacturer
                // to name.
                if (set.getCustomerPO().isSell() && vPOS != null && vPOS.size() == 1) {

                    job.setManufacturerID(vPOS.get(0).getManufacturerID());
                }
            }
            job.setLaunch(false);
            job.setFrontAndBack(false);
            job.print(v);
            job.closePrinter();

            if (!vSent.isEmpty()) {

                // The change count is read before setTransmitted and written back after it, so
                // marking an internal change as sent leaves the count as it was.
                for (CHSC_PO po : vSent) {
                    int nChangeCountSave = po.getChangeCount();
                    po.setTransmitted("Y");

                    po.setChangeCount(nChangeCountSave);   // Restore change count
                }
                // endChanges runs only when at least one order was marked; save below runs in
                // every case.
                set.endChanges();
            }
            bComplete = set.save();
        }

        return bComplete;
    }

    /**
     * Builds the display name for an order's attachment: a kind word, an optional "Vendor "
     * prefix, the order's string form and its revision. Internal prints always use "Internal
     * Change" and ignore the action.
     */
    String getExternalFileName (CHSC_PO po, boolean bInternal) {

        String strRevision = " Rev " +  po.getRevision() + "";
        String str;

        if (bInternal) {

            str = "Internal Change";

        } else {
            int nType = po.getAction();

            // A transmitted order is treated as action 2 whatever its stored action, so a reprint
            // is named by its hold, new or release state.
            if (po.isTransmitted()) {

                nType = 2;
            }

            // Example: action 3, not transmitted, change count 2 gives "Change 3", because the
            // next change is numbered one past the stored count.
            switch (nType) {
                case 3:
                    str = "Change " + (po.getChangeCount() + 1);
                    break;
                case 1:
                    str = "HoldOrder";
                    break;
                case 2:
                    if (po.isHoldOrder()) {

                        str = "HoldOrder";

                    } else if (po.isNewOrder()) {
                        if (po.isBuy()) {
                            str = "PO";
                        } else {
                            str = "SalesOrder";
                        }
                    } else {

                        str = "Release";
                    }
                    break;
                case 5:
                    str = "RMA";
                    break;
                case 4:
                    str =  "Cancel";
                    break;
                // Any action outside 1 to 5, such as 0, falls back to the plain order word chosen
                // by buy or sell.
                default:
                    if (po.isBuy()) {  // vendor purchace order
                        str = "PO";
                    } else {
                        str = "SalesOrder";
                    }
            }
        }
        // Buy-side orders get the prefix on every branch, internal ones included, for example
        // "Vendor Internal Change".
        if (po.isBuy()) {  // vendor purchace order
            str = "Vendor " + str;
        }

        // Example: a buy order with action 3, change count 2 and revision 1 gives "Vendor Change 3
        // " plus the order's string form plus " Rev 1".
        return  str + " " + po + strRevision;
    }

    /**
     * Chooses the attachment source tag that goes with getExternalFileName. The checks run in a
     * fixed order: internal, then transmitted, then new order, then the action code.
     */
    String getAttachmentSource(CHSC_PO po, boolean bInternal) {

        String str = "Order-Print";

        if (bInternal) {

            str = "Order-InternalChange";
        } else {

            // Transmitted is tested before new order, so a new order that has already been sent is
            // tagged "Order-Reprint", not "Order-NewOrder".
            if (po.isTransmitted()) {
                str = "Order-Reprint";
            } else if (po.isNewOrder()) {

                str = "Order-NewOrder";
            } else {
                // An action with no case here, such as 0, leaves the default "Order-Print".
                switch (po.getAction()) {
                    case 3:
                        str = "Order-ChangeOrder";
                        break;
                    case 1:
                        str = "Order-Hold";
                        break;
                    case 2:
                        str = "Order-Release";
                        break;
                    case 4:
                        str = "Order-Cancel";
                        break;
                    case 5:
                        str = "Order-RMA";
                        break;
                }
            }
        }

        return str;
    }

    /**
     * Shared print path for preview, hard copy and internal change. It collects the customer copy,
     * shipping status and vendor order pages into one job. Only real (non-preview, non-watermark)
     * output and internal changes mark orders transmitted and save the set.
     */
    public void previewOrHardCopy (Component cmp, TransactionSet set, String strPrinter, boolean bInternalChangeOnly,
        boolean bUseWaterMark, java.util.Vector<CHSC_PO> vPOS, boolean bCustomerCopy, boolean bShippingStatus,
        boolean bAsNewOrder, boolean bSuppressReprint) throws Exception {

        try (UserContext context = set.getContext().startTransaction()) {

            // An internal-change run is never a preview, even when PrinterJob would treat the
            // printer string as one.
            boolean bPreview = !bInternalChangeOnly && PrinterJob.isPreview(strPrinter);
            java.util.Vector<CHSC_PO> vSent = new java.util.Vector();
            java.util.Vector v = new java.util.Vector();

            String strAttachmentFileName = null;
            String strAttachmentSource = "Order-Print";

            // Without a watermark the customer copy is printed as an office copy, because the
            // office-copy flag is the inverse of bUseWaterMark.
            if (bCustomerCopy) {

                PrintRenderer pr = new PrintRenderer(context, set.getCustomerPO(), null);

                pr.getControl().setOfficeCopy(!bUseWaterMark);
                pr.getControl().setAudiencDistributor(true);
                pr.getControl().setAsNewOrder(bAsNewOrder);
                pr.getControl().setSuppressReprintMeeage(bSuppressReprint);
                v.addAll(pr.getDocuments());
                strAttachmentFileName = "CustomerCopy.pdf";
                strAttachmentSource = "Order-CustomerCopy";
            }
            // If both the customer copy and shipping status are requested, the shipping status
            // name and source replace the customer copy ones. A vendor order in vPOS replaces them
            // again.
            if (bShippingStatus) {
                ShippingStatus_renderer prt = new ShippingStatus_renderer(context);

                prt.setShowCanceled(false);
                prt.add(set.getCustomerPO());
                v.addAll(prt.getDocuments(set.getCustomerPO().getPONumber() + " shipping status"));
                strAttachmentSource = "Order-OrderStatus";
                strAttachmentFileName = "ShippingStatus.pdf";
            }

            if (vPOS != null) {

                for (CHSC_PO po : vPOS) {
                    PrintRenderer pr = new PrintRenderer(context, po, null);

                    // Example: a preview without a watermark marks an untransmitted order as an
                    // office copy but not one already transmitted. With a watermark, every
                    // non-internal order is marked.
                    if (!bInternalChangeOnly && (bPreview || bUseWaterMark) && (bUseWaterMark || !po.isTransmitted())) {

                        pr.getControl().setOfficeCopy(true);
                    }
                    pr.getControl().setAsNewOrder(bAsNewOrder);

                    pr.getControl().setSuppressReprintMeeage(bSuppressReprint);
                    pr.getControl().setAudienceManufacturer(true);

                    pr.getControl().setInternalChangeOnly(bInternalChangeOnly);
                    v.addAll(pr.getDocuments());

                    // Previews are never collected, so only hard copies and internal changes can
                    // be marked transmitted further down.
                    if (!bPreview) {
                        vSent.add(po);
                    }
                    // Overwritten on each order, so the attachment follows the last vendor order
                    // in the list.
                    strAttachmentFileName = getExternalFileName (po, bInternalChangeOnly);
                    strAttachmentSource = getAttachmentSource(po, bInternalChangeOnly);
                }
            }
            PrinterJob job = new PrinterJob(context, cmp, strPrinter);

            // The callback gets all print options except the printer and watermark. It is attached
            // to every non-internal job, and to internal jobs only when there is no watermark.
            if (!bInternalChangeOnly || (!bPreview && !bUseWaterMark)) {

                job.setProduction(new PrintUtilityCallback (cmp, set, vPOS, bCustomerCopy,
                    bShippingStatus, bAsNewOrder, bSuppressReprint));
            }

            // An attachment is registered only for non-preview, non-watermark output that produced
            // a file name. A plain preview or a watermarked office print leaves no attachment
            // behind.
            if (!bPreview && strAttachmentFileName != null && !bUseWaterMark) {

                job.setAttachmentFactory(context, strAttachmentSource, set.getCustomerPO(), strAttachmentFileName);

                if (set.getCustomerPO().isSell() && vPOS != null && vPOS.size() == 1) {

                    job.setManufacturerID(vPOS.get(0).getManufacturerID());
                }
            }
            // Internal changes write to a file and are not launched; other jobs keep PrinterJob's
            // default launch setting.
            if (bInternalChangeOnly) {

                job.setLaunch(false);
            }
            job.setFrontAndBack(false);
            job.print(v);
            job.closePrinter();

            // Example: a watermarked hard copy to a real printer does not save, so its orders stay
            // untransmitted. An unwatermarked hard copy does save and marks them.
            if (bInternalChangeOnly || (!bPreview && !bUseWaterMark)) {

                if (!vSent.isEmpty()) {

                    for (CHSC_PO po : vSent) {
                        int nChangeCountSave = po.getChangeCount();
                        po.setTransmitted("Y");

                        // Only internal changes restore the count; a normal hard copy keeps
                        // whatever setTransmitted leaves in it.
                        if (bInternalChangeOnly) {
                            po.setChangeCount(nChangeCountSave);   // Restore change count
                        }
                    }
                    set.endChanges();
                }
                set.save();
            }

        }

    }

    /**
     * E-mails each vendor order to its manufacturer's chosen contact. When asked, it also e-mails
     * the customer copy or shipping status to the customer and, for shipping status, to each
     * outside representative. All messages go to SendMessage in one call at the end.
     */
    public void sendMessage (Component cmp, TransactionSet set, String strPrinter, boolean bUseWaterMark,
        java.util.Vector<CHSC_PO> vPOS, boolean bCustomerCopy, boolean bShippingStatus, boolean bAsNewOrder,
        boolean bSuppressReprint) throws Exception {

        try (UserContext context = set.getContext().startTransaction()) {

            ArrayList<IMessage> v = new ArrayList<>();
            // Any printer string containing "EXCEL", in any letter case, switches the customer
            // attachments to .xls; vendor order attachments stay .pdf.
            boolean bPDF = !strPrinter.toUpperCase().contains("EXCEL");
            String strAction = "";

            if (vPOS != null) {

                for (CHSC_PO po : vPOS) {

                    CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());

                    // A missing manufacturer throws before SendMessage is reached, so no message
                    // in the batch is sent, including those already built for earlier orders.
                    if (mfg == null) {

                        throw new HardStop("Manufacturer entry '" + po.getManufacturerID() + "' has been deleted.");
                    }
                    Object o = null;

                    Message xmlm = new XMLMessageVendorPO(set, po, bUseWaterMark);
                    String strTo = "";
                    String strFor = "";

                    // strFor opens the subject: the buy/sell company name for resale buys,
                    // otherwise the customer's distributor name. It stays empty when the lookup
                    // finds nothing, leaving the subject to start with a space.
                    if (po.isBuyOfResell()) {
                        CHSC_BUYSELL_COMPANY co = CHSC_BUYSELL_COMPANY.getACompany(context, po.getBSID());

                        if (co != null) {

                            strFor = co.getCompanyName();
                        }
                    } else {
                        CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, set.getCustomerPO().getDistributorID());

                        if (dist != null) {

                            strFor = dist.getDistributorName();
                        }
                    }
                    CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getMFGContactDBID(), po.getMFGContactID());

                    // The order's stored contact is used only if it belongs to the same
                    // manufacturer as the order; a contact of another manufacturer is dropped.
                    if (cnt != null && !NString.equals(cnt.getManufacturerID(), po.getManufacturerID())) {

                        cnt = null;
                    }
                    strAction = "";
                    // An action of 5 adds the RMA suffix and prefers the manufacturer's RMA
                    // contact, but only when that contact is set and belongs to this manufacturer.
                    if (po.getAction() == 5) {
                        strAction = " - RMA Request";

                        if (mfg.getRMAContactID() != 0) {
                            CHSC_CONTACTS cntR = CHSC_CONTACTS_Factory.getInstance().getContact(context, mfg.getRMAContactDBID(), mfg.getRMAContactID());

                            if (cntR != null && NString.equals(mfg.getManufacturerID(), cntR.getManufacturerID())) {

                                cnt = cntR;
                            }
                        }
                    }
                    // In a distributor application with no contact yet, a representative is tried
                    // through the manufacturer's workgroup for the order's create territory.
                    if (cnt == null && Specialization.getApplication().isDistributor()) {  // See if we have a rep...

                        CHSC_REPRESENTATIVEWORKGROUP[] rwgs = CHSC_REPRESENTATIVEWORKGROUP.getForManufacturerWorkgroup(context.getAnyConnection(),
                            mfg.getManufacturerID(), po.getCreateTerritoryID());

                        // Exactly one workgroup and then exactly one representative contact are
                        // required; zero or several matches leave the contact unset, so the
                        // fallback below runs.
                        if (rwgs != null && rwgs.length == 1) {

                            CHSC_REPRESENTATIVES rep = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentative(context, rwgs[0].getRepresentativeID());

                            if (rep != null) {
                                CHSC_CONTACTS[] cnts =
                                    CHSC_CONTACTS_Factory.getInstance().getRepresentativeContacts(context, rwgs[0].getRepresentativeID());

                                if (cnts != null && cnts.length == 1) {
                                    cnt = cnts[0];
                                }
                            }
                        }
                    }
                    if (cnt != null) {

                        o = cnt;  // Preference is to send to the exact contact

                    }
                    // Fallback order: the manufacturer's CSR contact, then the parent
                    // manufacturer's CSR contact, then the parent manufacturer itself, and finally
                    // the manufacturer.
                    if (o == null) {
                        o = mfg;
                        CHSC_CONTACTS cntMFG = CHSC_CONTACTS_Factory.getInstance().getContact(context, mfg.getCSRContactDBID(), mfg.getCSRContactID());

                        if (cntMFG != null) {
                            o = cntMFG;
                        } else if (!NString.isBlank(mfg.getParentCompany())) {
                            CHSC_MANUFACTURERS mfgParent = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, mfg.getParentCompany());

                            if (mfgParent != null) {
                                o = mfgParent;
                                cntMFG = CHSC_CONTACTS_Factory.getInstance().getContact(context, mfgParent.getCSRContactDBID(), mfgParent.getCSRContactID());
                                if (cntMFG != null) {
                                    o = cntMFG;
                                }
                            }
                        }
                    }
                    // The "To" line always names the manufacturer, even when the mail goes to a
                    // representative contact or a parent company.
                    strTo = mfg.getManufacturerName();
                    // The cast relies on whichever contact, manufacturer or parent was chosen
                    // implementing IAddress.
                    xmlm.addTo((IAddress) o);
                    xmlm.setFrom(context.getUser());

                    String strSignature  = Preferences.get("istad_swing_Message_Signature");
                    String strMessage = "";

                    if (!NString.isBlank(strSignature)) {
                        strMessage += "\n\n" + strSignature;
                    }
                    // The body is the optional signature followed by a reference block. Example:
                    // project P and order 1234 give "Project: P", "PO# 1234" and "To:" with the
                    // manufacturer name on indented lines.
                    strMessage += "\n\n\nReference: \n  Project: " + po.getProject() + "\n  PO# " + po.getPONumber() + "\n  To: " + strTo;

                    xmlm.setContent("text/plain", strMessage);

                    String strJOB;
                    if (NString.isBlank(po.getProject())) {
                        strJOB = "";

                    } else {
                        strJOB = " - " + po.getProject();
                    }
                    // Example: strFor X, order 1234, project P and action 5 give "X PO# 1234 - P -
                    // RMA Request"; a blank project drops the " - P" part.
                    xmlm.setSubject(strFor + " PO# " + po.getPONumber() + strJOB + strAction);

                    // The rendered order is the first item and the initial view; the .o2o raw item
                    // is added only for manufacturers with isSendRaw.
                    IMessageItem mi = new SendMessageVendorPO (set, po, bUseWaterMark, bAsNewOrder, bSuppressReprint, "PO " +
                        po.getPONumber() + ".pdf");

                    xmlm.addItem(mi);
                    xmlm.setIntialViewItem(mi);

                    if (mfg.isSendRaw()) {

                        xmlm.addItem(new SendMessageRaw(set, po,  mfg, "PO " +  po.getPONumber() + ".o2o"));
                    }
                    v.add(xmlm);
                }
            }

            if (bCustomerCopy || bShippingStatus) {

                if (!bCustomerCopy && bShippingStatus) {

                    strAction = " - Shipping update";
                }

                // The customer message goes to the order's distributor contact when it is found,
                // otherwise to the distributor record itself.
                CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, set.getCustomerPO().getDSTContactDBID(), set.getCustomerPO().getDSTContactID());

                Message xmlm = createNewCustomerCopyMessage (context, set, bCustomerCopy, bShippingStatus,
                    cnt != null ?  cnt : set.getDistributor(), set.getDistributor().getDistributorName(), bPDF, bSuppressReprint);

                v.add(xmlm);

                // Sales users are copied only on this customer message, not on the
                // per-representative shipping messages built below.
                addSales(context, set, xmlm);

                if (bShippingStatus) {  // Send shipping status to all reps on the order

                    java.util.HashSet<String> hs = new java.util.HashSet();

                    for (IAssignedRepresentative arep : set.getRepresentatives(set.getCustomerPO())) {

                        // The HashSet stops a representative assigned more than once from getting
                        // duplicate mail, and this agency's own entry is skipped.
                        if (!arep.isThisAgency() && !hs.contains(arep.getRepresentativeID())) {
                            hs.add(arep.getRepresentativeID());
                            CHSC_REPRESENTATIVES rep = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentative(context, arep.getRepresentativeID());
                            if (rep != null) {

                                Message xmlmR = createNewCustomerCopyMessage (context, set, false, true,
                                    rep, rep.getRepresentativeName(), bPDF, bSuppressReprint);
                                v.add(xmlmR);
                            }
                        }
                    }
                }
            }
            SendMessage.getInstance().sendMessage(cmp, true, context, set, set.getCustomerPO(), v);
        }

    }

    /**
     * Adds sales users as CC on a message, controlled by two preferences: the distributor's sales
     * user first, then each split account on the customer order. Users without an e-mail address
     * are skipped.
     */
    void addSales (UserContext context, TransactionSet set, Message xmlm)
        throws Exception {

        String strSalesUser = null;

        if (set.getDistributor() != null && CHSC_PREFERENCES.getPreference("orders.CCsales_customer", false)) {

            strSalesUser = set.getDistributor().getSalesUserID();
            CHSC_USERS user = CHSC_USERS.getUser(context, strSalesUser);

            if (user != null && !NString.isBlank(user.getEMail())) {

                xmlm.addCC(user);
            }
        }

        if (CHSC_PREFERENCES.getPreference("orders.CCsales", false)) {

            CHSC_POSPLIT[] splits = CHSC_POSPLIT.getAllForPO(context, set.getCustomerPO());

            for (CHSC_POSPLIT split : splits) {

                // Skips a split whose account is the sales user already copied above, so that user
                // is not added twice.
                if (!NString.equals(strSalesUser,  split.getAccountID())) {

                    CHSC_USERS user = CHSC_USERS.getUser(context, split.getAccountID());

                    if (user != null && !NString.isBlank(user.getEMail())) {

                        xmlm.addCC(user);
                    }
                }
            }
        }
    }

    /**
     * Builds one customer-facing message: the customer copy, the shipping status or both,
     * addressed to dboTo. An extra .o2o item is attached when the recipient's distributor or
     * representative asks for it.
     */
    public Message createNewCustomerCopyMessage (UserContext context, TransactionSet set, boolean bCustomerCopy, boolean bShippingStatus,
        DBObject dboTo, String strTo, boolean bPDF, boolean bSuppressReprint) throws Exception {

        Message xmlm = new Message(context, set.getCustomerPO());

        xmlm.addTo((IAddress) dboTo);
        xmlm.setFrom(context.getUser());

        String strMFG = "";

        // For commissioned orders the subject is prefixed with the manufacturer name and a space,
        // for example "M PO# 1234".
        if (set.getCustomerPO().isCommissioned()) {
            strMFG = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, set.getCustomerPO().getManufacturerID());
            strMFG += " ";
        }

        String strSignature  = Preferences.get("istad_swing_Message_Signature");
        String strMessage = "";

        if (!NString.isBlank(strSignature)) {
            strMessage += "\n\n" + strSignature;
        }
        strMessage += "\n\nProject: " + set.getCustomerPO().getProject() + "\nPO# " + set.getCustomerPO().getPONumber() + "\nTo: " + strTo;

        xmlm.setContent("text/plain", strMessage);

        String strJOB;
        if (NString.isBlank(set.getCustomerPO().getProject())) {
            strJOB = "";

        } else {
            strJOB = " - " + set.getCustomerPO().getProject();
        }

        String strAction = "";

        // Only a shipping-status-only message gets the suffix; a customer copy, with or without
        // shipping status, gets none.
        if (!bCustomerCopy && bShippingStatus) {

            strAction = " - Shipping status.";
        }

        xmlm.setSubject(strMFG + "PO# " + set.getCustomerPO().getPONumber() + strJOB + strAction);

        String strExtension = bPDF ? ".pdf" : ".xls";

        IMessageItem mi = new SendMessageCustomerCopy (set, bCustomerCopy, bShippingStatus, bSuppressReprint, bPDF,
            "PO " +  set.getCustomerPO().getPONumber() + strExtension);

        xmlm.addItem(mi);
        xmlm.setIntialViewItem(mi);

        // A contact is resolved to its distributor, or failing that to its representative, so the
        // send flags below come from the owning company, not from the contact.
        Object o = dboTo;

        if (o instanceof CHSC_CONTACTS) {

            CHSC_CONTACTS cnt = (CHSC_CONTACTS) o;
            Object oC = cnt.getDistributor(context);

            if (oC != null) {
                o =  oC;

            } else {

                // If the contact has neither a distributor nor a representative, o ends up null,
                // neither branch matches, and no extra item is attached.
                o = cnt.getRepresentative(context);
            }
        }

        if (o instanceof CHSC_DISTRIBUTORS) {

            CHSC_DISTRIBUTORS dist = (CHSC_DISTRIBUTORS) o;

            if (dist.isSendNOF()) {

                xmlm.addItem(new SendMessageShippingStatus(set, dboTo,  "PO " +  set.getCustomerPO().getPONumber() + ".o2o"));
            }
        } else if (o instanceof CHSC_REPRESENTATIVES) {

            CHSC_REPRESENTATIVES rep = (CHSC_REPRESENTATIVES) o;

            if (rep.isSendRaw()) {

                xmlm.addItem(new SendMessageShippingStatus(set, dboTo,  "PO " +  set.getCustomerPO().getPONumber() + ".o2o"));
            }
        }
        return xmlm;
    }

    // ==============  OASIS4

    public ArrayList<IMessage> printOfficeCopyO4 (TransactionSet set, String strPrinter) throws Exception {

        // Builds a single office-copy message for the customer order and returns it unsent. The
        // context is closed before the list is returned.
        ArrayList<IMessage> vMessages = new ArrayList<>();

        try (UserContext context = set.getContext().startTransaction()) {
            boolean bPDF = !strPrinter.toUpperCase().contains("EXCEL");
            Message xmlm = new Message(context, set.getCustomerPO());

            // No To address is added here, so whoever takes the returned message must supply the
            // recipient.
            xmlm.setFrom(context.getUser());

            // The signature comes from the user's preferences through the context, with an empty
            // default, instead of the static Preferences lookup used by the older methods.
            String strSignature  = context.getUserPreferences(null).get("istad_swing_Message_Signature", "");
            String strMessage = "";

            if (!NString.isBlank(strSignature)) {
                strMessage += "\n\n" + strSignature;
            }
            strMessage += "\n\nProject: " + set.getCustomerPO().getProject() + "\nPO# " + set.getCustomerPO().getPONumber();

            xmlm.setContent("text/plain", strMessage);

            String strJOB;
            if (NString.isBlank(set.getCustomerPO().getProject())) {
                strJOB = "";

            } else {
                strJOB = " - " + set.getCustomerPO().getProject();
            }
            xmlm.setSubject("Office Copy - PO# " + set.getCustomerPO().getPONumber() + strJOB);

            String strExtension = bPDF ? ".pdf" : ".xls";

            IMessageItem mi = new SendMessageOfficeCopy (set, bPDF, "PO " +  set.getCustomerPO().getPONumber() + strExtension);

            xmlm.addItem(mi);
            xmlm.setIntialViewItem(mi);
            // The message type string labels the message for whatever processes the returned list.
            xmlm.setMessageType("SendMessageOfficeCopy");

            vMessages.add(xmlm);
        }
        return vMessages;
    }

    /**
     * Same recipient choice and message building as sendMessage, but every message also gets a
     * type string and the list is returned instead of being passed to SendMessage.
     */
    public ArrayList<IMessage> sendMessageO4 (TransactionSet set, String strPrinter, boolean bUseWaterMark,
        ArrayList<CHSC_PO> vPOS, boolean bCustomerCopy, boolean bShippingStatus, boolean bAsNewOrder,
        boolean bSuppressReprint) throws Exception {

        ArrayList<IMessage> v = new ArrayList<>();
        try (UserContext context = set.getContext().startTransaction()) {
            boolean bPDF = !strPrinter.toUpperCase().contains("EXCEL");
            String strAction = "";

            if (vPOS != null) {

                for (CHSC_PO po : vPOS) {

                    CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());

                    if (mfg == null) {

                        throw new HardStop("Manufacturer entry '" + po.getManufacturerID() + "' has been deleted.");
                    }
                    Object o = null;

                    Message xmlm = new XMLMessageVendorPO(set, po, bUseWaterMark);
                    String strTo = "";
                    String strFor = "";

                    if (po.isBuyOfResell()) {
                        CHSC_BUYSELL_COMPANY co = CHSC_BUYSELL_COMPANY.getACompany(context, po.getBSID());

                        if (co != null) {

                            strFor = co.getCompanyName();
                        }
                    } else {
                        CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, set.getCustomerPO().getDistributorID());

                        if (dist != null) {

                            strFor = dist.getDistributorName();
                        }
                    }
                    CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getMFGContactDBID(), po.getMFGContactID());

                    if (cnt != null && !NString.equals(cnt.getManufacturerID(), po.getManufacturerID())) {

                        cnt = null;
                    }
                    strAction = "";
                    if (po.getAction() == 5) {
                        strAction = " - RMA Request";

                        if (mfg.getRMAContactID() != 0) {
                            CHSC_CONTACTS cntR = CHSC_CONTACTS_Factory.getInstance().getContact(context, mfg.getRMAContactDBID(), mfg.getRMAContactID());

                            if (cntR != null && NString.equals(mfg.getManufacturerID(), cntR.getManufacturerID())) {

                                cnt = cntR;
                            }
                        }
                    }
                    // Same single-workgroup, single-contact rule as sendMessage: any ambiguity
                    // falls through to the manufacturer CSR chain.
                    if (cnt == null && Specialization.getApplication().isDistributor()) {  // See if we have a rep...

                        CHSC_REPRESENTATIVEWORKGROUP[] rwgs = CHSC_REPRESENTATIVEWORKGROUP.getForManufacturerWorkgroup(context.getAnyConnection(),
                            mfg.getManufacturerID(), po.getCreateTerritoryID());

                        if (rwgs != null && rwgs.length == 1) {

                            CHSC_REPRESENTATIVES rep = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentative(context, rwgs[0].getRepresentativeID());

                            if (rep != null) {
                                CHSC_CONTACTS[] cnts =
                                    CHSC_CONTACTS_Factory.getInstance().getRepresentativeContacts(context, rwgs[0].getRepresentativeID());

                                if (cnts != null && cnts.length == 1) {
                                    cnt = cnts[0];
                                }
                            }
                        }
                    }
                    if (cnt != null) {

                        o = cnt;  // Preference is to send to the exact contact

                    }
                    if (o == null) {
                        o = mfg;
                        CHSC_CONTACTS cntMFG = CHSC_CONTACTS_Factory.getInstance().getContact(context, mfg.getCSRContactDBID(), mfg.getCSRContactID());

                        if (cntMFG != null) {
                            o = cntMFG;
                        } else if (!NString.isBlank(mfg.getParentCompany())) {
                            CHSC_MANUFACTURERS mfgParent = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, mfg.getParentCompany());

                            if (mfgParent != null) {
                                o = mfgParent;
                                cntMFG = CHSC_CONTACTS_Factory.getInstance().getContact(context, mfgParent.getCSRContactDBID(), mfgParent.getCSRContactID());
                                if (cntMFG != null) {
                                    o = cntMFG;
                                }
                            }
                        }
                    }
                    strTo = mfg.getManufacturerName();
                    xmlm.addTo((IAddress) o);
                    xmlm.setFrom(context.getUser());

                    // Read from the context's user preferences, so the result can differ from
                    // sendMessage, which reads the static Preferences.
                    String strSignature  = context.getUserPreferences(null).get("istad_swing_Message_Signature", "");
                    String strMessage = "";

                    if (!NString.isBlank(strSignature)) {
                        strMessage += "\n\n" + strSignature;
                    }
                    strMessage += "\n\n\nReference: \n  Project: " + po.getProject() + "\n  PO# " + po.getPONumber() + "\n  To: " + strTo;

                    xmlm.setContent("text/plain", strMessage);

                    String strJOB;
                    if (NString.isBlank(po.getProject())) {
                        strJOB = "";

                    } else {
                        strJOB = " - " + po.getProject();
                    }
                    xmlm.setSubject(strFor + " PO# " + po.getPONumber() + strJOB + strAction);

                    IMessageItem mi = new SendMessageVendorPO (set, po, bUseWaterMark, bAsNewOrder, bSuppressReprint, "PO " +
                        po.getPONumber() + ".pdf");

                    xmlm.addItem(mi);
                    xmlm.setIntialViewItem(mi);

                    if (mfg.isSendRaw()) {

                        xmlm.addItem(new SendMessageRaw(set, po,  mfg, "PO " +  po.getPONumber() + ".o2o"));
                    }
                    // Watermarked vendor messages are typed as office copies so they can be told
                    // apart from real sends.
                    if (bUseWaterMark) {
                        xmlm.setMessageType("SendMessageVendorPO-Office");

                    } else {

                        xmlm.setMessageType("SendMessageVendorPO");
                    }
                    v.add(xmlm);
                }
            }

            if (bCustomerCopy || bShippingStatus) {

                if (!bCustomerCopy && bShippingStatus) {

                    strAction = " - Shipping update";
                }

                CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, set.getCustomerPO().getDSTContactDBID(), set.getCustomerPO().getDSTContactID());

                // Uses the O4 builder, so the customer message also carries a type of customer
                // copy or shipping status.
                Message xmlm = createNewCustomerCopyMessageO4 (context, set, bCustomerCopy, bShippingStatus,
                    cnt != null ?  cnt : set.getDistributor(), set.getDistributor().getDistributorName(), bPDF, bSuppressReprint);

                v.add(xmlm);

                // Copies sales users using the context's global preferences rather than
                // CHSC_PREFERENCES.
                addSalesO4(context, set, xmlm);

                if (bShippingStatus) {  // Send shipping status to all reps on the order

                    java.util.HashSet<String> hs = new java.util.HashSet();

                    for (IAssignedRepresentative arep : set.getRepresentatives(set.getCustomerPO())) {

                        if (!arep.isThisAgency() && !hs.contains(arep.getRepresentativeID())) {
                            hs.add(arep.getRepresentativeID());
                            CHSC_REPRESENTATIVES rep = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentative(context, arep.getRepresentativeID());
                            if (rep != null) {

                                Message xmlmR = createNewCustomerCopyMessageO4 (context, set, false, true,
                                    rep, rep.getRepresentativeName(), bPDF, bSuppressReprint);
                                v.add(xmlmR);
                            }
                        }
                    }
                }
            }
        }
        return v;
    }

    /**
     * Same build as createNewCustomerCopyMessage, plus a message type: "SendMessageShippingStatus"
     * for shipping-status-only messages, otherwise "SendMessageCustomerCopy".
     */
    public Message createNewCustomerCopyMessageO4 (UserContext context, TransactionSet set, boolean bCustomerCopy, boolean bShippingStatus,
        DBObject dboTo, String strTo, boolean bPDF, boolean bSuppressReprint) throws Exception {

        Message xmlm = new Message(context, set.getCustomerPO());

        xmlm.addTo((IAddress) dboTo);
        xmlm.setFrom(context.getUser());

        String strMFG = "";

        if (set.getCustomerPO().isCommissioned()) {
            strMFG = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, set.getCustomerPO().getManufacturerID());
            strMFG += " ";
        }

        String strSignature  = context.getUserPreferences(null).get("istad_swing_Message_Signature", "");
        String strMessage = "";

        if (!NString.isBlank(strSignature)) {
            strMessage += "\n\n" + strSignature;
        }
        strMessage += "\n\nProject: " + set.getCustomerPO().getProject() + "\nPO# " + set.getCustomerPO().getPONumber() + "\nTo: " + strTo;

        xmlm.setContent("text/plain", strMessage);

        String strJOB;
        if (NString.isBlank(set.getCustomerPO().getProject())) {
            strJOB = "";

        } else {
            strJOB = " - " + set.getCustomerPO().getProject();
        }

        String strAction = "";

        // The type follows the same test as the subject suffix, so a message with both flags is
        // typed as a customer copy.
        if (!bCustomerCopy && bShippingStatus) {
            xmlm.setMessageType("SendMessageShippingStatus");
            strAction = " - Shipping status.";

        } else {

            xmlm.setMessageType("SendMessageCustomerCopy");
        }
        xmlm.setSubject(strMFG + "PO# " + set.getCustomerPO().getPONumber() + strJOB + strAction);

        String strExtension = bPDF ? ".pdf" : ".xls";

        IMessageItem mi = new SendMessageCustomerCopy (set, bCustomerCopy, bShippingStatus, bSuppressReprint, bPDF,
            "PO " +  set.getCustomerPO().getPONumber() + strExtension);

        xmlm.addItem(mi);
        xmlm.setIntialViewItem(mi);

        Object o = dboTo;

        if (o instanceof CHSC_CONTACTS) {

            CHSC_CONTACTS cnt = (CHSC_CONTACTS) o;
            Object oC = cnt.getDistributor(context);

            if (oC != null) {
                o =  oC;

            } else {

                o = cnt.getRepresentative(context);
            }
        }

        if (o instanceof CHSC_DISTRIBUTORS) {

            CHSC_DISTRIBUTORS dist = (CHSC_DISTRIBUTORS) o;

            if (dist.isSendNOF()) {

                xmlm.addItem(new SendMessageShippingStatus(set, dboTo,  "PO " +  set.getCustomerPO().getPONumber() + ".o2o"));
            }
        } else if (o instanceof CHSC_REPRESENTATIVES) {

            CHSC_REPRESENTATIVES rep = (CHSC_REPRESENTATIVES) o;

            if (rep.isSendRaw()) {

                xmlm.addItem(new SendMessageShippingStatus(set, dboTo,  "PO " +  set.getCustomerPO().getPONumber() + ".o2o"));
            }
        }
        return xmlm;
    }

    /**
     * Same CC rules as addSales, but both switches are read from the context's global preferences,
     * each defaulting to false.
     */
    public void addSalesO4 (UserContext context, TransactionSet set, Message xmlm)
        throws Exception {

        String strSalesUser = null;

        if (set.getDistributor() != null && context.getGlobalPreferences(null).get("orders.CCsales_customer", false)) {

            strSalesUser = set.getDistributor().getSalesUserID();
            CHSC_USERS user = CHSC_USERS.getUser(context, strSalesUser);

            if (user != null && !NString.isBlank(user.getEMail())) {

                xmlm.addCC(user);
            }
        }

        if (context.getGlobalPreferences(null).get("orders.CCsales", false)) {

            CHSC_POSPLIT[] splits = CHSC_POSPLIT.getAllForPO(context, set.getCustomerPO());

            for (CHSC_POSPLIT split : splits) {

                // A split whose account equals the distributor's sales user is skipped, so that
                // user is copied at most once from the two sources.
                if (!NString.equals(strSalesUser,  split.getAccountID())) {

                    CHSC_USERS user = CHSC_USERS.getUser(context, split.getAccountID());

                    if (user != null && !NString.isBlank(user.getEMail())) {

                        xmlm.addCC(user);
                    }
                }
            }
        }
    }
}
