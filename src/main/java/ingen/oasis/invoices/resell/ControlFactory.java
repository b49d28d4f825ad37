/*
 * Registers the vendor-side controls of the resell invoice editor by name, through the inherited
 * add methods. These are the vendor PO and invoice number fields, the vendor, the vendor totals
 * and status, the dispute control and the two vendor date fields. The date and text fields are
 * also kept in fields, so the getters can hand those same instances to the editor.
 */
package ingen.oasis.invoices.resell;

import ingen.oasis.invoices.dc.Dispute;
import ingen.oasis.invoices.dc.InvoiceStatus;
import ingen.oasis.invoices.dc.Received;
import ingen.oasis.invoices.dc.TotalEarnings;
import ingen.oasis.invoices.dc.TotalFreight;
import ingen.oasis.invoices.dc.TotalInvoice;
import ingen.oasis.invoices.dc.TotalMisc;
import ingen.oasis.invoices.dc.TotalRestock;
import ingen.oasis.invoices.dc.TotalSellPrice;
import ingen.oasis.invoices.dc.TotalTax;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.swing.dc.LabeledDateField;
import ingen.oasis.swing.dc.LabeledManufacturer;
import ingen.oasis.swing.dc.LabeledTextField;

public class ControlFactory extends IResellControlFactory
{
	InvoiceEditor ed;
	LabeledManufacturer tfVendor;//Invoice level
	LabeledTextField tfVendorPO = new LabeledTextField();// Invoice level, maps to the RelatedOrder field.
	LabeledTextField tfVendorInvoice = new LabeledTextField();//Invoice level
	InvoiceStatus statusVendor;
	LabeledDateField dfInvoiceDate;
	LabeledDateField dfDueDate;
	
	/**
	 * Each add call registers a control under a string key. Some keys differ from the labels, such
	 * as "VendorInvoiceNumber" with the label "Vendor Invoice".
	 */
	public ControlFactory(InvoiceEditor ed)
	{
		this.ed = ed;
		
		// Setup the utility fields (vendor po number, vendor invoice number, and vendor)
		tfVendorPO.setup("Vendor PO", "RelatedOrder");
		// Links the field back to this factory, as is done for the vendor invoice field below.
		tfVendorPO.setControlFactory(this);
		add("Vendor PO Number", tfVendorPO);
		tfVendorInvoice.setup("Vendor Invoice", "InvoiceNumber");
		tfVendorInvoice.setControlFactory(this);
		add("VendorInvoiceNumber", tfVendorInvoice);
		tfVendor = new LabeledManufacturer("Vendor", "ManufacturerID", "MFG");
		tfVendor.setEditable(-1);
		add("Vendor", tfVendor);
		
		// Setup the vendor total fields
		add("VendorTotalSellPrice", new TotalSellPrice());
		// Only the earnings, received and status controls take the editor's context. The other
		// totals are built without it.
		add("VendorTotalEarnings", new TotalEarnings(ed.getContext()));
		
		add("VendorTotalRestock", new TotalRestock());
		add("VendorTotalMisc", new TotalMisc());
		add("VendorTotalFreight", new TotalFreight());
		add("VendorTotalTax", new TotalTax());
		add("VendorTotalInvoice", new TotalInvoice());
		// A Received control is registered under the key "VendorTotalPaid".
		add("VendorTotalPaid", new Received(ed.getContext()));
		statusVendor = new InvoiceStatus(ed.getContext());
		statusVendor.setEditable(2);
		// add returns the registered control, so focus can be turned off inline and the status is
		// left out of the tab order.
		add("VendorStatus", statusVendor).setFocusable(false);
		
		add("Dispute", new Dispute());
		
		// Both vendor dates are set so they cannot be left empty.
		dfDueDate = addDateField("Vendor Due Date", "DueDate");
		dfDueDate.setAllowNull(false);
		dfInvoiceDate = addDateField("Vendor Invoice Date", "InvoiceDate");
		dfInvoiceDate.setAllowNull(false);
		
	}
	
	@Override
	public LabeledDateField getInvoiceDate()
	{
		return dfInvoiceDate;
	}
	
	@Override
	public LabeledDateField getDueDate()
	{
		return dfDueDate;
	}
	
	
	@Override
	public LabeledTextField getVendorPO()
	{
		return tfVendorPO;
	}
	
	@Override
	public LabeledTextField getVendorInvoice()
	{
		return tfVendorInvoice;
	}
	
	
	
	
}
