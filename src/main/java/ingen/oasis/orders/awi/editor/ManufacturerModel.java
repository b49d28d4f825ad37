/*
 * Lists and looks up the manufacturers involved in one transaction set being edited.
 * getManufactures gathers manufacturer IDs from the customer PO and every BOM row, and the other
 * methods take one such ID and read that manufacturer's name, internal notes or web phone entries
 * through the manufacturers factory with the shared user context. The context and transaction set
 * are fixed at construction.
 */
package ingen.oasis.orders.awi.editor;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.IPhone;
import ingen.oasis.interapp.supervisor.PhoneLookup;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Handles all the manufacturer information requested in this class.
 * 
 *
 */
public class ManufacturerModel {
	UserContext context;
	ITransactionSet tset;
	public ManufacturerModel(UserContext context, ITransactionSet tset) {
		this.context = context;
		this.tset = tset;
	}
	/**
	 * Returns a List of unique ManufacturerID values from all the BOM rows (and the commission manufacturer).
	 * 
	 * @return - A list of unique ManufactureIDs.
	 */
	public List<String> getManufactures() {
		List<String> al = new ArrayList<>();
		// For a non-resell set the customer PO's manufacturer goes in first without a duplicate
		// check, since the list is still empty here.
		if (!tset.isResell()) al.add(tset.getCustomerPO().getManufacturerID());
		for(ITransactionSetRow row : tset.getRows()) {
			// The contains check keeps the list unique in first-seen order, so rows with IDs M1,
			// M2, M1 add only M1 and M2.
			if (!al.contains(row.getManufacturerID())) al.add(row.getManufacturerID());
		}
		return al;
	}
	public String getManufacturerName(String strManufacturerID) throws SQLException {
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, strManufacturerID);
	}
	public String getManufacturerNotes(String strManufacturerID) throws SQLException {
		// Stays null when no manufacturer matches the ID.
		String notes = null;
		CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strManufacturerID);
		if (mfg != null) {
			notes = mfg.getInternalNotes();
		}
		return notes;
	}
	public ArrayList<IPhone> getManufacturerWWWPhones(String strManufacturerID) throws SQLException {
		// Returns null, not an empty list, when the manufacturer is not found, so callers must
		// check for null.
		ArrayList<IPhone> al = null;
		CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strManufacturerID);
		if (mfg != null) {
			PhoneLookup pl = new PhoneLookup(context, mfg);
			al = pl.getPhoneWWW();
		}
		return al;
	}
}
