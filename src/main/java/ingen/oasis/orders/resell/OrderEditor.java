/*
 * Swing order-entry window for resell orders, built on the general order editor with its own
 * configuration file, background colour, column layout and hooks. The static entry points build a
 * resell transaction set, load it into a new window and show it. Validation runs in a fixed order:
 * the base checks, then the vendor header push editor, then a check of each row's existing vendor
 * PO status that may ask the user to reopen invoiced or closed POs. Printing allocates and saves
 * first, may mark the customer PO transmitted, then prints and saves again. The customer PO and
 * its vendor POs, reached through the inherited transaction set, are the state that all of these
 * steps share.
 */
package ingen.oasis.orders.resell;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.orders.Order;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.editor.InternalNotes_dialog;
import ingen.oasis.orders.editor.PrintUtility;
import ingen.oasis.orders.resell.vendor.VendorHeaderPushEditor;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTEDISTRIBUTOR;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OrderEditor extends ingen.oasis.orders.editor.OrderEditor {
	/**
	 * The same builder is handed to VendorHeaderPushEditor.activate on every validation, so
	 * whatever it holds lasts for the life of the window.
	 */
	StringBuilder sbVendorPushEditorTrigger = new StringBuilder();
	
	public OrderEditor(UserContext context, String strFrameID) throws Exception {
    	// The resell layout is read from "ResellOrder_Configuration.xml" instead of the base
    	// editor's configuration.
    	super(context, "ResellOrder_Configuration.xml", strFrameID);
   		JPanel pnlCP = (JPanel) getContentPane();
    	pnlCP.setBackground(new Color(240, 238, 166));
    	// Without setOpaque(true) the panel would not paint the background colour set above.
    	pnlCP.setOpaque(true);
	}
		
	public String getPreferencesBase() {
		// Key prefix under which this window's user preferences are stored.
		return "orders.resell";
	}
		
	public static boolean newPO(Component cmp, UserContext contextP) throws Exception {
		// The started transaction context is closed by try-with-resources when the method returns,
		// whether or not the window was shown.
		try (UserContext context = contextP.startTransaction()) {
			boolean bActivated = false;
			
			OrderEditor frm = new OrderEditor(context, null);
			ingen.oasis.orders.TransactionSet set = TransactionSet_Factory.getInstance().newResellTransactionSet(frm, context);
			// Returns true only when a transaction set was created and prepNewPO accepted it;
			// otherwise the frame is never shown.
			if (set != null && Order.getInstance().prepNewPO(cmp, set)) {
				frm.setValues(context, set);
				GUI.centerWindowOnWindow(frm, cmp);
				frm.setVisible(true);
				bActivated = true;
			}
			
			return bActivated;
		}
	}
	
	public static boolean newPOWithModel(Component cmp, UserContext context, CHSC_QUOTE quote) throws Exception {
		// Unlike newPO, this uses the caller's context as is and starts no transaction; quote must
		// not be null. It returns false only when no transaction set could be created.
		boolean bActivated = false;
		
		OrderEditor frm = new OrderEditor(context, null);
		ingen.oasis.orders.TransactionSet set = TransactionSet_Factory.getInstance().newResellTransactionSet(frm, context);
		if (set != null) {
			CHSC_PO po = set.getCustomerPO();
			// The order type is set only when a project PO type exists on the connection.
			CHSC_PO_TYPE type = CHSC_PO_TYPE.getProject(context.getAnyConnection());
			if (type != null) {
				po.setOrderType(type.getOrderType());
			}
			
			// A daily quote gives the distributor directly; any other quote uses its selected
			// quote distributor, and the distributor stays unset when there is none.
			if (quote.isDailyQuote()) {
				po.setDistributorID(quote.getDistributorID());
			} else {
				CHSC_QUOTEDISTRIBUTOR qd = CHSC_QUOTEDISTRIBUTOR.getSelectedQuoteDistributor(context, quote);
				if (qd != null) {
					po.setDistributorID(qd.getDistributorID());
				}
			}
			po.setSpecifiersAndMore(context, quote);
			
			frm.setValues(context, set);
			GUI.centerWindowOnWindow(frm, cmp);
			frm.setVisible(true);
			bActivated = true;
		}
		
		return bActivated;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Spaces and colons are removed so that, for example, "Agent Quote:" matches "AgentQuote".
		String str = e.getActionCommand();
		str = StringExtras.removeChars(str, " :");
		if (str.equals("SetBeginChanges")) {
			// Only the resell ControlFactory keeps addresses and notes, so other control factories
			// are left alone.
			if (getControls() instanceof ControlFactory) {
				try {
					ControlFactory cf = (ControlFactory) getControls();
					cf.getAddressesAndNotes().clear();
				} catch (Exception ex) {
					Debug.log(ex);
				}
			}
		} else if (str.equals("DISTRIBUTOR") && Specialization.getApplication().isManufacturer() &&
					(getTransactionSet().getDistributor() != null) && getTransactionSet().getCustomerPO().isNewOrder() &&
					(getTransactionSet().getCustomerPO().getParentID() == 0)) {
			
			// A blank representative ID on the distributor leaves the assigned representatives
			// unchanged.
			if (!StringExtras.isBlankNULL(getTransactionSet().getDistributor().getRepresentativeID())) {
				try {
					IAssignedRepresentativeProvider arp = getTransactionSet();
					for (IAssignedRepresentative ar : arp.getRepresentatives(getTransactionSet().getCustomerPO())) {
						ar.setRepresentativeID(getTransactionSet().getDistributor().getRepresentativeID());
					}
					// The controls are refreshed so the new representative IDs appear on screen.
					getControls().setValues();
				} catch (Exception ex) {
					Debug.log(ex);
				}
			}
		} else if (str.equals("AgentQuote")) {
			try {
				linkToQuote();
			} catch (Exception ex) {
				Message.msg(this, "Error linking to quote", ex);
			}
		}
		
		// Every command, handled above or not, is still passed on to the base editor.
		super.actionPerformed(e);
	}
	
	public void getValues() {
		// The base class reads the controls first, so the customer PO already holds the edited
		// quoter and CSR before they are copied to every vendor PO.
		super.getValues();
		TransactionSet tsRS = (TransactionSet) getTransactionSet();
		CHSC_PO poResell = tsRS.getCustomerPO();
		for (CHSC_PO po : tsRS.getVendorPOs()) {
			po.setQuoterUserID(poResell.getQuoterUserID());
			po.setCSRUserID(poResell.getCSRUserID());
		}
	}
	
	public boolean isDataValid() {
		// Each later check runs only while bOk is still true, and only for a customer PO that has
		// not been transmitted.
		boolean bOk = super.isDataValid();
		
		if (bOk && !getTransactionSet().getCustomerPO().isTransmitted()) {
			bOk = VendorHeaderPushEditor.activate(this, (TransactionSet) getTransactionSet(), sbVendorPushEditorTrigger);
		}
		
		if (bOk && !getTransactionSet().getCustomerPO().isTransmitted()) {
			try {
				// Caches the answer per vendor PO key "DBID:POID". For example, two rows whose
				// manufacturer maps to the same invoiced PO cause one question; if the answer is
				// Yes, both rows get source 2.
				Hashtable<String, Boolean> hs = new Hashtable<String, Boolean>();
			
				for (ITransactionSetRow row : getTransactionSet().getRows()) {
					TransactionSetRow tsr = (TransactionSetRow) row;
					CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(tsr.getContext(), tsr.getManufacturerID());
					// Only rows with source 0 or 1000 and a known manufacturer are checked.
					if (mfg != null && (tsr.getSource() == 1000  || tsr.getSource() == 0)) {	
						if (mfg.isInvoiceOnly()) {
							bOk = true;
						} else if (!getTransactionSet().getCustomerPO().isNewOrder()) {
							CHSC_PO po = tsr.getRSTransactionSet().getVendorPOForAdd(tsr.getManufacturerID(), false);
							if (po != null) {
								String strKey = po.getDBID() + ":" + po.getPOID();
								Boolean b = hs.get(strKey);
								if (b == null) {
									
									// Invoiced records allow to create the PO again
									CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(getContext().getAnyConnection(), po.getStatus());
									
									// False also covers a PO that is neither invoiced nor closed,
									// and a "No" answer; such rows keep their source.
									b = false;
									if (status != null && (status.isInvoiced() || status.isClosed())) {
										String strStatus = status.isInvoiced() ? "invoiced" : "closed";
										String strQ = Question.question(this, "PO# " + po.getPONumber() + " has been " + strStatus, "The vendor PO for '" + tsr.getManufacturerName() + "' has already invoiced. Create new vendor PO?", "Yes", "No", "Cancel");
													// Cancel, or closing the dialog (null), ends
													// validation at once and returns false.
													if (strQ == null || strQ.equals("Cancel")) {
											return false;	
										} else if (strQ.equals("Yes")) {
											b = true;
										}
									}
									
									hs.put(strKey, b);
								}
								if (b != null && b == true) {
									tsr.setSource(2);
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				// The error is shown, but bOk keeps the value it already had.
				Message.msg(this, "Error checking vendor orders", ex);
			}
		}
		
		return bOk;
	}
	
	public boolean hasHeader() {
		// Checks run in order: inactive customer, hard credit hold, soft credit hold prompt,
		// resell authorisation; each failure shows a message and returns false.
		ingen.oasis.orders.TransactionSet set = getTransactionSet();
		CHSC_DISTRIBUTORS dist = set.getDistributor();
		if (dist != null) {
			if (!dist.isActive()) {
				Message.msg(this, "Inactive Customer", "Customer entry is not active - orders not allowed");
				return false;
			}
			
			if (dist.isCreditHoldStop()) {
				Message.msg(this, "CREDIT HOLD!", "Customer is on credit hold - orders not allowed");
				return false;
			}
			
			// The soft hold prompt depends on the "SOFT CREDIT HOLD" session setting and the
			// distributor's flag; only an explicit "Yes" lets the order go on.
			if (getSessionVariables().shouldShow("SOFT CREDIT HOLD", dist.isCreditHoldMessage())) {
				String strRC = Question.question(this, "CREDIT HOLD!", "Customer is on credit hold. Ok to create order anyway?", "No", "Yes");
				if (strRC == null || !strRC.equals("Yes")) {
					return false;
				}
			}
			
			if (!dist.isResellOk()) {
				Message.msg(this, "Not authorized for resell", "Customer is not setup for resell orders. Please identify tax terms and configure as required.");
				return false;
			}
		}
		
		// With no distributor this returns false without any message.
		return set != null && dist != null && isValidPO(true);
	}
	
	protected ControlFactory newControlFactory() {
		return ControlFactoryFactory.getInstance().getNewControlFactory(this);
	}
	
	protected void startControlRequestDefultFocus() {
		// A new customer PO starts with the customer field focused; an existing one starts on the
		// PO field.
		if (getTransactionSet().getCustomerPO().isNew()) {
			getControls().getCustomer().requestFocus();
		} else {
			getControls().getPO().requestFocus();
		}		
	}
	
	public void updateState() {
		super.updateState();
		TransactionSet set = (TransactionSet) getTransactionSet();
		
		// Only an out-of-territory distributor unlocks Sold To and Bill To; in any other case
		// their state is left as the base editor set it.
		if (set.getDistributor() != null && set.getDistributor().isOutOfTerritory()) {
			getControls().getSoldTo().setEditable(true);
			getControls().getBillTo().setEditable(true);
		}
	}

	public RowLayout getRowLayout() {
		RowLayout layout = new RowLayout();
		layout.add("Line", 60, true);
		layout.add("Quantity", 60, true);
		layout.add("Release", 50, true);
		layout.add("Rel Now", 50, true);
		layout.add("Hold", 50, false);
		layout.add("Shp Open", 50, false);
		layout.add("Inv Open", 50, false);
		layout.add("Type", 60, true);
		layout.add("MFG", 60, true);
		layout.add("Part", 270, false);
		layout.add("Catalog Number", 270, true);
		layout.add("WLamp", 60, true);
		layout.add("Finish", 60, true);
		layout.add("Voltage", 60, true);
		layout.add("Net Price", 60, true);
		// Commission and overage columns are left out when the application runs as a distributor.
		if (!Specialization.getApplication().isDistributor()) {
			layout.add("Comm", 60, true);
			layout.add("Warehouse Comm", 60, false);
			layout.add("Overage", 60, true);
			layout.add("%Over", 60, true);
		}
		layout.add("MFG Quote", 60, true);
		layout.add("Cost", 60, true);
		layout.add("Ext. Cost", 60, true);
		layout.add("Open Cost", 60, true);
		layout.add("Profit", 60, true);
		layout.add("Sell", 60, true);
		layout.add("UQ", 40, true, 40);
		layout.add("PQ", 40, true, 40);
		layout.add("Ext. Sell", 60, true);
		layout.add("Open Sell", 60, true);
		layout.add("Ext. Earn", 60, true);
		layout.add("GP%", 60, true);
		layout.add("Estimated", 90, true);
		layout.add("PAT ACD", 90, false);
		layout.add("Released", 90, false);
		layout.add("Sales Account", 60, false);
		layout.add("Account", 60, true);
		layout.add("Tx", 15, true);
		layout.add("Sel", 16, false);
		layout.add("MM", 16, false);
		layout.add("Updated", 100, true);
		layout.add("Item Notes", 60, false);
		layout.add("Item Stock", 60, false);
		layout.add("Item UPC", 60, false);
		layout.add("Source", 160, true, 160);
		layout.setShowDescription(false);
		layout.setShowNote(false);
		layout.setShowINote(false);
		return layout;
	}

	public boolean doAllocation() throws SQLException {
		// Control values must reach the transaction set before allocation, and the controls are
		// refreshed from the result before saving; the save result is returned.
		getValues();
		getTransactionSet().allocateAll();
		getControls().setValues();
		return save();
	}
	
	private void setTransmitIf() throws SQLException {
		// Runs in this order; the second check returns early when the first has already marked the
		// PO transmitted.
		setTransmitIfInvoiceOnlyI();
		setTransmitIfHoldPicksOnlyI();
	}
	
	private void setTransmitIfInvoiceOnlyI() throws SQLException {
		// Applies only to an allocated customer PO that has not been transmitted.
		if(!getTransactionSet().isAllocated()) return;
		
		if(getTransactionSet().getCustomerPO().isTransmitted()) return;
		
		boolean bHaveOne = false, bAllInvoiceOnly = true;
		
		// Manufacturers that cannot be found are skipped. For example, IDs A (invoice-only) and B
		// (not found) give bHaveOne true and all invoice-only, so the PO is marked transmitted.
		for (String strManufacturerID : getTransactionSet().getManufacturerIDs()) {
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getTransactionSet().getContext(), strManufacturerID);
			if (mfg != null) {
				bHaveOne = true;
				if (!mfg.isInvoiceOnly()) {
					bAllInvoiceOnly = false;
					break;
				}
			}
		}
		
		if (bHaveOne && bAllInvoiceOnly) {
			getTransactionSet().getCustomerPO().setTransmitted("Y");
			// The flag is committed at once, apart from any later save.
			getTransactionSet().getContext().commit();		
		}
	}
	
	public void setTransmitIfHoldPicksOnlyI() throws SQLException {
		if(!getTransactionSet().isAllocated()) return;
		
		if(getTransactionSet().getCustomerPO().isTransmitted()) return;
		
		boolean bHaveOne = false;
		
		// For example, a part row with quantity 10, released 4 and source 3 is enough to mark the
		// PO transmitted.
		for (ITransactionSetRow row : getTransactionSet().getRows()) {
			TransactionSetRow tsr = (TransactionSetRow) row;
			
			// if it is an item row and not fully released and source is hold pick then get set transmitted
			if(tsr.isPart() && (tsr.getReleased() < tsr.getQuantity()) && (tsr.getSource() == 3) )
				bHaveOne = true;
		}
		
		if (bHaveOne) {
			getTransactionSet().getCustomerPO().setTransmitted("Y");
			getTransactionSet().getContext().commit();
		}
	}

	public void CMDPrint() {
		try {
			// Nothing is printed when allocation or its save fails.
			if (doAllocation()) {
				setTransmitIf();
				
				// Captured after setTransmitIf, so the reminder below fires only when printing
				// itself sets the transmitted flag.
				boolean bWasTransmitted = getTransactionSet().getCustomerPO().isTransmitted();
				// Allocation is run again; if it fails, each row that is not allocated, blank or
				// cancelled is listed instead of printing.
				if (!getTransactionSet().allocateAll()) {
					getControls().setValues();

					String strAllocated = "";
					for (ITransactionSetRow row : getTransactionSet().getRows()) {
						ingen.oasis.orders.TransactionSetRow tsr = (ingen.oasis.orders.TransactionSetRow) row;
						if (!tsr.isAllocated() && !tsr.isBlank() && !tsr.isCancelled()) {
							strAllocated += "Line " + (1 + tsr.getCustomerPOLine().getLineUID()) + "  ";
							if (!StringExtras.isBlankNULL(tsr.getType())) {
								strAllocated += "Type '" + tsr.getType() + "'  ";
							}
							if (!StringExtras.isBlankNULL(tsr.getManufacturerDisplayID())) {
								strAllocated += "MFG '" + tsr.getManufacturerDisplayID() + "'  ";
							}
							if (!StringExtras.isBlankNULL(tsr.getPartNumber())) {
								strAllocated += "Part '" + tsr.getPartNumber() + "'  ";
							}
							strAllocated += "\n";
						}
					}

					Message.msg(this, "Allocation failed", "Not all material was allocated.\n\n" + strAllocated);
				} else {
					Print.activate(this, (TransactionSet) getTransactionSet());
					getControls().setValues();
				}
				updateState();

				boolean bIsTransmitted = getTransactionSet().getCustomerPO().isTransmitted();
				updateState();

				if (!bWasTransmitted && bIsTransmitted) {
					sendAutoReminder();
				}

				// Saves the print's changes, then keeps the new update date in the inherited
				// dateOriginal field.
				save();
				dateOriginal = getTransactionSet().getCustomerPO().getUpdateDate();
			}
		} catch (Exception ex) {
			Message.msg(this, "Error creating print", ex);
		}
	}

	public void setFilterVendorPO(String strDBID, int nPOID) {
		TransactionSet set = (TransactionSet) getTransactionSet();
		// When the DBID and POID name the customer PO itself, the filter is left unchanged; it is
		// also unchanged when no vendor PO matches.
		if (set.getCustomerPO().getPOID() != nPOID || !set.getCustomerPO().getDBID().equals(strDBID)) {
			CHSC_PO pos[] = set.getVendorPOs();
			for (CHSC_PO po : pos) {
				if (po.getPOID() == nPOID && po.getDBID().equals(strDBID)) {
					getControls().getBOM().setFilterTransaction(po);
				}
			}
		}
	}
	
	// Show the internal notes of the vendor POs once the window is open
	public void windowOpened(WindowEvent e) {
		super.windowOpened(e);
		// Deferred with invokeLater so the dialog opens after the window-opened event has
		// finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TransactionSet ts = (TransactionSet) getTransactionSet();
				InternalNotes_dialog.show(OrderEditor.this, ts.getVendorPOs());
			}
		});
	}
	
	public boolean closeWindow() {
		//	if in admin mode when the window is closed give the user a chance to type the internal change.
		boolean bClosed = false;
		// In admin mode with an untransmitted customer PO, the window closes only after "End";
		// Cancel or dismissing the question keeps it open.
		if (getTransactionSet() != null && getTransactionSet().getCustomerPO().isAdminMode() && !getTransactionSet().getCustomerPO().isTransmitted()) {
			String str = Question.question(this, "End admin change?", "Press 'End' to complete the admin change. The change will be recorded as an internal change in the attachments.", "End", "Cancel");
			if (str != null && str.equals("End")) {
				try {
					// Record the change against the untransmitted vendor POs, or the customer PO if there are none.
					Vector<CHSC_PO> vPO = new Vector<CHSC_PO>();
					TransactionSet tsRS = (TransactionSet) getTransactionSet();
					for (CHSC_PO po : tsRS.getVendorPOs()) {
						if (!po.isTransmitted()) {
							vPO.add(po);
						}
					}
					if (vPO.isEmpty()) {
						vPO.add(tsRS.getCustomerPO());
					}
					PrintUtility.getInstance().internalChange(this, getTransactionSet(), vPO);
					// The window closes only after the internal change has been recorded; if
					// recording throws, it stays open.
					bClosed = super.closeWindow();
				} catch (Exception ex) {
					Message.msg(this, "Error printing internal admin change", ex);
				}
			}
		} else {
			bClosed = super.closeWindow();
		}
		return bClosed;
	}

	protected void saveExtras(UserContext context, ingen.oasis.orders.editor.ControlFactory cf) throws Exception {
		TransactionSet tsr = (TransactionSet) getTransactionSet();
		// After the base extras, the keys object's clone is called for each vendor PO with the
		// same save context.
		super.saveExtras(context, cf);
		for (CHSC_PO poV : tsr.getVendorPOs()) {
			cf.getKeys().clone(context, poV);
		}
	}
}
