/*
 * Renders a vendor purchase order as a PDF message attachment. getContent sets up a PrintRenderer
 * for the manufacturer audience using the watermark, new-order and reprint-message options from
 * the constructor. It prints the renderer's documents to a temp PDF through a PrinterJob and
 * records the name for getFileName. A send without a watermark also stores the PDF as an
 * attachment on the PO. As with the cached file, the PDF is rebuilt for each preview call and
 * reused after a send.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.core.awi.nww.api.IMessageAttachment;
import ingen.oasis.interapp.attachments.SaverAttachmentData;
import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.swing.PrinterJob;
import istad.util.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import norian.email.IMessageItem;
import norian.io.FileName;
import norian.io.TempFile;

public class SendMessageVendorPO implements IMessageItem, IMessageAttachment {

    TransactionSet set;
    CHSC_PO po;
    /**
     * The three flags are copied into the renderer's control on each build.
     */
    boolean bSuppressReprint;
    boolean bAsNewOrder;
    boolean bUseWaterMark;
    String strSubject;
    /**
     * Null until getContent has run at least once.
     */
    String strFileName;
    /**
     * Once true with a file present, getContent returns the existing PDF without printing or
     * attaching again.
     */
    boolean bWasSent = false;
    File file = null;

    public void setSubject(String str) throws Exception {
        strSubject = str;
    }

    public String getSubject() throws Exception {
        return strSubject;
    }

    public String getContentType() throws Exception {
        return "pdf";
    }

    public boolean isAlternate() throws Exception {
        return false;
    }

    public boolean isEditable() {
        return true;
    }

    public IMessageItem addItem() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeItem(IMessageItem imi) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ArrayList<IMessageItem> getItems() throws Exception {
        return null;
    }

    public void setContent(String string, Object o) throws Exception {
        if (o instanceof File) {
            file = (File) o;
        }
    }

    public SendMessageVendorPO(TransactionSet set, CHSC_PO po, boolean bUseWaterMark, boolean bAsNewOrder, boolean bSuppressReprint, String strSubject) {
        this.set = set;
        this.po = po;
        this.bUseWaterMark = bUseWaterMark;
        this.bAsNewOrder = bAsNewOrder;
        this.bSuppressReprint = bSuppressReprint;
        this.strSubject = strSubject;
        try {
            // This renderer is configured and then discarded; an exception while building it is
            // only logged, so construction still succeeds.
            PrintRenderer pr = new PrintRenderer(set.getContext(), po, null);
            pr.getControl().setAudienceManufacturer(true);
            pr.getControl().setAsNewOrder(bAsNewOrder);
            pr.getControl().setSuppressReprintMeeage(bSuppressReprint);
        } catch (Exception ex) {
            Debug.log(ex);
        }
    }

    public Object getContent(boolean bForSend) throws Exception {
        // Same caching rule as the shipping-status attachment: only a completed send build is
        // reused.
        if (!bWasSent || file == null) {
            bWasSent = bForSend;

            PrintRenderer pr = new PrintRenderer(set.getContext(), po, null);
            // Office copy for any preview or whenever a watermark was requested; e.g. bForSend
            // true with bUseWaterMark false gives the plain copy.
            pr.getControl().setOfficeCopy(!bForSend || bUseWaterMark);
            pr.getControl().setAudienceManufacturer(true);
            pr.getControl().setAsNewOrder(bAsNewOrder);
            pr.getControl().setSuppressReprintMeeage(bSuppressReprint);

            // The renderer's document name plus "_" plus the cleaned PO number is reused as the
            // temp file prefix, the attachment description and the reported file name.
            String strDocumentName = pr.getDocumentName() + "_" + FileName.zapBadCharacters(po.getPONumber());
            String strAttachmentSource = pr.getAttachmentSource();
            // The temp file must exist before the print job below is pointed at its canonical
            // path.
            file = TempFile.createTempFile(strDocumentName, ".pdf");

            Vector v = new Vector();
            v.addAll(pr.getDocuments());

            // The "file:pdf:" target plus the canonical path sends the printed output into the
            // temp PDF.
            PrinterJob job = new PrinterJob(set.getContext(), null, "file:pdf:" + file.getCanonicalPath());
            job.setFrontAndBack(false);
            job.setLaunch(false);
            job.print(v);
            // The printer is closed before the file is named and attached.
            job.closePrinter();

            strFileName = strDocumentName + ".pdf";


            // Because the office-copy flag was set from !bForSend || bUseWaterMark, only an
            // unwatermarked send reaches this branch, so previews never add attachments to the PO.
            if (bForSend && !pr.getControl().isOfficeCopy()) {
                //attach to this PO
                SaverAttachmentData sad = new SaverAttachmentData();
                sad.setAttachment(file);
                sad.setFactory(po);
                // The source reported by the renderer labels the stored attachment.
                sad.setSource(strAttachmentSource);
                sad.setDescription(strDocumentName);
                sad.setFileName(strDocumentName + ".pdf");
                sad.setNote("Sent in message");
                sad.submit(set.getContext());
            }
        }
        return file;
    }

    public String getFileName() throws Exception {
        // Returns null before the first getContent call.
        return strFileName;
    }

    public void setContentId(String string) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getContentId() throws Exception {
        return null;
    }

    public void setContext(UserContext context) {
        if (set != null) {
            set.setContext(context);
        }
    }

    public CHSC_PO getOrder() {
        return po;
    }
}
