/*
 * Holds the state behind a BOM table apart from its renderer: the transaction set, row layout,
 * filter, editability, popup and action listeners. The component and cells query it;
 * getShowingRows picks rows by manufacturer or transaction filter and can drop cancelled ones,
 * while the isShow methods combine layout-wide display flags with per-row toggles. Preferences are
 * read into the row layout from a stored path, and editPreferences writes back to that same path,
 * so loadPreferences must run first. setTransactionSet reads the row layout, so setRowLayout must
 * be called before it.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.preferences.RowLayoutPreferences;
import ingen.oasis.swing.bom.RowLayout;
import ingen.oasis.swing.dc.ControlFactory;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JPopupMenu;

/**
	This class is a place for the actual data of the BOM to be stored.  It is independant of the 
	JComponent which renders it, and is indeed binded to the actual renderer.
 */
public class BOM_data {
    /**
     * Renderer set by the constructor; getComponent returns it and repaint forwards to it.
     */
    BOM bomComponent;
	RowLayout layout;
	/**
	 * Listeners called by sendAction in the order they were added; a listener added twice is
	 * called twice.
	 */
	ArrayList vActionListeners = new ArrayList();
	ITransactionSet set;
	RowMarkerModel rmm = new RowMarkerModel();
	ICellFactory icf = null;
	ControlFactory cf;
	int nEditableTable = ICell.EDITABLE;
	boolean bNoRebind = false;
	/**
	 * The manufacturer filter and the transaction filter are exclusive: each setter clears the
	 * other, so isFiltered and the showing methods see at most one.
	 */
	String strFilterManufacturerID = null;
	DBObject dbo = null;
	int nEditableCell = ICell.EDITABLE;
	boolean bShowCancelledLines = true;
	boolean bAutoAddRow = false;
	JPopupMenu popup;
	String strDefaultPreferences;
	String strPreferencesPath;
	
	public BOM_data(BOM cmp) {
	    
	    bomComponent = cmp;
	}

	public Component getComponent() {
	    return bomComponent;
	}

	public void repaint() {
	    bomComponent.repaint();
	}
	public RowMarkerModel getRowMarkerModel() {
		return rmm;
	}
	public boolean isEditable() {
		return nEditableCell == ICell.EDITABLE || nEditableCell == ICell.FORCE_EDITABLE;
	}
	public void setAutoAddRow(boolean b) {
		bAutoAddRow = b;
	}
	public boolean getAutoAddRow() {
		return bAutoAddRow;
	}
	public void setFilterManufacturerID(String strID) {
	    dbo = null;
	    strFilterManufacturerID = strID;
	}
	public String getFilterManufacturerID() {
	    return strFilterManufacturerID;
	}
	public void setFilterTransaction(DBObject dbo) {
	    this.dbo = dbo;
	    strFilterManufacturerID = null;
	}
	public DBObject getFilterTransaction() {
	    return dbo;
	}
	public boolean isFiltered() {
	    return (strFilterManufacturerID != null) || (dbo != null);
	}
	public void setShowCancelledLines(boolean b) {
		bShowCancelledLines = b;
	}
	public boolean getShowCancelledLines() {
		return bShowCancelledLines;
	}
	/**
	 * Maps any requested mode to one of two stored states: FORCE_EDITABLE, 2 and EDITABLE store
	 * EDITABLE, while NEVER_EDITABLE and NOT_EDITABLE both store NOT_EDITABLE; any other value
	 * leaves the state unchanged.
	 */
	public void setEditable(int n) {
		switch(n) {
			case ICell.FORCE_EDITABLE :
			case 2 :
			case ICell.EDITABLE: 
				setEditableCell(ICell.EDITABLE);
			break;
			case ICell.NEVER_EDITABLE: 
				setEditableCell(ICell.NOT_EDITABLE);
			break;
			case ICell.NOT_EDITABLE : 
				setEditableCell(ICell.NOT_EDITABLE);
			break;
		}
	}

	public void setEditableCell(int n) {
		nEditableCell = n;
	}

	public int getEditableCell() {
		return nEditableCell;
	}

	public JPopupMenu getPopup() {
	    return popup;
	}
	public void setPopup(JPopupMenu popup) {
	    this.popup = popup;
	}
    public void setRowLayout(RowLayout layout) {
        this.layout = layout;
	}
	public RowLayout getRowLayout() {
	    return layout;
	}

