/*
 * Implements the order routines by handing each supported operation to the shared instance of a
 * matching routine class: Locate, AutoApply, CreateOrder or CreateInvoice. The class keeps no
 * state of its own, so every call depends only on its arguments and on those singletons. The
 * invoice-based order creation and changeOrder return null, and addToDownloadFolder has an empty
 * body.
 */
package ingen.oasis.orders.o2o;

import ingen.oasis.o2o.IChangeOrder;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IInvoice;
import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.IOrderRoutines;
import ingen.oasis.o2o.IOrderStatus;
import ingen.oasis.o2o.Messages;
import ingen.oasis.orders.o2o.routines.AutoApply;
import ingen.oasis.orders.o2o.routines.CreateInvoice;
import ingen.oasis.orders.o2o.routines.CreateOrder;
import ingen.oasis.orders.o2o.routines.Locate;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;

import java.awt.Component;

public class OrderRoutines implements IOrderRoutines {

    @Override
    public CHSC_PO[] locate( UserContext context, IDocument doc ) throws Exception {
        // Returns whatever purchase orders the Locate singleton matches for the document.
        return Locate.getInstance().locate( context, doc );
    }

    @Override
    public CHSC_PO autoApply( Component cmp, UserContext context, Messages messages, IOrderStatus doc, CHSC_PO po, String strMFGID, boolean bFullReplace ) throws Exception {
        return AutoApply.getInstance().autoApply( cmp, context, messages, doc, po, strMFGID, bFullReplace );
    }

    public void addToDownloadFolder( UserContext context, IOrderStatus doc ) throws Exception {
    }
    
    /*************************************************************************
     * create a New Order for the doc provided
     */
    @Override
    public CHSC_PO createOrder( Component cmp, UserContext context, Messages messages, INewOrder doc, Object oHint ) throws Exception {
        return CreateOrder.getInstance().createOrder( cmp, context, messages, doc, oHint );
    }
    
    /**
     * Overload chosen for an IInvoice argument; it returns null for any input, so callers get no
     * order from it.
     */
    public CHSC_PO createOrder( Component cmp, UserContext context, Messages messages, IInvoice doc ) throws Exception {
        return null;
    }
    
    /**
     * Returns null for any change order document.
     */
    public CHSC_PO changeOrder( Component cmp, UserContext context, Messages messages, IChangeOrder doc ) throws Exception {
        return null;
    }
    
    @Override
    public CHSC_INVOICE createInvoice( Component cmp, UserContext context, Messages messages, IInvoice doc ) throws Exception {
        // The trailing null fills the last parameter of CreateInvoice.createInvoice, which this
        // interface method does not expose.
        return CreateInvoice.getInstance().createInvoice( cmp, context, messages, doc, null );
    }
}
