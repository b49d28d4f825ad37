/*
 * Specializes the order editor for commissioned orders: it loads its own configuration file,
 * builds its controls through ControlFactoryFactory, and adds checks on the manufacturer, the
 * distributor and the sales territory. The static newPO and newPOWithModel methods create a
 * commissioned transaction set, load it with setValues and show the window. Action commands push
 * manufacturer and distributor choices into the PO. hasHeader and isDataValid refuse orders with
 * unusable manufacturers or distributors, and CMDPrint saves, allocates, prints and saves again.
 * Closing an admin-mode change can first record an internal change.
 */
package ingen.oasis.orders.commissioned;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.orders.Order;
import ingen.oasis.interapp.supervisor.Select;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.editor.PrintUtility;
import ingen.oasis.representatives.feature.AgencySplits_dialog;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTEDISTRIBUTOR;
import istad.chs.supervisor.CHSC_DISTRIBUTORACCOUNTS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;
import istad.sql.SQL;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.Vector;

public class OrderEditor extends ingen.oasis.orders.editor.OrderEditor{
	/**
	 * The commissioned-order configuration file is passed to the base editor, and both static
	 * creators pass a null frame ID.
	 */
	public OrderEditor(UserContext context, String strFrameID) throws Exception {
		super(context, "CommissionedOrder_Configuration.xml", strFrameID);
	}

	@Override
	public String getPreferencesBase() {
		return "orders.commissioned";
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Spaces and colons are stripped, so an action command such as "Manufacturer :" still
		// matches "Manufacturer" below.
		command = StringExtras.removeChars(command," :");
		// For an existing order, a new header manufacturer is pushed onto the lines. A row keeps
		// its own manufacturer only if that manufacturer names the header manufacturer as its
		// parent company. Example: with header M1, a row with M2 whose parent is M1 stays M2,
		// while a row with M3 whose parent is M9 becomes M1. A row whose manufacturer object is
		// null is also reset.
		if (command.equals("Manufacturer") && !this.getTransactionSet().getCustomerPO().isNewOrder()) {
			String strManufacturerID = this.getTransactionSet().getCustomerPO().getManufacturerID();
			for (ITransactionSetRow row : this.getTransactionSet().getRows()) {
				if (!row.getManufacturerID().equals(strManufacturerID)) {
					if (row.getManufacturer() == null || !StringExtras.isEqualNULL(strManufacturerID, row.getManufacturer().getParentCompany())) {
						row.setManufacturerID(strManufacturerID);
					}
				}
			}
		}
		else if (command.equals("DISTRIBUTOR") && this.getTransactionSet().getCustomerPO().isNewOrder()) {
			// This applies only to a new order with no distributor contact yet. The contact picker
			// opens only when the count query finds at least one contact for the distributor. Any
			// failure is logged, and the customer controls are refreshed regardless.
			if (this.getTransactionSet().getCustomerPO().getDSTContactID() <= 0 && this.getTransactionSet().getDistributor() != null) {
				try {
					Vector v = new Vector();
					v.add(this.getTransactionSet().getDistributor());
					int nCount = SQL.getInt(this.getTransactionSet().getConnection(), "SELECT COUNT(*) FROM CHSC_CONTACTS WHERE DistributorID = " + DBObject.quote(this.getTransactionSet().getDistributor().getDistributorID()));
					if (nCount > 0) {
						// The picker is limited to this one distributor. Only a CHSC_CONTACTS
						// result is applied, so any other result leaves the PO's contact
						// unchanged.
						Object obj = Select.getInstance().selectFromBusinesses(this.getTransactionSet().getContext(),this, v, true);
						if(obj instanceof CHSC_CONTACTS) {
							CHSC_CONTACTS cnt = (CHSC_CONTACTS)obj;
							this.getTransactionSet().getCustomerPO().setDSTContactDBID(cnt.getDBID());
							this.getTransactionSet().getCustomerPO().setDSTContactID(cnt.getContactID());
						}
					}
				}
				catch (Exception ex) {
					Debug.log(ex);
				}
			}
			this.getControls().getCustomer().setValues();
		}
		else if (command.equals("AgentQuote")) {
			try {
				this.linkToQuote();
			}
			catch (Exception ex) {
				Message.msg(this, "Error linking to quote", ex);
			}
		}
		// The base handler runs after each branch above, as well as for every other command.
		super.actionPerformed(e);
	}

