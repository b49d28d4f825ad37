// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.awt.Component;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;

/** What the orders module does with received documents (it registers its own at boot). */
public interface IOrderRoutines {
	CHSC_PO[] locate(UserContext context, IDocument doc) throws Exception;
	CHSC_PO autoApply(Component cmp, UserContext context, Messages messages, IOrderStatus doc, CHSC_PO po, String strMFGID, boolean bFullReplace) throws Exception;
	CHSC_PO createOrder(Component cmp, UserContext context, Messages messages, INewOrder doc, Object oHint) throws Exception;
	CHSC_INVOICE createInvoice(Component cmp, UserContext context, Messages messages, IInvoice doc) throws Exception;
}
