/*
 * Keeps a process-wide cache of transaction sets and a registry of the components holding each
 * one, both keyed "DBID:POID". getTransactionSet and getTransactionSetForPO choose the
 * consolidation, resell or commissioned implementation from the PO's flags, reuse a cached set
 * where allowed, and call lock to register the requesting component and set the PO's database
 * lock. release drops a component and, once none remain, clears the lock and evicts the set;
 * prune, run before each cached lookup, evicts sets that no component holds. Three load flags are
 * kept here for transaction sets to read.
 */
package ingen.oasis.orders;

import ingen.oasis.invoices.InvoiceListPanel;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.sql.DBObject;
import istad.swing.Question;
import istad.util.Debug;

import java.awt.Component;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

//-----------------------------------------------------------------------------
public class TransactionSet_Factory {
	
	/**
	 * Shared instance; setFactory can install a replacement, otherwise getInstance creates a
	 * default on first use.
	 */
	static TransactionSet_Factory fact = null;
	
	/**
	 * Cached sets by "DBID:POID"; entries last only while a component is registered for the same
	 * key.
	 */
	HashMap<String,TransactionSet>     hCache      = new HashMap<>();
	/**
	 * Per key, the list of components holding the set; a list exists only after this factory has
	 * set the PO's lock.
	 */
	HashMap                            hReferences = new HashMap();
	
	/**
	 * All three default to true; the setters log a warning only when one is turned off.
	 */
	boolean                            bLoadPickData = true;
	boolean                            bLoadInvoiceData = true;
	boolean                            bLoadShipmentData = true;

	//-------------------------------------------------------------------------
	public static void setFactory(TransactionSet_Factory factP) {
		fact=factP;
	}
	
	//-------------------------------------------------------------------------
	public static TransactionSet_Factory getInstance() {
		if (fact==null) {
			fact = new TransactionSet_Factory();
		}
		return fact;
	}
	
	//-------------------------------------------------------------------------
	public TransactionSet getTransactionSet(Component oRequestor, UserContext context, DBObject dbo) throws SQLException {
		return getTransactionSet(oRequestor, context, dbo, false);
	}

	//-------------------------------------------------------------------------
	public TransactionSet getTransactionSet(Component oRequestor, UserContext context, DBObject dbo, boolean bReadOnly) throws SQLException {
		TransactionSet tset = null;
		// Objects other than a PO yield null, though the context is still committed.
		if (dbo instanceof CHSC_PO) {
			CHSC_PO po = (CHSC_PO)dbo;
			// History POs get a fresh set that is neither cached nor locked; a history PO that is
			// not consolidation, sell or commissioned yields null.
			if (po.isHistory()) {
				if (po.isConsolidation()) {
					tset = new ingen.oasis.orders.consolidation.TransactionSet(context,po);
				} else if (po.isSell()) {
					tset = new ingen.oasis.orders.resell.TransactionSet(context,po,bReadOnly);
				} else if (po.isCommissioned()) {
					tset = new ingen.oasis.orders.commissioned.TransactionSet(context,po);
				}
			} else {
				// A buy PO resolves to its parent's set, so a buy order and its parent share one
				// cached, locked set.
				if (po.isNew()) {
					tset = getTransactionSetForPO(oRequestor, context, po, bReadOnly);
				} else if (po.isCommissioned()) {
					tset = getTransactionSetForPO(oRequestor, context, po.getDBID(), po.getPOID(), bReadOnly);
				} else if (po.isBuy()) {
					tset = getTransactionSetForPO(oRequestor, context, po.getParentDBID(), po.getParentID(), bReadOnly);
				} else {
					tset = getTransactionSetForPO(oRequestor, context, po.getDBID(), po.getPOID(), bReadOnly);	
				}
			}
			// The set remembers the PO actually requested, which may be the buy child rather than
			// the customer PO.
			if (tset != null) {
				tset.setReferencedPO(po);
			}
		}
		context.commit();
		return tset;
	}
	
	//-------------------------------------------------------------------------
	public boolean isInCache(CHSC_PO po) {
		// Uses the same "DBID:POID" key as the cache and the lock registry.
		String strKey = po.getDBID() + ":" + po.getPOID();
		if (hCache.containsKey(strKey)) {
			return true;
		} else {
			return false;
		}
	}
	
	//-------------------------------------------------------------------------
	public TransactionSet getTransactionSetForPO(Component oRequestor, UserContext context, String strDBID, int nPOID) throws SQLException {
		return getTransactionSetForPO(oRequestor, context, strDBID, nPOID,false);
	}
	
