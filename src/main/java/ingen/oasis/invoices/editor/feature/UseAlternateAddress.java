/*
 * Copies the alternate address from a purchase order into the ship-to fields of the customer
 * invoice, then refreshes the editor's base controls. Invoices that are not editable are left
 * untouched. A resell transaction set supplies its vendor PO directly; any other set looks up the
 * PO from the invoice through the transaction context.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.invoices.resell.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.swing.Message;

public class UseAlternateAddress extends FeatureWrapper	{
	InvoiceEditor ed;
	
	public UseAlternateAddress (InvoiceEditor ed)
	{
		super("ingen.oasis.invoices.editor.feature.UseAlternateAddress","Use Alternate","1.0","Use primary shipping address",null);
		this.ed = ed;
	}

	public void action (FeatureAction action)
	{
		try
		{
			if (ed.isEditableInvoice())
			{
				CHSC_PO po = null;
				CHSC_INVOICE inv;
				// The resell subtype carries its own vendor PO, so this check decides where the PO
				// comes from.
				if (ed.getTransactionSet() instanceof TransactionSet)
				{
					TransactionSet tsR = (TransactionSet) ed.getTransactionSet();
					inv = tsR.getCustomerInvoice();
					po = tsR.getVendorPO();
				} else
				{
					ingen.oasis.invoices.TransactionSet tsI = ed.getTransactionSet();
					inv = tsI.getCustomerInvoice();
					po = inv.getPO(tsI.getContext());
				};
				inv.setShipName(po.getAltName());
				inv.setShipLine1(po.getAltLine1());
				inv.setShipLine2(po.getAltLine2());
				inv.setShipCO(po.getAltCO());
				inv.setShipCity(po.getAltCity());
				inv.setShipState(po.getAltState());
				inv.setShipZip(po.getAltZip());
				inv.setShipCounty(po.getAltCounty());
				inv.setShipCountry(po.getAltCountry());
				// All nine fields are set before this refresh, so the controls show the whole new
				// address at once.
				ed.getBaseControls().setValues();
			};
		} catch (Exception ex)
		{
			// Any exception, including a null PO, is shown in a message instead of being thrown;
			// fields copied before the failure are not undone here.
			Message.msg(action.getComponent(),"Error setting address",ex);
		};
	}
}
