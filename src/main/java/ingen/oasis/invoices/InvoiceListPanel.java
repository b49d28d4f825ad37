/*
 * Lists invoices, or orders, in a configurable table and carries out the list's open, find, delete
 * and print commands, plus saving and restoring a view. setData chooses the table model from the
 * type of the first object. The query behind the rows is kept in strLastQuery, so getView can save
 * it and setView can rebuild the same listing. Each command works on getSelected, gets a
 * UserContext from UserLogin, and reports failures through Message instead of throwing.
 */
package ingen.oasis.invoices;

import ingen.oasis.core.PanelListing;
import ingen.oasis.core.PanelListingDropTarget;
import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.orders.POListPanel_TableModel;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.QuickPrint;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to display Invoices and POs.
 */
public class InvoiceListPanel extends PanelListing {
	/**
	 * Holds the SQL or "XML:" find settings behind the current rows; it is null when the rows came
	 * from elsewhere, and then getView returns null.
	 */
	String strLastQuery = null;

	public InvoiceListPanel() {
		super("InvoiceListPanel_Configuration.xml");
		new PanelListingDropTarget(this);
	}

	/**
	 * A null or empty array leaves the table unchanged; a mixed array is shown with the model
	 * chosen by its first element.
	 */
	public void setData(DBObject[] dbos, String strContent, String strQuery) {
		strLastQuery = strQuery;
		if ((dbos != null) && (dbos.length > 0) && dbos[0] instanceof CHSC_INVOICE) {
			setData(new InvoiceListPanel_TableModel(getContext(), dbos), strContent);
		} else if ((dbos != null) && (dbos.length > 0) && dbos[0] instanceof CHSC_PO) {
			setData(new POListPanel_TableModel(getContext(), dbos), strContent);
		}
	}

	@Override
	public void setData(DBObject[] dbos, String strContent) {
		// Clears the saved query, so rows loaded this way, including CMDFind results, cannot be
		// saved as a view.
		strLastQuery = null;
		if ((dbos != null) && (dbos.length > 0) && dbos[0] instanceof CHSC_INVOICE) {
			setData(new InvoiceListPanel_TableModel(getContext(), dbos), strContent);
		} else if ((dbos != null) && (dbos.length > 0) && dbos[0] instanceof CHSC_PO) {
			setData(new POListPanel_TableModel(getContext(), dbos), strContent);
		}
	}

	/**
	 * Only the first selected row is opened.
	 */
	public void CMDOpen() {
		CHSC_INVOICE inv;
		DBObject[] dbos = getSelected();
		if ((dbos != null) && (dbos.length > 0) && dbos[0] instanceof CHSC_INVOICE) {
			inv = (CHSC_INVOICE) dbos[0];

			try {
				UserContext context = UserLogin.getContext(this, 1048576, 2);
				// Reloads the invoice by DBID and InvoiceID so the editor gets the stored row
				// rather than the listed copy; a null result means the row no longer loads.
				inv = CHSC_INVOICE_Factory.getInstance().getInvoice(context, inv.getDBID(), inv.getInvoiceID());
				if (inv == null) {
					Message.msg(this, "Invoice not found", "Was the invoice just deleted?");
				} else {
					ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editInvoice(this, context, inv);
				}
			} catch (Exception ex) {
				Message.msg(this, "Error opening invoice", ex);
			}
		} else if ((dbos != null) && (dbos.length > 0) && dbos[0] instanceof CHSC_PO) {
			CHSC_PO po = (CHSC_PO) dbos[0];
			try {
				UserContext context = UserLogin.getContext(this, 8192, 2);
				OrderEditor.getInstance().editPO(this, context, po.getDBID(), po.getPOID());
			} catch (Exception ex) {
				Message.msg(this, "Error opening order", ex);
			}
		}
	}

	public void CMDFind() {
		setData(InvoiceFind.activate(this), "Showing search results");
	}