	/**
	 * When the layout hides internal notes, each row with a non-blank internal note is toggled so
	 * it shows anyway. For example, with getShowINote false, isShowINote on such a row returns
	 * false, so toggleINote stores true for that row.
	 */
	public void setTransactionSet(ITransactionSet set) {
		this.set = set;
		if (!getRowLayout().getShowINote()) {
			for (ITransactionSetRow r : set.getRows()) {
				if (!StringExtras.isBlankNULL(r.getINote())) {
					toggleINote(r);
				}
			}
		}
	}

	public ITransactionSet getTransactionSet() {
		return set;
	}
	public void setCellFactory(ICellFactory icf) {
		this.icf = icf;
	}

	public ICellFactory getCellFactory() {
		if (icf == null) {
		}
		return icf;
	}
	/**
	 * Uses the stored value at the path and falls back to the default when it is blank; if both
	 * are blank the layout keeps its current columns. The path is kept so editPreferences can save
	 * back to it.
	 */
	public void loadPreferences(String strPath, String strDefault) {
	    strPreferencesPath = strPath;
	    strDefaultPreferences = strDefault;
		String strColumnPreferences = Preferences.get(strPath);
		if (StringExtras.isBlankNULL(strColumnPreferences)) strColumnPreferences = strDefault;
		if (!StringExtras.isBlankNULL(strColumnPreferences)) {
			getRowLayout().setPreferences(strColumnPreferences);
		}		
	}
	/**
	 * The NOPREFERENCES check comes first, so the transaction set's context is consulted only when
	 * that preference is on. Otherwise the layout dialog runs and its result is saved under the
	 * path from loadPreferences.
	 */
	public void editPreferences(Component cmp) {
		if (CHSC_PREFERENCES.getPreference("NOPREFERENCES", false) && !set.getContext().hasAccess(1, 32)) {
		    Message.msg(cmp, "Not allowed", "System administrator has restricted access for preferences to only admin users of 'OASIS'");
		} else {
		    RowLayoutPreferences.activate(cmp, layout);
			Preferences.set(strPreferencesPath, layout.getPreferences());
		}
	}
	public void setNoRebind(boolean b) {
		bNoRebind = b;
	}
	public boolean getNoRebind() {
		return bNoRebind;
	}
	/**
	 * Each listener receives the same event, with this object as source and -1 as id, and the
	 * string as its command.
	 */
	public void sendAction(String str) {
		ActionEvent ae = new ActionEvent(this, -1, str);
		for(int nIndex = 0; nIndex< vActionListeners.size() ; nIndex++) {
			ActionListener l = (ActionListener)vActionListeners.get(nIndex);
			l.actionPerformed(ae);
		}
	}
	public void sendAddItem() {
		sendAction("Add Item");
	}
	public void addActionListener(ActionListener l) {
		vActionListeners.add(l);
	}
	public void removeActionListener(ActionListener l) {
		vActionListeners.remove(l);
	}
	public void setControlFactory(ControlFactory cf) {
		this.cf = cf;
	}
	boolean bLastShowDescription = false;
	/**
	 * Per-row overrides of the layout's description flag; a row missing from the map follows the
	 * layout.
	 */
	Hashtable<ITransactionSetRow, Boolean> hsShowDescription = new Hashtable<ITransactionSetRow, Boolean>();
	/**
	 * When the layout flag has changed since the last call, all overrides are dropped. For
	 * example, with layout false a toggled row holds true; after the layout switches to true, the
	 * next call clears the map and every row reads true.
	 */
	public boolean isShowDescription(ITransactionSetRow row) {
		if (bLastShowDescription != getRowLayout().getShowDescription()) {
			hsShowDescription.clear();
			bLastShowDescription = getRowLayout().getShowDescription();
		}
		
		Boolean b = hsShowDescription.get(row);
		if (b == null) {
			return getRowLayout().getShowDescription();
		} else {
			return b;
		}
	}
	/**
	 * Stores the inverse of the row's current effective value, so the first toggle flips a row
	 * relative to the layout default.
	 */
	public boolean toggleDescription(ITransactionSetRow row) {
		boolean b;
		b = !isShowDescription(row);
		hsShowDescription.put(row, b);
		return b;
	}
	boolean bLastShowNote = false;
	Hashtable<ITransactionSetRow, Boolean> hsShowNote = new Hashtable<ITransactionSetRow, Boolean>();
	/**
	 * Works like isShowDescription, but for the note flag and its own override map.
	 */
	public boolean isShowNote(ITransactionSetRow row) {
		if (bLastShowNote != getRowLayout().getShowNote()) {
			hsShowNote.clear();
			bLastShowNote = getRowLayout().getShowNote();
		}
		Boolean b = hsShowNote.get(row);
		if (b== null) {
			return getRowLayout().getShowNote();
		} else {
			return b;
		}
	}
	
