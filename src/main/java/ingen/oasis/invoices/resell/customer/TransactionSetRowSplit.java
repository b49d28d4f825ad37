/*
 * Represents one split under a customer resell invoice row, holding a customer line and an
 * optional vendor line fixed at construction. A split cannot be split further, since newSplit
 * returns null. Shipments and picks come from the linked order row, and shipments are keyed by the
 * vendor line.
 */
package ingen.oasis.invoices.resell.customer;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TransactionSetRowSplit extends ingen.oasis.invoices.TransactionSetRowSplit {
	CHSC_INVOICELINE lineVendor;

	public TransactionSetRowSplit(ingen.oasis.invoices.TransactionSet set, CHSC_INVOICELINE lineCustomer, CHSC_INVOICELINE lineVendor, ITransactionSetRow row){
		super(set, lineCustomer, row);
		this.lineVendor = lineVendor;
	}
	@Override
	public ITransactionSetRow newSplit(){
		// Always null, so splits do not nest.
		return null;
	}
	@Override
	public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv) {
		return null;
	}
	@Override
	public CHSC_INVOICELINE getVendorInvoiceLine() {
		return lineVendor;
	}
	@Override
	public boolean isValid() {
		return true;
	}
	@Override
	public boolean isCustomerInvoice() {
		return getCustomerInvoiceLine() != null;
	}
	@Override
	public boolean isVendorInvoice() {
		return lineVendor != null;
	}
	@Override
	public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv) {
		return getOrderTSR().getShipments(inv);
	}
	@Override
	public ArrayList<CHSC_SHIPMENTLINE> getShipments() {
		// With no vendor line an empty list is returned instead of querying the order row;
		// otherwise the order row is asked for that vendor line's shipments.
		if(lineVendor == null) return new ArrayList<CHSC_SHIPMENTLINE>();
		return getShipments(lineVendor);
	}
	@Override
	public BigDecimal getInvoiceNetPrice() {
		return lineVendor == null ? null : lineVendor.getNetPrice();
	}
	@Override
	public ArrayList<CHSC_WHSE_PICKLINE> getPicks(){
		return getOrderTSR().getPicks();
	}
}
