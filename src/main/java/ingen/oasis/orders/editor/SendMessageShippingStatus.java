/*
 * Wraps an order-status document as a message attachment. The constructor stores the transaction
 * set, the customer PO taken from it and a recipient record. getContent builds the XML through
 * OrderStatus, writes it to a temp file with a ".o2o" suffix and returns that file. The file is
 * reused after a call with bForSend true has produced it, and is rebuilt on every call made with
 * bForSend false.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.core.awi.nww.api.IMessageAttachment;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.o2o.OrderStatus;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessageItem;
import norian.io.FileName;
import norian.io.RWFile;
import norian.io.TempFile;

public class SendMessageShippingStatus implements IMessageItem, IMessageAttachment {

    TransactionSet set;
    CHSC_PO po;
    DBObject dboTo;
    /**
     * Holds the bForSend flag of the last build; while it is true and a file exists, getContent
     * returns the cached file instead of rebuilding.
     */
    boolean bWasSent = false;
    /**
     * Either the temp file written by getContent or a File passed to setContent.
     */
    File file = null;
    String strSubject;

    public void setSubject(String str) throws Exception {
        strSubject = str;
    }

    public String getSubject() throws Exception {
        return strSubject;
    }

    public String getContentType() throws Exception {
        // Matches the ".o2o" suffix of the temp file that getContent writes.
        return "o2o";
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
        // Content that is not a File is ignored; a File stored here survives only if a send build
        // has already happened, otherwise the next getContent replaces it.
        if (o instanceof File) {
            file = (File) o;
        }
    }

    public SendMessageShippingStatus(TransactionSet set, DBObject dboTo, String strSubject) {
        this.set = set;
        // The PO is read from the set once, at construction, and supplies both the document and
        // the temp file name.
        this.po = set.getCustomerPO();
        this.dboTo = dboTo;
        this.strSubject = strSubject;
    }

    public Object getContent(boolean bForSend) throws Exception {
        // Rebuild unless a send build already produced a file; e.g. preview (false), then send
        // (true) builds twice, and a later send reuses the second file.
        if (!bWasSent || file == null) {
            bWasSent = bForSend;
            OrderStatus odt = new OrderStatus(set.getContext(),set, po, dboTo);
            String strXML = odt.getXML();
            
            // The cleaned PO number forms part of the temp file name, e.g. "ShippingStatus_" plus
            // the number.
            String strDocumentName = FileName.zapBadCharacters(po.getPONumber());
            File fileTemp = TempFile.createTempFile("ShippingStatus_" + strDocumentName, ".o2o");
            RWFile.writeString(fileTemp, strXML);
            file = fileTemp;
        }
        return file;
    }

    public String getFileName() throws Exception {
        // The name offered to the message stays fixed whatever name the temp file was given.
        return "ShippingStatus.o2o";
    }

    public void setContentId(String string) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getContentId() throws Exception {
        return null;
    }

    public void setContext(UserContext context) {
        // With no set there is nothing to update.
        if (set != null) {
            set.setContext(context);
        }
    }
}
