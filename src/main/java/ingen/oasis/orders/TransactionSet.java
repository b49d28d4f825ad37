/*
 * Wraps one customer purchase order and the records loaded with it (lines, invoices, picks,
 * shipment) into a list of row objects, one per top-level order line, and derives sell, buy,
 * margin, overage, commission and payment totals from them. The constructor captures the starting
 * status, loads the data through loadData, builds rows through the abstract addRow, and then
 * creates the specifier helper. Edits go through beginChanges/beginRelease and endChanges, and
 * save writes the loaded records, reps, specifiers and accounts, then may record a POSnapshot.
 * Registered ActionListeners hear of changes through fireAction, which a no-actions flag and a
 * re-entry guard can silence. The set can also be written to XML and rebuilt from it, while
 * subclasses supply row creation, closing and shipment rules, and rep and account saving.
 */
package ingen.oasis.orders;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.orders.data.snapshot.POSnapshot;

import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.math.BDMath;
import istad.math.Constants;
import istad.sql.DBObject;
import istad.util.Internet;
import istad.util.StringExtras;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.IXMLNode;

abstract public class TransactionSet implements ITransactionSet {
	

	/**
	 * Read once when the class loads. In the invoice overage and commission math it chooses
	 * whether the sell price or the buy price is the divisor, and whether only sell invoices
	 * count.
	 */
	static boolean bManufacturer = Specialization.getApplication().isManufacturer();
	/**
	 * Scale used for the ratio divisions, such as the order-wide average overage and commission
	 * ratios, before any final rounding to 2 places.
	 */
	public static final int E_MATH = 8;

	/**
	 * Set by the constructor and replaceable through setContext. It supplies the connections and
	 * is passed to POSet, POSnapshot and the lookups.
	 */
	UserContext context;
	/**
	 * Owns the PO and everything loaded with it. It is assigned in loadData and then read without
	 * null checks, so it must be set before any other method runs.
	 */
	protected POSet setCustomer = null;
	/**
	 * Holds top-level rows only; split and deposit lines get no entry here. getRows hands out a
	 * shallow copy, but the null-argument filters below return this list itself.
	 */
	protected ArrayList<ITransactionSetRow> vRows = new ArrayList<ITransactionSetRow>();
	/**
	 * Lazy cache for getRMAResponses. Null means the responses are not loaded yet.
	 */
	ArrayList<CHSC_PO_RMA> vRMAResponses = null;
	
	protected TSSpecifiers specifiers;
		
	/**
	 * Holds the PO status from construction or from the last StatusChange snapshot. save compares
	 * the current status against it to choose the kind of snapshot.
	 */
	int nInitialQuoteStatusForSnapshot;
	/**
	 * Holds the PO delta count seen at the last DeltaChange snapshot. Because it starts at 0, the
	 * first save of an unchanged-status transmitted PO that already has deltas writes a snapshot.
	 */
	int nDeltasCreated = 0;
	
	/**
	 * A raw list of ActionListener objects that fireAction walks by index.
	 */
	ArrayList vActionListeners = new ArrayList();
	
	/**
	 * While true, fireAction does nothing. allocateAll raises it around row allocation so each
	 * row's changes fire no events.
	 */
	boolean bNoActions = false;
	public void setNoActions(boolean b) {
		bNoActions = b;
	}
	public boolean getNoActions() {
		return bNoActions;
	}
	
	public CHSC_PO getReferencedPO() {
		return getCustomerPO();
	}
	/**
	 * Has no effect. getReferencedPO always answers with the customer PO held by setCustomer.
	 */
	public void setReferencedPO(CHSC_PO po) {
		//do nothing
	}
	
	/**
	 * Sets the BSID for all objects in the transaction
	 * @param strBSID
	 */
	public void setBSID(String strBSID) {
		// Only the PO and its invoices get the new BSID. Lines, picks and shipments are not
		// touched here.
		getCustomerPO().setBSID(strBSID);
		for (CHSC_INVOICE i : setCustomer.getInvoices()) {
			i.setBSID(strBSID);
		}
		
	}
	
	/**
	 * This builds the TransactionSet for the given PO
	 * @param context
	 * @param poCustomer
	 * @throws SQLException
	 */
	public TransactionSet(UserContext context, CHSC_PO poCustomer) throws SQLException {
		// The context must be set first because POSet and the row builders use it. Rows are built
		// from within this constructor through the abstract addRow, so by Java rules subclass
		// field initializers have not yet run and specifiers is still null while addRow executes.
		this.context = context;
		nInitialQuoteStatusForSnapshot = poCustomer.getStatus();
		loadData(poCustomer);
		buildTransactionSetRows();
		specifiers = new TSSpecifiers(context, poCustomer);
	}
	
	/**
	 * This loads the data tree for this set
	 * @throws SQLException
	 */
	protected void loadData(CHSC_PO poCustomer) throws SQLException {
		// Subclasses that override this must still leave setCustomer assigned, because every other
		// method dereferences it.
		setCustomer = new POSet(context, poCustomer);
	}

	/**
	 * This gets the Customer Invoice by InvoiceID
	 * @param nInvoiceID
	 * @return
	 */
	public CHSC_INVOICE getCustomerInvoice(String strDBID, int nInvoiceID) {
		// The lookup keys on both the database id and the invoice id.
		return setCustomer.getInvoice(strDBID, nInvoiceID);
	}
	
	/**
	 * This returns the Customer Invoices
	 * @return
	 */
	public ArrayList<CHSC_INVOICE> getCustomerInvoices() {
		return setCustomer.getInvoices();
	}
	
	/**
	 * This returns the Vendor Invoices
	 * @return
	 */
	public ArrayList<CHSC_INVOICE> getVendorInvoices() {
		// A new empty list is returned on each call, so the vendor totals built from it stay null
		// here.
		return new ArrayList<CHSC_INVOICE>();
	}
	
	public void rebuildTransactionSetRows() throws SQLException {
		// Clearing first keeps the rebuild from appending a second copy of every row.
		vRows.clear();
		buildTransactionSetRows();
	}
	
	protected void buildTransactionSetRows() throws SQLException {
		ArrayList<CHSC_POLINE> vLines = getCustomerLines();
		for (int nIndex = 0; nIndex < vLines.size(); nIndex++) {
			// Split and deposit lines are left out. Splits are reached later through each parent
			// row's getSplits, and -1 is passed as the row position for each appended row.
			if ((!vLines.get(nIndex).isSplit()) && (!vLines.get(nIndex).isDeposit() ))
				addRow(-1, vLines.get(nIndex));
 		}
	}
	
	/**
	 * This returns the User Context
	 */
	public UserContext getContext() {
		return context;
	}
	
	/**
	 * this returns a connection from the user context
	 */
	public Connection getConnection() {
		return context.getAnyConnection();
	}

	/**
	 * Returns the Customer PO
	 * @return
	 */
	public CHSC_PO getCustomerPO() {
		return setCustomer.getPO();
	}	

	public BigDecimal getTotalSellPrice(boolean bAll) {
		return setCustomer.getPO().getTotalSellPrice();	
	}


	/**
	 * Only cancelled rows count. After each non-lot, non-profit addition the running total is
	 * rounded half-up to 2 places, so an earlier unrounded lot amount gets rounded too: a lot
	 * total of 10.125 followed by a part row of 5.00 gives 15.125, which rounds to 15.13.
	 */
	public BigDecimal getTotalCanceledSellPrice(CHSC_PO po, boolean bAll) {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRows()) {
			if (row.isCancelled()) {
				if (row.isLot() || row.isProfit()) {
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalCanceledSellPrice());
				} else {
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalCanceledSellPrice());
					if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		return bd;
	}
	
	/**
	 * Lot and profit rows count only when the PO is not a hold order; other rows always count.
	 * getHoldSellPrice below is the mirror case. A set with no contributing row returns null.
	 */
	public BigDecimal getReleasedSellPrice() {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRows()) {
			if (!row.isCancelled()) {
				if (row.isLot() || row.isProfit()) {
					if (!getCustomerPO().isHoldOrder()) 
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalSellPriceReleased());
				} else {
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalSellPriceReleased());
					if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		return bd;
	}
	
