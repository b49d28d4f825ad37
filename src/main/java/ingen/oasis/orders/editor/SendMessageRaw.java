/*
 * Supplies one mail attachment that holds the PO as XML, built by ChangeOrder or NewOrder for the
 * recipient dboTo and written to a temp .o2o file. getContent builds the file, and setContent can
 * replace it with a given File. setContext forwards the context to the transaction set used when
 * building.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.core.awi.nww.api.IMessageAttachment;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.o2o.ChangeOrder;
import ingen.oasis.orders.o2o.NewOrder;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessageItem;
import norian.io.RWFile;
import norian.io.TempFile;

public class SendMessageRaw implements IMessageItem, IMessageAttachment {
    TransactionSet set;

    CHSC_PO po;

    DBObject dboTo;

    /**
     * Holds the bForSend value from the last getContent call that rebuilt the file. Only after a
     * send call is the file reused.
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

    public SendMessageRaw(TransactionSet set, CHSC_PO po, DBObject dboTo, String strSubject) {
        this.set = set;
        this.po = po;
        this.dboTo = dboTo;
        this.strSubject = strSubject;
    }

    /**
     * Rebuilds while bWasSent is false or file is null. For example, a preview call with bForSend
     * false builds the file but leaves bWasSent false. A following send call then rebuilds it from
     * current data and sets bWasSent to true, and later calls return that file.
     */
    public Object getContent(boolean bForSend) throws Exception {
        if (!bWasSent || file == null) {
            bWasSent = bForSend;
            String strXML = null;
            // An untransmitted change order uses the ChangeOrder XML; every other PO, including a
            // change order already transmitted, uses NewOrder.
            if (po.isChangeOrder() && !po.isTransmitted()) {
                ChangeOrder odt = new ChangeOrder(set.getContext(), set, po, dboTo);
                strXML = odt.getXML();
            } else {
                NewOrder odt = new NewOrder(set.getContext(), set, po, dboTo);
                strXML = odt.getXML();
            }
            File fileTemp = TempFile.createTempFile("VendorPO", ".o2o");
            RWFile.writeString(fileTemp, strXML);
            file = fileTemp;
        }
        return file;
    }

    /**
     * A fixed name reported to the message, independent of the temp file's generated name.
     */
    public String getFileName() throws Exception {
        return "VendorPO.o2o";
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
