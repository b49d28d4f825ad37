/*
 * Renders the chart HTML for the chosen data type. Each supported type maps to its own chart JSP.
 * That view is drawn by Display against a fresh WebControlData that holds the user context and the
 * detail page URI. The graph keys in that view are then resolved by WebControlData, which uses
 * this URI.
 */
package ingen.oasis.orders.awi.tile.summarygoal.detail;

import ingen.oasis.interapp.web.Display;
import ingen.oasis.orders.awi.tile.orderSummary.detail.model.DataType;
import ingen.oasis.orders.awi.tile.summarygoal.controldata.WebControlData;

import istad.chs.UserContext;

public class ChartCreator {

	/**
	 * Types without a chart case reach the default branch and return null, so callers must handle
	 * a null page.
	 */
	public static String getHtml(UserContext uc, DataType dataType, String detailPageUri) throws Exception{
		switch(dataType){
		case MANUFACTURER:
			return getChartDisplay(uc, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/ManufacturerChart_AWI.jsp");
		case SALES_ACCOUNT:
			return getChartDisplay(uc, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/SalesAccountChart_AWI.jsp");
		case CUSTOMER:
			return getChartDisplay(uc, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/CustomerChart_AWI.jsp");
		case ORDER_TYPE:
			return getChartDisplay(uc, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/OrderTypeChart_AWI.jsp");
		case WORK_GROUP:
			return getChartDisplay(uc, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/WorkGroupChart_AWI.jsp");
		case TRANSACTION:
			return getChartDisplay(uc, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/TopTransactionsChart_AWI.jsp");
		case CSR:
			return getChartDisplay(uc, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/CsrChart_AWI.jsp");
		case QUOTER:
			return getChartDisplay(uc, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/QuoterChart_AWI.jsp");
		default:
			return null;
		}
	}

	private static String getChartDisplay(UserContext uc, String detailPageUri, String viewXmlPath) throws Exception {
		// A new control data object is made for each call, so charts share no state. Its URI must
		// be set before rendering because graph models are built from it.
		WebControlData cd = new WebControlData();
		cd.setContext(uc);
		cd.setURI(detailPageUri);
		return new Display(uc, viewXmlPath, cd).getHtml();
	}
}