	/**
	 * Opens a new commissioned order in a transaction started from the parent context, and closes
	 * that context when the try block exits. It returns true only when a set was created,
	 * prepNewPO accepted it and setValues succeeded.
	 */
	public static boolean newPO(Component cmp,UserContext parentContext) throws Exception {
		boolean bActivated = false;
		// My context
		try(UserContext context = parentContext.startTransaction();){
			OrderEditor frm = new OrderEditor(context, null);
			
			ingen.oasis.orders.TransactionSet set = TransactionSet_Factory.getInstance().newCommissionedTransactionSet(frm, context);
			if (set != null) {
				if (Order.getInstance().prepNewPO(cmp,set)) {
					if (frm.setValues(context,set)) {
						GUI.centerWindowOnWindow(frm, cmp);
						frm.setVisibleIfUnique();
						bActivated = true;
					}
				}
			}
		}
		return bActivated;
	}
	
	/**
	 * Creates a new commissioned order prefilled from a quote, using the caller's context rather
	 * than a new transaction. Unlike newPO, it ignores the result of setValues, so it returns true
	 * whenever a set was created.
	 */
	public static boolean newPOWithModel(Component cmp, UserContext context,CHSC_QUOTE quote) throws Exception {
		boolean bActivated = false;
		OrderEditor frm = new OrderEditor(context, null);
		
		ingen.oasis.orders.TransactionSet set = TransactionSet_Factory.getInstance().newCommissionedTransactionSet(frm, context);
		if (set != null) {
			CHSC_PO po = set.getCustomerPO();
			
			// The project order type is applied only when one exists; otherwise the PO keeps the
			// type the new set gave it.
			CHSC_PO_TYPE type = CHSC_PO_TYPE.getProject(context.getAnyConnection());
			if (type != null) {
				po.setOrderType(type.getOrderType());
			}
			
			// A daily quote carries its own distributor. Any other quote takes the distributor
			// from its selected quote distributor, and the PO's distributor is left as it was when
			// none is selected.
			if (quote.isDailyQuote()) {
				po.setDistributorID(quote.getDistributorID());
			}
			else {
				CHSC_QUOTEDISTRIBUTOR qd = CHSC_QUOTEDISTRIBUTOR.getSelectedQuoteDistributor(context, quote);
				if (qd != null) {
					po.setDistributorID(qd.getDistributorID());
				}
			}
			po.setSpecifiersAndMore(context, quote);
			
			frm.setValues(context,set);
			GUI.centerWindowOnWindow(frm, cmp);
			frm.setVisibleIfUnique();
			bActivated = true;
		}
		return bActivated;
	}
	
	@Override
	public boolean hasHeader() {
		TransactionSet set = (TransactionSet)this.getTransactionSet();
		CHSC_DISTRIBUTORS dist = set.getDistributor();
		if (dist != null && !dist.isActive()) {
			Message.msg(this, "Inactive Customer", "Customer entry is not active - orders not allowed");
			return false;
		}
		CHSC_MANUFACTURERS mfg = set.getManufacturer();
		if (mfg != null) {
			if (mfg.isResaleOnly()) {
				Message.msg(this, "Invalid manfuacturer", "Manufacturer is for resell only - commissioned orders not allowed");
				return false;
			}
			else if (!mfg.isActive()) {
				Message.msg(this, "Inactive Manufacturer", "Manufacturer entry is not active - orders not allowed");
				return false;
			}
		}
		if (mfg != null && dist != null) {
			CHSC_DISTRIBUTORACCOUNTS acct = null;
			try {
				// A lookup failure is swallowed and treated the same as having no account.
				acct = CHSC_DISTRIBUTORACCOUNTS.getAccount(this.getContext(),dist.getDistributorID(), mfg.getManufacturerID());
			}
			catch(Exception e) {}
			if (acct == null) {
				// AccountRequired "Y" blocks the order. Any other value except "X", null included,
				// only shows a note, and only on a new order. "X" shows nothing.
				if (mfg.getAccountRequired() != null && mfg.getAccountRequired().equals("Y")) {
					Message.msg(this, "CAN NOT CONTINUE:", "Manufacturer requires an account to be created before an order is placed. This distributor does not have an account with the selected manufacturer (or is not setup in OASIS).");
					return false;
				}
				else if (mfg.getAccountRequired() == null || !mfg.getAccountRequired().equals("X")) {
					if (set.getCustomerPO().isNewOrder()) {
						Message.msgLater(this, "NOTE:", "Customer does not have an account with the selected manufacturer. Please confirm order with manufacturer before continuing.");
					}
				}
			}
		}
		// A missing distributor or manufacturer fails here without any message from this method.
		return set != null && dist != null && mfg != null && this.isValidPO(true);
	}

	@Override
	protected ControlFactory newControlFactory() {
		// Going through ControlFactoryFactory lets setFactory install a different factory that
		// builds other ControlFactory instances.
		return ControlFactoryFactory.getInstance().getNewControlFactory(this);
	}
	
