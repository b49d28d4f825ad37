/*
 * Reads the report's selections from a page URI and builds the aging and summary models from them.
 * setURI overwrites every selection field, and each model getter builds its model once from those
 * fields and caches it. setURI therefore has to run before the first model is requested, because
 * cached models are never rebuilt here. The DIR model and the three list models all read the one
 * cached SummaryBase. URIGenerator keeps a reference back to this object, so the links it builds
 * reflect the selections at the time of each call.
 */
package ingen.oasis.invoices.awi.reports.pat_aging;

import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.awi.reports.pat_aging.order.AgingModel;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.DIRModel;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryModel;
import ingen.oasis.reports.awi.dir.DIRModelTotals;
import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_TERRITORY;

import norian.iui.table2.ITableModel;
import norian.util.Debug;
import norian.util.NString;
import norian.util.WaitForMeMonitor;

/**
 * Holds the selections parsed from the page URI and builds the report models from them.
 */

public class Selections {
	protected URIGenerator urigP;
	/**
	 * Default period, kept when the URI carries no Timeframe element.
	 */
	Timeframe timeframe = new Timeframe("Sliding 12 Months");
	String strSelectedManufacturerID;
	String strSelectedDistributorID;
	String strSelectedTerritoryID;
	String strSelectedContent;
	String strSelectedKind;
	/**
	 * All four show flags start true, and conv also yields true for a missing URI element, so each
	 * section is shown unless the URI turns it off.
	 */
	boolean bShowOrders = true;
	boolean bShowInvoices = true;
	boolean bShowForecast = true;
	boolean bShowPayments = true;
	/**
	 * Lazily built models: each stays null until its getter first runs and is then reused on every
	 * later call.
	 */
	protected SummaryBase sb;
	protected DIRModel modelDIR;
	protected AgingModel modelOrders;
	ingen.oasis.invoices.awi.reports.pat_aging.invoice.AgingModel modelInvoices;
	ingen.oasis.invoices.awi.reports.pat_aging.payment.AgingModel modelPayments;

	/**
	 * A Timeframe element replaces the current period only when present. The ID, content and kind
	 * fields are reassigned on every call.
	 */
	public void setURI(String uri) throws Exception {
		URIToObject uto = new URIToObject(uri);
		strSelectedManufacturerID = uto.getURIElementAfter("ManufacturerID");
		strSelectedDistributorID = uto.getURIElementAfter("DistributorID");
		strSelectedTerritoryID = uto.getURIElementAfter("TerritoryID");
		strSelectedContent = uto.getURIElementAfter("Content");
		strSelectedKind = uto.getURIElementAfter("Kind");
		bShowOrders = conv(uto.getURIElementAfter("ShowOrders"));
		bShowInvoices = conv(uto.getURIElementAfter("ShowInvoices"));
		bShowPayments = conv(uto.getURIElementAfter("ShowPayments"));
		bShowForecast = conv(uto.getURIElementAfter("ShowForecast"));
		String strSelectedTimeframe = uto.getURIElementAfter("Timeframe");
		if (strSelectedTimeframe != null) {
			timeframe = new Timeframe(strSelectedTimeframe);
		}
	}
	/**
	 * Maps an absent value (null) to true. Any other value goes through
	 * NString.convertStringToBoolean.
	 */
	public boolean conv(String value) {
		boolean result = true;
		if (value != null) {
			result = NString.convertStringToBoolean(value);
		}
		return result;
	}
	public Timeframe getTimeframe() {
		return timeframe;
	}
	public String getSelectedManufacturerID() {
		return strSelectedManufacturerID;
	}
	public String getSelectedDistributorID() {
		return strSelectedDistributorID;
	}
	public String getSelectedTerritoryID() {
		return strSelectedTerritoryID;
	}
	public String getSelectedContent() {
		return strSelectedContent;
	}
	/**
	 * When no kind was given, a distributor ID wins over a manufacturer ID because it is checked
	 * second, so with both set the kind is "Resell". With neither set it falls back to
	 * "Commission". The result is written back into the field, so later calls return it without
	 * deriving it again.
	 */
	public String getSelectedKind() {
		if (NString.isBlank(strSelectedKind)) {
			if (!NString.isBlank(strSelectedManufacturerID)) {
				strSelectedKind = "Commission";
			}
			if (!NString.isBlank(strSelectedDistributorID)) {
				strSelectedKind = "Resell";
			}
		}
		if (NString.isBlank(strSelectedKind)) {
			strSelectedKind = "Commission";
		}
		return strSelectedKind;
	}
	public boolean isShowOrders() {
		return bShowOrders;
	}
	public boolean isShowInvoices() {
		return bShowInvoices;
	}
	public boolean isShowPayments() {
		return bShowPayments;
	}
	public boolean isShowForecast() {
		return bShowForecast;
	}
	/**
	 * Returns the territory IDs of all territory rows in row order, regardless of the current
	 * selections.
	 */
	public String[] getWorkgroups(UserContext context) throws Exception {
		CHSC_TERRITORY[] trtys = CHSC_TERRITORY.getAllRows(context);
		String[] ids = new String[trtys.length];
		for (int n = 0; n < trtys.length; n++) {
			ids[n] = trtys[n].getTerritoryID();
		}
		return ids;
	}
	/**
	 * Building the DIR model first builds the shared SummaryBase, so the first call also loads all
	 * selected summary data.
	 */
	public DIRModel getDIRModel(UserContext context) throws Exception {
		if (modelDIR == null) {
			modelDIR = new DIRModel(getSummaryBase(context), getURIGenerator(), context);
		}
		return modelDIR;
	}
	public URIGenerator getURIGenerator() {
		if (urigP == null) {
			urigP = new URIGenerator(this);
		}
		return urigP;
	}
	/**
	 * A new totals object is made on each call, but it always wraps the same cached DIR model.
	 */
	public DIRModelTotals getUsageModelTotals(UserContext context) throws Exception {
		return new DIRModelTotals(getDIRModel(context));
	}
	public ITableModel getOrdersTransactionsModel(
			UserContext context, 
			WaitForMeMonitor mon,
			boolean bExtendedFields,
			boolean bShowAllOrders) throws Exception {
		// mon, bExtendedFields and bShowAllOrders take effect only on the first call. Later calls
		// return the cached model and ignore them. update() runs last so it sees every filter set
		// above.
		if (modelOrders == null) {
			modelOrders = new AgingModel(context, getTimeframe());
			modelOrders.setDistributorID(getSelectedDistributorID());
			modelOrders.setTerritoryID(getSelectedTerritoryID());
			modelOrders.setManufacturerID(getSelectedManufacturerID());
			modelOrders.setShowAllOrders(bShowAllOrders);
			modelOrders.setExtendedFields(bExtendedFields);
			modelOrders.setMonitor(mon);
			modelOrders.update();
		}
		return modelOrders;
	}
	
