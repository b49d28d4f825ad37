/*
 * Renders the chart HTML for one detail data type. It picks a JSP view path for each DataType and
 * renders that view through Display, backed by a new BrowserControlData. The control data receives
 * the caller's context and the detail page URI. BrowserControlData later passes that URI to
 * GraphModelFactory as the base for bar links.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail.displaycreator.chartcreator;

import ingen.oasis.interapp.web.Display;
import ingen.oasis.orders.awi.tile.orderSummary.detail.browser.BrowserControlData;
import ingen.oasis.orders.awi.tile.orderSummary.detail.model.DataType;

import istad.chs.UserContext;

public class ChartCreator
{
    /**
     * Returns null for a DataType not listed below. A null dataType throws NullPointerException at
     * the switch, and rendering exceptions propagate to the caller.
     */
    public static String getHtml(final UserContext context, final DataType dataType, final String detailPageUri) throws Exception
    {
        switch(dataType)
        {
            // The cases differ only in the view path passed to getChartDisplay.
            case MANUFACTURER:
                return getChartDisplay(context, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/ManufacturerChart_AWI.jsp");
            case SALES_ACCOUNT:
                return getChartDisplay(context, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/SalesAccountChart_AWI.jsp");
            case CUSTOMER:
                return getChartDisplay(context, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/CustomerChart_AWI.jsp");
            case ORDER_TYPE:
                return getChartDisplay(context, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/OrderTypeChart_AWI.jsp");
            case WORK_GROUP:
                return getChartDisplay(context, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/WorkGroupChart_AWI.jsp");
            case TRANSACTION:
                return getChartDisplay(context, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/TopTransactionsChart_AWI.jsp");
            case CSR:
                return getChartDisplay(context, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/CsrChart_AWI.jsp");
            case QUOTER:
                return getChartDisplay(context, detailPageUri, "/ingen/oasis/orders/awi/tile/orderSummary/detail/displaycreator/chartcreator/QuoterChart_AWI.jsp");
        }

        return null;
    }

    private static String getChartDisplay(final UserContext context, final String detailPageUri, final String viewXmlPath) throws Exception
    {
        // A new control data object is made per call, so no state is shared between renders.
        // Context and URI are set before Display reads them.
        final BrowserControlData cd = new BrowserControlData();

        cd.setContext(context);
        cd.setURI(detailPageUri);

        return new Display(context, viewXmlPath, cd).getHtml();
    }
}
