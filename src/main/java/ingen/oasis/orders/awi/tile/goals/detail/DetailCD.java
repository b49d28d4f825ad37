/*
 * Control data for goal detail pages, built on the tile control data. It answers page key lookups
 * for the metric id, display name, update date and per-brand table data, and it supplies formatted
 * goal, stretch, sales, percentage and lead/lag figures per brand and for the agency. The goal
 * metric parameter, time frame, result data and sales account list are each built on first use and
 * cached in fields, so one instance reuses them across calls. Brand keys may hold a parent and
 * child part separated by a colon, and the child part drives manufacturer name lookups and
 * sorting. The sales account comes from the URI's sales account field, or from the logged-in user
 * when that field is blank.
 */
package ingen.oasis.orders.awi.tile.goals.detail;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.controldata.TileCD;
import ingen.oasis.orders.awi.tile.goals.enums.TileFullViewParameters;
import ingen.oasis.orders.awi.tile.goals.parameter.GoalMetricParameter;
import ingen.oasis.orders.awi.tile.goals.snapshot.ResultData;
import ingen.oasis.orders.awi.tile.goals.snapshot.ResultDataCreator;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_ACCOUNT_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.print.Styles;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import norian.calendar.FromToTimeframe_data;
import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;

public class DetailCD extends TileCD {

	public DetailCD(){
		//Do nothing.
	}
	
