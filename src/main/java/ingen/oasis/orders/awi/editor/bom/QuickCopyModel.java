/*
 * Builds the choices for the BOM quick-copy dropdown from one transaction set at construction.
 * Each Pair holds a shown description and the PO or SO number used as its value, and the list
 * starts with the customer PO number.
 */
package ingen.oasis.orders.awi.editor.bom;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

/**
 * This contains the quick copy dropdown data. Also holds the original Transaction Set.
 * 
 *
 */
public class QuickCopyModel {
	UserContext context;
	ITransactionSet tset;
	List<Pair> alQuickCopy = new ArrayList<>();
	
	public QuickCopyModel(UserContext context, ITransactionSet tset) {
		this.context = context;
		this.tset = tset;
		alQuickCopy.add(new Pair(tset.getCustomerPO().getPONumber(), tset.getCustomerPO().getPONumber()));
		if (tset.isResell()) {
			// Resell sets are cast to the resell TransactionSet to reach vendor POs; each vendor
			// PO entry, labelled like "M1 - 5001", is followed by the SO numbers for its
			// manufacturer.
			TransactionSet tsRS = (TransactionSet) tset;
			for(CHSC_PO po : tsRS.getVendorPOs()) {
				alQuickCopy.add(new Pair(po.getManufacturerID() + " - " + po.getPONumber(), po.getPONumber()));
				for(String soNumber : tsRS.getSONumbers(po.getManufacturerID())) {
					alQuickCopy.add(new Pair(soNumber, soNumber));
				}
			}
		}else {
			for(String soNumber : tset.getSONumbers(null)) {
				alQuickCopy.add(new Pair(soNumber, soNumber));
			}
		}
	}
	public class Pair {
		String strDescription, strText;
		public Pair(String strDescription, String strText) {
			this.strDescription = strDescription;
			this.strText = strText;
		}
		public String getDescription() {
			return strDescription;
		}
		public String getText() {
			return strText;
		}
	}
	/**
	 * Returns the list field itself, so changes a caller makes show in later calls.
	 */
	public List<Pair> getList() {
		return alQuickCopy;
	}
}