	/**
	 * Earnings are forced for each row's released quantity rather than its ordered quantity, with
	 * the same lot/profit hold rule and 2-place rounding as getReleasedSellPrice.
	 */
	public BigDecimal getReleasedEarnings() {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRows()) {
			if (!row.isCancelled()) {
				if (row.isLot() || row.isProfit()) {
					if (!getCustomerPO().isHoldOrder()) 
						bd = BDMath.add(bd, row.getCustomerPOLine().getTotalEarningsForce(row.getReleased()));
				} else {
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalEarningsForce(row.getReleased()));
					if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		return bd;
	}
	
	/**
	 * Lot and profit rows count here only when the PO is a hold order, and other non-cancelled
	 * rows always add their on-hold sell price.
	 */
	public BigDecimal getHoldSellPrice() {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRows()) {
			if (!row.isCancelled()) {
				if (row.isLot() || row.isProfit()) {
					if (getCustomerPO().isHoldOrder()) 
						bd = BDMath.add(bd, row.getCustomerPOLine().getTotalSellPriceOnHold());
				} else {
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalSellPriceOnHold());
					if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		return bd;
	}

	/**
	 * Earnings are forced for each row's hold quantity, and lot and profit rows count only on hold
	 * orders.
	 */
	public BigDecimal getHoldEarnings() {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRows()) {
			if (!row.isCancelled()) {
				if (row.isLot() || row.isProfit()) {
					if (getCustomerPO().isHoldOrder()) 
						bd = BDMath.add(bd, row.getCustomerPOLine().getTotalEarningsForce(row.getHold()));
				} else {
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalEarningsForce(row.getHold()));
					if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		return bd;
	}
	
	/**
	 * Lot and profit rows contribute earnings forced for their full quantity. Other cancelled rows
	 * use the line's own cancelled earnings, and the running total is rounded to 2 places after
	 * each.
	 */
	public BigDecimal getTotalCanceledEarnings() {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRows()) {
			if (row.isCancelled()) {
				if (row.isLot() || row.isProfit()) {
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalEarningsForce(row.getQuantity()));
				} else {
					bd = BDMath.add(bd, row.getCustomerPOLine().getTotalCanceledEarnings());
					if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		return bd;
	}
	
	
	/**
	 * This returns the total buy price related to the entire set
	 * @return
	 */
	public BigDecimal getTotalBuyPrice() {
		// The value is read straight from the PO total and is not summed over the rows.
		return setCustomer.getPO().getTotalBuyPrice();
	}

	/**
	 * This returns the total cost related to the entire set
	 * @return
	 */
	public BigDecimal getTotalCostPrice() {
		return setCustomer.getPO().getTotalNetPrice();
	}
	
	/**
	 * This returns the total earnings related to the entire set
	 * @return
	 */
	public BigDecimal getTotalEarnings(boolean bAll) {
		return setCustomer.getPO().getTotalEarnings();
	}
	
	

	/**
	 * This starts changes in a transmitted PO if needed
	 */
	public void beginChanges() {
		// Only a transmitted PO is switched, here to action 3 (beginRelease uses 2). Both fire the
		// same "SetBeginChanges" command, so a listener cannot tell them apart by command string.
		if (getCustomerPO().isTransmitted()) {
			getCustomerPO().setAction(3);
			fireAction(this, "SetBeginChanges");
		}
	}
	
	public void beginRelease() {
		if (getCustomerPO().isTransmitted()) {
			getCustomerPO().setAction(2);
			fireAction(this, "SetBeginChanges");
		}
	}

	/**
	 * This ends changes in a transmitted PO
	 * if needed
	 * @throws SQLException
	 */
	public void endChanges() throws SQLException {
		            
		// Transmission happens only once, and only when every row counts as allocated. Each row
		// ends its own changes first, and the transmitted flag is set before save so it is written
		// with the rest.
		if ((!getCustomerPO().isTransmitted()) && isAllocated()) {
			for (ITransactionSetRow row : vRows)
				((TransactionSetRow)row).endChanges();
			getCustomerPO().setTransmitted("Y");
			save();
	
			// drop picks that ended up without lines
			ArrayList<CHSC_WHSE_PICK> vRemove = new ArrayList<CHSC_WHSE_PICK>();
			// Empty picks are deleted from the database inside the loop but dropped from the set
			// afterwards, so the list being looped over is not changed mid-loop.
			for (CHSC_WHSE_PICK pick : getPicks(getCustomerPO())) {
				if (pick.getRowCount() == 0) {
					pick.delete(getConnection());
					vRemove.add(pick);
				}
			}
			for (CHSC_WHSE_PICK pick : vRemove)
				setCustomer.removePick(pick);	
		}
		// This fires on every call, including when nothing was transmitted.
		fireAction(this, "SetEndChanges");
	}
	
	
	/**
	 * Adds a TransactionRow
	 * @param nRow
	 * @param lineCustomer
	 * @return
	 */
	abstract protected TransactionSetRow addRow(int nRow, CHSC_POLINE lineCustomer) throws SQLException;
	
	/**
	 * This adds a new row to the set
	 * @return
	 */
	public ITransactionSetRow addRow() {
		// Null is passed as the reference row to the overload that takes a row.
		return addRow((ITransactionSetRow)null);
	}
	
	public ITransactionSetRow addRow(int n) {
		ITransactionSetRow rowR=null;
		
		// An index at or past the end gives a null reference row. A negative index reaches get and
		// throws IndexOutOfBoundsException.
		if (n < getRows().size())
			rowR = getRows().get(n);
		return addRow(rowR);
	}
	
	/**
	 * remove the row from the UI table 
	 * @param n
	 * @return
	 */
	public boolean removeRow(int n) {
		// The row leaves the list only when the PO agrees to remove its line. An index at or past
		// the end, or a refused removal, returns false.
		boolean b = false;
		ITransactionSetRow rowR;
		if (n < getRows().size()) {
			rowR = vRows.get(n);
			if (getCustomerPO().removeLine(rowR.getCustomerPOLine())) {
				vRows.remove(rowR);
				b = true;
			}
		}
		return b;
	}

	/**
	 * Completely remove the row and record (even if it would generate actions during normal processes)
	 * @param row
	 * @return
	 */
	public boolean removeRowForce(ITransactionSetRow row) {
		boolean b = false;
		// The cast means any row that is not a TransactionSetRow throws ClassCastException. vRows
		// changes only if the PO force-removes the line.
		TransactionSetRow tRow = (TransactionSetRow)row;
		if (getCustomerPO().removeLineForce(tRow.getCustomerPOLine())) {
			vRows.remove(row);
			b = true;
		}
		return b;
	}

	/**
	 * The PO moves its line at index nRow, and the row list swaps the rows at nRow and nRow-1; for
	 * example, nRow 2 puts that row at index 1. Index 0 changes nothing.
	 */
	public void moveRowUp(int nRow) {
		if (nRow > 0) {
			getCustomerPO().moveLineUp(nRow);
			if (nRow >= 1 && nRow < vRows.size()) {
				ITransactionSetRow line = vRows.remove(nRow);
				vRows.add(nRow-1, line);
				
			}
		}
	}
	
	/**
	 * The PO is always asked to move the line, but the row list changes only when a following row
	 * exists, so the last row stays where it is in the list.
	 */
	public void moveRowDown(int nRow) {
		if (nRow >= 0) {
			getCustomerPO().moveLineDown(nRow);
			if (nRow >= 0 && nRow < vRows.size()-1) {
				ITransactionSetRow line = vRows.remove(nRow);
				vRows.add(nRow+1, line);
			}
		}
	}
	
	/**
	 * This returns the Pick for the given line.
	 * @param line
	 * @return
	 */
	public CHSC_WHSE_PICK getPickForUpdate(CHSC_WHSE_PICKLINE line) {
		return line.getPick();
	}
	
	/**
	 * This gets the open pick to add lines to
	 * @return
	 * @throws SQLException
	 */
	public CHSC_WHSE_PICK getOpenPickForAdd()  throws SQLException {
		return setCustomer.getOpenPickForAdd();
	}
		
	public CHSC_INVOICE newInvoice(CHSC_PO po, int nMethod, boolean bCredit) throws SQLException { 
		// The invoice is always created on the customer set; the po argument does not choose where
		// it goes.
		return setCustomer.newInvoice(nMethod, bCredit);
	}

	/**
	 * This allocates all rows in the transaction
	 * @return
	 */
	public boolean allocateAll() throws SQLException {
		// An invalid set is refused before anything is saved. A new order is saved before
		// allocation begins.
		if (!isValid())
			return false;
		if (getCustomerPO().isNewOrder())
			save();
			
		boolean bAllAllocated = true;
		boolean bHaveNonBlank = false;
		bNoActions = true;
		// Every eligible row is attempted even after a failure; blank, INote and cancelled rows
		// are skipped.
		for (ITransactionSetRow row : vRows) {
			if (!(row.isBlank() ||row.isINote()) && (!row.isCancelled())) {
				bHaveNonBlank = true;
				if (!((TransactionSetRow)row).doAllocation())
					bAllAllocated = false;				
			}
		}
		bNoActions = false;
		// The result is true only when every attempted row allocated and at least one row was
		// attempted, so a set with only blank rows gives false. A cancelled order always gives
		// true.
		boolean b = bAllAllocated && bHaveNonBlank;
		if (!b && getCustomerPO().isCanceledOrder())
			b = true;
		return b;
	}
	
	/**
	 * this returns true only if all lines are allocated or they have picks already
	 * @return
	 */
	public boolean isAllocated() {
		// A row passes if it is blank, a note, an INote, cancelled, or allocated; if its
		// manufacturer is invoice-only; or if it already has picks. The loop stops at the first
		// failing row, and an empty set counts as allocated.
		boolean bAllAllocated = true;
		for (ITransactionSetRow row : vRows) {
			if (!(row.isBlank() || row.isNote()) && (!row.isCancelled()) && 
					(!row.isINote())) {
				if (!((TransactionSetRow)row).isAllocated()) {
					if (!(row.getManufacturer() != null && row.getManufacturer().isInvoiceOnly())) { 
						if (!(row.getPicks() != null && !row.getPicks().isEmpty())) {
							bAllAllocated = false;
							break;
						}
					}

				}
			}
		}
		return bAllAllocated;
	}
	
	/**
	 * This returns true if all lines in the transaction
	 * are valid.
	 * @return
	 */
	public boolean isValid() {
		// Every row is asked, without stopping early. One invalid row makes the set invalid, and
		// an empty set is valid.
		boolean bValid = true;
		for (ITransactionSetRow row : getRows()) {
			if (!row.isValid())
				bValid = false;
		}
		return bValid;
	}

	/**
	 * save this set of information. don't
	 * commit.
	 * @return
	 */
	public boolean save() throws SQLException {
		// An invalid set saves nothing and returns false. The transmitted flag is read before
		// setCustomer.save so the snapshot test sees the state that was loaded.
		boolean bSaved = false;

		if (isValid()) { 
		
			boolean bWasTransmitted = setCustomer.getPO().isTransmitted();

			//save all records for the set
			setCustomer.save();
		
			saveReps();
			saveSpecifiers();
			saveAccounts();

			// Listeners are told before the snapshot is taken, so a snapshot failure cannot stop
			// the event.
			fireAction(this, "SetSaved");
			bSaved = true;
	
			try {
				// If the status changed, or the PO was not transmitted, a StatusChange snapshot is
				// written and becomes the new baseline; for example, a status that moved from 3 to
				// 5 makes 5 the baseline. Otherwise a DeltaChange snapshot is written only when
				// the PO delta count moved. Any snapshot exception is logged and save still
				// returns true.
				if (nInitialQuoteStatusForSnapshot == getCustomerPO().getStatus() && bWasTransmitted) {
					//status unchanged, only snapshot when new deltas were created
					if (nDeltasCreated != getCustomerPO().getDeltasCreated()) {
						POSnapshot qs =
							new POSnapshot(context, this, "DeltaChange");
						qs.save(context, this);
						nDeltasCreated = getCustomerPO().getDeltasCreated();
					}
				} else {
					//used to update the snapshot;
					POSnapshot qs = new POSnapshot(context, this, "StatusChange");
					qs.save(context, this);
					nInitialQuoteStatusForSnapshot = getCustomerPO().getStatus();
				}
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}	
		}
		return bSaved;
	}

	public boolean isDirty() {
		return setCustomer.isDirty();
	}
	

	
	/**
	 * An SQLException is logged and null is returned.
	 */
	public CHSC_DISTRIBUTORS getDistributor() {
		CHSC_DISTRIBUTORS dist = null;
		try {
			dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(
				getContext(),
				setCustomer.getPO().getDistributorID());
		} catch (SQLException ex) {
			istad.util.Debug.log(ex);
		}
		return dist;
	}
	

	/**
	 * This gets the CHSC_POLINES for this
	 * @return
	 */
	public ArrayList<CHSC_POLINE> getCustomerLines() {
		return setCustomer.getOrderLines();
	}

	/**
	 * This returns the CHSC_INVOICELINES for the
	 * given line
	 * @param lineCustomer
	 * @return
	 */
	public ArrayList<CHSC_INVOICELINE> getCustomerInvoiceLines(CHSC_POLINE lineCustomer) {
		// A null line gives an empty list instead of a lookup.
		if (lineCustomer == null) return new ArrayList<CHSC_INVOICELINE>();
		return setCustomer.getInvoiceLinesForOrder(lineCustomer.getLineUID());
	}
	
	/**
	 * This returns the rows we've build above
	 * @return
	 */
	public ArrayList<ITransactionSetRow> getRows() {
		// This is a shallow copy: callers can add to or remove from it while iterating, but the
		// row objects are the same ones the set holds.
		return (ArrayList<ITransactionSetRow>)vRows.clone();
	}
	
	/**
	 * This returns a clone of the ArrayList not the actual ArrayList
	 * so we can iterate over it and possibly change it.
	 * @return
	 */
	public ArrayList<ITransactionSetRow> getRowsClone() {
		// The elements are copied from the copy getRows already made, so the result holds the same
		// rows in the same order.
		ArrayList<ITransactionSetRow> al = new ArrayList<ITransactionSetRow>();
		
		for (ITransactionSetRow row : getRows()) {
			al.add(row);
		}
		
		return al;
	}
	
	/**
	 * this returns those rows corresponding to the given manufacturer
	 * @param strManufacturerID
	 * @return
	 */
	public ArrayList<ITransactionSetRow> getRowsForManufacturer(String strManufacturerID) {
		// A null id returns vRows itself, not a copy, so changing that list changes the set.
		if (strManufacturerID == null) return vRows;
		ArrayList<ITransactionSetRow> v = new ArrayList<ITransactionSetRow>();
		for (ITransactionSetRow row : vRows)
			if (StringExtras.isEqualNULL(strManufacturerID, row.getManufacturerID()))
				v.add(row);
		return v; 
	}
	
	/**
	 * This returns the row for the given line uid
	 * @param n
	 * @return
	 */
	public ITransactionSetRow getRowByLineUID(int n) {
		// Only top-level rows are searched, and the first match wins. getRowForLineUID below also
		// looks inside splits.
		ITransactionSetRow row=null; 
		
		for (ITransactionSetRow rT : getRows()) {
			if (rT.getLineUID() == n) {
				row = rT;
				break;
			}
		}
		
		return row;
	}
	
	
	/**
	 * A null object returns the live vRows, just as getRowsForManufacturer does.
	 */
	public ArrayList<ITransactionSetRow> getRowsForTransaction(DBObject dbo) {
		if (dbo == null) return vRows;
		ArrayList<ITransactionSetRow> v = new ArrayList<ITransactionSetRow>();
		for (ITransactionSetRow row : vRows)
			if (row.contains(dbo))
				v.add(row);
		return v;
	}

	/**
	 * Each split is tested whether or not its parent matched. getSplits is iterated without a null
	 * check here, so rows must return a list.
	 */
	public ArrayList<ITransactionSetRow> getRowsAndSplitsForTransaction(DBObject dbo) {
		
		if (dbo == null) return vRows;
		ArrayList<ITransactionSetRow> v = new ArrayList<ITransactionSetRow>();
		for (ITransactionSetRow row : vRows) {
			if (row.contains(dbo))
				v.add(row);
			for (ITransactionSetRow split : row.getSplits()) {
				if (split.contains(dbo))
					v.add(split);
			}
		}
		return v;
	}
	
	public String[] getManufacturerIDs() {
		// Lines are read straight from the PO, so split and deposit lines are included. Blank ids
		// are skipped, the set collapses duplicates, and the helper builds the returned array.
		HashSet hs = new HashSet();
		CHSC_PO po = setCustomer.getPO();
		for (int nIndex = 0; nIndex <po.getRowCount(); nIndex++) {
			String strManufacturerID = po.getLine(nIndex).getManufacturerID();
			if (!StringExtras.isBlankNULL(strManufacturerID)) hs.add(strManufacturerID);
		}
		return istad.util.HashSet.getAndSortKeys(hs);
	}
	
	/**
	 * get the row for the given line uid
	 * @param n
	 * @return
	 */
	public ITransactionSetRow getRowForLineUID(int n) {
		// The customer PO line uid of each top-level row is checked first, then each of its
		// splits, and the first match is returned.
		for (ITransactionSetRow row : getRows()) {
			if (row.getCustomerPOLine().getLineUID() == n)
				return row;
			if (row.getSplits() != null) {
				for (ITransactionSetRow rowSplit : row.getSplits()) {
					if (rowSplit.getCustomerPOLine().getLineUID() == n)
						return rowSplit;
				}
			}
		}
		return null;
	}
	
	/**
	 * When the line has a positive parent id, the parent PO id and DB id must also match the row's
	 * line. Otherwise the parent line uid alone decides, and only top-level rows are searched.
	 */
	public ITransactionSetRow getParentRowFor(CHSC_POLINE line) {
		for (ITransactionSetRow row : vRows) {
			if (row.getCustomerPOLine().getLineUID() == line.getParentLineUID()) {
				if (line.getParentID() > 0) {
					if (line.getParentID() == row.getCustomerPOLine().getPOID())
						if (line.getParentDBID().equals(row.getCustomerPOLine().getDBID()))
							return row;
				} else {
					return row;
				}
			}
		}
		return null;
	}
	
	///////////////////////////////////////////////////////////////
	// Action Listeners -- These should fire anytime something has changed
    ///////////////////////////////////////////////////////////////

    public void addActionListener(ActionListener l) {
        vActionListeners.add(l);
    }
    
    public void removeActionListener(ActionListener l) {
        vActionListeners.remove(l);
    }
	/**
	 * This is a re-entry guard: an action fired by a listener while firing is in progress is
	 * dropped, not queued.
	 */
	boolean bInFire = false;	      

    /**
     * Each listener gets the same event with id -1 and the given command. A listener's exception
     * is logged and the remaining listeners are still called. Size is re-read on each pass, so a
     * listener added during firing is reached too.
     */
    public void fireAction(Object source, String str) { 
    	if (!bNoActions && !bInFire) {
    		bInFire = true;
    		ActionEvent e;
    		e = new ActionEvent(source, -1, str);
    		for (int nIndex=0; nIndex < vActionListeners.size(); nIndex++) {
    			ActionListener l = (ActionListener)vActionListeners.get(nIndex);
    			try {
    				l.actionPerformed(e);
    			} catch (Exception ex) {
    				istad.util.Debug.log(ex);
    			}
    		}
    		bInFire = false;
    	}
    }
    
  
    /**
     * Lot and profit rows add the unit amount once, and note and INote rows add nothing. Other
     * rows add unit times net quantity and round the total half-up to 2 places; for example, 10.00
     * plus 2.345 times 3 gives 17.035, which rounds to 17.04.
     */
    protected BigDecimal addToWithQty(ITransactionSetRow row, BigDecimal bdCurrent, BigDecimal bdUnit) {
    	BigDecimal bd;
		if (row.isLot() || row.isProfit()) {
			bd =  BDMath.add(bdCurrent, bdUnit);
		} else if (!row.isNote() && !row.isINote()){
			bd = BDMath.add(bdCurrent, BDMath.multiply(row.getNetQuantity(), bdUnit));
			if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);				
		} else {
			bd = bdCurrent;
		}
		return bd;
    }

    /**
     * An invoice line always multiplies by its net quantity, with the same 2-place rounding.
     */
    protected BigDecimal addToWithQty(CHSC_INVOICELINE row, BigDecimal bdCurrent, BigDecimal bdUnit) {
    	BigDecimal bd =  BDMath.add(bdCurrent, BDMath.multiply(row.getNetQuantity(), bdUnit));
		if (bd != null) bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);				
		return bd;
    }
    
    
    /**
     * Matching is by object identity. A different instance of the same PO gets null, so pass it
     * through translate first.
     */
    public ArrayList <CHSC_WHSE_PICK> getPicks(CHSC_PO po) {
    	ArrayList<CHSC_WHSE_PICK> vPicks = null;
    	if (setCustomer.getPO() == po) {
    		vPicks =setCustomer.getPicks();
    	}
    	return vPicks;
    }
    
    public CHSC_SHIPMENT getShipment(CHSC_PO po) {
    	CHSC_SHIPMENT ship = null;
    	if (setCustomer.getPO() == po)
    		ship = setCustomer.getShipment();
    	return ship;
    }
    public CHSC_SHIPMENT getNewShipment(CHSC_PO po) throws SQLException {
    	CHSC_SHIPMENT ship = null;
    	if (setCustomer.getPO() == po)
    		ship = setCustomer.getNewShipment();
    	return ship;
    } 

	///////////////////////////////////////////////////////////////
	// special calculations
    ///////////////////////////////////////////////////////////////


	
	/**
	 * Returns the estimated Revenue
	 */
	public BigDecimal getTotalSellPrice(CHSC_PO po, boolean bAll) {
		// For the customer PO the PO's own total is used. For any other object, the non-cancelled
		// rows it contains are summed through addToWithQty.
		BigDecimal bd = null;
		if (po == getCustomerPO()) {
			bd =  getCustomerPO().getTotalSellPrice();
		} else {
			for (ITransactionSetRow row : getRowsForTransaction(po)) {
				if (!row.isCancelled()) {
					bd = addToWithQty(row, bd, row.getSellPrice());
				}
			}
		}
		return bd;
	}


	
	/**
	 * Split and cancelled rows are left out, so only top-level live rows add buy price times
	 * quantity.
	 */
	public BigDecimal getTotalBuyPrice(CHSC_PO po) {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			if (!row.isCancelled() && !row.isSplit()) {
				bd = addToWithQty(row, bd, row.getBuyPrice());
			}
		}
		return bd;
	}

	/**
	 * The unit amount is net price plus overage for each non-split, non-cancelled row.
	 */
	public BigDecimal getTotalPriceInManufacturerCurrency(CHSC_PO po) {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			if (!row.isCancelled() && !row.isSplit()) {
				BigDecimal bdUnit = norian.math.BDMath.add(row.getNetPrice(), row.getOverage());
				bd = addToWithQty(row, bd, bdUnit);
			}
		}
		return bd;
	}

