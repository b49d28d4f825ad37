/*
 * Supplies one mail attachment that holds the customer PO printed as a PDF or Excel file,
 * optionally with the customer copy of the order and a shipping status report. getContent renders
 * the file on first use and returns the same file afterwards. setContent can hand in a ready File
 * instead, which is then returned as is. The content type and file name follow the bPDF flag, and
 * item nesting and content ids are not supported.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.core.awi.nww.api.IMessageAttachment;
import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.chs.quotes.ProjectStatus;
import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessageItem;
import norian.io.FileName;
import norian.io.TempFile;

public class SendMessageCustomerCopy implements IMessageItem, IMessageAttachment {
    TransactionSet set;
    /**
     * Control which documents go into the file: the distributor-facing customer copy, the shipping
     * status report, and whether the copy's reprint message is suppressed.
     */
    boolean bCustomerCopy;
    boolean bShippingStatus;
    boolean bSuppressReprint;

    /**
     * Chooses both the output format (pdf or xls) and the names reported by getContentType and
     * getFileName.
     */
    boolean bPDF = true;

    boolean bWasSent = false;

    File file = null;

    String strSubject;
    
    public void setSubject(String str) throws Exception {
        strSubject = str;
    }

    public String getSubject() throws Exception {
        return strSubject;
    }
    
    
    public String getContentType() throws Exception {
        if (bPDF) return "pdf";
        return "xls";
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

    public void removeItem(IMessageItem item) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ArrayList<IMessageItem> getItems() throws Exception {
        return null;
    }

    /**
     * Only a File is taken; any other object is ignored.
     */
    public void setContent(String strContentId, Object o) throws Exception {
        if (o instanceof File)
            file = (File) o;
    }
    
    public SendMessageCustomerCopy(TransactionSet set,
            boolean bCustomerCopy, boolean bShippingStatus, boolean bSuppressReprint,
            boolean bPDF, String strSubject) {
        this.set = set;
        this.bCustomerCopy = bCustomerCopy;
        this.bShippingStatus = bShippingStatus;
        this.bSuppressReprint = bSuppressReprint;
        this.bPDF = bPDF;
        this.strSubject = strSubject;
    }

    /**
     * Renders only while file is null, so the first call builds the file and later calls, for
     * preview or send alike, return it. With both document flags false, the job prints an empty
     * list. For example, bPDF false with bShippingStatus true prints only the status report to an
     * .xls temp file through the "file:excel:" target.
     */
    public Object getContent(boolean bForSend) throws Exception {
        if (file == null) {
            bWasSent = true;
            String strDocumentName = FileName.zapBadCharacters(set
                    .getCustomerPO().getPONumber());
            File f;
            if (bPDF) {
                f = TempFile.createTempFile(strDocumentName, ".pdf");
            } else {
                f = TempFile.createTempFile(strDocumentName, ".xls");
            }
            java.util.Vector v = new java.util.Vector();
            if (bCustomerCopy) {
                PrintRenderer pr = new PrintRenderer(set.getContext(), set
                        .getCustomerPO(), null);
                pr.getControl().setOfficeCopy(false);
                pr.getControl().setAudiencDistributor(true);
                pr.getControl().setSuppressReprintMeeage(bSuppressReprint);
                v.addAll(pr.getDocuments());
            }
            if (bShippingStatus) {
                ProjectStatus report = new ProjectStatus(null, set.getContext(),
                        set.getCustomerPO(), false);
                report.setSaveAttachment(false);
                v.addAll(report.getDocuments());
            }
            String strPrinter = bPDF ? "file:pdf:" : "file:excel:";
            PrinterJob job = new PrinterJob(set.getContext(), null, strPrinter
                    + f.getCanonicalPath());
            job.setFrontAndBack(false);
            job.setLaunch(false);
            job.print(v);
            job.closePrinter();
            // file is assigned only after printing completes, so an exception leaves it null and
            // the next call renders again.
            file = f;
        }
        return file;
    }

    public String getFileName() throws Exception {
        if (bPDF) return "CustomerCopy.pdf";
        return "CustomerCopy.xls";
    }

    public void setContentId(String strContentId) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getContentId() throws Exception {
        return null;
    }

    /**
     * Passes the new context to the transaction set, which getContent reads when rendering.
     */
    @Override
    public void setContext(UserContext context) {
        if (set != null)
            set.setContext(context);
    }
}