	//-------------------------------------------------------------------------
	public TransactionSet getTransactionSetForPO(Component oRequestor, UserContext context, String strDBID, int nPOID, boolean bReadOnly) throws SQLException {
		String strKey = strDBID + ":" + nPOID;
		// Pruning first means a set no component holds is rebuilt from the database rather than
		// reused.
		prune();
		TransactionSet set = hCache.get(strKey);
		if (set==null) {
			CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(context, strDBID, nPOID);
			
			if (po==null) {
				return null;
			}
			// Kept so the set can reference the requested PO even after switching to the parent.
			CHSC_PO poOriginal = po;
			// The set is cached under the requested key even when it is built from the parent,
			// while lock and release use the customer PO's key.
			if (po.isBuy()) {
				po = CHSC_PO_Factory.getInstance().getPO(context, po.getParentDBID(), po.getParentID());
				if (po==null) {
					return null;
				}
			}
			if (po.isConsolidation()) {
				set = new ingen.oasis.orders.consolidation.TransactionSet(context,po);
			} else if (po.isSell()) {
				set = new ingen.oasis.orders.resell.TransactionSet(context,po,bReadOnly);
			} else {
				// Anything not consolidation or sell becomes commissioned here, whereas the
				// PO-object overload returns null in that case.
				set = new ingen.oasis.orders.commissioned.TransactionSet(context,po);
			}
			set.setReferencedPO(poOriginal);
			hCache.put(strKey,set);
		}
		// Without a requestor nothing is registered, so the next prune evicts the set again.
		if (oRequestor!=null) {
			// On a refused lock the caller gets null, but the set stays cached until a prune
			// removes it.
			if (!lock(oRequestor, context, set)) {
				// Problem locking the PO.
				set=null;
			}
		}
		context.commit();
		return set;
	}
	
	//-------------------------------------------------------------------------
	public TransactionSet getTransactionSetForPO(Component oRequestor, UserContext context, CHSC_PO po) throws SQLException {
		return getTransactionSetForPO(oRequestor, context, po, false);
	}
	
	
	//-------------------------------------------------------------------------
	public TransactionSet getTransactionSetForPO(Component oRequestor, UserContext context, CHSC_PO po, boolean bReadOnly) throws SQLException {
		TransactionSet set = null;
		// History POs bypass both the cache and locking.
		if (po.isHistory()) {
			if (po.isConsolidation()) {
				set = new ingen.oasis.orders.consolidation.TransactionSet(context,po);
			} else if (po.isSell()) {
				set = new ingen.oasis.orders.resell.TransactionSet(context,po,bReadOnly);
			} else if (po.isCommissioned()) {
				set = new ingen.oasis.orders.commissioned.TransactionSet(context,po);
			}
		} else {
			String strKey = po.getDBID() + ":" + po.getPOID();
			prune();
			set = hCache.get(strKey);
			if (set==null) {
				if (po.isConsolidation()) {
					set = new ingen.oasis.orders.consolidation.TransactionSet(context,po);
				} else if (po.isSell()) {
					set = new ingen.oasis.orders.resell.TransactionSet(context,po,bReadOnly);
				} else if (po.isCommissioned()) {
					set = new ingen.oasis.orders.commissioned.TransactionSet(context,po);
				}
				// Only a set that was actually built is cached.
				if (set!=null) {
					hCache.put(strKey,set);
				}
			}
			if (oRequestor!=null && set!=null) {
				if (!lock(oRequestor, context, set)) {
					// Problem locking the PO.
					set=null;
				}
			}
		}
		context.commit();
		return set;
	}
	
	
	//-------------------------------------------------------------------------
	public TransactionSet newResellTransactionSet(Component oRequestor, UserContext context) throws SQLException {
		// The first set only creates the new customer PO; a second set is built on that PO,
		// writable, and cached under its key.
		TransactionSet set = new ingen.oasis.orders.resell.TransactionSet(context);
		String strKey = set.getCustomerPO().getDBID() + ":" + set.getCustomerPO().getPOID();
		set = new ingen.oasis.orders.resell.TransactionSet(context, set.getCustomerPO(),false);
		hCache.put(strKey,set);
		if (oRequestor!=null) {
			// The result of lock is ignored, so the set is returned even if locking was declined.
			lock(oRequestor, context, set);
		}
		context.commit();
		return set;
	}

	
	//-------------------------------------------------------------------------
	public TransactionSet newCommissionedTransactionSet(Component oRequestor, UserContext context) throws SQLException {
		// Same two-step pattern as for a new resell set.
		TransactionSet set = new ingen.oasis.orders.commissioned.TransactionSet(context);
		String strKey = set.getCustomerPO().getDBID() + ":" + set.getCustomerPO().getPOID();
		set = new ingen.oasis.orders.commissioned.TransactionSet(context, set.getCustomerPO());
		hCache.put(strKey,set);
		if (oRequestor!=null) {
			lock(oRequestor, context, set);
		}
		context.commit();
		return set;
	}
	
