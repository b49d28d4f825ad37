/*
 * Opens purchase order editor windows, choosing the resell, commissioned or consolidation editor
 * from the type of transaction set the factory loads for the order. The new-PO methods delegate to
 * each kind's editor class and commit the user context. The editPO overloads guard against reentry
 * with the inherited opening-editor flag. They reuse an open window found by a frame ID built from
 * database and PO IDs, and release the transaction set once the editor has taken its values.
 * Errors are shown to the user rather than thrown.
 */
package ingen.oasis.orders;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.CHSC_QUOTE;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.Component;

import javax.swing.JFrame;

public class OrderEditor extends ingen.oasis.interapp.orders.OrderEditor {

	/**
	 * Commits only when the editor starts without error; on an exception the message is shown and
	 * this method does not commit.
	 */
	public void newCommissionedPO(Component parent, UserContext connUC) {
		try {
			ingen.oasis.orders.commissioned.OrderEditor.newPO(parent, connUC);
			connUC.commit();
		} catch (Exception e) {
			Message.msg(parent, "Error starting PO editor", e);
		}
	}

	public void newCommissionedPOWithModel(Component parent, UserContext connUC, CHSC_QUOTE quote) {
		try {
			ingen.oasis.orders.commissioned.OrderEditor.newPOWithModel(parent, connUC, quote);
			connUC.commit();
		} catch (Exception e) {
			Message.msg(parent, "Error starting PO editor", e);
		}
	}

	public void newResellPO(Component parent, UserContext connUC) {
		try {
			ingen.oasis.orders.resell.OrderEditor.newPO(parent, connUC);
			connUC.commit();
		} catch (Exception e) {
			Message.msg(parent, "Error starting PO editor", e);
		}
	}

	public void newResellPOWithModel(Component parent, UserContext connUC, CHSC_QUOTE quote) {
		try {
			ingen.oasis.orders.resell.OrderEditor.newPOWithModel(parent, connUC, quote);
			connUC.commit();
		} catch (Exception e) {
			Message.msg(parent, "Error starting PO editor", e);
		}
	}

	/**
	 * Synchronized, so two calls cannot both pass the opening-editor check; a call made while the
	 * flag is set returns null at once. Returns the new editor, or null when an existing window
	 * was brought forward or nothing opened.
	 */
	@Override
	synchronized public JFrame editPO(Component parent, UserContext connUC, String strDBID, int nPOID) {
		ingen.oasis.orders.editor.OrderEditor ed = null;

		// This method clears the flag only on paths that open no new window; when an editor opens,
		// the flag is left set.
		if(getOpeningEditor()) return ed;
		setOpeningEditor(true);
		try {
			// Frame IDs have the form PO:<DBID>:<POID>, e.g. PO:A:42, which is how an open window
			// for the same order is found.
			String strFrameID = "PO:" + strDBID + ":" + nPOID;
			Frame frmE = Frame.getFrameByID(strFrameID);
			if(frmE == null) {
				TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSetForPO(parent, connUC, strDBID, nPOID);

				if (set instanceof ingen.oasis.orders.resell.TransactionSet) {
					// A resell set is keyed by its customer PO, so a vendor PO maps to the
					// customer PO's window. A new editor is then filtered to the requested vendor
					// PO.
					strFrameID = "PO" + ":" + set.getCustomerPO().getDBID() + ":" + set.getCustomerPO().getPOID();
					frmE = Frame.getFrameByID(strFrameID);
					if(frmE == null) {
						ingen.oasis.orders.resell.OrderEditor frm = new ingen.oasis.orders.resell.OrderEditor(connUC, strFrameID);
						frm.setValues(connUC, set);
						frm.setFilterVendorPO(strDBID, nPOID);
						GUI.centerWindowOnWindow(frm, parent);
						frm.setVisibleIfUnique();
						ed = frm;
					}
					else {
						setOpeningEditor(false);
						frmE.toFront();
					}
				}
				// The commissioned and consolidation editors keep the frame ID built from the
				// requested IDs rather than from the customer PO.
				if (set instanceof ingen.oasis.orders.commissioned.TransactionSet) {
					ingen.oasis.orders.commissioned.OrderEditor frm = new ingen.oasis.orders.commissioned.OrderEditor(connUC, strFrameID);
					frm.setValues(connUC, set);
					GUI.centerWindowOnWindow(frm, parent);
					frm.setVisibleIfUnique();
					ed = frm;
				}
				if (set instanceof ingen.oasis.orders.consolidation.TransactionSet) {
					ingen.oasis.orders.consolidation.OrderEditor frm = new ingen.oasis.orders.consolidation.OrderEditor(connUC, strFrameID);
					frm.setValues(connUC, set);
					GUI.centerWindowOnWindow(frm, parent);
					frm.setVisibleIfUnique();
					ed = frm;
				}

				// The set is released after setValues has given it to the editor; a null set is
				// reported as no access or a deleted order.
				if(set != null)
					TransactionSet_Factory.getInstance().release(parent, connUC, set);
				else {
					Message.msg(parent, "Could not open order", "It appears you do not have access to the order or the order has been deleted.");
					setOpeningEditor(false);
				}
			}
			else {
				setOpeningEditor(false);
				frmE.toFront();
			}
			// Commit runs on every path without an exception, including when an existing window
			// was only brought to the front.
			connUC.commit();
		} catch(Exception e) {
			setOpeningEditor(false);
			Message.msg(parent, "Error starting PO editor", e);
		}

		return ed;
	}

