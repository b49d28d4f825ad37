/*
 * An abstract row for a split line in a transaction set: its sourcing and allocation hooks return
 * fixed, inert values, and its parent row is found through the customer PO line's split-line UID.
 */
package ingen.oasis.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.orders.CHSC_POLINE;

import java.awt.Component;
import java.sql.SQLException;

//-----------------------------------------------------------------------------
public abstract class TransactionSetRowSplit extends TransactionSetRow {

	//-------------------------------------------------------------------------
	public TransactionSetRowSplit(TransactionSet set, CHSC_POLINE lineCustomer) throws SQLException {
		super(set, lineCustomer);
	}
	

	//-------------------------------------------------------------------------
	public int [] getAvailableSources() {
		// Null rather than an empty array, so callers must check for it.
		return null;
	}

	//-------------------------------------------------------------------------
	public boolean setSource(int nSource) {
		// The source cannot be changed; the request is reported as refused.
		return false;
	}

	//-------------------------------------------------------------------------
	public int getSource() {
		// Always -1, with no source in use.
		return -1;
	}

	//-------------------------------------------------------------------------
	public boolean doAllocation() throws SQLException {
		// Performs no allocation and reports false.
		return false;
	}

	//-------------------------------------------------------------------------
	public String getSourceString() {
		return "split";
	}
	
	//-------------------------------------------------------------------------
	public TransactionSetRowSplit newSplit() {
		// A split row yields no further split.
		return null;
	}
	
	//-------------------------------------------------------------------------
	public boolean isTransmitted() {
		// Always true, as are isAllocated, isSplit and beginLineChanges below, whatever the line's
		// actual state.
		return true;
	}

	//-------------------------------------------------------------------------
	public boolean isAllocated() {
		return true;
	}

	//-------------------------------------------------------------------------
	public boolean isSplit() {
		return true;
	}
	
	//-------------------------------------------------------------------------
	public boolean beginLineChanges(boolean bPromoteToChange) {
		return true;
	}

	//-------------------------------------------------------------------------
	public ITransactionSetRow getParentRow() {
		// Without a customer PO line there is no split UID to follow; otherwise the owning set is
		// searched for the row whose line UID matches this line's split-line UID.
		if (getCustomerPOLine()==null) {
			return null;
		} else {
			return getTransactionSet().getRowForLineUID(getCustomerPOLine().getSplitLineUID());
		}
	}
	
	//-------------------------------------------------------------------------
	public void doValidatePart(Component cmp) throws Exception{}

	
}
//-----------------------------------------------------------------------------
