/*
 * Wraps one transaction-set row for order matching, linking it to an order status line, to child
 * split rows and to shipment lines. The split and shipment lists are created lazily, so their
 * getters return null until something is added. Split lookup compares part numbers after
 * normalizing them through the shared map, and that map also collects error messages.
 * getNewFactoryItem reuses a matching split or builds a new one with prorated overage. hasUpdates
 * compares the held splits and shipments against the linked status line to decide whether anything
 * differs.
 */
package ingen.oasis.orders.o2o.routines;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.o2o.IOrderStatusLine;
import ingen.oasis.o2o.IOrderStatusShipment;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.BDMath;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class AutoApply_map_poline {
	
	AutoApply_map map;
	ITransactionSetRow row;
	IOrderStatusLine oslLink = null;
	/**
	 * Stays null until addSplit is called; hasSplits and hasUpdates treat null the same as an
	 * empty list.
	 */
	ArrayList<AutoApply_map_poline> alSplits = null;
	/**
	 * Stays null until addShipment is called, and clearShipments sets it back to null.
	 */
	ArrayList<CHSC_SHIPMENTLINE> alShipments = null;

	public AutoApply_map_poline(AutoApply_map map, ITransactionSetRow row) {
		super();
		this.map = map;
		this.row = row;
	}

	public ITransactionSetRow getLine() {
		return this.row;
	}

	public void addSplit(AutoApply_map_poline s) {
		if (this.alSplits == null) this.alSplits = new ArrayList<>();
		this.alSplits.add(s);
	}
	
	/**
	 * Returns the last split whose normalized part number equals the normalized argument. A
	 * duplicate match is not reported, and the result is null when there are no splits or no
	 * match.
	 */
	public AutoApply_map_poline getFactoryItem(String str) {
		AutoApply_map_poline lSplit = null;
		if (this.alSplits != null) {
			String strCPN = map.cleanPart(str);
			for (AutoApply_map_poline l: this.alSplits) {
				String strLPN = map.cleanPart(l.getLine().getPartNumber());
				if (strLPN.equals(strCPN)) lSplit = l;
			}
		}
		return lSplit;
	}
	
	/**
	 * Narrows by normalized part number first. If several splits match, it retries and also
	 * requires the quantity to match. For example, with splits A×5 and A×3 and a status line of A
	 * qty 3, the second pass finds one match, A×3.
	 */
	public AutoApply_map_poline getFactoryItem(IOrderStatusLine osl) {
		AutoApply_map_poline lSplit = null;
		if (this.alSplits != null) {
			String strCPN = map.cleanPart(osl.getCatalogNumber());
			int nMatches = 0;
			for (AutoApply_map_poline l: this.alSplits) {
				String strLPN = map.cleanPart(l.getLine().getPartNumber());
				if (strLPN.equals(strCPN)) {
					lSplit = l;
					nMatches++;
				}
			}
			if (nMatches > 1) {
				lSplit = null; nMatches = 0;
				// intValue truncates any fractional quantity before it is compared with the row's
				// integer quantity.
				int nCQTY = osl.getQuantity().intValue();
				for (AutoApply_map_poline l: this.alSplits) {
					String strLPN = map.cleanPart(l.getLine().getPartNumber());
					int nLQTY = l.getLine().getQuantity();
					if (strLPN.equals(strCPN) && nLQTY == nCQTY) {
						lSplit = l;
						nMatches++;
					}
				}
			}
			// Still ambiguous after the quantity check: an error is logged, but the last match is
			// still returned.
			if (nMatches > 1) map.addErrorMessage("Splits not unique. Found duplicate matching split lines, will need to be manually applied:\n" 
					+ osl.getQuantity().intValue() + " of " + osl.getCatalogNumber() + " is found " + nMatches + " times on the order");
		}
		return lSplit;
	}
	
	public AutoApply_map_poline getNewFactoryItem(IOrderStatusLine osl) throws SQLException {
		AutoApply_map_poline lSplit = getFactoryItem(osl);
		
		
		if (lSplit == null) {
			try {
				ITransactionSetRow l = this.getLine().newSplit();
				if (l != null) {
					// prorate the parent line's overage by the ratio of the sell prices
					BigDecimal bdOverage = BDMath.divide(osl.getSellPrice(), this.getLine().getSellPrice(), 10);
					bdOverage = BDMath.multiply(this.getLine().getOverage(), bdOverage, 2);
					BigDecimal bdNetPrice = BDMath.subtract(osl.getSellPrice(), bdOverage);
					l.setPartNumber(osl.getCatalogNumber());
					l.setQuantity(osl.getQuantity().intValue());
					l.setBuyPrice(bdNetPrice);
					l.setOverage(bdOverage);
					l.setSellPrice(osl.getSellPrice());
					lSplit = new AutoApply_map_poline(map, l);
					this.addSplit(lSplit);
				}
			} catch (Exception ex) {
				Debug.log("Bad Data: cannot split line");
				Debug.log(ex);
			}
		} else {
			// An existing split takes the status line's catalog number and quantity, but its
			// prices are left unchanged.
			lSplit.getLine().setPartNumber(osl.getCatalogNumber());
			lSplit.getLine().setQuantity(osl.getQuantity().intValue());
		}
		return lSplit;
	}

	public boolean hasSplits() {
		return (this.alSplits != null && this.alSplits.size() > 0);
	}
	
	public ArrayList<AutoApply_map_poline> getSplits() {
		return this.alSplits;
	}

	public void removeSplit(AutoApply_map_poline l) {
		this.alSplits.remove(l);
	}

	public void addShipment(CHSC_SHIPMENTLINE s) {
		if (this.alShipments == null) this.alShipments = new ArrayList<>();
		// A null shipment is skipped, but the list is still created, so getShipments returns an
		// empty list rather than null.
		if (s != null) this.alShipments.add(s);
	}
	
	public CHSC_SHIPMENTLINE addNewShipment() throws SQLException {
		CHSC_SHIPMENTLINE shipment = this.getLine().newShipment();
		if (shipment != null) this.addShipment(shipment);
		return shipment;
	}

	public boolean hasShipments() {
		return (this.alShipments != null && this.alShipments.size() > 0);
	}
	
	public void clearShipments() {
		this.alShipments = null;
	}
	
	/**
	 * Removes the shipment both here and from the underlying row, so the two stay in step.
	 */
	public void removeShipment(int nIndex) {
		CHSC_SHIPMENTLINE line = this.alShipments.remove(nIndex); 
		this.getLine().removeShipment(line);
	}
	
	public ArrayList<CHSC_SHIPMENTLINE> getShipments() {
		return this.alShipments;
	}
	
	public int getShipmentCount() {
		if (this.alShipments == null) return 0;
		return this.alShipments.size();
	}

	public void setOrderStatusLine(IOrderStatusLine l, boolean bAsSplit) {
		// Warns only when a non-split call replaces an existing non-null link with another
		// non-null line; the link is replaced in every case.
		if (bAsSplit == false && this.oslLink != null && l != null) {
			if (this.row != null) {
				map.addErrorMessage("Duplicate line info (can not find unique match):  " + this.row.getType() + "  " + this.row.getPartNumber());
			} else {
				map.addErrorMessage("Duplicate line info (can not find unique match): ");
			}
			map.addErrorMessage("           Have: " + this.oslLink.getFixtureType() + "  " + this.oslLink.getCatalogNumber());
			map.addErrorMessage("       Updating: " + l.getFixtureType() + "  " + l.getCatalogNumber());
		}
		this.oslLink = l;
	}

	public IOrderStatusLine getOrderStatusLine() {
		return this.oslLink;
	}

	public boolean hasUpdates() {
		boolean bHasUpdates = false;
		
		// When the status line has factory items, only the split count and each split's own
		// hasUpdates decide the result.
		if (oslLink != null && oslLink.getFactoryItems() != null && oslLink.getFactoryItems().size() > 0) {
			// only check factory items
			if (this.alSplits == null || this.alSplits.size() != oslLink.getFactoryItems().size()) return true;
			for (int n = 0; n < this.alSplits.size(); n ++) {
				if (this.alSplits.get(n).hasUpdates()) return true;
			}
		} else if (oslLink != null && (oslLink.getFactoryItems() == null || oslLink.getFactoryItems().size() <= 0)) {
			
			if (this.alSplits != null && !this.alSplits.isEmpty()) {
				// if we added splits but OASIS did not, we have updates
				return true;
			}
			
			// Shipments are compared only when neither side has splits.
			if (oslLink != null && oslLink.getShipments() != null && oslLink.getShipments().size() > 0) {
				// check shipments
				if (this.alShipments == null || oslLink.getShipments().size() != this.alShipments.size()) return true;
				for (int n = 0; n < this.alShipments.size(); n++) {
					CHSC_SHIPMENTLINE shipline = this.alShipments.get(n);
					// Shipments are paired by position, which assumes both lists are in the same
					// order.
					IOrderStatusShipment oslShip = (IOrderStatusShipment) oslLink.getShipments().get(n);
					if (oslShip != null) {
						// if data is present, only compare
						// - Date Type, Date, MFG Warehouse ID, Pro Number
						if (shipline == null) return true;
						Date dtDate = null;
						// Date types 0, 1 and 2 select which date to compare; any other type
						// leaves dtDate null.
						if (shipline.getDateType() == 0) dtDate = shipline.getESTRecvDateT();
						if (shipline.getDateType() == 1) dtDate = shipline.getScheduleDate();
						if (shipline.getDateType() == 2) dtDate = shipline.getDateShipped();
						// A null field on the status-line side is skipped, so only the values it
						// supplies can signal a difference.
						if ((oslShip.getDateType() != null && oslShip.getDateType().intValue() != shipline.getDateType())
								|| (oslShip.getDate() != null && !oslShip.getDate().equals(dtDate))
								|| (oslShip.getMFGWarehouseID() != null && !oslShip.getMFGWarehouseID().equals(shipline.getMFGWHSEID()))
								|| (oslShip.getPRONumber() != null && !oslShip.getPRONumber().equals(shipline.getProNumber()))) 
							return true;
					}
				}
			}
		}
		
		// Reached when nothing differed or no status line is linked, and bHasUpdates is still
		// false.
		return bHasUpdates;
	}
	
}