	/**
	 * Overload for a PO object: saved POs already in the factory cache go to the ID-based
	 * overload, others get a transaction set loaded from the object itself.
	 */
	@Override
	public JFrame editPO(Component parent, UserContext connUC, CHSC_PO po) {
		ingen.oasis.orders.editor.OrderEditor ed = null;

		if(getOpeningEditor()) return ed;
		setOpeningEditor(true);
		try {
			TransactionSet_Factory fact = TransactionSet_Factory.getInstance();

			if((po.isNew() == false) && fact.isInCache(po)) {
				// Cleared before the nested call, because the ID-based overload returns null at
				// once while the flag is set.
				setOpeningEditor(false);
				ed = (ingen.oasis.orders.editor.OrderEditor)editPO(parent, connUC, po.getDBID(), po.getPOID());
			}
			else {
				TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSetForPO(parent, connUC, po);
				if(set != null) {
					// Here the frame ID always uses the customer PO's IDs, for every set type.
					String strFrameID = "PO:" + set.getCustomerPO().getDBID() + ":" + set.getCustomerPO().getPOID();
					Frame frmE = Frame.getFrameByID(strFrameID);
					if(frmE == null) {
						if (set instanceof ingen.oasis.orders.resell.TransactionSet) {
							ingen.oasis.orders.resell.OrderEditor frm = new ingen.oasis.orders.resell.OrderEditor(connUC, strFrameID);
							frm.setValues(connUC, set);
							GUI.centerWindowOnWindow(frm, parent);
							// Unlike the ID-based overload, these windows are shown with
							// setVisible(true) directly.
							frm.setVisible(true);
							ed = frm;
						}
						if (set instanceof ingen.oasis.orders.commissioned.TransactionSet) {
							ingen.oasis.orders.commissioned.OrderEditor frm = new ingen.oasis.orders.commissioned.OrderEditor(connUC, strFrameID);
							frm.setValues(connUC, set);
							GUI.centerWindowOnWindow(frm, parent);
							frm.setVisible(true);
							ed = frm;
						}
						if (set instanceof ingen.oasis.orders.consolidation.TransactionSet) {
							ingen.oasis.orders.consolidation.OrderEditor frm  = new ingen.oasis.orders.consolidation.OrderEditor(connUC, strFrameID);
							frm.setValues(connUC, set);
							GUI.centerWindowOnWindow(frm, parent);
							frm.setVisible(true);
							ed = frm;
						}

						if(set != null) {
							TransactionSet_Factory.getInstance().release(parent, connUC, set);
						}
						else {
							setOpeningEditor(false);
						}
					}
					else {
						frmE.toFront();
						setOpeningEditor(false);
					}
				}
				else {
					setOpeningEditor(false);
				}
			}
			connUC.commit();
		} catch(Exception e) {
			setOpeningEditor(false);
			Message.msg(parent, "Error starting PO editor", e);
		}

		return ed;
	}

}
