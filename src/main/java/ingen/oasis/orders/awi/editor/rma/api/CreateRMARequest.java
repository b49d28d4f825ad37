/*
 * Handles an API request that turns selected order lines into RMA rows, marks one PO for return,
 * saves, then renders the manufacturer copy of that PO and emails it. setTransactionSet must be
 * called before process, because process and isTransmitted read tset without a null check. process
 * checks the notes, any pending change and the item selection, and writes each failure into
 * jResponse as a dialog message. On success it leaves the chosen PO in the po field, and print
 * reads it to render, attach and mail the document. print records the outcome as the boolean
 * "sent" on the response.
 */
package ingen.oasis.orders.awi.editor.rma.api;

import ingen.oasis.core.exceptions.HardStop;
import ingen.oasis.core.preferences.OldUserArea;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.attachments.Saver;
import ingen.oasis.interapp.messaging.EmailSenderFactory;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.editor.PrintUtility;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import norian.email.EMail;
import norian.email.IMessage;
import norian.email.IMessageSender;
import norian.email.mw.XMLWriter;
import norian.email.mw.sm.SAddress;
import norian.io.RWFile;
import norian.json.JArray;
import norian.json.JDialog;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class CreateRMARequest implements IProcessAPI {
    protected Styles styles = Styles.getInstance();
    /**
     * PO the RMA is raised against: the customer PO when it is commissioned, replaced by the
     * vendor PO of each resell row processed; process sets it and print reads it.
     */
    private CHSC_PO po = null;
    private TransactionSet tset = null;
    /**
     * Taken from the APIContext at the start of process and reused by print for rendering, sending
     * and commits.
     */
    private UserContext context;

    public CreateRMARequest() {
        super();
    }

    public void setTransactionSet(TransactionSet tset) {
        this.tset = tset;
    }

    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        // Requests may wrap their fields in a "data" object; unwrapping it lets the key lookups
        // below work either way.
        if (jRequest.getObjectForKey("data") != null) {
            jRequest = jRequest.getObjectForKey("data");
        }
        context = ctx.getUserContext();
        String strReturnNotes = jRequest.getStringForKey("ReturnNotes");
        if (NString.isBlank(strReturnNotes)) {
            JDialog.msg(jResponse, "No return notes", "Return notes are required");
        } else if (!isTransmitted()) {
            JDialog.msg(jResponse, "Pending change", "A change to the order is pending. Complete the change then initiate the RMA request.");
        } else {
            JArray jaItems = jRequest.getArrayForKey("Items");
            if (jaItems == null || jaItems.isEmpty()) {
                JDialog.msg(jResponse, "No items selected", "No returns specified");
            } else {
                if (tset.getCustomerPO().isCommissioned()) {
                    po = tset.getCustomerPO();
                }
                // Items are matched to transaction set rows by position, so item n maps to row n;
                // items past the row count, unselected items and quantities of zero or less are
                // skipped.
                for (int nLine = 0; nLine < jaItems.getSize(); nLine++) {
                    // Each column (Select, Quantity, Catalog, prices) holds its data under a
                    // "value" key.
                    JObject jaRow = jaItems.getObject(nLine);
                    // Per row info
                    if (nLine < tset.getRows().size() && jaRow.getObjectForKey("Select").getBooleanForKey("value") && jaRow.getObjectForKey("Quantity").getIntegerForKey("value") > 0) {
                        // A null from newRMA skips the item and creates no RMA row.
                        ITransactionSetRow row = ((TransactionSetRow)tset.getRows().get(nLine)).newRMA();
                        if (row != null) {
                            // Released comes from the Release column while quantity comes from
                            // Quantity, so the two can differ.
                            row.setReleased(jaRow.getObjectForKey("Release").getIntegerForKey("value"));
                            row.setQuantity(jaRow.getObjectForKey("Quantity").getIntegerForKey("value"));
                            row.setPartNumber(jaRow.getObjectForKey("Catalog").getStringForKey("value"));
                            row.setNetPrice(jaRow.getObjectForKey("Net Price").getBigDecimalForKey("value"));
                            row.setCommission(jaRow.getObjectForKey("Commission").getBigDecimalForKey("value"));
                            row.setOverage(jaRow.getObjectForKey("Overage").getBigDecimalForKey("value"));
                            row.setSellPrice(jaRow.getObjectForKey("Sell").getBigDecimalForKey("value"));
                            // For resell sets the customer change is confirmed and the row's
                            // vendor PO becomes the RMA target; with several rows the last
                            // non-null vendor PO wins.
                            if (row.getTransactionSet().isResell()) {
                                ingen.oasis.orders.resell.TransactionSetRow tsr = (ingen.oasis.orders.resell.TransactionSetRow) row;
                                tsr.confirmCustomerChange();
                                CHSC_PO vendorPO = tsr.getVendorPOLine().getPO();
                                if (vendorPO != null) {
                                    po = vendorPO;
                                }
                            }
                        }
                    }
                }
                // po stays null when the customer PO is not commissioned and no resell row gave a
                // vendor PO; nothing is saved in that case.
                if (po == null) {
                    JDialog.msg(jResponse, "Error", "Unable to process PO");
                } else {
                    // Action code 5 is the same value RMARequestModel marks as RMA.
                    po.setAction(5);
                    po.setRMAUserID(context.getUserID());
                    po.setDeltaNotes(strReturnNotes);
                    po.setPONotes(strReturnNotes);
                    // Save
                    tset.save();
                    // Commit comes before print, so the saved RMA stands even if rendering or
                    // mailing fails; print catches its own errors.
                    context.commit();
                    print(jRequest, jResponse);
                }
            }
        }
        return jResponse;
    }

    /**
     * True only when the customer PO is transmitted and, for a resell set, every vendor PO is as
     * well; the loop stops at the first untransmitted vendor PO.
     */
    boolean isTransmitted() {
        boolean bTransmitted = tset.getCustomerPO().isTransmitted();
        if (bTransmitted && tset.isResell()) {
            ingen.oasis.orders.resell.TransactionSet rset = (ingen.oasis.orders.resell.TransactionSet) tset;
            for (CHSC_PO vendorPO : rset.getVendorPOs()) {
                if (!vendorPO.isTransmitted()) {
                    bTransmitted = false;
                    break;
                }
            }
        }
        return bTransmitted;
    }

    /**
     * Renders po to a temp file, gets messages for it, addresses and sends each one, and stores a
     * copy of each sent message as a PO attachment. Any exception, including the HardStop for
     * missing email setup, is logged, reported in jResponse, and leaves sent false.
     */
    void print(JObject jRequest, JObject jResponse) {
        boolean bSent = false;
        try {
            String strEmail = jRequest.getStringForKey("EmailTo");
            // A blank EmailTo only adds a dialog message and does not throw, so flow still reaches
            // the commit below and sent is set true.
            if (NString.isBlank(strEmail)) {
                JDialog.msg(jResponse, "Email required", "Must add email to send to");
            } else {
                PrintRenderer print = new PrintRenderer(context, po, null);
                // The office copy flag is on while po is not yet transmitted.
                print.getControl().setOfficeCopy(!po.isTransmitted());
                print.getControl().setAudienceManufacturer(true);
                Vector v = print.getDocuments();
                String strPrinter, strExtension;
                // Only "Excel" picks the spreadsheet printer; every other value, "PDF" included,
                // uses the PDF printer. A missing OutputTo makes the string switch throw, and the
                // catch below reports it.
                switch (jRequest.getStringForKey("OutputTo")) {
                    case "Excel":
                        strPrinter = "file:excelxlsx:";
                        strExtension = ".xls";
                        break;
                    case "PDF":
                    default:
                        strPrinter = "file:pdf2:";
                        strExtension = ".pdf";
                        break;
                }
                // The temp file path is appended to the printer spec so the job writes there, and
                // the file name goes to the attachment factory.
                File file = File.createTempFile("ManufacturerOrder", strExtension);
                strPrinter += file.getAbsolutePath();
                PrinterJob job = new PrinterJob(context, null, strPrinter);
                job.setAttachmentFactory(context, "Order-ManufacturerCopy", po, file.getName());
                job.setLaunch(false);
                job.setFrontAndBack(false);
                job.setQuiet(true);
                job.print(v);
                job.closePrinter();
                ArrayList<CHSC_PO> al = new ArrayList<CHSC_PO>();
                al.add(po);
                // The messages come back from PrintUtility given the same printer spec and a
                // one-element list holding po.
                List<IMessage> alMsgs = PrintUtility.getInstance().sendMessageO4(tset, strPrinter, false, al, false, false, false, false);
                for (IMessage msg : alMsgs) {
                    // EmailTo may list several addresses separated by commas or semicolons; each
                    // becomes a To recipient on every message.
                    for (String strTo : NString.tokenize(strEmail, ",;")) {
                        msg.addTo(new SAddress(strTo));
                    }
                    // The user becomes the sender only when a user is present and has a non-blank
                    // email.
                    if (context.getUser() != null && !NString.isBlank(context.getUser().getEMail())) {
                        msg.setFrom(context.getUser());
                    }
                    IArea area = new OldUserArea(context, context.getUserID());
                    // The sender configured for the user's area wins, then the global default;
                    // with neither, HardStop aborts the loop and the catch reports it.
                    IMessageSender send = EmailSenderFactory.getInstance().getConfiguredSender(area);
                    if (send == null) {
                        send = EMail.getInstance().getDefaultSender();
                        if (send == null) {
                            throw new HardStop("EMAIL NOT SETUP - please setup email first.");
                        }
                    }
                    send.send(msg);
                    // Called after every send with the same sender and area.
                    EmailSenderFactory.getInstance().saveNewAccessToken(context, send, area, false);
                    // keep a copy of the sent message as an attachment on the PO
                    File fileMsg = XMLWriter.getInstance().write(msg);
                    byte[] bytes = RWFile.readBytes(fileMsg);
                    // The attachment title is the PO number followed by " RMA Request", with the
                    // message subject and the "[MSG]" tag.
                    Saver.getInstance().createAttachment(null, context, po, po.getPONumber() + " RMA Request", msg.getSubject(), "[MSG]", bytes);
                    // Commits per message so each attachment is stored before its temp file is
                    // deleted.
                    context.commit();
                    fileMsg.delete();
                }
            }
            // Also runs when EmailTo was blank, so the commit happens whether or not mail was
            // sent.
            context.commit();
            bSent = true;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            JDialog.msg(jResponse, "Could not send request", ex.getMessage());
            bSent = false;
        }
        jResponse.set("sent", bSent);
    }

}
