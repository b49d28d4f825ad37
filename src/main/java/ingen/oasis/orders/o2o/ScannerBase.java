/*
 * Holds what every status builder needs: the user context, transaction set, purchase order and
 * recipient record. The constructor works out the recipient's distributor and manufacturer roles
 * once, and subclasses read those fields when they build a document. getXML asks the subclass for
 * its document and serialises it through the shared document factory.
 */
package ingen.oasis.orders.o2o;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;

/******************************************************************************
 * Description:
 * Base class for turning Sales transactions into XML
 * 
 ******************************************************************************
 */
public abstract class ScannerBase {
    
    UserContext context;
    ITransactionSet set;
    CHSC_PO po;
    DBObject dboSendingTo;
    CHSC_DISTRIBUTORS distCustomer;
    CHSC_MANUFACTURERS distManufacturer;
    
    public ScannerBase( UserContext context, ITransactionSet set, CHSC_PO po, DBObject dboSendingTo ) {
        this.context = context;
        this.set = set;
        this.po = po;
        this.dboSendingTo = dboSendingTo;
        // When the recipient is a distributor, that distributor is the customer; distManufacturer
        // stays null.
        if ( dboSendingTo instanceof CHSC_DISTRIBUTORS )
            distCustomer = (CHSC_DISTRIBUTORS)dboSendingTo;
        
        // When the recipient is a manufacturer, the customer comes from the transaction set's
        // distributor. If the recipient is neither type, both derived fields stay null.
        if ( dboSendingTo instanceof CHSC_MANUFACTURERS ) {
            distManufacturer = (CHSC_MANUFACTURERS)dboSendingTo;
            distCustomer = set.getDistributor();
        }
    }

    public abstract IDocument getDocument() throws Exception;
    
    /**
     * Builds the document first, so all errors from the subclass surface here before
     * serialisation.
     */
    public String getXML() throws Exception {
        IDocument doc = getDocument();
        return Routines.getDocumentFactory().getXML( doc );
    }


}
