package ingen.oasis.invoices.resell;

import ingen.oasis.swing.dc.LabeledDateField;
import ingen.oasis.swing.dc.LabeledTextField;

/**
 * Base for resell vendor invoice factories, through which callers reach the invoice date, due
 * date, vendor PO and vendor invoice fields.
 */
public abstract class IResellControlFactory extends ingen.oasis.swing.dc.ControlFactory
{
	/**
	 * Returns the field that changes the invoice date.
	 * @return field that controls the invoice date.
	 */
	public abstract LabeledDateField getInvoiceDate();
	
	/**
	 * Returns the field that controls the due date of the vendor.
	 * @return field that controls the due date of the vendor.
	 */
	public abstract LabeledDateField getDueDate();

	/**
	 * Returns the field controlling the vendor PO
	 * @return field controlling the vendor PO
	 */
	public abstract LabeledTextField getVendorPO();
	
	/**
	 * Returns the field controlling the Vendor Invoice.
	 * @return field controlling the vendor invoice.
	 */
	public abstract LabeledTextField getVendorInvoice();
}