	public ingen.oasis.invoices.awi.reports.pat_aging.invoice.AgingModel getInvoicesTransactionsModel(
	UserContext context, 
			WaitForMeMonitor mon,
			boolean bShowAllInvoices) throws Exception {
		// As with orders, the monitor and bShowAllInvoices only matter when the model is first
		// built.
		if (modelInvoices == null) {
			modelInvoices = new ingen.oasis.invoices.awi.reports.pat_aging.invoice.AgingModel(context, getTimeframe());
			modelInvoices.setShowAllInvoices(bShowAllInvoices);
			modelInvoices.setDistributorID(getSelectedDistributorID());
			modelInvoices.setTerritoryID(getSelectedTerritoryID());
			modelInvoices.setManufacturerID(getSelectedManufacturerID());
			modelInvoices.setMonitor(mon);
			modelInvoices.update();
		}
		
		return modelInvoices;
	}    
	
	public ingen.oasis.invoices.awi.reports.pat_aging.payment.AgingModel getPaymentsTransactionsModel(
	UserContext context) throws Exception {
		// The payments model is given no monitor and no show-all option, only the period and the
		// three ID filters.
		if (modelPayments == null) {
			modelPayments = new ingen.oasis.invoices.awi.reports.pat_aging.payment.AgingModel(context, getTimeframe());
			modelPayments.setDistributorID(getSelectedDistributorID());
			modelPayments.setTerritoryID(getSelectedTerritoryID());
			modelPayments.setManufacturerID(getSelectedManufacturerID());
			modelPayments.update();
		}
			return modelPayments;
	}    
	
	public SummaryBase getSummaryBase(UserContext context) throws Exception {
		if (sb == null) {
			sb = new SummaryBase();
			sb.setTimeframe(getTimeframe());
			sb.setContent(getSelectedContent());
			// Only the exact kind "Resell" selects KIND_SELL. Every other value, including
			// "Commission" and "Commissioned", selects KIND_COMMISSION.
			if (NString.equals(getSelectedKind(), "Resell")) {
				sb.setKind(SummaryBase.KIND_SELL);
			} else {
				sb.setKind(SummaryBase.KIND_COMMISSION);
			}
			sb.setDistributorID(getSelectedDistributorID());
			sb.setTerritoryID(getSelectedTerritoryID());
			sb.setManufacturerID(getSelectedManufacturerID());
			
			if (isShowOrders()) {
				// The flag passed is true only for KIND_SELL (Resell).
				if (sb.getKind() == SummaryBase.KIND_COMMISSION) {
					sb.addOrders(context, false);
				} else {
					sb.addOrders(context, true);
				}
			}        	
			
			
			
			// Invoices follow the same rule as orders: the flag passed is true only when the kind
			// is KIND_SELL.
			if (isShowInvoices()) {
				if (sb.getKind() == SummaryBase.KIND_COMMISSION) {
					sb.addInvoices(context, false);
				} else {
					sb.addInvoices(context, true);
				}
			}        	
			
			// Each section is added independently of the others according to its own show flag.
			// With every flag false, the summary carries only the period, content, kind and ID
			// filters.
			if (isShowForecast()) {
				sb.addForecast();
			} 
			if (isShowPayments()) {
				sb.addPayments(context);
			}
		}
		return sb;
	}
	/**
	 * Any exception is logged and swallowed. The result is null if the SummaryModel constructor
	 * fails, or an unfilled model if building the summary fails after construction. The
	 * manufacturer and distributor list methods below follow the same pattern.
	 */
	public SummaryModel getContentListModel(UserContext context) {
		SummaryModel modelT = null;
		try {
			modelT = new SummaryModel("Content", getTimeframe());
			modelT.addEarningsContentFromSummary(getSummaryBase(context));
		} catch(Exception ex) {
			Debug.getInstance().log(ex);
		}
		return modelT;
	}
	public SummaryModel getManufacturerListModel(UserContext context) {
		SummaryModel modelT = null;
		try {
			modelT = new SummaryModel("Manufacturers", getTimeframe());
			modelT.addSummaryByManufacturer(getSummaryBase(context));
		} catch(Exception ex) {
			Debug.getInstance().log(ex);
		}
		return modelT;
	}
	public SummaryModel getDistributorListModel(UserContext context) {
		SummaryModel modelT = null;
		try {
			modelT = new SummaryModel("Customers", getTimeframe());
			modelT.addSummaryByDistributor(getSummaryBase(context));
		} catch(Exception ex) {
			Debug.getInstance().log(ex);
		}
		return modelT;
	}
	
}
