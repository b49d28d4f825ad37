/*
 * Each method joins a fixed page name and the metric URI with a colon. The two account variants
 * append ":<sales account field>=<name>" when the name is not blank, and DetailCD reads the
 * account name from that same field. For example, page "AccountGoalDetail", metric URI M and name
 * N give "AccountGoalDetail:M:<field>=N".
 */
package ingen.oasis.orders.awi.tile.goals.detail;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;

import norian.util.NString;

/**
 *	Creates the URIs for the goal tile detail pages.
 */
public class GoalTileUriCreator{

	public String getAgencyViewUri(METRIC metric){
		StringBuilder uri = new StringBuilder(AGENCY_MAIN_DETAIL_PAGE);
		uri.append(":").append(getMetricUri(metric));
		return uri.toString();
	}
	
	public String getAgencyBrandDetailUri(METRIC metric){
		StringBuilder uri = new StringBuilder(AGENCY_BRAND_DETAIL_PAGE);
		uri.append(":").append(getMetricUri(metric));
		return uri.toString();
	}
	
	/**
	 * A blank name leaves the account part off, and the detail page then falls back to the current
	 * user.
	 */
	public String getAccountBrandDetailUri(METRIC metric, String salesAccountFullName){
		StringBuilder uri = new StringBuilder(SALES_ACCOUNT_BRAND_VIEW);
		uri.append(":").append(getMetricUri(metric));
		if(!NString.isBlank(salesAccountFullName)){
			uri.append(":");
			uri.append(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName()).append("=");
			uri.append(salesAccountFullName);
		}
		return uri.toString();
	}
	
	public String getAccountDetailUri(METRIC metric, String salesAcccountFullName){
		StringBuilder uri = new StringBuilder(SALES_ACCOUNT_MAIN_DETAIL_PAGE);
		uri.append(":").append(getMetricUri(metric));
		if(!NString.isBlank(salesAcccountFullName)){
			uri.append(":");
			uri.append(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName()).append("=");
			uri.append(salesAcccountFullName);
		}
		return uri.toString();
	}
	
	private String getMetricUri(METRIC metric){
		URICreator uriCreator = new URICreator(metric);
		return uriCreator.getURI();
	}
	
	/**
	 * DetailCD.getAgencyViewUri also hard-codes "AgencyGoalSplits", so both must change together.
	 */
	private final String AGENCY_MAIN_DETAIL_PAGE = "AgencyGoalSplits";
	private final String AGENCY_BRAND_DETAIL_PAGE = "AgencyBrandDetail";
	private final String SALES_ACCOUNT_MAIN_DETAIL_PAGE = "AccountGoalDetail";
	private final String SALES_ACCOUNT_BRAND_VIEW = "AccountBrandDetail";
}