	public void CMDDelete() {
		try {

			DBObject[] dbos = getSelected();
			if ((dbos != null) && (dbos.length > 0)) {
				// Builds one confirmation text for the whole selection, such as "Invoice 1001,
				// Credit 1002".
				String strList = null;
				for (int nIndex = 0; nIndex < dbos.length; nIndex++) {
					CHSC_INVOICE inv = (CHSC_INVOICE) dbos[nIndex];
					String str;
					if (inv.isCredit()){
						str = "Credit " + inv.getInvoiceNumber();
					}else{
						str = "Invoice " + inv.getInvoiceNumber();
					}

					if (strList == null) {
						strList = str;
					} else {
						strList = strList + ", " + str;
					}
				}

				String strRC = Question.question(this, "Delete the following invoice(s)?",
						"Ok to delete: " + strList, "Cancel", "Delete");
				// Any answer other than "Delete", including null, leaves everything untouched.
				if ((strRC != null) && strRC.equals("Delete")) {
					UserContext context = UserLogin.getContext(this, 1048576, 8);
					boolean bContinue = true;
					// Each invoice and its matching invoices are committed before the next one, so
					// a failure part way leaves the earlier deletions in place. deleteMatching
					// always returns true, so the loop covers the whole selection.
					for (int nIndex = 0; bContinue && (nIndex < dbos.length); nIndex++) {
						CHSC_INVOICE inv = (CHSC_INVOICE) dbos[nIndex];
						inv.delete(context.getAnyConnection());
						bContinue = deleteMatching(context, inv);
						context.commit();
					}
				}
			}
		} catch (Exception ex) {
			Message.msg(this, "Error deleting invoices", ex);
		}
	}

	/**
	 * Linked invoices are gathered in a table keyed "DBID:InvoiceID", so each is loaded and
	 * deleted once; for example, three sell lines pointing at vendor invoice A:7 give a single
	 * delete. IDs that no longer load are skipped. Deletes run on the caller's connection and are
	 * committed by the caller.
	 */
	public boolean deleteMatching(UserContext context, CHSC_INVOICE inv) throws Exception {
		// If this was sell side, delete matching buy side invoices if this was
		// a sale of buy side
		// If this was buy side, delete matching sell side invoice
		Hashtable<String, CHSC_INVOICE> h = new Hashtable<String, CHSC_INVOICE>();
		if (inv.isSell()) {
			for (int nIndex = 0; nIndex < inv.getRowCount(); nIndex++) {
				CHSC_INVOICELINE line = inv.getLine(nIndex);
				String strDBID = line.getVendorInvoiceDBID();
				int nInvoiceID = line.getVendorInvoiceID();
				String strKey = strDBID + ":" + nInvoiceID;
				if (!h.containsKey(strKey)) {
					// It has not yet been encountered
					CHSC_INVOICE invOpen = CHSC_INVOICE_Factory.getInstance().getInvoice(context, strDBID, nInvoiceID);
					if (invOpen != null) {
						h.put(strKey, invOpen);
					}
				}
			}
		}
		if (inv.isBuy()) {
			// Finds, without duplicates, every invoice whose lines name this invoice as their
			// vendor invoice.
			String strQuery = " SELECT DISTINCT DBID, InvoiceID  " + "FROM CHSC_INVOICELINE  "
					+ "WHERE VendorInvoiceDBID = " + DBObject.quote(inv.getDBID()) + " AND VendorInvoiceID = "
					+ inv.getInvoiceID();
			ResultSet res = context.getAnyConnection().createStatement().executeQuery(strQuery);
			while (res.next()) {
				String strDBID = res.getString(1);
				int nInvoiceID = res.getInt(2);
				String strKey = strDBID + ":" + nInvoiceID;
				if (!h.containsKey(strKey)) {
					// It has not yet been encountered
					CHSC_INVOICE invOpen = CHSC_INVOICE_Factory.getInstance().getInvoice(context, strDBID, nInvoiceID);
					if (invOpen != null) {
						h.put(strKey, invOpen);
					}
				}
			}
			DBObject.close(res);
		}
		if (h.size() > 0) {
			Iterator<CHSC_INVOICE> i = h.values().iterator();
			while (i != null && i.hasNext()) {
				CHSC_INVOICE invOpen = i.next();
				invOpen.delete(context.getAnyConnection());
			}
		}
		return true;
	}

