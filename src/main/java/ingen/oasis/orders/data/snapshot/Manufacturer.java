/*
 * Accumulates per-manufacturer money totals for an order, split into ordered, released, hold and
 * canceled buckets. The row constructor fills the buckets that apply to one row, add merges
 * another instance bucket by bucket, and POSnapshot keeps one instance per manufacturer ID and
 * merges each further row into it. Each bucket's figures come from getTotalForQuantity, which
 * scales the row's amounts by a quantity through getNet. The XML constructor and addXMLNode
 * round-trip the buckets as Total children tagged by name.
 */
package ingen.oasis.orders.data.snapshot;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.math.Constants;

import java.math.BigDecimal;

import norian.math.BDMath;
import norian.util.NString;
import norian.xml.doc.IXMLNode;

public class Manufacturer {
	/**
	 * Each bucket stays null until some row contributes to it, so null means nothing recorded
	 * rather than zero.
	 */
	String strManufacturerID = null;
	Total totalOrdered = null;
	Total totalReleased = null;
	Total totalHold = null;
	Total totalCanceled = null;
	
	public Manufacturer(ITransactionSetRow tsr) throws Exception {
		strManufacturerID = tsr.getManufacturerID();
		// A canceled row fills only the canceled bucket with its full quantity; any other row
		// counts as ordered, and released and hold are added only for positive counts, e.g.
		// quantity 10 with 4 released and 0 held fills ordered(10) and released(4).
		if(tsr.isCancelled()) 
			totalCanceled = getTotalForQuantity(tsr, "Canceled", tsr.getQuantity());
		else {
			totalOrdered = getTotalForQuantity(tsr, "Ordered", tsr.getQuantity());
			if(tsr.getReleased() > 0) 
				totalReleased = getTotalForQuantity(tsr, "Released", tsr.getReleased());
			if(tsr.getHold() > 0)
				totalHold = getTotalForQuantity(tsr, "Hold", tsr.getHold());
		}
	}
	
	/**
	 * When this bucket is null the other instance's Total object itself is stored, so both
	 * instances then refer to the same object.
	 */
	public void add(Manufacturer m) {
		if(m.totalCanceled != null) {
			if(this.totalCanceled == null)
				this.totalCanceled = m.totalCanceled;
			else 
				this.totalCanceled.add(m.totalCanceled);
		}
		if(m.totalOrdered != null) {
			if(this.totalOrdered == null)
				this.totalOrdered = m.totalOrdered;
			else 
				this.totalOrdered.add(m.totalOrdered);
		}
		if(m.totalHold != null) {
			if(this.totalHold == null)
				this.totalHold = m.totalHold;
			else 
				this.totalHold.add(m.totalHold);
		}
		if(m.totalReleased != null) {
			if(this.totalReleased == null)
				this.totalReleased = m.totalReleased;
			else 
				this.totalReleased.add(m.totalReleased);
		}
	}
	
	/**
	 * Builds one bucket named str for n units, scaling each figure through getNet. Commission is a
	 * flat amount when the row's commission flag is "$", otherwise a percent of net price divided
	 * by 100 at 2 places, e.g. net 50 at 8 gives 4.00 before scaling.
	 */
	final Total getTotalForQuantity(ITransactionSetRow tsr, String str, int n) {
		Total total = new Total(str);
		total.setSell(getNet(tsr, n, tsr.getSellPrice()));
		total.setNet(getNet(tsr, n, tsr.getNetPrice()));
		BigDecimal bdCommission = null;
		if(NString.equals(tsr.getCommissionPD(), "$"))
			bdCommission = tsr.getCommission();
		else {bdCommission = BDMath.multiply(tsr.getNetPrice(), tsr.getCommission());
			bdCommission = BDMath.divide(bdCommission, Constants.bd100, 2); }
		total.setCommission(getNet(tsr, n, bdCommission));
		BigDecimal bdOverage = getNet(tsr, n, tsr.getOverage());
		total.setOverage(bdOverage);
		// The overage split is the already scaled overage times the row's overage percent over
		// 100, e.g. overage 30 at 40 gives 12.00.
		bdOverage = BDMath.multiply(bdOverage, tsr.getOveragePercent());
		bdOverage = BDMath.divide(bdOverage, Constants.bd100, 2);
		total.setOverageSplit(bdOverage);
		total.setMargin(getNet(tsr, n, tsr.getMargin()));
		total.setBuy(getNet(tsr, n, tsr.getBuyPrice()));
		return total;
	}
	
	/**
	 * The count passes through the customer PO line's getNetQuantity before multiplying, so the
	 * result follows that line's conversion rather than the raw count.
	 */
	final BigDecimal getNet(ITransactionSetRow tsr, int nQuantity, BigDecimal bd) {
		BigDecimal bdQuantity = new BigDecimal(nQuantity);
		bdQuantity = tsr.getCustomerPOLine().getNetQuantity(bdQuantity);
		return BDMath.multiply(bdQuantity, bd);
	}
	
	public Manufacturer(IXMLNode nManufacturer) {
		strManufacturerID = nManufacturer.getAttributeValue("ManufacturerID");
		// Total children are matched by their name attribute; other names are ignored, and a
		// repeated name keeps the last one read.
		for(IXMLNode nT : nManufacturer.getNodeAtPathAL("Total")) {
			switch(nT.getAttributeValue("name")) {
				case "Canceled":
					totalCanceled = new Total(nT);
					break;
				case "Ordered":
					totalOrdered = new Total(nT);
					break;
				case "Hold":
					totalHold = new Total(nT);
					break;
				case "Released":
					totalReleased = new Total(nT);
					break;
			}
		}
	}
	
	public IXMLNode addXMLNode(IXMLNode nRoot) {
		IXMLNode n = nRoot.addNew();
		n.setNodeName("Manufacturer");
		n.setAttribute("ManufacturerID", strManufacturerID);
		// Only non-null buckets are written, matching the reader, which leaves a bucket null when
		// its Total is absent.
		if(totalCanceled != null) totalCanceled.addXMLNode(n);
		if(totalOrdered != null) totalOrdered.addXMLNode(n);
		if(totalHold != null) totalHold.addXMLNode(n);
		if(totalReleased != null) totalReleased.addXMLNode(n);
		return n;
	}
	
	public String getManufacturerID() { return(strManufacturerID); }
	public Total getCanceled() { return(totalCanceled); }
	public Total getOrdered() { return(totalOrdered); }
	public Total getHold() { return(totalHold); }
	public Total getReleased() { return(totalReleased); }
}
