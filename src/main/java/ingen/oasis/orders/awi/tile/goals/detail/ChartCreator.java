/*
 * Renders the goal chart HTML for three detail views. Each public method builds the control data
 * for its view, fills in the user context, the detail page URI and the chosen view, and then
 * passes it to one shared helper. That helper renders a fixed chart JSP through Display and
 * returns the HTML. The setters run before rendering, so the page sees fully populated control
 * data.
 */
package ingen.oasis.orders.awi.tile.goals.detail;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.interapp.web.Display;
import ingen.oasis.orders.awi.tile.goals.detail.agency.controldata.AgencyBrandGoalWebCD;
import ingen.oasis.orders.awi.tile.goals.detail.agency.controldata.AgencyGoalSplitsWebCD;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AccountBrandView;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyBrandView;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyView;
import ingen.oasis.orders.awi.tile.goals.detail.salesaccount.controldata.AccountBrandGoalWebCD;

import istad.chs.UserContext;

public class ChartCreator {

	
	public static String getAgencyGoalChartHtml(UserContext context, AgencyView view, String detailPageUri) throws Exception{
		AgencyGoalSplitsWebCD cd = new AgencyGoalSplitsWebCD();
		cd.setContext(context);
		cd.setURI(detailPageUri);
		cd.setView(view);
		return getChartDisplay(context, cd);
	}

	public static String getAgencyBrandGoalChartHtml(UserContext context, AgencyBrandView view, String detailPageUri) throws Exception{
		AgencyBrandGoalWebCD cd = new AgencyBrandGoalWebCD();
		cd.setContext(context);
		cd.setURI(detailPageUri);
		cd.setView(view);
		return getChartDisplay(context, cd);
	}
	
	public static String getAccountBrandGoalChartHtml(UserContext context, AccountBrandView view, String detailPageUri) throws Exception{
		AccountBrandGoalWebCD cd = new AccountBrandGoalWebCD();
		cd.setContext(context);
		cd.setURI(detailPageUri);
		cd.setView(view);
		return getChartDisplay(context, cd);
	}
	
	/**
	 * All three views share one JSP, so what the chart shows depends only on the control data type
	 * passed in. Rendering exceptions propagate unchanged to the caller.
	 */
	private static String getChartDisplay(UserContext context, IControlData cd) throws Exception{
		return new Display(context, Chart_JSP_PATH, cd ).getHtml();
	}
	
	private static final String Chart_JSP_PATH = "/ingen/oasis/orders/awi/tile/goals/detail/Chart_AWI.jsp";
}
