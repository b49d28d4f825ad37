/*
 * Builds one customer-invoice row of a resell transaction set by pairing a customer invoice line
 * with a vendor invoice line and delegating order-side values to the linked order row
 * (getOrderTSR). The constructor walks the order row's splits and wraps each in a
 * TransactionSetRowSplit, matching customer lines by parent UID and vendor lines through the set.
 * Invoice-side edits go to the customer line. Quantities fall back to the vendor line, and the
 * vendor line is looked up lazily when it was not supplied.
 */
package ingen.oasis.invoices.resell.customer;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

public class TransactionSetRow extends ingen.oasis.invoices.TransactionSetRow {
	/**
	 * Vendor invoice line paired with this row; may be null and is filled on first call to
	 * getVendorInvoiceLine, or cleared by newSplit.
	 */
	CHSC_INVOICELINE lineVendor;

	public TransactionSetRow(ingen.oasis.invoices.TransactionSet set, CHSC_INVOICELINE lineCustomer, CHSC_INVOICELINE lineVendor, ITransactionSetRow row, HashSet<Integer> hIncluded) throws SQLException{
		super(set, lineCustomer, row);
		this.lineVendor = lineVendor;
		// Split rows are built only when an order row is given. hIncluded, when non-null, collects
		// the line UIDs of this row's customer line and of each split's customer line.
		if(row != null){
			if(hIncluded != null && lineCustomer != null) hIncluded.add(lineCustomer.getLineUID());
			CHSC_INVOICE invoiceCustomer;
			if((invoiceCustomer = set.getCustomerInvoice()) != null){
				ArrayList<ITransactionSetRow> vSplits = row.getSplits();
				if(vSplits != null){
					for(ITransactionSetRow split : vSplits){
						CHSC_POLINE lineCustomerPO;
						// Splits without a customer PO line are skipped. Otherwise the customer
						// invoice line is the one whose parent UID equals the PO line's UID, and
						// the vendor line is found from that customer line's vendor invoice DBID,
						// ID and line number.
						if((lineCustomerPO = (CHSC_POLINE)split.getCustomerPOLine()) != null){
							CHSC_INVOICELINE lineSplitCustomer = (CHSC_INVOICELINE)invoiceCustomer.getLineByParentUID(lineCustomerPO.getLineUID());
							if(hIncluded != null && lineSplitCustomer != null) hIncluded.add(lineSplitCustomer.getLineUID());
							TransactionSet tsrs = (TransactionSet)this.getTransactionSet();
							CHSC_INVOICELINE lineSplitVendor = null;
							if(lineSplitCustomer != null) lineSplitVendor = tsrs.getVendorInvoiceLine(lineSplitCustomer.getVendorInvoiceDBID(), lineSplitCustomer.getVendorInvoiceID(), lineSplitCustomer.getVendorInvoiceLineNumber());
							// A split row is added even when no matching customer or vendor line
							// was found, so both may be null.
							TransactionSetRowSplit rowS = new TransactionSetRowSplit(set, lineSplitCustomer, lineSplitVendor, split);
							this.addSplit(rowS);
						}
					}
				}
			}			
		}
	}
	public ingen.oasis.orders.resell.TransactionSetRow getOrderTSRRS(){
		return (ingen.oasis.orders.resell.TransactionSetRow)getOrderTSR();
	}
	@Override
	public ArrayList<CHSC_INVOICELINE> getInvoices() {
		ArrayList<CHSC_INVOICELINE> v = new ArrayList<CHSC_INVOICELINE>();
		// Customer line first, then vendor line; calling getVendorInvoiceLine here may trigger its
		// lazy lookup.
		if(getCustomerInvoiceLine() != null) v.add(super.getCustomerInvoiceLine());
		if(getVendorInvoiceLine() != null) v.add(getVendorInvoiceLine());
		return v;
	}
	@Override
	public ArrayList<CHSC_SHIPMENTLINE> getShipments(CHSC_INVOICELINE inv) {
		if(getOrderTSR() != null) return getOrderTSR().getShipments(inv);
		else return new ArrayList<CHSC_SHIPMENTLINE>();
	}
	@Override
	public ArrayList<CHSC_SHIPMENTLINE> getShipments() {
		if(getOrderTSR() != null) return getOrderTSR().getShipments();
		else return new ArrayList<CHSC_SHIPMENTLINE>();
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
	public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv) {
		if(inv != null){
			// Only an identity match with this row's own customer line yields a vendor line; any
			// other line, or null, gives null.
			if(inv == getCustomerInvoiceLine()){
				return getVendorInvoiceLine();
			}
		}
		return null;
	}
	@Override
	public CHSC_INVOICELINE getVendorInvoiceLine() {
		// Lazy lookup through the order row set for the customer PO line. The loop keeps the last
		// vendor line returned, so with several matches the final one wins and with none the field
		// stays null.
		if(lineVendor == null){
			TransactionSet set = (TransactionSet)this.getTransactionSet();
			if(set != null && this.getCustomerPOLine() != null){
				ArrayList<CHSC_INVOICELINE> vLinesVendor = set.getOrderTSRS().getVendorInvoiceLines(this.getCustomerPOLine());
				for(CHSC_INVOICELINE line : vLinesVendor){
					lineVendor = line;
				}
			}
		}
		return lineVendor;
	}
	@Override
	public ITransactionSetRow newSplit() {
		try{
			// Order of steps: the customer line must drop successfully before anything else
			// changes, then the vendor line is removed from its invoice and forgotten, and only
			// then is the order-side split requested.
			if(this.dropCustomerInvoiceLine() == false) return null;
			if(lineVendor != null){
				lineVendor.getInvoice().removeLine(lineVendor);
				lineVendor = null;
			}
			ITransactionSetRow split = getOrderTSR().newSplit();
			if(split == null) return null;
			TransactionSetRowSplit rowS;
			ingen.oasis.orders.resell.TransactionSetRowSplit splitRS=(ingen.oasis.orders.resell.TransactionSetRowSplit)split;
			TransactionSet set = (TransactionSet)getTransactionSet();
			// The new customer line copies the split's PO line, starts at quantity zero, is
			// registered on the order split and is wrapped in a split row with no vendor line.
			CHSC_INVOICELINE lineCustomer = set.getCustomerInvoice().addLine(-1);
			lineCustomer.set(split.getCustomerPOLine());
			lineCustomer.setQuantity(0);
			splitRS.addInvoice(lineCustomer);
			addSplit(rowS = new TransactionSetRowSplit(set, lineCustomer, null, split));
			return rowS;
		}catch(SQLException ex){
			Debug.log(ex);
			return null;
		}
	}
	@Override
	public boolean isBlank() {
		// The customer line takes precedence over the vendor line; a row with neither counts as
		// blank.
		if(getCustomerInvoiceLine() != null){
			return getCustomerInvoiceLine().isBlank();
		}else if(lineVendor != null){
			return lineVendor.isBlank();
		}
		return true;
	}
	@Override
	public boolean isValid() {
		return true;
	}
	@Override
	public boolean isTransmitted() {
		// Reports the isNew state of whichever invoice owns the customer line, or else the vendor
		// line; with neither line it returns false.
		if(getCustomerInvoiceLine() != null){
			return getCustomerInvoiceLine().getInvoice().isNew();
		}else if(lineVendor != null){
			return lineVendor.getInvoice().isNew();
		}
		return false;
	}

