/*
 * Registers the vendor PO controls of the resell PO panel: totals, agency figures, closing
 * controls, and three listings of vendor POs, vendor invoices and customer invoices. bind runs the
 * shared binding when a PO is given. It then fills the three listings, but only when the order
 * transaction set is the resell kind.
 */
package ingen.oasis.invoices.resell;

import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.invoices.resell.dc.OpenSell;
import ingen.oasis.orders.dc.AgencyEarnings;
import ingen.oasis.orders.dc.AgencySell;
import ingen.oasis.orders.dc.CloseInvoicing;
import ingen.oasis.orders.dc.CustomerInvoiceListing;
import ingen.oasis.orders.dc.OpenCost;
import ingen.oasis.orders.dc.TotalEarnings;
import ingen.oasis.orders.dc.TotalSellPrice;
import ingen.oasis.orders.dc.TotalVendorCredits;
import ingen.oasis.orders.dc.VendorInvoiceListing;
import ingen.oasis.orders.dc.VendorPOListing;

import istad.chs.orders.CHSC_PO;

import java.sql.SQLException;

public class ControlFactoryPO extends IResellPOControlFactory
{
	InvoiceEditor ed;
	/**
	 * The listings are kept as fields because bind fills them after construction.
	 */
	VendorPOListing vpo = new VendorPOListing();
	VendorInvoiceListing vinv = new VendorInvoiceListing();
	CustomerInvoiceListing cinv = new CustomerInvoiceListing();
	
	public ControlFactoryPO(InvoiceEditor ed)
	{
		this.ed = ed;
		
		// Both the orders and the resell packages have classes named TotalSellPrice and
		// TotalEarnings. The fully qualified names below pick the resell ones for the "MFG" keys.
		add("VPOTotalSellPrice", new TotalSellPrice());
		add("VPOTotalEarnings", new TotalEarnings());
		add("VPOOpenCost", new OpenCost());
		add("POTotalEarningsMFG", new ingen.oasis.invoices.resell.dc.TotalEarnings());
		add("VPOTotalCustomerCredits", new TotalVendorCredits());
		add("POOpenSellMFG", new OpenSell());
		add("POTotalSellPriceMFG", new ingen.oasis.invoices.resell.dc.TotalSellPrice());
		add("POTotalEarningsMFG", new ingen.oasis.invoices.resell.dc.TotalEarnings());
		add("VPOAgencySell", new AgencySell());
		add("VPOAgencyEarnings", new AgencyEarnings());
		add("VPOClose Sales", new CloseInvoicing()).setFocusable(false);
		// The checkbox is bound to the "CloseCommissions" column and, like the close-sales
		// control, is left out of the tab order.
		addCheckBox("VPOClose Earnings", "CloseCommissions").setFocusable(false);
		add("VendorPOListing", vpo);
		add("VendorInvoiceListing", vinv);
		add("CustomerInvoiceListing", cinv);
	}
	
	@Override
	public void bind(TransactionSet setRS, CHSC_PO po) throws SQLException
	{
		// With a null PO the shared binding is skipped, but the listings below are still
		// refreshed.
		if (po != null)
			super.bind(setRS, po);
		
		// The instanceof test is also false for a null order set, so the listings are then left
		// untouched.
		if (setRS.getOrderTS() instanceof ingen.oasis.orders.resell.TransactionSet)
		{
			ingen.oasis.orders.resell.TransactionSet setRSO = (ingen.oasis.orders.resell.TransactionSet) setRS.getOrderTS();
			// Each listing is first given the resell set and then refreshed by the no-argument
			// setValues.
			vpo.setValues(setRSO);
			vpo.setValues();
			vinv.setValues(setRSO);
			vinv.setValues();
			cinv.setValues(setRSO, true);
			cinv.setValues();
		}
	}

}
