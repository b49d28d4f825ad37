/*
 * Answers display requests for the pipeline report through getValue, where a string key picks the
 * value. setURI hands the URI to a Selections object, which holds the user's choices and builds
 * the list, transaction, summary and DIR models. getValue passes those calls the user context
 * stored by setContext. Currency totals are formatted through Styles. Forecast, short and stock
 * figures come from a single DIR model cell chosen by the stored URI.
 */
package ingen.oasis.invoices.awi.reports.pipeline2;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.invoices.awi.reports.pat_aging.order.AgingModel;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.DIRModel;
import ingen.oasis.reports.awi.dir.DIRModelTotals;
import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;

import java.util.Objects;

import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class Pipeline2Source implements IControlData, ActionListener {

	UserContext context;
	AgingModel model;
	String strURI;
	/**
	 * Created once with the source, so every key reads the choices from the latest setURI call.
	 */
	Selections sel = new Selections();
	String strMessage;

	public Pipeline2Source() {
		super();
	}

	public void setContext(UserContext userContext) {
		context = userContext;
	}

	public UserContext getContext() {
		return context;
	}

	/**
	 * Keeps the raw URI because getDIRModelValue later asks the DIR model to locate a cell from
	 * it.
	 */
	public void setURI(String uri) throws Exception {
		strURI = uri;

		sel.setURI(uri);
	}

	public String getURI() {
		return strURI;
	}

	/**
	 * Returns null for a null or unknown key, and also when building the value throws, because the
	 * exception is only logged. The index argument is not read.
	 */
	public Object getValue(String key, int index) {
		Object result = null;
		try {
			if(key != null)
				switch(key){
					case "Message":
						result = strMessage;
					break;
					
					case "model":
						result = model;
					break;
					
					case "ContentListModel":
						result = sel.getContentListModel(context);
					break;
					
					case "ManufacturersListModel":
						result = sel.getManufacturerListModel(context);
					break;
					
					case "CustomersListModel":
						result = sel.getDistributorListModel(context);
					break;
					
					case "QuotesTransactionsModel":
						result = sel.getQuotesTransactionsModel(context,null, false, false);
					break;
					
					case "OrdersTransactionsModel":
						result = sel.getOrdersTransactionsModel(context,null, false, false);
					break;
					
					case "InvoicesTransactionsModel":
						result = sel.getInvoicesTransactionsModel(context,null, false);
					break;
					
					case "PaymentsTransactionsModel":
						result = sel.getPaymentsTransactionsModel(context);
					break;
					
					case "SelectedContentKind":
						// Formats as content, two spaces, view, a dash, then kind, with each part
						// passed through NString.trim.
						result = NString.trim(sel.getSelectedContent())+"  "+NString.trim(sel.getSelectedView())+"-"+NString.trim(sel.getSelectedKind());
					break;
					
					case "SelectedContent":
						result = sel.getSelectedContent();
					break;
					
					case "SelectedKind":
						result = sel.getSelectedKind();
					break;
					
					case "SelectedTimeframe":
						result = sel.getTimeframe().getTimeframeString();
					break;
					
					case "SelectedManufacturerID":
						result = sel.getSelectedManufacturerID();
					break;
					
					case "SelectedDistributorID":
						result = sel.getSelectedDistributorID();
					break;
					
					case "LastUpdateDateString":
						result = Styles.getInstance().DFormat(sel.getSummaryBase(context).getLastUpdateDate());
					break;
					
					case "Accuracy":
						result = sel.getSummaryBase(context).getAccuracyString();
					break;
					
					case "QuoteSalesTotalData":
						result = Styles.getInstance().CFormat(sel.getQuotesTransactionsModel(context,null, false, false).getTotalSales());
					break;
					
					case "QuoteEarningsTotalData":
						result = Styles.getInstance().CFormat(sel.getQuotesTransactionsModel(context,null, false, false).getTotalEarnings());
					break;
					
					case "OrderSalesTotalData":
						// The orders model is cast to AgingModel to reach its totals; any other
						// type raises ClassCastException, which is logged, and null is returned.
						result = Styles.getInstance().CFormat(((AgingModel)sel.getOrdersTransactionsModel(context,null, false, false)).getTotalSales());
					break;
					
					case "OrderEarningsTotalData":
						result = Styles.getInstance().CFormat(((AgingModel)sel.getOrdersTransactionsModel(context,null, false, false)).getTotalEarnings());
					break;

					case "PATInvoiceSalesTotal":
						result =  Styles.getInstance().CFormat(sel.getInvoicesTransactionsModel(context,null, false).getTotalSales());
					break;

					case "PATInvoiceEarningsTotal":
						result =  Styles.getInstance().CFormat(sel.getInvoicesTransactionsModel(context,null, false).getTotalEarnings());
					break;

					case "ReceivedTotal":
						result =  Styles.getInstance().CFormat(sel.getPaymentsTransactionsModel(context).getTotalAmountCredited());
					break;
					case "ForecastTotal":
						// These keys give an empty string unless the URI's cell lies in a future
						// month; see getDIRModelValue.
						result = getDIRModelValue("Forecast");						
					break;
					case "ShortOrderSalesTotalString":
					result = "PAT Sales Total";
					break;
					case "ShortOrderSalesTotalData":
						result = getDIRModelValue("Short Sell");											
					break;
					case "ShortOrderEarningsTotalString":
					result = "PAT Earnings Total";
					break;
					case "ShortOrderEarningsTotalData":
						result = getDIRModelValue("Short Earnings");
					break;
					case "StockOrderSalesTotalString":
					result = "PAT Sales Total";
					break;
					case "StockOrderSalesTotalData":
						result = getDIRModelValue("Stock Sell");					
					break;
					case "StockOrderEarningsTotalString":
					result = "PAT Earnings Total";
					break;
					case "StockOrderEarningsTotalData":
						result = getDIRModelValue("Stock Earnings");
					break;
					case "OrderSalesTotalString":
						// Only a view equal to "Released" gets the Order wording; every other view
						// gets the PAT wording.
						if (NString.equals(sel.getSelectedView(), "Released"))
						result = "Order Sales Total";
				    else
					result = "PAT Sales Total";
					break;
					case "OrderEarningsTotalString":
					if (NString.equals(sel.getSelectedView(), "Released"))
					result = "Order Earnings Total";
				    else
					result = "PAT Earnings Total";
					break;
					case "QuoteSalesTotalString":
					result = "PAT Quote Sales";
					break;
					case "QuoteEarningsTotalString":
					result = "PAT Quote Earnings";
					break;
				}
		}
		catch(Exception ex) {
			Debug.getInstance().log(ex);
		}

		return(result);
	}

	public boolean getIsInvoiceDetailsShowing() {
		return(sel.getIsInvoiceDetailsShowing());
	}

	public boolean getIsPaymentDetailsShowing() {
		return(sel.getIsPaymentDetailsShowing());
	}

	public void setValue(String key, int index, Object value) {
		if(key!= null){
			switch(key){}
		}
	}

	public void actionPerformed(ActionEvent ae) {
		if(ae != null)
			try {
				switch(ae.getActionCommand()) {
				}
			} catch(Exception ex) {
				Debug.getInstance().log(ex);
			}
	}
	
	public Timeframe getTimeframe(){
		return sel.getTimeframe();
	}
	
		public DIRModel getDIRModel() throws Exception{
		return sel.getDIRModel(context);
	}
	
	public DIRModelTotals getUsageModelTotals() throws Exception{
		return sel.getUsageModelTotals(context);
	}
	
	public Selections getSelections(){
		return sel;
	}
	
	/**
	 * Asks the DIR model for the two names it derives from the stored URI and splits the first on
	 * dashes into year and month. For a first name like "YYYY-MM" in a future month, the cell
	 * value named by stringValue is returned; for the current or a past month the result stays
	 * empty. A first name with no dash leaves no element 1, and the resulting exception reaches
	 * getValue's log.
	 */
	public String getDIRModelValue(String stringValue) throws Exception {
		String result = "";
		String rowAndColumn[] = sel.getDIRModel(context).getRowAndColumnNameFromUri(strURI);
		String year = splitOnDash(rowAndColumn[0])[0];
		String month = splitOnDash(rowAndColumn[0])[1];
		if(DateUtil.isMonthInFuture(year, month))
			result = sel.getDIRModel(context).getCellValueString(rowAndColumn[1],rowAndColumn[0],stringValue);
		return result;
	}
		
	public String[] splitOnDash(String text)
	{
	// A limit of -1 keeps trailing empty parts, so "x-" splits into "x" and "", not just "x".
	return text.split("-", -1);
	}
}
