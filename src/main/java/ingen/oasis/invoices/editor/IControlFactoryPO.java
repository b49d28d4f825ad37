/*
 * Abstract contract for the PO control factory: bind takes a set without an invoice, and the
 * getters expose the account, attachment, specifier, tag, order type, sold-to and entry date
 * controls.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.accounting.dc.SalesAccounts;
import ingen.oasis.customers.dc.Specifiers;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.orders.dc.OrderType;
import ingen.oasis.swing.attachments.IAttachmentPanel;
import ingen.oasis.swing.dc.Address;
import ingen.oasis.swing.dc.LabeledDateField;

import istad.chs.UserContext;
import istad.chs.supervisor.AttachmentKeyPanel;

import java.sql.SQLException;

public abstract class  IControlFactoryPO extends ingen.oasis.swing.dc.ControlFactory {
	/**
	 * ControlFactoryPO decides from the set's type which order it binds.
	 */
	public abstract void bind(UserContext context,TransactionSet set) throws SQLException;
	public abstract SalesAccounts getAccounts() ;
	public abstract IAttachmentPanel getAttachments();
	public abstract Specifiers getSpecifiers();
	public abstract AttachmentKeyPanel getKeys();
	public abstract OrderType getOrderType();

	public abstract Address getSoldTo();
	public abstract  LabeledDateField getEntryDateField();




}
