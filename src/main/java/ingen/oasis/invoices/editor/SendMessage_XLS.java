/*
 * Supplies the invoice as a spreadsheet attachment, rendered lazily from its PrintInstruction like
 * the PDF item but through an excel file target. PrintInstruction attaches it only for
 * distributors with isSendExcel. Nested items and content IDs are not handled, and setContent
 * keeps only a File.
 */
package ingen.oasis.invoices.editor;

import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import norian.email.IMessageItem;
import norian.io.TempFile;

public class SendMessage_XLS implements IMessageItem {

    PrintInstruction pi;
    /**
     * Holds the last rendered or supplied file; a non-send fetch overwrites it, while after a send
     * fetch that rendered it stays fixed.
     */
    File file = null;
    boolean bWasSent = false;
    String strSubject;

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
        return "xls";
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

    public SendMessage_XLS(PrintInstruction pi, String strSubject) {
        this.pi = pi;
        this.strSubject = strSubject;
    }

    @Override
    public Object getContent(boolean bForSend) throws Exception {
        // Fetches that are not for sending render a new temp file every time. After one send
        // fetch that rendered, the same file is returned from then on.
        if (!bWasSent) {
            // Each render asks TempFile for a new file named from strFile with an .xls suffix.
            file = TempFile.createTempFile(pi.strFile, ".xls");

            Vector v = new Vector();
            pi.print(v);
            // The "file:excel:" prefix sends the printed pages to a spreadsheet at that path; the
            // job has no editor and does not launch the file.
            PrinterJob job = new PrinterJob(pi.set.getContext(), null, "file:excel:" + file.getCanonicalPath());
            job.setFrontAndBack(false);
            job.setLaunch(false);
            job.print(v);
            job.closePrinter();
            // Set only after a successful render, so a render that throws leaves the item
            // rendering again on the next fetch.
            bWasSent = bForSend;
        }
        return file;
    }

    @Override
    public String getFileName() throws Exception {
        return pi.strFile + ".xls";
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
