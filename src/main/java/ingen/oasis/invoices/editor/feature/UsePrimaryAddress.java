/*
 * Copies the primary shipping address from a purchase order into the ship-to fields of the
 * customer invoice, then refreshes the base controls. Nothing changes unless the invoice is
 * editable. For resell sets the source is the vendor PO; otherwise the PO is fetched from the
 * invoice using the transaction context.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.invoices.resell.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.swing.Message;

public class UsePrimaryAddress extends FeatureWrapper	{
	InvoiceEditor ed;
	
	public UsePrimaryAddress (InvoiceEditor ed)
	{
		super("ingen.oasis.invoices.editor.feature.UsePrimaryAddress","Use Primary","1.0","Use primary shipping address",null);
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
				// A resell set is checked first because it holds the vendor PO itself, while a
				// plain set has to look the PO up.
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
				inv.setShipName(po.getShipName());
				inv.setShipLine1(po.getShipLine1());
				inv.setShipLine2(po.getShipLine2());
				inv.setShipCO(po.getShipCO());
				inv.setShipCity(po.getShipCity());
				inv.setShipState(po.getShipState());
				inv.setShipZip(po.getShipZip());
				inv.setShipCounty(po.getShipCounty());
				inv.setShipCountry(po.getShipCountry());
				// The refresh comes last so the controls read the invoice after every ship-to
				// field has changed.
				ed.getBaseControls().setValues();
			};
		} catch (Exception ex)
		{
			// Failures, such as a missing PO or an invoice that cannot be edited, end up in a
			// message to the user; earlier setter calls stay applied.
			Message.msg(action.getComponent(),"Error setting address",ex);
		};
	}
}
