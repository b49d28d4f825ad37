/*
 * Message item that renders shipping-status reports for a list of purchase orders into one PDF
 * attachment. On the first getContent call, each order gets a ProjectStatus report, filtered by
 * the manufacturer list and optionally sorted. The documents from all reports are gathered in
 * order and printed through a PrinterJob to a temp file, which is then cached. setManufacturers
 * must be called before that first call to affect the output, and setContent with a File supplies
 * that file instead.
 */
package ingen.oasis.orders.feature.orderstatus;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.ProjectStatus;
import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import norian.email.IMessageItem;
import norian.io.TempFile;

public class PDF implements IMessageItem {
    
    /**
     * The constructor replaces this with the caller's list object, so orders the caller adds
     * before the PDF is built are included.
     */
    ArrayList<CHSC_PO> alPO = new ArrayList();
    ArrayList<String> alManufacturers;
    UserContext context;
    File file = null;
    String strSubject;
    /**
     * A negative value means the reports are not sorted.
     */
    int nSort = -1;
    boolean bCanceled;

    @Override
    public void setSubject(String subject) throws Exception {
        strSubject = subject;
    }

    @Override
    public String getSubject() throws Exception {
        return strSubject;
    }

    public String getContentType() throws Exception {
        return "pdf";
    }

    public boolean isAlternate() throws Exception {
        return false;
    }

    @Override
    public boolean isEditable() {
        return true;
    } // isEditable
    
    @Override
    public IMessageItem addItem() throws Exception { 
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeItem(IMessageItem imi) throws Exception { 
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<IMessageItem> getItems() throws Exception { return null; } // getItems
    
    public void setManufacturers(ArrayList<String> al) { 
        alManufacturers = al;
    }
    
    @Override
    public void setContent(String contentId, Object content) throws Exception {
        if (content instanceof File) 
            file = (File)content;
    }

    public PDF(UserContext context, ArrayList<CHSC_PO> alPO, String strSubject, int nSort, boolean bCanceled) { 
        this.context = context;
        this.alPO = alPO;
        this.strSubject = strSubject;
        this.nSort = nSort;
        this.bCanceled = bCanceled;
    } // PDF
    
    @Override
    public Object getContent(boolean bForSend) throws Exception { 
        if (file == null) { 
            File f = TempFile.createTempFile("ShippingStatus",".pdf");
            Vector v = new Vector();
            for (CHSC_PO po:alPO) { 
                ProjectStatus report = new ProjectStatus(null, context, po, bCanceled);
                report.setSaveAttachment(false);
                report.setManufacturers(alManufacturers);
                // With the default of -1, sorting is skipped; any value from 0 up is passed to the
                // report's sort.
                if (nSort >= 0)
                    report.sort(nSort);
                // Documents are appended in list order, so the PDF follows the order of alPO; an
                // empty list prints an empty vector.
                v.addAll(report.getDocuments());
            }
            // The "file:pdf:" target plus the canonical path directs the printed output into the
            // temp file.
            PrinterJob job = new PrinterJob(context, null, "file:pdf:"+f.getCanonicalPath());
            job.setFrontAndBack(false);
            job.setLaunch(false);
            job.print(v);
            // The printer is closed before the file is cached and returned.
            job.closePrinter();
            file = f;
        }
        return file;
    } // getContent

    @Override
    public String getFileName() throws Exception { 
        // The attachment name is fixed, whatever subject was given.
        return "ShippingStatus.pdf";
    } // getFileName

    @Override
    public void setContentId(String contentId) throws Exception { 
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getContentId() throws Exception { 
        return null;
    } // getContentId

    
} // PDF
