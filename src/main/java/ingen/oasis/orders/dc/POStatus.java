/*
 * Combo box bound to a PO's Status field. bind reloads the status list every time and selects the
 * stored code. isDataValid compares the selection with the status the transaction set suggests.
 * When shouldAsk agrees and the PO is not new, the user is asked whether to switch. Accepting
 * writes the suggested status to the vendor invoice's PO or to the bound record, and for resell
 * sets to each vendor PO. The bInAsk flag keeps selection changes made during these steps from
 * prompting again.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.accounting.dc.SalesAccounts;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.resell.ControlFactory;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.math.Intenger;
import istad.sql.DBObject;
import istad.swing.Question;
import istad.util.Debug;

import java.sql.SQLException;

/**
 * <p>
 * Title: POStatus.java. Thsi class lists the PO status list.
 * </p>
 * 
 * 
 */
public class POStatus extends LabeledComboBox {
	CHSC_PO_STATUS[] types;

	/**
	 * Creates a new POStatus control.
	 */
	public POStatus() {
		setup("PO Status", "Status");
	}

	/**
	 * Any failure while loading is logged and skips super.bind, leaving the control unbound.
	 */
	public void bind(DBObject dbo) {
		try {
			UserContext context = getControlFactory().getTS().getContext();
			types = CHSC_PO_STATUS.getAll(context.getAnyConnection());
			context.commit();
			setModel(types);
			super.bind(dbo);
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}

	public void setValues() {
		if (dbo != null && strFieldName != null) {
			String str = dbo.get(strFieldName);
			// Relies on bind having run first, since types is filled only there.
			int n = Intenger.parse(str);

			for (int nIndex = 0; nIndex < types.length; nIndex++)
				if (types[nIndex].getStatusID() == n)
					if (!bInAsk) {
						bInAsk = true;
						setSelectedItem(types[nIndex]);
						bInAsk = false;
					}
		}
	}

	boolean bInAsk = false;

	public void getValues() {
		if (getControlFactory() != null) {
			Object o = getSelectedItem();
			if (o instanceof CHSC_PO_STATUS) {
				CHSC_PO_STATUS status = (CHSC_PO_STATUS) o;
				dbo.setByName(strFieldName, "" + status.getStatusID());
				// A closed status on a record that isn't a canceled order closes the control named
				// "accounts"; it is cast to SalesAccounts, so the factory must hold that control.
				if (status.isClosed()) {
					CHSC_PO po = null;
					if (dbo instanceof CHSC_PO)
						po = (CHSC_PO) dbo;
					if (po == null || !po.isCanceledOrder()) {
						SalesAccounts tbl =
								(SalesAccounts) getControlFactory().getControl(
										"accounts");
						tbl.setClosed();
					}
				}
			}
		}
	}

	public boolean isDataValid() {
		Object o = getSelectedItem();
		if (o instanceof CHSC_PO_STATUS) {
			CHSC_PO_STATUS status = (CHSC_PO_STATUS) o;
			// The prompt needs popups on, no prompt already running and a transaction set.
			if (getControlFactory() != null && getControlFactory().showPopups()
					&& !bInAsk && getControlFactory().getTS() != null) {
				try {
					ITransactionSet ts =
							(ITransactionSet) getControlFactory().getTS();
					CHSC_PO po = ts.getCustomerPO();
					CHSC_PO_STATUS statusSuggested = ts.getSuggestedStatus(po);
					if (statusSuggested != null
							&& shouldAsk(status, statusSuggested)) {
						if (!po.isNew()) {
							bInAsk = true;

							if (getControlFactory().showPopups()) {
								String strRC =
										Question.question(this,
												"Change order status?",
												"Ok to change the order status to "
														+ statusSuggested
																.getName()
														+ "?", "Ok", "No");
								if (strRC != null && strRC.equals("Ok")) {
									// For a vendor invoice set, the status goes onto that
									// invoice's PO, not onto the bound record.
									if (getControlFactory().getTS() instanceof ingen.oasis.invoices.resell.vendor.TransactionSet) {
										ingen.oasis.invoices.resell.vendor.TransactionSet tsV =
												(ingen.oasis.invoices.resell.vendor.TransactionSet) getControlFactory()
														.getTS();
										tsV.getVendorInvoice()
												.getPO(tsV.getContext())
												.setStatus(
														statusSuggested
																.getStatusID());
										bInAsk = false;
										setValues();
										status = statusSuggested;
									} else {
										dbo.setByName(strFieldName, ""
												+ statusSuggested.getStatusID());
										bInAsk = false;
										setValues();
										status = statusSuggested;
										if (getControlFactory().getTS() instanceof ingen.oasis.orders.resell.TransactionSet) {
											ingen.oasis.orders.resell.TransactionSet tsrs =
													(ingen.oasis.orders.resell.TransactionSet) getControlFactory()
															.getTS();
											// Each vendor PO gets its own suggested status; a null
											// suggestion leaves that PO unchanged.
											for (CHSC_PO poV : tsrs
													.getVendorPOs()) {
												CHSC_PO_STATUS statusV =
														tsrs.getSuggestedStatus(poV);
												if (statusV != null)
													poV
															.setStatus(statusV
																	.getStatusID());
											}
											ControlFactory cfR =
													(ControlFactory) getControlFactory();
											cfR.getAddressesAndNotes().clear();
										}
									}

								}
							}
							bInAsk = false;
						}
					}
				} catch (SQLException ex) {
					bInAsk = false;
					Debug.log(ex);
				}
			}
			// Runs whether or not a prompt appeared, so the field ends up holding the selected or
			// accepted status; validation never rejects input.
			dbo.setByName(strFieldName, "" + status.getStatusID());
		}
		return true;
	}

	/**
	 * Example traced through the nested ifs: selected hold and suggested invoiced, with different
	 * IDs, gives true; selected closed gives false; any other selected status with a suggested new
	 * status gives false; equal IDs give false; a null on either side gives true.
	 */
	public boolean shouldAsk(CHSC_PO_STATUS status,
			CHSC_PO_STATUS statusSuggested) {
		boolean bAsk;
		if (status != null && statusSuggested != null)
			if (status.getStatusID() != statusSuggested.getStatusID())
				if (status.isNewStatus() || status.isHold())
					bAsk = true;
				else if (status.isClosed() || status.isInvoiced())
					bAsk = false;
				else
			if (statusSuggested.isInvoiced())
				bAsk = true;
			else if (statusSuggested.isNewStatus())
				bAsk = false;
			else
				bAsk = true;
			else bAsk = false;
			else bAsk = true;
			return bAsk;
	}

}