	@Override
	protected void startControlRequestDefultFocus() {
		// A new PO starts with focus on the manufacturer field, and an existing one starts on the
		// PO field.
		if (this.getTransactionSet().getCustomerPO().isNew()) this.getControls().getManufacturer().requestFocus();
		else this.getControls().getPO().requestFocus();
	}

	@Override
	public RowLayout getRowLayout() {
		// Columns are added in the order listed. Each call gives a name, a width and a boolean
		// flag, and UQ, PQ and Source also pass a fourth number equal to their width.
		RowLayout layout = new RowLayout();
		layout.add("Line",60,true);
		layout.add("Quantity",60,true);
		layout.add("Release",50,true);
		layout.add("Rel Now",50, true);
		layout.add("Hold", 50, false);
		layout.add("Type",60,true);
		layout.add("MFG",60,true);
		layout.add("Part",270,false);
		layout.add("Catalog Number",270,true);
		layout.add("WLamp",60,true);
		layout.add("Finish",60,true);
		layout.add("Voltage",60,true);
		layout.add("Net Price",60,true);
		layout.add("Ext. Net",60,false);
		layout.add("Comm", 60, true);
		layout.add("Warehouse Comm", 60, false);
		layout.add("Overage",60,true);
		layout.add("%Over",60,true);
		layout.add("MFG Part", 60, false);
		layout.add("MFG Quote", 60, true);
		layout.add("Sell", 60, true);
		layout.add("UQ", 40, true, 40);
		layout.add("PQ", 40, true, 40);
		layout.add("Ext. Sell", 60, true);
		layout.add("Open Sell", 60, true);
		layout.add("Ext. Earn", 60, true);
		layout.add("Estimated",90,true);
		layout.add("PAT ACD",90,false);
		layout.add("Released",90,false);
		layout.add("Sales Account", 60, false);
		layout.add("Account",60,true);
		layout.add("Tx", 15, false);
		layout.add("Sel", 16, false);
		layout.add("MM", 16, false);
		layout.add("SI", 16, false);
		layout.add("Updated",100,true);
		layout.add("Item Notes",60,false);
		layout.add("Item Stock",60,false);
		layout.add("Item UPC",60,false);
		layout.add("Source",160,true,160);
		
		layout.setShowDescription(false);
		layout.setShowNote(false);
		layout.setShowINote(false);
		return layout;
	}

