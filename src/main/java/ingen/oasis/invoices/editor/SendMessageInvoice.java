/*
 * Supplies the invoice as a PDF attachment, rendered lazily from its PrintInstruction. getContent
 * prints the instruction into a temp file through a file-target PrinterJob, and setContent can
 * hand it a ready File instead. Nested items and content IDs are not handled: getItems and
 * getContentId return null and the related setters throw.
 */
package ingen.oasis.invoices.editor;

import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import norian.email.IMessageItem;
import norian.io.TempFile;

public class SendMessageInvoice implements IMessageItem {

    PrintInstruction pi;
    /**
     * Holds the last rendered or supplied file; a later getContent replaces it unless a send fetch
     * has already rendered.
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
        return "pdf";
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
        // Only a File is kept; any other content is ignored.
        if (content instanceof File) {
            file = (File) content;
        }
    }

    public SendMessageInvoice(PrintInstruction pi, String strSubject) {
        this.pi = pi;
        this.strSubject = strSubject;
    }

    @Override
    public Object getContent(boolean bForSend) throws Exception {
        // Fetches that are not for sending render a new temp file every time. After one send
        // fetch that rendered, the same file is returned from then on.
        if (!bWasSent) {
            // The prefix comes from the instruction's strFile, so the temp name differs from the
            // name passed to the constructor as strSubject.
            file = TempFile.createTempFile(pi.strFile, ".pdf");

            Vector v = new Vector();
            pi.print(v);
            // The "file:pdf:" printer name plus the path sends the output to that file; there is
            // no editor, and launch is off so the file is not opened.
            PrinterJob job = new PrinterJob(pi.set.getContext(), null, "file:pdf:" + file.getCanonicalPath());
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
        return pi.strFile + ".pdf";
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
