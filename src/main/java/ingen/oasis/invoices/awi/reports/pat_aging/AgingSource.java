/*
 * Serves the PAT aging page's named values and models from one shared Selections object, which is
 * filled from the page URI. setURI must run before the lookups, because every list, transaction
 * model, summary and total is delegated to Selections together with the stored user context.
 * getValue answers each named request and turns any failure into a logged error and a null result.
 * No values can be set and no action commands are handled. The Timeframe, DIR model and
 * usage-total accessors give export code the same selection state.
 */
package ingen.oasis.invoices.awi.reports.pat_aging;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.invoices.awi.reports.pat_aging.order.AgingModel;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.DIRModel;
import ingen.oasis.reports.awi.dir.DIRModelTotals;
import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;

import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class AgingSource implements IControlData, ActionListener {
	UserContext context;
	AgingModel model;
	String strURI;

	/**
	 * The one source of the current content, kind, territory, timeframe and ID choices; every
	 * lookup in this class reads through it.
	 */
	Selections sel = new Selections();

	String strMessage;

	public void setContext(UserContext uc) {
		context = uc;
	}

	@Override
	public UserContext getContext() {
		return context;
	}

	/**
	 * Keeps the raw URI for getURI, then lets Selections parse it. If Selections throws, strURI
	 * has already been updated.
	 */
	@Override
	public void setURI(String uri) throws Exception {
		strURI = uri;

		sel.setURI(uri);
	}

	@Override
	public String getURI() {
		return strURI;
	}

	/**
	 * A null name, an unknown name or any exception gives null; exceptions are logged, never
	 * thrown to the page.
	 */
	public Object getValue(String name, int index) {
		Object value = null;

		try {

			if (name != null)
				switch (name) {
				case "Message":
					value = strMessage;
					break;
				case "model":
					value = model;
					break;
				case "ContentListModel":
					value = sel.getContentListModel(context);
					break;

				case "ManufacturersListModel":
					value = sel.getManufacturerListModel(context);
					break;

				case "CustomersListModel":
					value = sel.getDistributorListModel(context);
					break;

				case "OrdersTransactionsModel":
					// No monitor is passed and both flags are false, which matches
					// OrderPredictionData_process with its extended-fields and show-all-orders
					// controls off.
					value = sel.getOrdersTransactionsModel(context, null, false, false);
					break;

				case "InvoicesTransactionsModel":
					value = sel.getInvoicesTransactionsModel(context, null, false);
					break;

				case "PaymentsTransactionsModel":
					value = sel.getPaymentsTransactionsModel(context);
					break;

				case "SelectedContentKind":
					// Trims content, kind and territory ID, then joins them with two spaces
					// between each.
					value = NString.trim(sel.getSelectedContent()) + "  " + NString.trim(sel.getSelectedKind()) + "  "
							+ NString.trim(sel.getSelectedTerritoryID());
					break;

				case "SelectedContent":
					value = sel.getSelectedContent();
					break;

				case "SelectedKind":
					value = sel.getSelectedKind();
					break;

				case "SelectedTimeframe":
					value = sel.getTimeframe().getTimeframeString();
					break;

				case "SelectedManufacturerID":
					value = sel.getSelectedManufacturerID();
					break;

				case "SelectedDistributorID":
					value = sel.getSelectedDistributorID();
					break;

				case "LastUpdateDateString":
					// Both the last update date and the accuracy come from the Selections summary
					// base built for this context.
					value = Styles.getInstance().DFormat(sel.getSummaryBase(context).getLastUpdateDate());
					break;

				case "Accuracy":
					value = sel.getSummaryBase(context).getAccuracyString();

					break;

				case "PATOrderSalesTotal":
					// Fetches the order model with the same arguments as OrdersTransactionsModel
					// and casts it to AgingModel to read its sales total.
					value = Styles.getInstance()
							.CFormat(((AgingModel) sel.getOrdersTransactionsModel(context, null, false, false))
									.getTotalSales());
					break;

				case "PATOrderEarningsTotal":
					value = Styles.getInstance()
							.CFormat(((AgingModel) sel.getOrdersTransactionsModel(context, null, false, false))
									.getTotalEarnings());
					break;

				case "PATInvoiceSalesTotal":
					// Uses the same invoice model arguments as InvoicesTransactionsModel: no
					// monitor and the show-all flag false.
					value = Styles.getInstance().CFormat(
							sel.getInvoicesTransactionsModel(context, null, false).getTotalSales());
					break;

				case "PATInvoiceEarningsTotal":
					value = Styles.getInstance().CFormat(
							sel.getInvoicesTransactionsModel(context, null, false).getTotalEarnings());
					break;

				case "ReceivedTotal":
					value = Styles.getInstance().CFormat(
							sel.getPaymentsTransactionsModel(context).getTotalAmountCredited());
					break;
				}
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}

		return value;
	}

	/**
	 * No name is handled, so every value sent from the page is ignored.
	 */
	public void setValue(String name, int index, Object value) {
		if (name != null)
			switch (name) {
			}
	}

	/**
	 * No commands are handled. A null command would make the string switch throw, and that
	 * exception is caught and logged.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae != null)
			try {
				switch (ae.getActionCommand()) {
				}
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}
	}

	public Timeframe getTimeframe() {
		return sel.getTimeframe();
	}

	/**
	 * Builds the DIR model from the current selections and the stored context; failures propagate
	 * to the caller.
	 */
	public DIRModel getDIRModel() throws Exception {
		return sel.getDIRModel(context);
	}

	public DIRModelTotals getUsageModelTotals() throws Exception {
		return sel.getUsageModelTotals(context);
	}

	/**
	 * Exposes the shared Selections, so callers read the same URI-driven state that getValue uses.
	 */
	public Selections getSelections() {
		return sel;
	}
}
