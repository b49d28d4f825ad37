/*
 * Menu feature that opens the invoice editor on a new invoice built from the first selected order.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.invoices.InvoiceEditor;

import istad.chs.UserLogin;
import istad.swing.Message;

public class NewInvoiceLike extends FeatureWrapper
{

	public NewInvoiceLike()
	{
		super("ingen.oasis.orders.feature.NewInvoiceLike",
				"New Invoice Like",
				"1.0",						//version
				"Creates a new invoice from the currently selected order",				//description
				null);
	}

	@Override
	public void action(FeatureAction action)
	{
		// Needs at least one selection and a PO at index 0; otherwise it returns silently, and
		// only the first PO is used when several are selected.
		if ((action.getSelectedCount()>0)&&(action.getPO(0)!=null))
		{
			try
			{
				// The context is fetched inline, so a login or access failure is reported as
				// "Error creating invoice".
				InvoiceEditor.getInstance().editNewInvoiceLike(action.getComponent(),UserLogin.getContext(action.getComponent(),1048576,1),action.getPO(0));
			}
			catch (Exception ex)
			{
				Message.msg(action.getComponent(),"Error creating invoice",ex);
			}
		}
	}

}
