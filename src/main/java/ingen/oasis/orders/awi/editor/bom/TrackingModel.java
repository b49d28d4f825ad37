package ingen.oasis.orders.awi.editor.bom;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.StringExtras;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import norian.util.NString;

/**
 * This Model holds the requested information about
 * tracking URL's of all items in the BOM.
 * 
 *
 */
public class TrackingModel {
	UserContext context;
	List<Tracking> alTracking;
	/**
	 * Constructor.
	 * 
	 * 	This builds the HashMap of all the tracking URL's.
	 * 
	 * @param context - The UserContext
	 * @param tset - The Transaction set that is being edited by the user.
	 */
	public TrackingModel(UserContext context, ITransactionSet tset) {
		this.context = context;
		// Keyed "SCAC:ProNumber", so the same shipment found on several rows or splits is listed
		// once.
		HashMap<String, Tracking> hm = new HashMap<>();
		for(ITransactionSetRow row : tset.getRows()) {
			getTrackingWebsites(row, hm);
		}
		alTracking = new ArrayList<>();
		// The sorted key order decides the display order.
		for(String key : norian.util.HashMap.getAndSortKeys(hm)){
			alTracking.add(hm.get(key));
		}
	}
	/**
	 * Internal method to fill the passed in hashMap based on the row 
	 * and all of its splits.
	 * 
	 * @param row - A transaction set row.
	 * @param hm - The HashMap to fill. This is a recursively called method.
	 */
	final void getTrackingWebsites(ITransactionSetRow row, HashMap<String, Tracking> hm) {
		if (row.getShipments()!=null) {
			for(CHSC_SHIPMENTLINE line : row.getShipments()) {
				// Lines missing either the SCAC or the pro number are skipped, since no tracking
				// entry can be built from them.
				if (!StringExtras.isBlankNULL(line.getSCAC())) {
					if (!StringExtras.isBlankNULL(line.getProNumber())) {
						String strKey = line.getSCAC() + ":" + line.getProNumber();
						// The first line seen for a key wins.
						if (!hm.containsKey(strKey)) {
							hm.put(strKey, new Tracking(line.getSCAC(), line.getProNumber()));
						}						
					}
				}
			}
		}
		if (row.getSplits() != null) {
			for(ITransactionSetRow split : row.getSplits()) {
				getTrackingWebsites(split, hm);
			}
		}
	}
	public class Tracking {
		String strSCAC, strTracking;
		CHSC_CARRIER carrier;
		/**
		 * This flag lets a null carrier result be cached as well, so each Tracking queries the
		 * database at most once.
		 */
		boolean bInit = true;
		public Tracking(String strSCAC, String strTracking) {
			this.strSCAC = strSCAC;
			this.strTracking = strTracking;
		}
		CHSC_CARRIER getCarrier() throws SQLException {
			if (bInit) {
				bInit = false;
				carrier = CHSC_CARRIER.getCarrier(context.getAnyConnection(), strSCAC);
			}
			return carrier;
		}
		/**
		 * Gets the name of the carrier based on the SCAC code.
		 * 
		 * @return - The carrier description, or the SCAC code if no description was found.
		 * @throws SQLException - On database errors.
		 */
		public String getCarrierName() throws SQLException {
			String name;
			// Falls back to the SCAC code when there is no carrier or its description is blank.
			if ((getCarrier()==null)||NString.blank(getCarrier().getDescription())) name = strSCAC;
			else name = getCarrier().getDescription();
			return name;
		}
		/**
		 * The tracking ID.
		 * 
		 * @return - The ID used to track the shipment.
		 */
		public String getTrackingNumber() {
			return strTracking;
		}
		/**
		 * Builds the carrier's tracking link for this tracking number.
		 * 
		 * @return - The tracking URL, or null if the carrier or its web link is missing.
		 * @throws SQLException - On database errors.
		 */
		public String getURL() throws SQLException {
			String strURL = null;
			if (getCarrier() != null) {
				strURL = getCarrier().getWebLink();
				// A blank web link counts as no link. Otherwise the {TrackingNumber} placeholder
				// is filled in, e.g. "...?n={TrackingNumber}" with 123 gives "...?n=123".
				if (NString.blank(strURL)) strURL = null;
				else strURL = StringExtras.replace(strURL, "{TrackingNumber}", strTracking);
			}
			return strURL;
		}
	}
	public List<Tracking> getTrackingWebsites() {
		return alTracking;
	}
}
