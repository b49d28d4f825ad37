/*
 * Abstract contract for invoice editor control factories, built on the shared swing
 * ControlFactory. Implementations bind a transaction set and invoice into their controls, expose
 * the controls the editor reaches directly, and release their ties to the editor in dispose.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.editor.feature.QuickLot;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.feature.AdjustShippingPanel;
import ingen.oasis.swing.dc.Address;
import ingen.oasis.swing.dc.LabeledCustomer;
import ingen.oasis.swing.dc.LabeledDateField;
import ingen.oasis.swing.dc.LabeledManufacturer;
import ingen.oasis.swing.dc.LabeledTextField;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

import java.sql.SQLException;

public abstract class  IControlFactory extends ingen.oasis.swing.dc.ControlFactory {
	/**
	 * The context is part of the signature, though ControlFactory passes only the set and invoice
	 * to the inherited binding.
	 */
	public abstract void bind(UserContext context,TransactionSet set,CHSC_INVOICE invoice) throws SQLException;
	public abstract BOM getBOM();

	public abstract LabeledTextField getPO();
	public abstract LabeledTextField getInvoice();
	public abstract LabeledTextField getProject();
	public abstract LabeledCustomer getCustomer();
	public abstract LabeledManufacturer getManufacturer();
	public abstract Address getShipTo();
	public abstract AdjustShippingPanel getAdjustShippingPanel();

	public abstract QuickLot getQuickLot();

	public abstract LabeledDateField getInvoiceDate();
	public abstract LabeledDateField getDueDate();


	public abstract Address getBillTo();

	public abstract void dispose();

}
