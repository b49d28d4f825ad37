/*
 * Supplies one mail attachment that holds the office copy of the customer PO, printed to a PDF or
 * Excel temp file chosen by bPDF. getContent renders the file and reuses it on later calls, and
 * setContent can replace it with a given File. Item nesting and content ids are not supported, and
 * setContext forwards the context to the transaction set.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.core.awi.nww.api.IMessageAttachment;
import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessageItem;
import norian.io.FileName;
import norian.io.TempFile;

public class SendMessageOfficeCopy implements IMessageItem, IMessageAttachment {
    TransactionSet set;

    boolean bPDF = true;

    /**
     * Set on the first getContent call whatever bForSend is; once it is set, later calls reuse
     * file.
     */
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

    public void setContent(String strContentId, Object o) throws Exception {
        if (o instanceof File)
            file = (File) o;
    }
    
    public SendMessageOfficeCopy(TransactionSet set, 
            boolean bPDF, String strSubject) {
        this.set = set;
        this.bPDF = bPDF;
        this.strSubject = strSubject;
    }

    /**
     * Regenerates only when nothing has been rendered yet or file is null. After the first call, a
     * File passed to setContent is returned unchanged. Only the office-copy flag is set on the
     * renderer; no audience is chosen, unlike the customer copy.
     */
    public Object getContent(boolean bForSend) throws Exception {
        if (!bWasSent || file == null) {
            bWasSent = true;
            String strDocumentName = FileName.zapBadCharacters(set
                    .getCustomerPO().getPONumber());
            if (bPDF) {
                file = TempFile.createTempFile(strDocumentName, ".pdf");
            } else {
                file = TempFile.createTempFile(strDocumentName, ".xls");
            }
            java.util.Vector v = new java.util.Vector();
            PrintRenderer pr = new PrintRenderer(set.getContext(), set
                    .getCustomerPO(), null);
            pr.getControl().setOfficeCopy(true);
            v.addAll(pr.getDocuments());
            // "file:pdf:" or "file:excel:" plus the canonical path selects both the output format
            // and the destination; launching is off, so nothing opens.
            String strPrinter = bPDF ? "file:pdf:" : "file:excel:";
            PrinterJob job = new PrinterJob(set.getContext(), null, strPrinter
                    + file.getCanonicalPath());
            job.setFrontAndBack(false);
            job.setLaunch(false);
            job.print(v);
            job.closePrinter();
        }
        return file;
    }

    public String getFileName() throws Exception {
        if (bPDF) return "OfficeCopy.pdf";
        return "OfficeCopy.xls";
    }

    public void setContentId(String strContentId) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getContentId() throws Exception {
        return null;
    }

    @Override
    public void setContext(UserContext context) {
        if (set != null)
            set.setContext(context);
    }
}
