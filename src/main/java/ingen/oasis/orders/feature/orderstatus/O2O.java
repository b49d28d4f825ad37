/*
 * Message item that attaches one purchase order as an order-status XML file of content type "o2o".
 * The file is built lazily on the first getContent call: the order's transaction set is loaded,
 * turned into XML addressed to dboTo, written to a temp file, and cached. setContent with a File
 * supplies that file instead. Adding or removing child items and setting a content id are
 * unsupported and throw.
 */
package ingen.oasis.orders.feature.orderstatus;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.o2o.OrderStatus;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessageItem;
import norian.io.RWFile;
import norian.io.TempFile;

public class O2O implements IMessageItem {
    
    CHSC_PO po;
    DBObject dboTo;
    UserContext context;
    /**
     * Null until getContent builds it or setContent supplies a File; once set, every later
     * getContent call returns it unchanged.
     */
    File file = null;
    String strSubject;

    @Override
    public void setSubject(String subject) throws Exception {
        strSubject = subject;
    }

    @Override
    public String getSubject() throws Exception {
        return strSubject;
    }

    public String getContentType() throws Exception {
        return "o2o";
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
    
    @Override
    public void setContent(String contentId, Object content) throws Exception {
        // Content of any other type is ignored, and the content id is not used.
        if (content instanceof File) 
            file = (File)content;
    }

    public O2O(UserContext context, CHSC_PO po, DBObject dboTo, String strSubject) { 
        this.context = context;
        this.po = po;
        this.dboTo = dboTo;
        this.strSubject = strSubject;
    } // O2O
    
    @Override
    public Object getContent(boolean bForSend) throws Exception { 
        if (file == null) { 
            // The XML is built from this transaction set's customer PO, not directly from po.
            ITransactionSet set = TransactionSet_Factory.getInstance().getTransactionSet(null, context, po);
            OrderStatus odt = new OrderStatus(context, set, set.getCustomerPO(), dboTo);
            String strXML = odt.getXML();
            // The temp file name starts with the PO number, but the attachment is named by
            // getFileName instead.
            File fileTemp = TempFile.createTempFile("PO "+po.getPONumber(), ".o2o");
            RWFile.writeString(fileTemp, strXML);
            file = fileTemp;
        }
        return file;
    } // getContent

    @Override
    public String getFileName() throws Exception { 
        // For PO number 1234 this gives "PO1234.o2o".
        return "PO"+po.getPONumber()+".o2o";
    } // getFileName

    @Override
    public void setContentId(String contentId) throws Exception { 
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getContentId() throws Exception { 
        return null;
    } // getContentId

    
} // O2O