	@Override
	public void setInvoiceQuantity(int quantity) {
		super.setInvoiceQuantity(quantity);
	}
	@Override
	public int getInvoiceQuantity() {
		// Without a customer line the vendor line's quantity is used, and 0 when both are null.
		if(super.getCustomerInvoiceLine() == null){
			if(lineVendor == null) return 0;
			return lineVendor.getQuantity();
		}else return super.getInvoiceQuantity();
	}

	@Override
	public void setInvoicePartNumber(String partNumber) {
		super.setInvoicePartNumber(partNumber);
	}
	@Override
	public void setInvoiceNetPrice(BigDecimal netPrice) {
	}
	@Override
	public BigDecimal getInvoiceNetPrice() {
		return lineVendor == null ? null : lineVendor.getNetPrice();
	}
	@Override
	public void setInvoiceSellPrice(BigDecimal sellPrice) {
		if(getCustomerInvoiceLine() != null ){
			// A non-null price switches an auto-calculated line to manual, and a null price
			// switches a manual line back to auto before the base class stores the value.
			if(sellPrice != null && getCustomerInvoiceLine().isAutoCalculate()) getCustomerInvoiceLine().setManual();
			else if(sellPrice == null && !getCustomerInvoiceLine().isAutoCalculate()) getCustomerInvoiceLine().setAutoCalculate();
		}
		super.setInvoiceSellPrice(sellPrice);
		// For a freight vendor line the price is also written to the customer PO line, and the set
		// is notified after all updates.
		if(lineVendor != null && lineVendor.isFreight()) this.getCustomerPOLine().setSellPrice(sellPrice);
		((TransactionSet)this.getTransactionSet()).invoiceChanged(this);
	}