	/**
	 * All pages are collected in one Vector and sent as one printer job. An invoice without a
	 * transaction set is reported and left out while the rest still print. Nothing is printed when
	 * QuickPrint returns null.
	 */
	public void CMDPrint() {
		try {
			String strPrinter;

			DBObject[] dbos = getSelected();
			if (dbos.length > 0) {
				UserContext context = UserLogin.getContext(this, 1048576, 2);
				strPrinter = QuickPrint.activate(this, "Print invoices.");
				if (strPrinter != null) {
					// Passed unchanged to every PrintRenderer.
					String strModifiers = "CUSTOMER COPY:";
					Vector v = new Vector();
					for (int nIndex = 0; nIndex < dbos.length; nIndex++) {
						if (dbos[nIndex] instanceof CHSC_INVOICE) {
							CHSC_INVOICE invoice = (CHSC_INVOICE) dbos[nIndex];
							TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(
									null, context, invoice);
							if (set == null) {
								Message.msg(this, "Error loading invoice", "Transaction set for invoice # "
										+ invoice.getInvoiceNumber() + " not found.");
							} else {
								PrintRenderer pr = new PrintRenderer(this, null, null, set, invoice, strModifiers);
								pr.print(v);
							}
						}
					}
					PrinterJob job = new PrinterJob(context, this, strPrinter);
					job.setFrontAndBack(false);
					job.print(v);
					job.closePrinter();
				}
			}
		} catch (Exception ex) {
			Message.msg(this, "Error printing invoices", ex);
		}
	}

	/**
	 * Saves the column preferences and the last query as XML under the keys COLS and SQL, which
	 * setView reads back.
	 */
	public String getView() {
		if (!StringExtras.isBlankNULL(strLastQuery)){
			Hashtable h = new Hashtable();
			h.put("COLS", this.getColumnPreferences());
			h.put("SQL", this.strLastQuery);
			return istad.util.Hashtable.getXML(h);
		}else{
			return null;
		}
	}

	/**
	 * The stored SQL takes three forms: "XML:" followed by find-panel settings, a full SELECT, or
	 * a bare WHERE condition. For example, "inv.Disputed = 'Y'" becomes "SELECT <select list> FROM
	 * CHSC_INVOICE inv  WHERE inv.Disputed = 'Y'", and then getSecurityFilter is applied on alias
	 * inv.
	 */
	public void setView(String strXML) {
		try{
			Hashtable h = new Hashtable();
			istad.util.Hashtable.getXML(h, strXML);
			String strCols = (String)h.get("COLS");
			String strFilter = (String)h.get("SQL");
			DBObject[] pos;

			if (strFilter.startsWith("XML:")){
				InvoiceFindPanel pnl = new InvoiceFindPanel();
				// Drops the four-character "XML:" prefix and runs the find panel again with the
				// stored settings.
				pnl.setXML(strFilter.substring(4, strFilter.length()));
				pos = pnl.doFind(UserLogin.getContext());
			}else{
				String strQuery;
				// A full SELECT is passed to loadObjects as stored, without the security filter.
				if (strFilter.trim().startsWith("SELECT")){
					strQuery=strFilter;
				}else{
					strQuery = "SELECT " + CHSC_INVOICE.getSelectListS() + " FROM CHSC_INVOICE inv ";
					if (strFilter != null && strFilter.length() > 0){
						strQuery = CHSC_INVOICE_Factory.getInstance().getSecurityFilter(UserLogin.getContext(), "inv", " AND ", strQuery + " WHERE " + strFilter);
					}else{
						strQuery = CHSC_INVOICE_Factory.getInstance().getSecurityFilter(UserLogin.getContext(), "inv", " AND ", strQuery);
					}
				}
				pos = CHSC_INVOICE_Factory.getInstance().loadObjects(UserLogin.getContext(), strQuery);
			}
			setData(new InvoiceListPanel_TableModel(getContext(), pos), "Showing View ("+pos.length+")", strCols);
			// Set after loading so the view can be saved again unchanged.
			strLastQuery = strFilter;
		}catch(Exception ex){
			Message.msg(this, "Error getting view", ex);
		}
    }

	protected boolean hasReportsAccess(){
		return getContext().hasAccess(1048576, 64);
	}

	protected boolean hasAdminAccess(){
		return getContext().hasAccess(1048576, 32);
	}
}