	/**
	 * Every cancelled row of the set adds buy price times its net quantity for the full ordered
	 * quantity. No 2-place rounding is applied here.
	 */
	public BigDecimal getTotalCanceledBuyPrice(CHSC_PO po) {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRows()) {
			if (row.isCancelled()) {
				BigDecimal bdQty = row.getNetQuantity(row.getQuantity());
				bd = BDMath.add(bd, BDMath.multiply(row.getBuyPrice(), bdQty));
			}
		}
		return bd;
	}
	
	public BigDecimal getTotalFCBuyPrice(CHSC_PO po) {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			if (!row.isCancelled() && !row.isSplit()) {
				BigDecimal bdUnit = BDMath.add(row.getNetPrice(), row.getOverage());
				bd = addToWithQty(row, bd, bdUnit);
			}
		}
		return bd;
	}

	
	/**
	 * Freight is summed over the set's invoices, but only for the customer PO itself; any other
	 * argument gives null.
	 */
	public BigDecimal getTotalFreightSellPrice(CHSC_PO po) {
		if (po == getCustomerPO()) {
			BigDecimal bd = null;
			for (CHSC_INVOICE invoice : setCustomer.getInvoices())
				bd =BDMath.add(bd, invoice.getTotalFreight());
			return bd;
		} else
			return null;
	}
	
	public BigDecimal getTotalTax(CHSC_PO po) {
	if (po == getCustomerPO()) {
			BigDecimal bd = null;
			for (CHSC_INVOICE invoice : setCustomer.getInvoices())
				bd =BDMath.add(bd, invoice.getTotalTax());
			return bd;
		} else
			return null;
	}

	/** The tax of the vendor invoices. */
	public BigDecimal getTotalVendorTax() {
		// getVendorInvoices is empty in this class, so this is null unless a subclass returns
		// vendor invoices.
		BigDecimal bd = null;
		for (CHSC_INVOICE invoice : getVendorInvoices())
			bd = BDMath.add(bd, invoice.getTotalTax());
		return bd;
	}

	/** The freight of the vendor invoices. */
	public BigDecimal getTotalVendorFreight() {
		BigDecimal bd = null;
		for (CHSC_INVOICE invoice : getVendorInvoices())
			bd = BDMath.add(bd, invoice.getTotalFreight());
		return bd;
	}

	/**
	 * This sums per-unit margin through addToWithQty over the non-cancelled rows the PO contains.
	 */
	public BigDecimal getTotalMargin(CHSC_PO po) {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			if (!row.isCancelled()) {
				bd = addToWithQty(row, bd, row.getMargin());
			}
		}
		return bd;
	}
	
	public BigDecimal getTotalCanceledMargin(CHSC_PO po) {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			if (row.isCancelled()) {
				bd = addToWithQty(row, bd, row.getMargin());
			}
		}
		return bd;
	}
	
	/**
	 * Total overage for the rows of the given PO
	 * @return
	 */
	public BigDecimal getTotalOverage(CHSC_PO po, boolean bAll) {
		// Every contained row counts, cancelled or not. Without bAll, each unit overage is first
		// scaled by the row's overage percent; for example, 12.50 at 40 percent gives 5.00, and
		// with quantity 3 the row adds 15.00.
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			BigDecimal bdA = row.getOverage();
			if (!bAll) {
				bdA = BDMath.multiply(bdA, row.getOveragePercent());
				bdA = BDMath.divide(bdA, Constants.bd100, 2);
			}
			bd = addToWithQty(row, bd, bdA);
		}
		return bd;
	}
	
	
	/**
	 * Total overage for the cancelled rows of the given PO
	 * @return
	 */
	public BigDecimal getTotalCanceledOverage(CHSC_PO po, boolean bAll) {
		// The same scaling as getTotalOverage is applied, but only cancelled rows are added.
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			BigDecimal bdA = row.getOverage();
			if (row.isCancelled()) {
				if (!bAll) {
					bdA = BDMath.multiply(bdA, row.getOveragePercent());
					bdA = BDMath.divide(bdA, Constants.bd100, 2);
				}
				bd = addToWithQty(row, bd, bdA);
			}
		}
		return bd;
	}
	
	/**
	 * This calculation is based on the commission dollars of each row
	 * @return
	 */
	public BigDecimal getTotalCommission(CHSC_PO po, boolean bAll) {
		// Each live top-level row's commission dollars are treated as a per-unit amount and go
		// through addToWithQty. The cast requires TransactionSetRow rows.
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			if (!row.isSplit() && !row.isCancelled()) {
				TransactionSetRow rowPO = (TransactionSetRow)row;		
				BigDecimal bdC = rowPO.getCommissionDollars();
				bd = addToWithQty(row, bd, bdC);
			}
		}
		return bd;
	}

	/**
	 * This calculation is based on the commission dollars of each cancelled row
	 * @return
	 */
	public BigDecimal getTotalCanceledCommission(CHSC_PO po, boolean bAll) {
		BigDecimal bd = null;
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			if (!row.isSplit() && row.isCancelled()) {
				TransactionSetRow rowPO = (TransactionSetRow)row;		
				BigDecimal bdC = rowPO.getCommissionDollars();
				bd = addToWithQty(row, bd, bdC);
			}
		}
		return bd;
	}
	
	/**
	 * These come from invoices
	 * @return
	 */
	public BigDecimal getTotalCustomerInvoiced(CHSC_PO po){
		// Only non-credit invoices' material price counts, and only for the customer PO;
		// getTotalCustomerCredited is the credit-only mirror.
		if (po == getCustomerPO()) {
			BigDecimal bd = null;
			for (CHSC_INVOICE invoice: setCustomer.getInvoices())
				if (!invoice.isCredit()) {
					bd = BDMath.add(bd, invoice.getTotalPriceOfMaterial());
				}
			return bd;
		} else
			return null;
	}

	/**
	 * These come from invoices
	 * @return
	 */
	public BigDecimal getTotalCustomerCredited(CHSC_PO po){
		if (po == getCustomerPO()) {
			BigDecimal bd = null;
			for (CHSC_INVOICE invoice: setCustomer.getInvoices())
				if (invoice.isCredit()) {
					bd = BDMath.add(bd, invoice.getTotalPriceOfMaterial());
				}
			return bd;
		} else
			return null;
	}

	public BigDecimal getTotalVendorInvoiced(CHSC_PO po){
		return null;
	}

	public BigDecimal getTotalVendorCredited(CHSC_PO po){
		return null;
	}

	/**
	 * A failure reading one invoice's payments is logged and that invoice is left out, so the
	 * total covers the rest.
	 */
	public BigDecimal getTotalReceived(CHSC_PO po, boolean bPostedOnly) {
		if (po == getCustomerPO()) {
			BigDecimal bd = null;
			for (CHSC_INVOICE invoice : setCustomer.getInvoices()) {
				try {
					bd = BDMath.add(bd, invoice.getAmountPaid(getConnection(), bPostedOnly));
				} catch (SQLException ex) {
					istad.util.Debug.log(ex);
				}
			}
			return bd;
		} else
			return null;
	}
	
	public BigDecimal getTotalPaid(CHSC_PO po, boolean bPostedOnly) {
		// Always zero here.
		return Constants.bd0;
	}
	

	public BigDecimal getTotalMaterialSellPrice(CHSC_INVOICE invoiceP) {
		// The invoice must be one of the set's own objects; identity decides, and any other
		// instance gets null. The per-invoice getters below follow the same rule.
		for (CHSC_INVOICE invoice : setCustomer.getInvoices())
			if (invoice == invoiceP) {
				return invoice.getTotalPriceOfMaterial();
			}
		return null;
	}
	public BigDecimal getTotalMaterialBuyPrice(CHSC_INVOICE invoice) {
		return null;
	}
	public BigDecimal getTotalRestockCost(CHSC_INVOICE invoice) {
		return null;
	}
	public BigDecimal getTotalFreightCost(CHSC_INVOICE invoice) {
		return null;
	}
	
	public BigDecimal getTotalFreightSellPrice(CHSC_INVOICE invoiceP) {
		for (CHSC_INVOICE invoice : setCustomer.getInvoices())
			if (invoice == invoiceP) {
				return invoice.getTotalFreight();
			}
		return null;		
	}
	public BigDecimal getTotalMiscCost(CHSC_INVOICE invoice) {
		return null;
	}
	public BigDecimal getTotalMiscSellPrice(CHSC_INVOICE invoiceP) {
		for (CHSC_INVOICE invoice : setCustomer.getInvoices())
			if (invoice == invoiceP) {
				return invoice.getTotalMisc();
			}
		return null;		
	}

	public BigDecimal getTotalRestockSellPrice(CHSC_INVOICE invoiceP) {
		for (CHSC_INVOICE invoice : setCustomer.getInvoices())
			if (invoice == invoiceP) {
				return invoice.getTotalRestock();
			}
		return null;		
	}
	
	public BigDecimal getTotalTax(CHSC_INVOICE invoiceP) {
		for (CHSC_INVOICE invoice : setCustomer.getInvoices())
			if (invoice == invoiceP) {
				return invoice.getTotalTax();
			}
		return null;		
	}
	
	
	/**
	 * Returns the earned on this invoice
	 */
	public BigDecimal getTotalMargin(CHSC_INVOICE invoice) {
		// A row without a customer line gets a share of the order margin in proportion to its sell
		// price. For example, a margin of 200 on a sell of 1000 gives a ratio of 0.2, so a sell of
		// 50 yields 10 per unit. The ratio is computed in double arithmetic, which requires a
		// non-null, non-zero order sell price.
		BigDecimal bd = null;
		CHSC_PO po;
		for (ITransactionSetRow row : getRowsForTransaction(invoice)) {
			if (row.getCustomerPOLine() == null) {
				try { //this will fail for vendor invoice
					po = invoice.getPO(context);
					po = translate(po);
					BigDecimal bdMargin = getTotalMargin(po);
					BigDecimal bdSell = getTotalSellPrice(po, true);
					BigDecimal bdRatio = new BigDecimal(bdMargin.doubleValue() / bdSell.doubleValue());
					BigDecimal bdIMargin = BDMath.multiply(row.getSellPrice(), bdRatio);
					bd = addToWithQty(row, bd, bdIMargin);
				} catch (SQLException ex) {istad.util.Debug.log(ex); }
			} else {
				bd = addToWithQty(row, bd, row.getMargin());
			}
		}
		return bd;
	}


	/**
	 * Returns the earned on this invoice
	 */
	public BigDecimal getTotalCanceledMargin(CHSC_INVOICE invoice) {
		// This is the cancelled-only form of getTotalMargin(invoice) and uses the same
		// proportional share for rows that have no customer line.
		BigDecimal bd = null;
		CHSC_PO po;
		for (ITransactionSetRow row : getRowsForTransaction(invoice)) {
			if (row.isCancelled()) {
				if (row.getCustomerPOLine() == null) {
					try { //this will fail for vendor invoice
						po = invoice.getPO(context);
						po = translate(po);
						BigDecimal bdMargin = getTotalMargin(po);
						BigDecimal bdSell = getTotalSellPrice(po, true);
						BigDecimal bdRatio = new BigDecimal(bdMargin.doubleValue() / bdSell.doubleValue());
						BigDecimal bdIMargin = BDMath.multiply(row.getSellPrice(), bdRatio);
						bd = addToWithQty(row, bd, bdIMargin);
					} catch (SQLException ex) {istad.util.Debug.log(ex); }
				} else {
					bd = addToWithQty(row, bd, row.getMargin());
				}
			}
		}
		
		return bd;
	}
	
	
	/**
	 * Total overage for the given invoice
	 * @return
	 */
	public BigDecimal getTotalOverage(CHSC_INVOICE invoice, boolean bAll) {
		// Rows and splits tied to the invoice follow one of two paths. A priced non-lot row adds
		// overage times invoice-line net over unit price (2 places) times quantity, so overage 10,
		// net 45, price 50 and quantity 4 give 36.00. Lots and unpriced rows fall back to the
		// order-wide average overage ratio. In manufacturer mode only sell invoices count.
		BigDecimal bd = null;
		BigDecimal bdAVG=null;
		for (ITransactionSetRow row : getRowsAndSplitsForTransaction(invoice)) {
			BigDecimal bdSellT;
			if (bManufacturer)
				bdSellT = row.getSellPrice();
			else 
				bdSellT = row.getBuyPrice();
			if (row.isLot() || bdSellT == null || bdSellT.doubleValue() == 0d) {
				//use the average overage ratio of the order
				if (bdAVG == null) {
					// The ratio is computed once, at E_MATH places, and shared with the direct
					// invoice lines below. bAll uses the full overage, otherwise the split
					// overage.
					if (bAll)
						bdAVG = BDMath.divide(getCustomerPO().getTotalOverage(), getCustomerPO().getTotalSellPrice(), E_MATH);
					else
						bdAVG = BDMath.divide(getCustomerPO().getTotalOverageSplit(), getCustomerPO().getTotalSellPrice(), E_MATH);
				}
				
				// With bAll, the lines from every invoice of the row are taken; otherwise only the
				// lines whose DB id and invoice id match this invoice.
				for (CHSC_INVOICELINE lineI : row.getInvoices()) {
					if (bAll || 
							(lineI.getDBID().equals(invoice.getDBID())  && 
							lineI.getInvoiceID() == invoice.getInvoiceID()))
					{
						// A lot with no net price takes the invoice line's net price times its
						// overage percent, divided by 100 at E_MATH places.
						if (row.isLot() && (row.getNetPrice() == null || row.getNetPrice().doubleValue() == 0d)) {
							BigDecimal bdC = BDMath.multiply(lineI.getNetPrice(), row.getOveragePercent());
							bdC = BDMath.divide(bdC, Constants.bd100, E_MATH);
							bd = BDMath.add(bd, bdC);
						} else if (row.getCustomerPOLine() != null) {
							if (bdSellT != null && bdSellT.doubleValue() != 0f) {
								BigDecimal bdOverage = row.getOverage();
								if (!bManufacturer || (bManufacturer &&  lineI.getInvoice().isSell())) {
									BigDecimal bdSell; 
									if (bManufacturer)
										bdSell = row.getSellPrice();
									else
										bdSell = row.getBuyPrice();
									BigDecimal bdC = BDMath.multiply(bdOverage, lineI.getNetPrice());
									bdC = BDMath.divide(bdC, bdSell, 2);
									bdC = BDMath.multiply(bdC, new BigDecimal(lineI.getQuantity()));
									if (!bAll) {
										bdC = BDMath.multiply(bdC, row.getOveragePercent());
										bdC = BDMath.divide(bdC, Constants.bd100, 2);
									}
									bd = BDMath.add(bd, bdC);
								}
							} else {
								BigDecimal bdC = BDMath.multiply(lineI.getNetPrice(), bdAVG);
								if (!row.isLot())
									bdC = BDMath.multiply(bdC, new BigDecimal(lineI.getQuantity()));
								bd = BDMath.add(bd, bdC);
							}
						} else {
							BigDecimal bdC = BDMath.multiply(lineI.getNetPrice(), bdAVG);
							if (!row.isLot())
								bdC = BDMath.multiply(bdC, new BigDecimal(lineI.getQuantity()));
							bd = BDMath.add(bd, bdC);
						}
					}
				}
			} else {
				BigDecimal bdOverage = row.getOverage();
				
				// Lines of other invoices are skipped. Without bAll the result is scaled by the
				// overage percent; for example, 36.00 at 50 percent gives 18.00.
				for (CHSC_INVOICELINE lineI : row.getInvoices()) {
					if (!(lineI.getDBID().equals(invoice.getDBID()) && 
								lineI.getInvoiceID() == invoice.getInvoiceID())) {
						continue;												
					}
					
					BigDecimal bdSell; 
					if (bManufacturer)
						bdSell = row.getSellPrice();
					else
						bdSell = row.getBuyPrice();
						
					// The empty branch skips non-sell invoices in manufacturer mode.
					if (bManufacturer && !lineI.getInvoice().isSell());
					else {
						BigDecimal bdC = BDMath.multiply(bdOverage, lineI.getNetPrice());
						bdC = BDMath.divide(bdC, bdSell, 2);
						bdC = BDMath.multiply(bdC, new BigDecimal(lineI.getQuantity()));
						if (!bAll) {
							bdC = BDMath.multiply(bdC, row.getOveragePercent());
							bdC = BDMath.divide(bdC, Constants.bd100, 2);
						}
						bd = BDMath.add(bd, bdC);
					}
				}
			}
		}
		
		//we also have "direct" invoices
		for (int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++) {
			CHSC_INVOICELINE line =  invoice.getLine(nIndex);
			// Invoice lines with no parent line are direct lots or parts. They take the average
			// ratio times their net price, and parts also multiply by quantity; for example, a
			// 0.05 ratio with net 20 and quantity 3 gives 3.00.
			if (line.getParentLineUID() == 0 && (line.isLot() || line.isPart())) {
				if (bdAVG == null) {
					if (bAll)
						bdAVG = BDMath.divide(getCustomerPO().getTotalOverage(), getCustomerPO().getTotalSellPrice(), E_MATH);
					else 
						bdAVG = BDMath.divide(getCustomerPO().getTotalOverageSplit(), getCustomerPO().getTotalSellPrice(), E_MATH);
				}
				BigDecimal bdInvoice = BDMath.multiply(bdAVG, line.getNetPrice());
				BigDecimal bdC = bdInvoice; 
				if (line.isPart())
					bdC = BDMath.multiply(bdC, new BigDecimal(line.getQuantity())); 
				bd = BDMath.add(bd, bdC);
			}
		}
		
		//adjust for agent
		if (!bAll && getCustomerPO().getAgencyOveragePercentage() != null) {
			// Without bAll the agency overage share scales the whole total. The result is then
			// rounded half-up to 2 places, and null stays null.
			bd = BDMath.multiply(bd, getCustomerPO().getAgencyOveragePercentage());
			bd = BDMath.divide(bd, Constants.bd100, 2);
		}
		
		return bd == null ? null : bd.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Priced non-lot rows earn the commission percent of net price plus any warehouse percent (4
	 * places), scaled by invoice-line net over unit price and by net quantity. For example, 10
	 * percent and 5 percent of 80 give 12.0000; with net 90 and price 100 that is 10.8000, and
	 * quantity 2 gives 21.60. Lots and unpriced rows use the order's commission ratio.
	 */
	public BigDecimal getTotalCommission(CHSC_INVOICE invoice) {
		BigDecimal bd = null, bdAVG=null; 
	
		for (ITransactionSetRow row : getRowsAndSplitsForTransaction(invoice)) {
			TransactionSetRow rowPO = ((TransactionSetRow)row);		
			BigDecimal bdSell;
			if (bManufacturer) 
				bdSell = row.getSellPrice(); 
			else
				bdSell = row.getBuyPrice();
		
			if (row.isLot() || bdSell == null || bdSell.doubleValue() == 0d) {
				//use the average commission ratio of the order
				if (bdAVG == null) {   
					// This ratio is the order's total commission over its total sell price, at
					// E_MATH places.
					bdAVG = BDMath.divide(getCustomerPO().getTotalCommission(), getCustomerPO().getTotalSellPrice(), E_MATH);
				}
				
				for (CHSC_INVOICELINE lineI : row.getInvoices()) {
					if (!((lineI.getDBID().equals(invoice.getDBID()) && 
						lineI.getInvoiceID() == invoice.getInvoiceID())))
						continue; 
					
					// lots without a net price are skipped
					if (row.isLot() && (row.getNetPrice() == null || row.getNetPrice().doubleValue() == 0d))
						continue;
					
					// A lot with a customer line adds its net price times the invoice-line net
					// over the sell price, takes the commission percent of that, and multiplies by
					// quantity. Non-sell invoices add nothing in manufacturer mode.
					if (row.isLot() && row.getCustomerPOLine() != null) {
						BigDecimal bdNet;
						bdNet = row.getNetPrice();
						if (bManufacturer && !lineI.getInvoice().isSell()) ;
						else {
							BigDecimal bdInvoice = BDMath.multiply(bdNet, lineI.getNetPrice());
							bdInvoice = BDMath.divide(bdInvoice, bdSell, 2);
							BigDecimal bdC = BDMath.multiply(rowPO.getCommissionPercentage(), bdInvoice);
							bdC = BDMath.divide(bdC, Constants.bd100, 2);
							bdC = BDMath.multiply(bdC, new BigDecimal(lineI.getQuantity()));
							bd = BDMath.add(bd, bdC);
						}
					} else {
						// Other rows apply the average ratio to the invoice-line net price, and
						// non-lot rows also multiply by quantity.
						BigDecimal bdC = BDMath.multiply(lineI.getNetPrice(), bdAVG);
						if (!row.isLot())
							bdC = BDMath.multiply(bdC, new BigDecimal(lineI.getQuantity()));
						bd = BDMath.add(bd, bdC);
					}
				}
			} else {
				BigDecimal bdCommissionUnit = BDMath.multiply(rowPO.getCommissionPercentage(), row.getNetPrice());
				bdCommissionUnit = BDMath.divide(bdCommissionUnit, Constants.bd100, 4);

				BigDecimal bdEarningsUnit = bdCommissionUnit;
				if (rowPO.getWarehouseCommission() != null) {
					BigDecimal bdW = BDMath.multiply(rowPO.getWarehouseCommission(), row.getNetPrice());
					bdW = BDMath.divide(bdW, Constants.bd100, 4);
					bdEarningsUnit =norian.math.BDMath.add(bdEarningsUnit, bdW);
				}
				
				for (CHSC_INVOICELINE lineI : row.getInvoices()) {
					if (!((lineI.getDBID().equals(invoice.getDBID()) && 
						lineI.getInvoiceID() == invoice.getInvoiceID()))) {
						continue;												
					}
					
					if  (!bManufacturer || (bManufacturer &&  lineI.getInvoice().isSell())) {
						BigDecimal bdInvoiceEarnings = BDMath.multiply(bdEarningsUnit, lineI.getNetPrice());
						bdInvoiceEarnings = BDMath.divide(bdInvoiceEarnings, bdSell, 4);
						bdInvoiceEarnings = BDMath.multiply(bdInvoiceEarnings, lineI.getNetQuantity(), 2);
						bd = BDMath.add(bd, bdInvoiceEarnings);
					}
				}

			}
		}
		
		//we also have "direct" invoices
		bdAVG = null;
		// Direct lines use a different ratio: commission over the PO net price, applied to the
		// line net scaled by PO net over PO sell. For example, net 800, sell 1000 and commission
		// 80 give a ratio of 0.1, and a line net of 50 gives 40.00, then 4.00; quantity 2 gives
		// 8.00.
		for (int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++) {
			CHSC_INVOICELINE line =  invoice.getLine(nIndex);
			if (line.getParentLineUID() == 0 && (line.isLot() || line.isPart())) {
				BigDecimal bdNet = getCustomerPO().getTotalNetPrice();
				BigDecimal bdSell = getCustomerPO().getTotalSellPrice();
				if (bdAVG == null) {
					bdAVG = BDMath.divide(getCustomerPO().getTotalCommission(), getCustomerPO().getTotalNetPrice(), E_MATH);
				}
				BigDecimal bdInvoice = BDMath.multiply(bdNet, line.getNetPrice());
				bdInvoice = BDMath.divide(bdInvoice, bdSell, 2);
				BigDecimal bdC = BDMath.multiply(bdInvoice, bdAVG);
				if (line.isPart())
					bdC = BDMath.multiply(bdC, new BigDecimal(line.getQuantity())); 
				bd = BDMath.add(bd, bdC);
			}
		}

		//adjust for agent
		if (getCustomerPO() != null && getCustomerPO().getAgencyCommissionPercentage() != null) {
			// The agency commission share applies whenever it is set, at E_MATH places, before
			// the final 2-place rounding.
			bd = BDMath.multiply(bd, getCustomerPO().getAgencyCommissionPercentage());
			bd = BDMath.divide(bd, Constants.bd100, E_MATH);
		}
		
		return bd == null ? null : bd.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	
	/**
	 * The invoice is matched by identity, so an invoice outside the set gives null. A read failure
	 * is logged and also leaves null.
	 */
	public BigDecimal getTotalReceived(CHSC_INVOICE invoiceP, boolean bPostedOnly) {
		BigDecimal bd = null; 
		for (CHSC_INVOICE invoice :  setCustomer.getInvoices()) {
			if (invoice == invoiceP) {
				try {
					bd = BDMath.add(bd, invoice.getAmountPaid(getConnection(), bPostedOnly));
				} catch (SQLException ex) {
					istad.util.Debug.log(ex);
				}
			}
		}
		return bd;
	}

	
	/**
	 * This sums the payable side's amount paid for the matching invoice, with the same identity
	 * match and logging as getTotalReceived.
	 */
	public BigDecimal getTotalPaid(CHSC_INVOICE invoiceP,boolean bPostedOnly) {
		BigDecimal bd = null; 
		for (CHSC_INVOICE invoice :  setCustomer.getInvoices()) {
			if (invoice == invoiceP) {
				try {
					bd = BDMath.add(bd, invoice.getPayableAmountPaid(getConnection(), bPostedOnly));
				} catch (SQLException ex) {
					istad.util.Debug.log(ex);
				}
			}
		}
		return bd;
	}


	/**
	 * This returns the status for the given PO
	 * @param po
	 * @return
	 */
	public CHSC_PO_STATUS getCurrentStatus(CHSC_PO po) {
		CHSC_PO_STATUS status;
		// The status row is looked up by the PO's numeric status code.
		status = CHSC_PO_STATUS.getByCode(getConnection(), po.getStatus());
		return status;
	}

	/**
	 * Returns true if this should be invoiced.
	 * @return
	 */
	public boolean suggestInvoiced(CHSC_PO po) {
		// Only the set's own PO object gets an answer from the loaded data; any other PO gives
		// false.
		if (po == setCustomer.getPO())
			return setCustomer.suggestInvoiced();
		return false;
	}
	
	/**
	 * This returns what the PO status should be based on
	 * @param po
	 * @return
	 */
	public CHSC_PO_STATUS getSuggestedStatus(CHSC_PO po) throws SQLException{
		// Closing wins when shouldClose says so or the PO already holds the closed status id. Next
		// comes the invoiced suggestion, then the shipment kind: 0 acknowledged, 1 scheduled, 2
		// shipped. Any other kind gives hold for hold orders, else status code 0. If shouldClose
		// is true and no closed status exists, null is returned.
		CHSC_PO_STATUS statusClosed = CHSC_PO_STATUS.getClosedStatus(getConnection());
		if ((!shouldClose(po)) && (statusClosed == null || statusClosed.getStatusID() != po.getStatus())) {
			if (suggestInvoiced(po))
				return CHSC_PO_STATUS.getInvoicedStatus(getConnection());
			
			switch (getMaxShipmentKind(po)) {
				case 0: return CHSC_PO_STATUS.getAcknowledgedStatus(getConnection());
				case 1: return CHSC_PO_STATUS.getScheduledStatus(getConnection());
				case 2: return CHSC_PO_STATUS.getShippedStatus(getConnection());
				default:
					if (po.isHoldOrder()) return CHSC_PO_STATUS.getHoldStatus(getConnection());
					else return CHSC_PO_STATUS.getByCode(getConnection(), 0); 
			}
		} else {
			return statusClosed;
		}
	}

	/**
	 * Returns true if the given PO should be closed
	 * @param po
	 * @return
	 */
	abstract public boolean shouldClose(CHSC_PO po);
	
	/**
	 * This gets the max shipment 'percent' for shipments
	 * @param po
	 * @return
	 */
	abstract public int getMaxShipmentKind(CHSC_PO po);


	/**
	 * This returns the date of the last shipment
	 * @param po
	 * @return
	 */
	public Date getLastShipment(CHSC_PO po) {
		// Only shipment lines with date type 2 count, and the latest date shipped among them is
		// kept. A null date on an earlier line is replaced by the next date found.
		Date date = null;
		
		for (ITransactionSetRow row : getRowsForTransaction(po)) {
			for (CHSC_SHIPMENTLINE lineS : row.getShipments()) {
				if (lineS.getDateType() == 2) {
					if (date == null) 
						date = lineS.getDateShipped();
					else if (lineS.getDateShipped() != null && lineS.getDateShipped().after(date))
						date = lineS.getDateShipped();
				}
			}	
		}
		return date;
	}

	/**
	 * This gives the row a way to warn if it doesn't have enough material on hand
	 */
	public void checkWarehouse() {
		// Only BOM rows that have no shipments and are not transmitted check stock; each does so
		// through its own checkWarehouse.
		for (ITransactionSetRow row : getRows()) {
			if (row.isBOM() && row.getShipments().isEmpty() && !row.isTransmitted())  
				((TransactionSetRow)row).checkWarehouse();
		}
	}
	
	/**
	 * update all non-shipped lines
	 */
	public void updateEstimated() {
		// Rows that already have any shipment keep their estimates unchanged.
		for (ITransactionSetRow row : getRows()) {
			if (row.getShipments().isEmpty())
				((TransactionSetRow)row).updateEstimated();
		}
	}

	///////////////////////////////////////////////////
	// RMA
	///////////////////////////////////////////////////
	
	/**
	 * Clears the cached RMA responses so they are reloaded
	 */
	public void resetRMAResponses() {
		vRMAResponses = null;
	}
	
	public ArrayList<CHSC_PO_RMA> getRMAResponses() throws SQLException {
		// Responses are read once for the PO's DB id and PO id. The cached list itself is returned
		// until resetRMAResponses clears it.
		if (vRMAResponses == null) {
			vRMAResponses = new ArrayList<CHSC_PO_RMA>();
			CHSC_PO_RMA aRMA[] = CHSC_PO_RMA.getPORMAs(getContext(), getCustomerPO().getDBID(), getCustomerPO().getPOID());
			for (CHSC_PO_RMA rma : aRMA)
				vRMAResponses.add(rma);
		}
		return vRMAResponses;
	}

	
	/**
	 * This is used to translate a PO into a PO in our set
	 * @param po
	 * @return
	 */
	public CHSC_PO translate(CHSC_PO po) {
		// The set's own object passes through unchanged. Another instance with the same POID and
		// DBID maps to the set's PO, and anything else maps to null. A null argument throws here.
		if (po != getCustomerPO()) {
			if (po.getPOID() == getCustomerPO().getPOID() && po.getDBID().equals(getCustomerPO().getDBID())) {
				po = getCustomerPO();
			} else
				po = null;
		}
		return po;
	}
	
	/**
	 * Matching uses invoice id and DBID, and returns null when the set has no such invoice.
	 */
	public CHSC_INVOICE translate(CHSC_INVOICE inv) {
		CHSC_INVOICE invR = null;
		for (CHSC_INVOICE invT : setCustomer.getInvoices()) {
			if (invT.getInvoiceID() == inv.getInvoiceID() &&
					invT.getDBID().equals(inv.getDBID())) {
				invR = invT;
				break;
			}
		}
		return invR;
	}
	
	protected void saveSpecifiers() throws SQLException {
		specifiers.saveSpecifiers();
	}

	protected abstract void saveReps() throws SQLException ;
	
	
	protected abstract void saveAccounts() throws SQLException ;

	public boolean isSalesClosed(DBObject dbo) {
			// The dbo argument is not consulted; the flag lives on the customer PO as "Y" or "N".
			return StringExtras.isEqualNULL(getCustomerPO().getCloseInvoicing(), "Y");
	}

	public void setSalesClosed(DBObject dbo, boolean b) {
			getCustomerPO().setCloseInvoicing(b ? "Y" : "N");
	}

	public boolean isReceiveableClosed(DBObject dbo) {
			// The receivable flag is stored in the PO's close-commissions field.
			return StringExtras.isEqualNULL(getCustomerPO().getCloseCommissions(), "Y");
	}

	public void setReceiveableClosed(DBObject dbo, boolean b) {
			getCustomerPO().setCloseCommissions(b ? "Y" : "N");
	}

	public ArrayList<ICustomerWithRole> getSpecifiers() throws SQLException {
		return specifiers.getSpecifiers();
	}
	
	public void setSpecifiers(ArrayList<ICustomerWithRole> v) {
		specifiers.setSpecifiers(v);
	}

	/**
	 * Released and ordered quantities of non-note, non-lot rows are summed as ints, cancelled rows
	 * included. The ratio is rounded to 2 places before multiplying by 100, so 7 of 9 gives 0.78,
	 * which becomes 78.00. A zero total gives 0.
	 */
	public BigDecimal getPercentReleased() {
		BigDecimal bdReleasedPercent = new BigDecimal(0);
		int nReleased = 0;
		int nTotal = 0;
		for (ITransactionSetRow row : getRows()) {
			if (!row.isNote() && !row.isLot()) { 
				nReleased += row.getReleased();
				nTotal += row.getQuantity();
			}
		}
		if (nTotal != 0) {
			BigDecimal dbReleased = new BigDecimal(nReleased);
			BigDecimal dbTotal = new BigDecimal(nTotal);
			bdReleasedPercent = dbReleased.divide(dbTotal, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
		}
		return bdReleasedPercent;
	}
	
	/**
	 * A row with splits is measured through its splits instead of itself, and only date type 2
	 * shipments count as shipped. For example, splits of 4 and 6 with 5 shipped give 0.50, which
	 * becomes 50.00. getSplits must return a non-null list here.
	 */
	public BigDecimal getPercentShipped() {
		BigDecimal bdShippedPercent = new BigDecimal(0);
		ArrayList<CHSC_SHIPMENTLINE> alShip;
		int nShipped = 0;
		int nTotal = 0;
		for (ITransactionSetRow row : getRows()) {
			if (!row.isNote() && !row.isLot()) {
				ArrayList<ITransactionSetRow> alSplits = row.getSplits();
				if (!alSplits.isEmpty()) {
					for (ITransactionSetRow rowSplit : alSplits) {
						alShip = rowSplit.getShipments();
						for (CHSC_SHIPMENTLINE ship : alShip) {
							if (ship.getDateType() == 2) {
								nShipped += ship.getQuantityShipped();
							}
						}
						nTotal += rowSplit.getQuantity();
					}
				} else {		
					alShip = row.getShipments();
					for (CHSC_SHIPMENTLINE ship : alShip) {
						if (ship.getDateType() == 2) {
							nShipped += ship.getQuantityShipped();
						}
					}
					nTotal += row.getQuantity();
				}
			}
		}
		if (nTotal != 0) {
			BigDecimal dbShipped = new BigDecimal(nShipped);
			BigDecimal dbTotal = new BigDecimal(nTotal);
			bdShippedPercent = dbShipped.divide(dbTotal, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
		}
		return bdShippedPercent;
	}
	
	public boolean isCustomerOrderTransmitted() {
		return NString.convertStringToBoolean(getCustomerPO().getTransmitted());
	}

	public void setContext(UserContext contextT) {
		context = contextT;
	}
	
	///////////////////////////////////////////////////
	// XML Related stuff
	///////////////////////////////////////////////////

	/**
	 * This is used to get a backup of the PO as XML
	 * @return
	 */
	public String getTransactionXML() {
		// For each row the XML holds its line, then each split line followed by that split's
		// shipment lines, then the row's own shipment lines. restoreTransaction reads back the
		// same element names.
		StringBuffer sb = new StringBuffer();
		
		sb.append("<TRANSACTION>\n");
		
		getDBOXML(sb, getCustomerPO());
		for (ITransactionSetRow tRow : getRows()) {
			TransactionSetRow row = (TransactionSetRow)tRow;
			getDBOXML(sb, row.getCustomerPOLine());
			if (tRow.getSplits() != null && !tRow.getSplits().isEmpty()) {
				for (ITransactionSetRow rowSplit : row.getSplits()) {
					getDBOXMLSplit(sb, rowSplit.getCustomerPOLine());
					if (rowSplit.getShipments() != null && !rowSplit.getShipments().isEmpty()) {
						for (CHSC_SHIPMENTLINE sl : rowSplit.getShipments()) {
							getDBOXMLShipmentSplit(sb, sl);
						}
					}
				}
			}
			if (row.getShipments() != null && !row.getShipments().isEmpty()) {
				for (CHSC_SHIPMENTLINE sl : row.getShipments()) {
					getDBOXML(sb, sl);
				}
			}
		}
		
		sb.append("</TRANSACTION>\n");
		
		return sb.toString();
	}
	
	/**
	 * Each select-list column becomes a child element named after the column. A null value is
	 * marked NULL="1" with empty content, and other values pass through Internet.normalize.
	 */
	protected void getDBOXML(StringBuffer sb, DBObject dbo) {
		sb.append("<" + dbo.getTableName() + ">\n");

		String strs[] = dbo.getSelectListColumnNames();
		
		for (int nIndex = 0; nIndex < strs.length; nIndex++) {
			String str = dbo.get(strs[nIndex]);
			sb.append("<" + strs[nIndex]);
			if (str == null) sb.append(" NULL=\"1\" ");
			sb.append(">");
			if (str != null) sb.append(Internet.normalize(str));
			sb.append("</" + strs[nIndex] + ">\n");
		}
		
		sb.append("</" + dbo.getTableName() + ">\n");
		
	}
	
	/**
	 * The same column layout is written under a fixed split element name, so restore can tell
	 * split lines from ordinary lines.
	 */
	protected void getDBOXMLSplit(StringBuffer sb, DBObject dbo) {
		sb.append("<" + "CHSC_POLINE_SPLIT" + ">\n");

		String strs[] = dbo.getSelectListColumnNames();
		
		for (int nIndex = 0; nIndex < strs.length; nIndex++) {
			String str = dbo.get(strs[nIndex]);
			sb.append("<" + strs[nIndex]);
			if (str == null) sb.append(" NULL=\"1\" ");
			sb.append(">");
			if (str != null) sb.append(Internet.normalize(str));
			sb.append("</" + strs[nIndex] + ">\n");
		}
		
		sb.append("</" + "CHSC_POLINE_SPLIT" + ">\n");
		
	}
	
	/**
	 * Split shipment lines get their own element name, so restore can attach them to the split
	 * rather than to a top-level row.
	 */
	protected void getDBOXMLShipmentSplit(StringBuffer sb, DBObject dbo) {
		sb.append("<" + "CHSC_SHIPMENTLINE_SPLIT" + ">\n");

		String strs[] = dbo.getSelectListColumnNames();
		
		for (int nIndex = 0; nIndex < strs.length; nIndex++) {
			String str = dbo.get(strs[nIndex]);
			sb.append("<" + strs[nIndex]);
			if (str == null) sb.append(" NULL=\"1\" ");
			sb.append(">");
			if (str != null) sb.append(Internet.normalize(str));
			sb.append("</" + strs[nIndex] + ">\n");
		}
		
		sb.append("</" + "CHSC_SHIPMENTLINE_SPLIT" + ">\n");
		
	}

	/**
	 * Existing rows are torn down first: their shipments are removed, then the row and its line
	 * are force-removed. A copy of the rows is looped over because removeRowForce changes vRows.
	 */
	public void restoreTransaction(IXMLNode nRoot) throws Exception {
		//remove the existing rows
		ArrayList<ITransactionSetRow> alRows = getRowsClone();
		for (ITransactionSetRow row : alRows) {
			TransactionSetRow tRow = (TransactionSetRow)row;
			
			// The shipment list is cloned so removeShipment does not change the list being looped
			// over.
			ArrayList<CHSC_SHIPMENTLINE> alLines = (ArrayList)tRow.getShipments().clone();
			for (CHSC_SHIPMENTLINE shipment : alLines) {
				tRow.removeShipment(shipment);
			}
			
			tRow.removeForce();
			removeRowForce(row);
		}
		for (IXMLNode nTable : nRoot.getChildren()) {
			// Only PO and ordinary line elements are handled in this pass; shipment and split
			// elements are handled in the passes below.
			switch (nTable.getNodeName()) {

			case "CHSC_PO": 
				for (IXMLNode nField : nTable.getChildren()) {
					String strField = nField.getNodeName();
					if (NString.equals(nField.getAttributeValue("NULL"), "1")) {
						getCustomerPO().setByName(strField, null);
					} else {
						getCustomerPO().setByName(strField, nField.getNodeValue());
					}
				}
				break;
				
			case "CHSC_POLINE":
				// A row that is still present with the same LINEUID is reused; otherwise a new row
				// is added and every field is set by name from the XML.
				ITransactionSetRow row = getRowByLineUID(nTable.getNodeIntValueAtPath("LINEUID"));
				if (row == null) row = addRow();
		
				for (IXMLNode nField : nTable.getChildren()) {
					String strField = nField.getNodeName();
					if (NString.equals(nField.getAttributeValue("NULL"), "1")) {
						row.getCustomerPOLine().setByName(strField, null);
					} else {
						row.getCustomerPOLine().setByName(strField, nField.getNodeValue());
					}
				}
	
				break;
			}
		}
		
		// Shipments are restored after all lines exist, so PARENTLINEUID can find its row. An
		// unmatched shipment gets a new row.
		for (IXMLNode nTable : nRoot.getNodeAtPathAL("CHSC_SHIPMENTLINE")) {
			ITransactionSetRow row = getRowByLineUID(nTable.getNodeIntValueAtPath("PARENTLINEUID"));
			if (row == null)
				row = addRow();
			CHSC_SHIPMENTLINE line = row.newShipment();
			for (IXMLNode nField : nTable.getChildren()) {
				String strField = nField.getNodeName();
				if (NString.equals(nField.getAttributeValue("NULL"), "1")) {
					line.setByName(strField, null);
				} else {
					line.setByName(strField, nField.getNodeValue());
				}
			}
		}
		
		for (IXMLNode nTable : nRoot.getNodeAtPathAL("CHSC_POLINE_SPLIT")) {
			// A split is created only under an existing row matched by SPLITLINEUID, and orphans
			// are skipped.
			ITransactionSetRow row = getRowByLineUID(nTable.getNodeIntValueAtPath("SPLITLINEUID"));
			
			ITransactionSetRow splitRow = null;
			if (row != null)
				splitRow = row.newSplit();
			
			if (splitRow != null) {
				for (IXMLNode nField : nTable.getChildren()) {
					String strField = nField.getNodeName();
					if (NString.equals(nField.getAttributeValue("NULL"), "1")) {
						splitRow.getCustomerPOLine().setByName(strField, null);
					} else {
						splitRow.getCustomerPOLine().setByName(strField, nField.getNodeValue());
					}
				}
				
				//handle shipment splits for this split
				for (IXMLNode nShip : nRoot.getNodeAtPathAL("CHSC_SHIPMENTLINE_SPLIT")) {
					// The split's fields are already set here, so its line uid can match the
					// PARENTLINEUID of each split shipment element.
					if (splitRow.getLineUID() == nShip.getNodeIntValueAtPath("PARENTLINEUID")) {
						CHSC_SHIPMENTLINE line = splitRow.newShipment();
						for (IXMLNode nField : nShip.getChildren()) {
							String strField = nField.getNodeName();
							if (NString.equals(nField.getAttributeValue("NULL"), "1")) {
								line.setByName(strField, null);
							} else {
								line.setByName(strField, nField.getNodeValue());
							}
						}
					}
				}
			}
		}
		
		// The PO is marked dirty so a later save writes the restored data, but nothing is saved
		// here.
		getCustomerPO().setDirty(true);
	}

	/**
	 * Lots and charges count as one unit once any quantity is released; other rows use the net
	 * quantity for the released amount. Rows add overage only when the referenced PO is
	 * commissioned or a buy, or the application is a manufacturer. Cancelled rows and null
	 * overages are skipped, and null is returned when nothing counts.
	 */
	public BigDecimal getTotalReleasedOverage() {
		BigDecimal Overage=null;
		for (ITransactionSetRow row : getRows()) {
					
			BigDecimal bdQty = null;
			//lots and charges count as one unit once released
			if ((!row.isLot()) && (!row.isCharge())) {
				bdQty = row.getNetQuantity(row.getReleased());
			}else{
				if (row.getReleased() >0) {
					bdQty = BigDecimal.valueOf(1);
				}else{
					bdQty = BigDecimal.valueOf(0);}
				}
			
			CHSC_PO po = getReferencedPO();
			
			//Ensure this code only executes if this is an agent TX
			if (po.isCommissioned() || po.isBuy() ||Specialization.getApplication().isManufacturer()) {
				//first value
				if (Overage == null && row.isCancelled() ==false && row.getOverage()!= null && bdQty!= null) {
					
					Overage = BDMath.multiply(row.getOverage(), bdQty);
					
				} else if (Overage != null && row.isCancelled() ==false) {
					
					if (row.getOverage() != null && bdQty!= null) {
					//Add and mult orderline with overage and sum.
					Overage = Overage.add(BDMath.multiply(row.getOverage(), bdQty));

					}
				}
			}
		}
			return Overage;
		}
	
	/**
	 * Each non-cancelled row adds net price times its released quantity, where a released lot or
	 * charge counts as one unit. For example, 4 released at 2.50 adds 10.00.
	 */
	public BigDecimal getTotalReleasedNetPrice() {
		BigDecimal bdNet = null;
		for (ITransactionSetRow row : getRows()) {
			BigDecimal bdQty = null;
			//lots and charges count as one unit once released
			if ((!row.isLot()) && (!row.isCharge())) {
				bdQty = row.getNetQuantity(row.getReleased());
			}else{
				if (row.getReleased() >0) {
					bdQty = BigDecimal.valueOf(1);
				}else{
					bdQty = BigDecimal.valueOf(0);}
			}

			CHSC_PO po = getReferencedPO();
			
			if (row.getNetPrice()!= null && bdQty!= null){
				
				//first value
				if (bdNet == null && row.isCancelled() ==false && row.getNetPrice()!= null && bdQty!= null) {
					
					bdNet = BDMath.multiply(row.getNetPrice(), bdQty);
					
				} else if (bdNet != null && row.isCancelled() ==false) {
					
					if (row.getNetPrice()!= null && bdQty!= null) {
						bdNet = bdNet.add(BDMath.multiply(row.getNetPrice(), bdQty));

					}
				}			
			}
		}
			return bdNet;
		}
	
	/**
	 * Released quantities are counted as in getTotalReleasedNetPrice, but buy price is the unit
	 * amount, and the result stays null when no row has one.
	 */
	public BigDecimal getTotalReleasedCost() {
		BigDecimal bdCost = null;
		for (ITransactionSetRow row : getRows()) {
			BigDecimal bdQty = null;
			//lots and charges count as one unit once released
			if ((!row.isLot()) && (!row.isCharge())) {
				bdQty = row.getNetQuantity(row.getReleased());
			}else{
				if (row.getReleased() >0) {
					bdQty = BigDecimal.valueOf(1);
				}else{
					bdQty = BigDecimal.valueOf(0);}
			}

			CHSC_PO po = getReferencedPO();
			
			if (row.getBuyPrice()!= null && bdQty!= null){
				
				//first value
				if (bdCost == null && row.isCancelled() ==false && row.getBuyPrice()!= null && bdQty!= null) {
					
					bdCost = BDMath.multiply(row.getBuyPrice(), bdQty);
					
				} else if (bdCost != null && row.isCancelled() ==false) {
					
					if (row.getBuyPrice()!= null && bdQty!= null) {
						bdCost = bdCost.add(BDMath.multiply(row.getBuyPrice(), bdQty));
						
					}
				}
				
			}
		}
			return bdCost;
		}
	
	
	
}