	public DetailCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
		super(context, metric, snap);
	}
	
	/**
	 * Keys are tried in order: exact "MetricID", "displayName" and "UpdateDate", then any key
	 * containing "tabledata", and anything else goes to the superclass, which alone uses nRow. A
	 * blank key yields null. Any exception is logged and also yields null, so a failed lookup
	 * looks the same as a missing value.
	 */
	@Override
	public Object getValue(String key, int nRow){
		Object value = null;
		try{
		if(!NString.isBlank(key)){
			  if(key.equals("MetricID"))
				  value = "" + metric.getMetricID();
			  else if(key.equals("displayName"))
				  value = getDisplayName();
			  else if(key.equals("UpdateDate"))
				  value = Styles.getInstance().DTFormat(getSnapShot().getUpdateDate());
			  else if(key.contains("tabledata"))
				  value = getTableData(key);
			  else{
				  value = super.getValue(key, nRow);
			  }
		  }
		}catch(Exception ex){
			Debug.getInstance().log(ex);
		}
		  return value;
	}
	
	@Override
	public String getDisplayName(){
		// A non-blank display name on the goal parameter overrides the metric's own name.
		if(NString.isBlank(getMetricParameter().getDisplayName())){
			return metric.getDisplayName();
		}
		return getMetricParameter().getDisplayName();
	}
	
	/**
	 * Builds a new ResultData from the metric on every call, unlike getResultData, which caches
	 * one built from the snapshot raw data.
	 */
	public ResultData getResultDataForSnapShot(){
		return new ResultDataCreator(context, getMetric()).getResultData();
	}
	
	protected List<String> getAllBrands(){
		List<String> allChildBrands = getMetricParameter().getAllBrandKeys(getContext());
		return sortBrands(allChildBrands);
	}
	
	protected ResultData getResultData(){
		if(resultData == null){
			// Built once and reused. Replacing the snapshot later through setMetricSnapShot does
			// not rebuild it.
			resultData = new ResultData(getSnapShotRawData());
		}
		return resultData;
	}
	
	public String removeSpecialCharsExceptColon(String text){
		return NString.removeSpecialCharactersExceptColon(text);
	}

	@Override
	public GoalMetricParameter getMetricParameter(){
		// Sales account users are attached only when the parameter is first created, and the
		// cached parameter is reused after that.
		if(metricParameter == null){
			metricParameter = MetricUtil.getGoalMetricParameter(getMetric());
			metricParameter.setSalesAccountUsers(getAllSalesAccountUsers());
		}
		return metricParameter;
	}
	
	public void setMetricSnapShot(METRIC_SNAPSHOT snap){
		this.snap = snap;
	}
	
	public List<String> getChildBrands(){
		List<String> childBrands = this.getMetricParameter().getChildBrandsSet();
		return sortBrands(childBrands);
	}
	
	public List<String> getParentBrands(){
		List<String> parentBrands = this.getMetricParameter().getParentChildKeySet(context);
		return sortBrands(parentBrands);
	}
	
	/**
	 * Sorts the given list in place and returns that same list. Brands are ordered by manufacturer
	 * full name, lowercased and trimmed. Every comparison looks up both names again through
	 * getBrandFullName.
	 */
	protected List<String> sortBrands(List<String> brands){
		final DetailCD cd = this;
		Collections.sort(brands, new Comparator<String>(){
			@Override
			public int compare(String o1, String o2) {
				String brandFullName1 = cd.getBrandFullName(o1);
				String brandFullName2 = cd.getBrandFullName(o2);
				return brandFullName1.toLowerCase().trim().compareTo(brandFullName2.toLowerCase().trim());
			}
		});
		return brands;
	}
	
	public boolean isParentBrand(String brandId){
		getMetricParameter().getParentBrandsSet();
		getMetricParameter().getParentChildKeySet(context);
		return this.getMetricParameter().isParentBrand(brandId);
	}
	
	/**
	 * Ids that are not parent brands are returned unchanged. Parent ids are mapped to their
	 * current parent through GoalCreatorUtil and then to a display id.
	 */
	public String getParentBrandIdDisplayId(String brandId){
		if(isParentBrand(brandId))
			return getBrandIdDisplayId(GoalCreatorUtil.getCurrentBrandsParent(brandId));
		return brandId;
	}
	
	/**
	 * Same pattern as above, but a parent id is mapped to its current child brand id before the
	 * display id is resolved.
	 */
	public String getParentChildBrandDisplayId(String brandId){
		if(isParentBrand(brandId))
			return getBrandIdDisplayId(GoalCreatorUtil.getCurrentBrandChildBrandId(brandId));
		return brandId;
	}
	
	public String getBrandIdDisplayId(String brandId){
		return GoalCreatorUtil.getBrandIdDisplayId(context, brandId);
	}
	
	protected List<String> getAllSalesAccountUsers(){
		if(this.salesAccountUsers == null){
			this.salesAccountUsers = GoalCreatorUtil.getAllSalesAccountIds(this.context);
		}
		return this.salesAccountUsers;
	}
	
	public String getOrderSellType(){
		return this.getMetricParameter().getOrderSellType();
	}
	
	public List<OrderGoal> getGoalsByBrand(String brandId){
		return getMetricParameter().getAllGoals(brandId);
	}
	
	public String getBrandCurrentSales(String brand){
		return norian.util.Styles.getInstance().CFormat(getResultData().getBrandTotalSales(brand), true);
	}
	
	public String getBrandTotalStretch(String brand){
		return norian.util.Styles.getInstance().CFormat(getResultData().getBrandTotalStretch(brand), true);
	}
	
	public String getBrandTotalGoal(String brand){
		return norian.util.Styles.getInstance().CFormat(getResultData().getBrandTotalGoal(brand), true);
	}
	
	/**
	 * The brand goal comes back as a formatted currency string, so it is parsed back into a number
	 * before being taken as a percentage of the agency total goal.
	 */
	public String getBrandPercentageOfGoal(String brand){
		BigDecimal brandTotalGoal = BDMath.convertFromDecimalFormat(getBrandTotalGoal(brand));
		BigDecimal agencyGoal = getAgencyTotalGoal();
		BigDecimal brandPercentageOfGoal = GoalCreatorUtil.getPercentage(agencyGoal, brandTotalGoal);
		return norian.util.Styles.getInstance().P2Format(brandPercentageOfGoal);
	}
	
	public String getBrandPercentageOfStretch(String brand){
		BigDecimal brandTotalStretch = BDMath.convertFromDecimalFormat(getBrandTotalStretch(brand));
		BigDecimal agencyGoal = getAgencyTotalGoal();
		BigDecimal brandPercentageOfStretch = GoalCreatorUtil.getPercentage(agencyGoal, brandTotalStretch);
		return norian.util.Styles.getInstance().P2Format(brandPercentageOfStretch);
	}
	
	/**
	 * Compares how much of the brand goal current sales have reached with where the calendar says
	 * it should be. A positive result is a lead and a negative one a lag.
	 */
	public String getBrandLeadLag(String brand){
		BigDecimal goalAmmount = BDMath.convertFromDecimalFormat(getBrandTotalGoal(brand));
		BigDecimal currentSales = BDMath.convertFromDecimalFormat(getBrandCurrentSales(brand));
		BigDecimal goalPercentage = GoalCreatorUtil.getPercentage(goalAmmount, currentSales);
		BigDecimal leadLag = getLeadLag(goalAmmount, goalPercentage);
		return Styles.getInstance().P2Format(leadLag);	
	}
	
	public String getAgencyLeadLag(){
		BigDecimal goalAmmount = getAgencyTotalGoal();
		BigDecimal currentSales = getAgencyCurrentTotalSales();
		BigDecimal goalPercentage = GoalCreatorUtil.getPercentage(goalAmmount, currentSales);
		BigDecimal leadLag = getLeadLag(goalAmmount, goalPercentage);
		return Styles.getInstance().P2Format(leadLag);
	}
	
	/**
	 * With a goal of 1000 and an on-track limit of 400, the passing point is 400/1000 = 0.400000,
	 * to six decimal places. A reached value of 0.5 then gives a lead of 0.1, which P2Format
	 * renders.
	 */
	protected BigDecimal getLeadLag(BigDecimal goalAmmount, BigDecimal ammountOfGoalReached){
		BigDecimal onTrackLimit = getTrackLimit(goalAmmount);
		BigDecimal passingPointPercentage = BDMath.divide(onTrackLimit, goalAmmount, 6);
		return BDMath.subtract(ammountOfGoalReached, passingPointPercentage);
	}
	
	private BigDecimal getTrackLimit(BigDecimal goalAmmount){
		// The on-track limit depends on the database clock and on the start and end of the metric
		// time frame.
		BigDecimal currentLeadLag = GoalCreatorUtil.getOnGoalTrackLimit(goalAmmount, context.getDBTime(), 
				getTimeFrameStartDate(), getTimeFrameEndDate());
		return currentLeadLag;
	}
	
	
	/**
	 * Looks up the manufacturer by the child part of the key. A blank id, a blank name or an
	 * SQLException falls back to the raw brand id, so sorting still has a string to compare.
	 */
	public String getBrandFullName(String brandId){
		if(NString.isBlank(brandId)){
			return brandId;
		}
		try{
			String manufacturerFullName = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(getContext(), getChildBrandId(brandId));
			if(NString.isBlank(manufacturerFullName)){
				return brandId;
			}
			return manufacturerFullName;
		}catch(SQLException ex){
			Debug.getInstance().log(ex);
			return brandId;
		}
	}
	
	public boolean supressViewingAgencyGoal(){
		// An explicit false value for the show-agency-goal parameter always suppresses the view. A
		// blank or true value leaves the decision to the user's access check.
		String value = getMetricParameter().getTileFullViewParameterValue(TileFullViewParameters.SHOW_AGENCY_GOAL_TO_ACCOUNTS.getValue());
		if(!NString.isBlank(value) && !NString.convertStringToBoolean(value)){
			return true;
		}
		return !context.hasAccess(2097152, 16);
	}
	
	protected String getAgencyViewUri(){
		// Produces the same "AgencyGoalSplits:<metric uri>" form as
		// GoalTileUriCreator.getAgencyViewUri.
		StringBuilder uri = new StringBuilder("AgencyGoalSplits:");
		uri.append(getMetricUri());
		return uri.toString();
	}
	
	
	/**
	 * Prefers the name carried in the URI. Without one, it resolves the name from
	 * getSalesAccountId, which in that case is the current user id.
	 */
	public String getSalesAccountFullName(){
		String salesAccountFullName = getSalesAccountNameFromUri();
		if(!NString.isBlank(salesAccountFullName)){
			return salesAccountFullName;
		}
		return GoalCreatorUtil.getSalesAccountFullName(getContext(), getSalesAccountId());
	}
	
	protected boolean doesUriHaveSalesAccountName(){
		return !NString.isBlank(getSalesAccountNameFromUri());
	}
	
	/**
	 * Returns null when a URI name matches no account or the lookup fails.
	 */
	protected String getSalesAccountId(){
		String salesAccountFullName = getSalesAccountNameFromUri();
		if(NString.isBlank(salesAccountFullName)){
			return getContext().getUserID();
		}
		return getSalesAccountIdFromFullName(salesAccountFullName);
	}
	
	public String getBrandName(){
		String brandName = (String) getUriMap().get(OrderSummaryIfields.MANUFACTURER.getIfieldName());
		return brandName;
	}
	
	protected String getSalesAccountNameFromUri(){
		String salesAccountFullName = (String) getUriMap().get(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName());
		return salesAccountFullName;
	}
	
	protected String getSalesAccountIdFromFullName(String salesAccountFullName){
		try{
		// Only the first matching account is used. Errors are logged and turn into a null id.
		CHSC_ACCOUNT[] accounts = CHSC_ACCOUNT_Factory.getInstance().getAccountsLike(getContext(),
				salesAccountFullName, true);
		if(accounts != null && accounts.length > 0){
			return accounts[0].getAccountID();
		}
		}catch(Exception ex){
			Debug.getInstance().log(ex);
		}
		return null;
	}
	
	protected OrderGoal getSalesAccountsGoal(String salesAccountId, String brandId){
		// Both ids are stripped of special characters except colons, so they match the stored goal
		// keys. The first matching goal wins, and null means no goal for that account.
		brandId = NString.removeSpecialCharactersExceptColon(brandId);
		List<OrderGoal> allMatchingSalesAccountGoals = 
			getMetricParameter().getAllMatchingSalesAccountGoals(brandId);
		for(OrderGoal goal : allMatchingSalesAccountGoals){
			if(goal.getSalesAccountId().equals(NString.removeSpecialCharactersExceptColon(salesAccountId))){
				return goal;
			}
		}
		return null;
	}
	
	protected TableData getTableData(String uri){
		// Strips every "tabledata:" occurrence from the key. For example, "tabledata:P1:C7" looks
		// up brand "P1:C7".
		String brandId = NString.replaceAll(uri, "tabledata:", "");
		return getResultData().getTableData(brandId);
	}
	
	protected TableData getBrandsDataBySalesAccount(String brandId, String userId){
		// Narrows the brand table to its totals per sales account and then to the rows for userId.
		// It returns null only when the brand has no table.
		TableData brandsData = getBrandsData(brandId);
		if(brandsData == null){ return null; }
		TableData salesAccountTableByBrand = brandsData.
			getTotalTableForColumn(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName());
		TableData currentSalesAccountData = 
			salesAccountTableByBrand.getTableForSelection(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(), userId);
		return currentSalesAccountData;
	}
	
	protected TableData getBrandsData(String brandId){
		// Routes through getValue, so a missing table or a failed lookup both become null instead
		// of an exception.
		String noSpecialChars = removeSpecialCharsExceptColon(brandId);
		StringBuilder tableKey = new StringBuilder("tabledata:").append(noSpecialChars);
		Object brandsData = getValue(tableKey.toString(), -1);
		if(brandsData == null){ return null; }
		return (TableData)brandsData;
	}
	
	protected String getChildBrandId(String brandId){
		// For "P1:C7" this returns "C7". A key with no colon is returned whole, and any parts
		// after the second are ignored.
		String[] tokens = NString.splitByColon(brandId);
		if(tokens.length < 2){
			return brandId;
		}
		return tokens[1];
	}
	
	protected TableData doFilter(TableData td){
		// Filters are applied in a fixed sequence: sales account, workgroup, order type, then
		// customer. Each step receives the previous result.
		td = addFilter(td, OrderSummaryIfields.SALES_ACCOUNT.getIfieldName());
		td = addFilter(td, OrderSummaryIfields.WORKGROUP.getIfieldName());
		td = addFilter(td, OrderSummaryIfields.ORDERTYPE.getIfieldName());
		td = addFilter(td, OrderSummaryIfields.CUSTOMER.getIfieldName());
		return td;
	}
	
	public String getMetricUri(){
		URICreator uriCreator = new URICreator(getMetric());
		return uriCreator.getURI();
	}
	
	
	private Date getTimeFrameStartDate(){
		return getTimeFrame().getStartDate(context.getDBTime());
	}
	
	private Date getTimeFrameEndDate(){
		return getTimeFrame().getEndDate(context.getDBTime());
	}
	
	private FromToTimeframe_data getTimeFrame(){
		// The time frame text is parsed only once. The start and end dates are still computed
		// against the database time on every call.
		if(timeFrame == null){
			FromToTimeframe_data frame = new FromToTimeframe_data();
			frame.parse(getMetricParameter().getTimeFrame());
			timeFrame = frame;
		}
		return timeFrame;
		
	}
	
	
	
	/**
	 * Lazily filled caches that nothing here resets, so each instance keeps its first computed
	 * values.
	 */
	protected GoalMetricParameter metricParameter = null;
	private FromToTimeframe_data timeFrame = null;
	private ResultData resultData = null;
	private List<String> salesAccountUsers = null;
}