	/**
	 * Works in a new transaction. A missing manufacturer stops the print before anything is saved,
	 * while a manufacturer that requires a customer PO on a new order only triggers a warning.
	 * After a successful save it allocates all lines and prints only if allocation fully
	 * succeeded, refreshing the controls in both cases, and then saves again.
	 */
	public void CMDPrint() {
		try(UserContext context = this.getContext().startTransaction()) {
			String strManufacturerID = this.getTransactionSet().getCustomerPO().getManufacturerID();
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context,strManufacturerID);
			if(mfg == null) {
				Message.msg(this,"Nothing to print!","Manufacturer not found. Has the PO been created yet, or has the manufacturer been deleted?");
				return;
			}
			else if(mfg.isCustomerPORequired() && this.getTransactionSet().getCustomerPO().isNewOrder()) {
				Message.msg(this, "Customer PO Required","Copy of customer PO is required for '" + mfg.getManufacturerName() + "' orders. Consider adding as an attachment when using 'Send Message'.");
			}
			
			if(save()) {
				boolean bWasTransmitted = this.getTransactionSet().getCustomerPO().isTransmitted();
				if (!this.getTransactionSet().allocateAll()) {
					this.getControls().setValues();
					Message.msg(this, "Allocation failed", "Not all material was allocated.");
				}
				else {
					Print.activate(this, (TransactionSet)this.getTransactionSet());
					this.getControls().setValues();
				}
				// The transmitted flag is read before and after allocation and printing, so the
				// automatic reminder goes out only when the PO changes from untransmitted to
				// transmitted during this call.
				boolean bIsTransmitted = this.getTransactionSet().getCustomerPO().isTransmitted();
				this.updateState();
				if (!bWasTransmitted && bIsTransmitted) {
					this.sendAutoReminder();
				}
				// dateOriginal is set from the PO's update date both before and after the second
				// save, so it ends up holding the date the PO carries once that save finishes.
				dateOriginal = this.getTransactionSet().getCustomerPO().getUpdateDate();
				save();
				dateOriginal = this.getTransactionSet().getCustomerPO().getUpdateDate();
			}
		}
		catch (Exception ex) {
			Message.msg(this, "Error creating print", ex);
		}
		// This runs after success or after a caught error, but not after the early return for a
		// missing manufacturer.
		this.updateState();
	}
	
	@Override
	public void updateState() {
		super.updateState();
		// Sold-to and bill-to become editable for an out-of-territory distributor once the base
		// state is applied. This override never makes them read-only again.
		if (this.getTransactionSet().getDistributor() != null) {
			if (this.getTransactionSet().getDistributor().isOutOfTerritory()) {
				this.getControls().getSoldTo().setEditable(true);
				this.getControls().getBillTo().setEditable(true);
			}
		}
	}
	
	@Override
	public boolean setValues(UserContext context, ingen.oasis.orders.TransactionSet set) throws SQLException {
		// A PO flagged with a split conversion error is converted only when the user explicitly
		// answers Yes. Loading continues with either answer.
		if (set.getCustomerPO().hasSplitConversionError()) {
			String strRC = Question.question(this, "V2.6 conversion error", "This transaction appears to have lines that were 'split' in V2.6. The split logic in V2.7 is different - ok to convert this transaction for use with OASIS V2.7?", "Yes", "No");
			if (strRC != null && strRC.equals("Yes")) set.getCustomerPO().fixSplitConversionError();
		}
		return super.setValues(context, set);
	}
	
	@Override
	public boolean closeWindow() {
		boolean bClosed = false;
		if (this.getTransactionSet() != null && this.getTransactionSet().getCustomerPO().isAdminMode() && !this.getTransactionSet().getCustomerPO().isTransmitted() && !this.getTransactionSet().getCustomerPO().isNewOrder()) {
			String answer = Question.question(this, "End admin change?", "Press 'End' to complete the admin change. The change will be recorded as an internal change in the attachments.", "End", "Close", "Cancel");
			if (answer != null && answer.equals("End")) {
				try {
					Vector<CHSC_PO> vPO = new Vector<>();
					vPO.add(this.getTransactionSet().getCustomerPO());
					PrintUtility.getInstance().internalChange(this, this.getTransactionSet(), vPO);
					bClosed = super.closeWindow();
				}
				catch (Exception ex) {
					Message.msg(this, "Error printing internal admin change", ex);
				}
			}
			if (answer != null && answer.equals("Close")) {
				this.dispose();
				bClosed = true;
			}
		}
		else {
			bClosed = super.closeWindow();
		}
		return bClosed;
	}
	
	@Override
	public void windowOpened(WindowEvent e) {
		super.windowOpened(e);
		try {
			CHSC_PO po = this.getTransactionSet().getCustomerPO();
			// A new, untransmitted order involving an out-of-territory distributor opens the
			// agency splits dialog. updateState then reapplies the sold-to and bill-to editing
			// rules.
			if (po.isNewOrder() && !po.isTransmitted() && this.isOutOfTerritory(po)) {
				AgencySplits_dialog.activate(this, this.getTransactionSet(), po);
				updateState();
			}
		}
		catch(SQLException ex) {
			Message.msg(this, "Error checking out of territory customer", ex);
		}
	}
	
	/**
	 * Returns true when the PO's own distributor, or the distributor of any of its PO contacts, is
	 * out of territory. The contacts are fetched even when the PO's own distributor has already
	 * settled the result.
	 */
	public boolean isOutOfTerritory(CHSC_PO po) throws SQLException {
		boolean bOutOfTerritory = false;
		if (this.isOutOfTerritory(po.getDistributorID())) {
			bOutOfTerritory = true;
		}
		CHSC_POCONTACT[] cnts = CHSC_POCONTACT.getPOContacts(this.getContext().getAnyConnection(), po.getDBID(), po.getPOID());
		for (CHSC_POCONTACT cnt : cnts) {
			if (this.isOutOfTerritory(cnt.getDistributorID())) {
				bOutOfTerritory = true;
				break;
			}
		}
		return bOutOfTerritory;
	}
	
	/**
	 * An unknown distributor ID gives false rather than an error.
	 */
	public boolean isOutOfTerritory(String distributorID) throws SQLException {
		CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(this.getContext(), distributorID);
		return dist != null && dist.isOutOfTerritory();
	}
	
	@Override
	public boolean isDataValid() {
		CHSC_PO po = this.getTransactionSet().getCustomerPO();
		boolean b = super.isDataValid();
		if (b) {
			try {
				CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(this.getTransactionSet().getContext(), po.getManufacturerID());
				if (mfg == null) {
					Message.msg(this, "Manufacturer not found", "The manufacturer entry was not found. Was the manufacturer deleted?");
					b = false;
				}
				else if (!mfg.isActive() && po.isNew()) {
					Message.msg(this, "Manufacturer not active", "Not able to save new order with inactive manfuacturer.");
					b = false;
				}
			}
			catch (Exception ex) {
				Debug.log(ex);
			}
		}
		return b;
	}
}