	//-------------------------------------------------------------------------
	public boolean lock(Component oRequestor, UserContext context, TransactionSet set) throws SQLException {
		String strKey = set.getCustomerPO().getDBID() + ":" + set.getCustomerPO().getPOID();
		ArrayList v = (ArrayList)hReferences.get(strKey);
		// No list yet means this is the first requestor here, so the database lock flag must be
		// checked.
		if (v==null) {
			if (set.getCustomerPO().isLocked()) {
				Component cmpB = oRequestor;
				// A hidden requestor cannot parent the dialog, so another frame is used instead.
				if (!cmpB.isVisible()) {
					cmpB = Frame.getAFrame();
				} 
				String strReturn;
				// Invoice panels get wording that also warns the PO may change.
				if (oRequestor instanceof InvoiceListPanel) {
					strReturn = Question.question(
						cmpB,
						"PO/Invoice appears to be opened by '" + 
							CHSC_USERS.getUserDisplayID(context, set.getCustomerPO().getLockedBy().trim()) +
							"'.",
						"Open Invoice anyway? Last save will be kept by the system. (Editing the invoice may alter the PO information as well.)",
						"Yes","No"
					);
				}
				else {
					strReturn = Question.question(
						cmpB,
						"PO appears to be opened by '" + 
						CHSC_USERS.getUserDisplayID(context, set.getCustomerPO().getLockedBy().trim()) +
						"'.",
						"Open PO anyway? Last save will be kept by the system.",
						"Yes","No"
						);
				}
				// Commits after the dialog; a failure here is only logged.
				try {	
					context.commit();
				} catch (Exception ex) {
					Debug.log(ex);
				}
				// A closed dialog (null) counts as No.
				if (strReturn==null || strReturn.equals("No")) {
					return false;
				}
			}
			// Sets the database lock and starts the holder list with this requestor.
			set.getCustomerPO().setLock(context,true);
			v = new ArrayList();
			v.add(oRequestor);
			hReferences.put(strKey,v);
		} else {
			// Later requestors are added once each, without checking the database lock again.
			if (!v.contains(oRequestor)) {
				v.add(oRequestor);
			}
		}
		context.commit();
		return true;
	}

	//-------------------------------------------------------------------------
	public void release(Component oRequestor, UserContext context, TransactionSet set) throws SQLException {
		String strKey = set.getCustomerPO().getDBID() + ":" + set.getCustomerPO().getPOID();
		ArrayList v = (ArrayList)hReferences.get(strKey);
		// A set obtained without any requestor has no list, but releasing it still evicts it and
		// clears the lock.
		if (v==null) {
			hCache.remove(strKey);
			set.getCustomerPO().setLock(context,false); 
			context.commit();
		} else {
			// Removing a component that is not in the list changes nothing; the lock is cleared
			// only when the list becomes empty.
			v.remove(oRequestor);
			if (v.isEmpty()) {
				hCache.remove(strKey);
				hReferences.remove(strKey);
				set.getCustomerPO().setLock(context,false); 
				context.commit();
			}
		}
	}

	//-------------------------------------------------------------------------
	public void prune() {
		// Keys are collected first and removed afterwards, because removing while iterating keySet
		// would throw ConcurrentModificationException.
		ArrayList<String> alDelete = new ArrayList<>();
		for (String strKey : hCache.keySet()) {
			ArrayList v = (ArrayList)hReferences.get(strKey);
			if (v==null || v.isEmpty()) {
				alDelete.add(strKey);
			}
		}
		for (String strKey : alDelete) {
			hCache.remove(strKey);
		}
	}

	//-------------------------------------------------------------------------
	public void setLoadPickData(boolean b) {
		if (!b) {
			norian.util.Debug.getInstance().log("**** TRANSACTION SETS WILL NOT LOAD PICK DATA - USE CAUTION ****");
		}
		this.bLoadPickData = b;
	}

	//-------------------------------------------------------------------------
	public void setLoadInvoiceData(boolean b) {
		if (!b) {
			norian.util.Debug.getInstance().log("**** TRANSACTION SETS WILL NOT LOAD INVOICE DATA - USE CAUTION ****");
		}
		this.bLoadInvoiceData = b;
	}
	
	//-------------------------------------------------------------------------
	public void setLoadShipmentData(boolean b) {
		if (!b) {
			norian.util.Debug.getInstance().log("**** TRANSACTION SETS WILL NOT LOAD SHIPMENT DATA - USE CAUTION ****");
		}
		this.bLoadShipmentData = b;
	}
	
	
	//-------------------------------------------------------------------------
	public boolean isLoadPickData() {
		return bLoadPickData;
	}

	//-------------------------------------------------------------------------
	public boolean isLoadInvoiceData() {
		return bLoadInvoiceData;
	}

	//-------------------------------------------------------------------------
	public boolean isLoadShipmentData() {
		return bLoadShipmentData;
	}
	
}
//-----------------------------------------------------------------------------