	/**
	 * The setters below with empty bodies leave the value unchanged; the matching getters further
	 * down read order-side values from the order row.
	 */
	@Override
	public void setBuyPrice(BigDecimal buyPrice) {
	}
	@Override
	public void setCommission(BigDecimal commission) {
	}
	@Override
	public void setCommissionPD(String commissionPD) {
	}
	@Override
	public void setDescription(String description) {
		if(getCustomerInvoiceLine() != null) getCustomerInvoiceLine().setDescription(description);
	}
	@Override
	public void setMargin(BigDecimal margin) {
	}
	@Override
	public void setNetPrice(BigDecimal netPrice) {
	}
	@Override
	public void setNote(String note) {
		if(getCustomerInvoiceLine() != null) getCustomerInvoiceLine().setLineNote(note);
	}
	@Override
	public void setOverage(BigDecimal overage) {
	}
	@Override
	public void setOveragePercent(BigDecimal overagePercent) {
	}
	@Override
	public void setPartNumber(String partNumber) {
	}
	@Override
	public void setQuantity(int quantity) {
	}
	@Override
	public void setSellPrice(BigDecimal sellPrice) {
	}

	@Override
	public BigDecimal getBuyPrice() {
		return getOrderTSR() == null ? null : getOrderTSR().getBuyPrice();
	}
	@Override
	public BigDecimal getCommission() {
		return getOrderTSR() == null ? null : getOrderTSR().getCommission();
	}
	@Override
	public String getCommissionPD() {
		return getOrderTSR() == null ? null : getOrderTSR().getCommissionPD();
	}
	@Override
	public String getDescription() {
		if(getCustomerInvoiceLine() != null) return getCustomerInvoiceLine().getDescription();
		return null;
	}
	@Override
	public BigDecimal getMargin() {
		return getOrderTSR() == null ? null : getOrderTSR().getMargin();
	}
	@Override
	public BigDecimal getNetPrice() {
		return getOrderTSR() == null ? null : getOrderTSR().getNetPrice();
	}
	@Override
	public String getNote() {
		if(getCustomerInvoiceLine() != null) return getCustomerInvoiceLine().getLineNote();
		return null;
	}
	@Override
	public BigDecimal getOverage() {
		return getOrderTSR() == null ? null : getOrderTSR().getOverage();
	}
	@Override
	public String getPartNumber() {
		// Misc, freight, restock and tax rows take their part number from the customer invoice
		// line instead of the order row.
		if(this.isMisc() || this.isFreight() || this.isRestock() || this.isTax()) return getCustomerInvoiceLine().getPartNumber();
		return getOrderTSR() == null ? null : getOrderTSR().getPartNumber();
	}
	@Override
	public BigDecimal getNetQuantity() {
		return getOrderTSR() == null ? null : getOrderTSR().getNetQuantity();
	}
	@Override
	public BigDecimal getNetQuantity(int nQuantity) {
		// Without an order row the given count is returned unchanged as a BigDecimal, for example
		// 5 gives 5.
		return getOrderTSR() == null ? new BigDecimal(nQuantity) : getOrderTSR().getNetQuantity(nQuantity);
	}
	@Override
	public int getQuantity() {
		return getOrderTSR() == null ? 0 : getOrderTSR().getQuantity();
	}
	@Override
	public BigDecimal getSellPrice() {
		return getOrderTSR() == null ? null : getOrderTSR().getSellPrice();
	}
	@Override
	public ArrayList<CHSC_WHSE_PICKLINE> getPicks(){
		return getOrderTSR().getPicks();
	}
}