	public boolean toggleNote(ITransactionSetRow row) {
		boolean b;
		b = !isShowNote(row);
		hsShowNote.put(row, b);
		return b;
	}
	
	boolean bLastShowINote = false;
	Hashtable<ITransactionSetRow, Boolean> hsShowINote = new Hashtable<ITransactionSetRow, Boolean>();
	/**
	 * Works like isShowDescription, but for the internal-note flag; setTransactionSet seeds this
	 * map.
	 */
	public boolean isShowINote(ITransactionSetRow row) {
		if (bLastShowINote != getRowLayout().getShowINote()) {
			hsShowINote.clear();
			bLastShowINote = getRowLayout().getShowINote();
		}
		Boolean b = hsShowINote.get(row);
		if (b== null) {
			return getRowLayout().getShowINote();
		} else {
			return b;
		}
	}
	
	public boolean toggleINote(ITransactionSetRow row) {
		boolean b;
		b = !isShowINote(row);
		hsShowINote.put(row, b);
		return b;
	}
	
	/**
	 * Invoice transaction sets always show invoicing; other sets follow the layout.
	 */
	public boolean isShowInvoices() {
		boolean b;
		if (getTransactionSet().isInvoiceTS()) {
			b = true;
		} else {
			b = getRowLayout().getShowInvoicing();
		}
		return b;
	}
	public boolean isShowShipping() {
		return getRowLayout().getShowShipping();
	}

	/**
	 * Checks the manufacturer filter first, then a PO, then an invoice filter. It returns null
	 * when there is no filter, when the filter transaction is of another type, or when the
	 * manufacturer name lookup throws, which is only logged.
	 */
	public String getShowingText() {
		String strShowing = null;
		if (set == null) {
			strShowing = "Inactive";
		} else if (getFilterManufacturerID() != null) {
			try {
				strShowing = "Filtered for manufacturer " + CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(), getFilterManufacturerID());
			} catch (Exception ex) {
				Debug.log(ex);
			}
		} else if (getFilterTransaction() instanceof CHSC_PO) {
			CHSC_PO po = (CHSC_PO)getFilterTransaction();
			try {
				strShowing = "Filtered for PO " + po.getPONumber() + " - " + CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(), po.getManufacturerID());
			} catch (Exception ex) {
				Debug.log(ex);
			}
		} else if (getFilterTransaction() instanceof CHSC_INVOICE) {
			CHSC_INVOICE invoice = (CHSC_INVOICE)getFilterTransaction();
			try {
				strShowing = "Filtered for Invoice " + invoice.getInvoiceNumber() + " - " + CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(), invoice.getManufacturerID());
			} catch (Exception ex) {
				Debug.log(ex);
			}
		}
		return strShowing;
	}
	/**
	 * Returns null when there is no transaction set. Cancelled rows are gathered first and removed
	 * afterwards, which avoids changing the list while iterating over it; the removal acts on the
	 * list returned by the set.
	 */
	public ArrayList<ITransactionSetRow> getShowingRows() {
		ArrayList<ITransactionSetRow> vLines = null;
		if (set != null) {
			if (getFilterManufacturerID() != null) {
				vLines = set.getRowsForManufacturer(getFilterManufacturerID());
			} else if (getFilterTransaction() instanceof CHSC_PO) {
				vLines = set.getRowsForTransaction(getFilterTransaction());
			} else if (getFilterTransaction() instanceof CHSC_INVOICE) {
				vLines = set.getRowsForTransaction(getFilterTransaction());
			} else {
				vLines = set.getRows();
			}
			if (!getShowCancelledLines()) {
				ArrayList<ITransactionSetRow> vDel = new ArrayList<ITransactionSetRow>();
				for (ITransactionSetRow tsr : vLines) {
					if (tsr.isCancelled()) vDel.add(tsr);
				}
				for (ITransactionSetRow tsr : vDel) vLines.remove(tsr);
			}
		}
		return vLines;
	}


}
