/*
 * Supplies the invoice as an o2o attachment. getContent builds the XML with the o2o Invoice class
 * from the instruction's set and invoice plus the recipient record given at construction, then
 * writes it to a temp file. PrintInstruction passes either a distributor or a representative as
 * that record. Nested items and content IDs are not handled.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.invoices.o2o.Invoice;

import istad.sql.DBObject;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessageItem;
import norian.io.RWFile;
import norian.io.TempFile;

public class SendMessage_O2O implements IMessageItem {

    String strSubject;
    PrintInstruction pi;
    /**
     * Recipient record handed to the XML builder; typed as DBObject so that either a distributor
     * or a representative fits.
     */
    DBObject dist;
    File file = null;
    boolean bWasSent = false;

    @Override
    public void setSubject(String subject) throws Exception {
        strSubject = subject;
    }

    @Override
    public String getSubject() throws Exception {
        return strSubject;
    }

    @Override
    public String getContentType() throws Exception {
        return "o2o";
    }

    @Override
    public boolean isAlternate() throws Exception {
        return false;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public IMessageItem addItem() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeItem(IMessageItem imi) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<IMessageItem> getItems() throws Exception {
        return null;
    }

    @Override
    public void setContent(String contentType, Object content) throws Exception {
        if (content instanceof File) {
            file = (File) content;
        }
    }

    public SendMessage_O2O(PrintInstruction pi, DBObject dist, String strSubject) {
        this.pi = pi;
        this.dist = dist;
        this.strSubject = strSubject;
    }

    @Override
    public Object getContent(boolean bForSend) throws Exception {
        // Renders on every fetch until a send fetch, and also whenever file is still null.
        // bWasSent is set before building, so a build that throws on the first fetch leaves file
        // null and the next call tries again. After a successful send fetch, the same file is
        // returned.
        if (!bWasSent || file == null) {
            bWasSent = bForSend;

            Invoice odt = new Invoice(pi.set.getContext(), pi.set, pi.invoice, dist);
            String strXML = odt.getXML();

            File fileTemp = TempFile.createTempFile(pi.strFile, ".o2o");
            RWFile.writeString(fileTemp, strXML);
            // file is assigned only after the write succeeds, so a failed write keeps the previous
            // file.
            file = fileTemp;
        }
        return file;
    }

    @Override
    public String getFileName() throws Exception {
        return pi.strFile + ".o2o";
    }

    @Override
    public void setContentId(String contentId) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getContentId() throws Exception {
        return null;
    }

}
