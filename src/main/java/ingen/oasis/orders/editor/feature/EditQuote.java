/*
 * Closes the order editor and opens the document the order came from: a quote when the customer
 * PO's parent type is 1, or another order when it is 2. The editor window must close before the
 * other editor opens. Other parent types do nothing. Exceptions in either branch are caught and
 * dropped, so the user sees no message on failure.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.quotes.QuoteEditor;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

public class EditQuote extends FeatureWrapper
{
	OrderEditor	ed;

	public EditQuote(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.EditQuote",
				 "Edit Quote",
				 "1.0",
				 "Edit quote used to create the order",
				 null);
		this.ed = ed;
	}

	public void action(FeatureAction action)
	{
		UserContext ctx = ed.getTransactionSet().getContext();
		CHSC_PO po = ed.getTransactionSet().getCustomerPO();

		// parent is a quote
		if (po.getParentType() == 1)
		{
			try {
				if(ed.closeWindow())
				{
					QuoteEditor.getInstance().editQuote(Frame.getAFrame(), ctx, po.getParentDBID(), po.getParentID());
				}
			} catch (Exception e) {
			}
		}
		
		// parent is another order
		if (po.getParentType() == 2)
		{
			try {
				CHSC_PO poParent = CHSC_PO_Factory.getInstance().getPO(ctx, po.getParentDBID(), po.getParentID());
				if(ed.closeWindow() && poParent != null)
				{
					// Opens the parent by its DBID and POID in the order editor, using this
					// editor's context.
					ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(Frame.getAFrame(), ed.getContext(), poParent.getDBID(), poParent.getPOID());
				}
			} catch (Exception e) {
			}
		}
	}

}
