/*
 * Gathers goal settings from a session's parameter values into string maps and answers brand, goal
 * and filter queries from them. setParameterValues fills the calculation, tile-view and goal maps
 * in that order, reading each value from controlSessionData. Goal entries are keyed by a control
 * name, brand and sales account built through GoalCreatorUtil, and the agency totals are summed
 * from brand goals already stored. Brand lists are parsed from semicolon-separated filters and
 * cached in fields on first use, so later changes to those filters are not seen. When no brand is
 * selected or configured, the company-wide sales value stands in for one.
 */
package ingen.oasis.orders.awi.tile.goals.parameter;

import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.SessionSaver;
import ingen.oasis.orders.awi.tile.goals.enums.CalculationParameter;
import ingen.oasis.orders.awi.tile.goals.enums.GoalCreatorType;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;
import ingen.oasis.orders.awi.tile.goals.enums.TileFullViewParameters;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;

import istad.chs.UserContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;

public class GoalMetricParameter extends BaseMetricParameter{
    /**
     * Holds session values under composite keys from getGoalParameterKey, plus the two agency
     * totals under bare keys; getAllGoals and the brand getters read it back by the same keys.
     */
    private Map<String, String> goalParameters = null;
    /**
     * setSalesAccountGoalParameter iterates this without a null check, while getAllGoals treats
     * null as no accounts.
     */
    private List<String> allSalesAccountUsers = null;
    /**
     * Must be non-null before getBrands runs; an empty list is replaced there by the company-wide
     * placeholder.
     */
    private List<String> allSelectedBrands = null;
    /**
     * This and the caches below stay null until first computed and are never cleared afterwards.
     */
    private List<String> childBrandSet = null;
    private List<String> parentBrandSet = null;
    private List<String> allBrands = null;
    private List<String> allBrandKeys = null;
    private List<String> parentBrandKeys = null;

    /**
     * The goal map starts empty and is only filled when setParameterValues runs.
     */
    public GoalMetricParameter(SessionSaver sessionData, List<String> salesAccountUsers, List<String> allBrands){
    	super(sessionData, null);
    	this.goalParameters = new HashMap<String, String>();
    	this.allSalesAccountUsers = salesAccountUsers;
    	this.allSelectedBrands = allBrands;
    }
    
    public GoalMetricParameter(Map<String, String> calculationParameters, Map<String, String> tileFullViewParameters, Map<String, String> goalParameters) {
        super(calculationParameters, tileFullViewParameters);
        this.goalParameters = goalParameters;
    }
    
    /**
     * Expects at least three maps, and takes the third as the goal map; a shorter list makes
     * get(2) throw IndexOutOfBoundsException.
     */
    public GoalMetricParameter(List<Map<String, String>> parameters) {
        super(parameters);
        this.goalParameters = parameters.get(2);
    }
    
    /**
     * Each step reads through getParameterValue, so controlSessionData must be set beforehand or
     * every value silently becomes an empty string.
     */
    @Override
    public void setParameterValues(){
        setCalculationParameters();
        setTileFullViewParameters();
        setGoalParameters();
    }

    public void setTileFullViewParameters(){
        for(TileFullViewParameters key : TileFullViewParameters.values()){
            // The user list is rebuilt by setUsersNeedingATile rather than copied, so it may also
            // gain the creator's id.
            if(TileFullViewParameters.USERS_TILE_CREATED_FOR == key){
                setUsersNeedingATile();
            }else{
                tileFullViewParameters.put(key.getValue(), getParameterValue(key.getValue()));
            }
        }
    }
    
    public void setCalculationParameters(){
        for(CalculationParameter key : CalculationParameter.values()){
            calculationParameters.put(key.getValue(),getParameterValue(key.getValue()));
        }
    }
    
    /**
     * Logs the failure and returns null when the XML conversion throws.
     */
    public String getParametersString(){
        try {
            return norian.xml.HashMap.getXML(goalParameters);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }
    
    public boolean didTileViewParametersChange(){
        // Uses map equality, so entry order is irrelevant and any added, removed or changed key or
        // value counts as a change.
        return !this.oldTileFullViewParameters.equals(tileFullViewParameters);
    }
        
    /**
     * Replaces the source used by every getParameterValue call and by addTileCreator.
     */
    public void setControlSessionData(SessionSaver sessionData){
        this.controlSessionData = sessionData;
    }
    
    public void setGoalParameters(){
        setSalesAccountGoalParameter();
        setAllBrandsGoal();
        setAllBrandsStretchGoal();
        saveAllBrandsPreviousSalesTotal();
        setAgencyGoal();
        setAgencyStretchGoal();
    }
    
    /**
     * Absent keys make this and the two getters below return null.
     */
    public String getTimeFrame(){
        return (String) calculationParameters.get(CalculationParameter.GOAL_TIMEFRAME.getValue());
    }
    
    public String getOrderType(){
        return (String) calculationParameters.get(CalculationParameter.ORDER_TYPE.getValue());
    }
    
    public String getOrderSellType(){
        return (String) calculationParameters.get(CalculationParameter.GOAL_VALUE_OPTIONS.getValue());
    }

    /**
     * A null brand is looked up as the company-wide placeholder.
     */
    public List<OrderGoal> getAllMatchingSalesAccountGoals(String brand){
        brand = checkIfCompanyWideGoal(brand);
        return getAllGoals(brand);
    }
        
    public List<OrderGoal> getAllGoals(String brand){
        // Builds one goal per sales account in list order, and an empty list when no accounts are
        // set; keys absent from the map leave the attribute null.
        List<OrderGoal> goals = new ArrayList();
        if (allSalesAccountUsers != null) {
			for(String salesAccountUser : allSalesAccountUsers){
			    OrderGoal goal = new OrderGoal();
			    goal.setBrand(brand);
			    goal.setSalesAccountId(salesAccountUser);
			    for(GoalParameters param : GoalParameters.values()){
			        if(param == GoalParameters.PREVIOUS_SALES_TOTAL){
			            // The previous-sales total is per brand, so this key has no account part
			            // and is built directly instead of through getGoalParameterKey.
			            String key = GoalParameters.PREVIOUS_SALES_TOTAL.getValue() + ":" + brand;
			            String value = goalParameters.get(key);
			            goal.setAttribute(param, value);
			        }else if(param == GoalParameters.BRAND || param == GoalParameters.SALE_ACCOUNT_ID){
			            // Brand and account were set directly on the goal above.
			            continue;
			        }else{
			            String key = getGoalParameterKey(param.getValue(), salesAccountUser, brand);
			            String value = goalParameters.get(key);
			            goal.setAttribute(param, value);
			        }
			    }
			    goals.add(goal);
			}
        }
        return goals;
    }
 /**********************************GOAL METRIC **********************************/   
    public String getBrandGoal(String brand){
        brand = checkIfCompanyWideGoal(brand);
        // Passing a null account matches the key that setAllBrandsGoal stored.
        String key = getGoalParameterKey(GoalParameters.BRAND_GOAL.getValue(), null, brand);
        return goalParameters.get(key);
    }
    
    public String getBrandStretch(String brand){
        brand = checkIfCompanyWideGoal(brand);
        String key = getGoalParameterKey(GoalParameters.BRAND_STRETCH.getValue(), null ,brand);
        return goalParameters.get(key);
    }
    
    public String getBrandPreviousTotalSales(String brand){
        brand = checkIfCompanyWideGoal(brand);
        String key = getGoalParameterKey(GoalParameters.PREVIOUS_SALES_TOTAL.getValue(), null ,brand);
        return goalParameters.get(key);
    }
    
    public List<String> getChildBrandsSet(){
    	// Parsed only on the first call; the HashSet step in getBrandsSet drops duplicates and
    	// order is not kept.
    	if (childBrandSet == null) {
    		String brands = (String) calculationParameters.get(CalculationParameter.CHILD_MANUFACTURERS_FILTER.getValue());
    		childBrandSet = new ArrayList(getBrandsSet(brands));
    		
    	}
    	return childBrandSet;
    }
    
    public List<String> getParentBrandsSet(){      
        if (parentBrandSet == null) {
    		String brands = (String) calculationParameters.get(CalculationParameter.PARENT_MANUFACTURERS_FILTER.getValue());
    		List<String> parentBrands = new ArrayList(getBrandsSet(brands));
    		// The placeholder is added only when both the parent and the child filters are empty;
    		// this call also fills the child cache.
    		if (parentBrands.isEmpty() && getChildBrandsSet().isEmpty()) {
    			parentBrands.add(GoalCreatorType.COMPANY_WIDE_SALES.getValue());
    		}
    		parentBrandSet = parentBrands;
    	}
    	return parentBrandSet;
    }
    
    /**
     * The context is used only on the first call; later calls return the cached keys whatever
     * context they pass.
     */
    public List<String> getParentChildKeySet(UserContext context){
    	if (parentBrandKeys == null) {
    		parentBrandKeys = new ArrayList<String>();
    		List<String> parentBrands = getParentBrandsSet();
    		// The company-wide placeholder is not expanded through GoalCreatorUtil but copied as
    		// the only key.
    		if (!parentBrands.contains(GoalCreatorType.COMPANY_WIDE_SALES.getValue())) {
    			Set<String> parentChildKeys = GoalCreatorUtil.getParentBrandsChildBrands(context, parentBrands);
    			parentBrandKeys.addAll(parentChildKeys);
    		} else {
        		parentBrandKeys.addAll(parentBrands);
        	}
    	}
    	return parentBrandKeys;
    }
    
    public List<String> getChildrenOfParentBrands(UserContext context){
    	// Not cached: recomputed on each call, one child id per parent key, so duplicates are
    	// possible.
    	List<String> childBrandsOfParents = new ArrayList<String>();
    	List<String> parentBrandKeys = getParentChildKeySet(context);
    	for(String parentBrandKey : parentBrandKeys){
    		String childBrand = GoalCreatorUtil.getCurrentBrandChildBrandId(parentBrandKey);
    		childBrandsOfParents.add(childBrand);
    	}
    	return childBrandsOfParents;
    }
    
    public boolean areThereBrandsToSetUp(){
    	// The non-short-circuit & evaluates both getters, so both brand caches are filled by this
    	// call.
    	return !(getChildBrandsSet().isEmpty() & getParentBrandsSet().isEmpty());
    }
    
    /**
     * Cached after the first call; getAllBrandKeys keeps its own separate cache.
     */
    public List<String> getAllBrands(UserContext context){
        if (allBrands == null) {
        	// A HashSet merges child brands with children derived from parent keys, removing
        	// duplicates; the resulting list order is unspecified.
        	Set<String> brands = new HashSet<String>();
        	brands.addAll(getChildBrandsSet());
        	brands.addAll(getChildrenOfParentBrands(context));
            allBrands = new ArrayList(brands);
        }
        return allBrands;
    }

    public List<String> getAllBrandKeys(UserContext context){
        // Cached separately from getAllBrands, so the two never return each other's list.
        if (allBrandKeys == null) {
        	Set<String> brands = new HashSet<String>();
        	brands.addAll(getChildBrandsSet());
        	brands.addAll(getParentChildKeySet(context));
            allBrandKeys = new ArrayList(brands);
        }
        return allBrandKeys;
    }
    
    public boolean isChildBrand(String brandId){
    	// Reads the cache field directly, so getChildBrandsSet must have run first or this throws
    	// NullPointerException.
    	return this.childBrandSet.contains(brandId);
    }
    
    public boolean isParentBrand(String brandId){
    	// The placeholder is rejected case-insensitively; parent keys are consulted only once
    	// getParentChildKeySet has filled them, and a null brandId throws.
    	String temp = GoalCreatorType.COMPANY_WIDE_SALES.getValue().toLowerCase();
    	return !temp.equals(brandId.toLowerCase()) &&
    			(getParentBrandsSet().contains(brandId) ||
    			(parentBrandKeys != null && parentBrandKeys.contains(brandId)));
    }
    
    public String getWorkGroup(){
        String workgroup = (String) calculationParameters.get(CalculationParameter.WORKGROUPS_FILTER.getValue());
        return workgroup;
    }

    public String getCustomerFilters(){
        String customers = (String) calculationParameters.get(CalculationParameter.CUSTOMER_FILTER.getValue());
        return customers;
    }

    public List<String> getCustomerFiltersList(){
        // Splits the stored filter string into separate values.
        return getListFromSemiColonDelimitedString(getCustomerFilters());
    }

    public String getOrderStatusFilters(){
        String allOrderStatuses = (String) calculationParameters.get(CalculationParameter.ORDER_STATUS.getValue());
        return allOrderStatuses;
    }

    public List<String> getOrderStatusFiltersList(){
        return getListFromSemiColonDelimitedString(getOrderStatusFilters());
    }
/*********************Tile View Parameters***************************/    
    public String getMetricDisplayLocation(){
    	String displayLocation = (String) tileFullViewParameters.get(TileFullViewParameters.DISPLAY_LOCATION_OPTIONS.getValue());
    	return displayLocation;
    }
    
    public String getDisplayName(){
    	String displayName = (String) tileFullViewParameters.get(TileFullViewParameters.DISPLAY_NAME.getValue());
    	return displayName;
    }
    
    public String getUsersWithBannerSemiColonDelimited(){
    	String usersWithBanner = (String) tileFullViewParameters.get(TileFullViewParameters.USERS_TILE_CREATED_FOR.getValue());
    	return usersWithBanner;
    }
    
    public String getOldUserIdSemiColonDelimited(){
    	String usersWithBanner = (String) oldTileFullViewParameters.get(TileFullViewParameters.USERS_TILE_CREATED_FOR.getValue());
    	return usersWithBanner;
    }
/********************* End Tile View Parameters***********************/     
    public void setSelectedBrands(List<String> selectedBrands) {
    	allSelectedBrands = selectedBrands;
	}
    
    public void setSalesAccountUsers(List<String> allSalesAccountIds) {
    	allSalesAccountUsers = allSalesAccountIds;
	}
    private List<String> getBrandsSet(String brands) {
    	Set<String> brandList = new HashSet<String>();
		// A blank filter yields an empty list; for example "A;B;A" yields the two entries A and B
		// in unspecified order.
		if (!NString.isBlank(brands)) {
			String[] temp = NString.splitBySemiColon(brands);
			brandList.addAll(Arrays.asList(temp));
		}
		return new ArrayList(brandList);
	}
  
    /**
     * Stores one entry per brand, account and goal parameter; with 2 brands, 3 accounts and k
     * qualifying parameters that is 6k entries, and a null account list throws here.
     */
    private void setSalesAccountGoalParameter(){
        for(String brand : getBrands()){
            for (String salesAccountUser : allSalesAccountUsers) {
                for (GoalParameters param : GoalParameters.values()) {
                    if (GoalCreatorUtil.isNotBrandOrAgencyGoalParam(param)) {
                        String key = getGoalParameterKey(param.getValue(), salesAccountUser, brand);
                        String value = getParameterValue(getGoalParameterKey(param.getValue(), salesAccountUser, brand));
                        goalParameters.put(key, value);
                    }
                }
            }
        }
    }
    
    private List<String> getBrands(){
        // The replacement is a mutable one-element list stored back in the field, so later calls
        // reuse it; a null selection throws.
        if(allSelectedBrands.isEmpty()){
            allSelectedBrands = new ArrayList(Arrays.asList(GoalCreatorType.COMPANY_WIDE_SALES.getValue()));
        }
        return allSelectedBrands;
    }
    
    // The utility takes the brand before the sales account.
    private String getGoalParameterKey(String controlName, String salesAccount, String brand){
        return GoalCreatorUtil.getGoalParameterKey(controlName, brand, salesAccount);
    }
    
    private void setAllBrandsGoal(){
        for(String brand : getBrands()){
            String key = getGoalParameterKey(GoalParameters.BRAND_GOAL.getValue(), null, brand);
            // A missing session value is stored as an empty string, because getParameterValue
            // turns failures into "".
            String value = getParameterValue(key);
            goalParameters.put(key, value);
        }
    }
    
    private void setAllBrandsStretchGoal(){
        for(String brand : getBrands()){
            String key = getGoalParameterKey(GoalParameters.BRAND_STRETCH.getValue(), null, brand);
            String value = getParameterValue(key);
            goalParameters.put(key, value);
        }
    }
   
    private void saveAllBrandsPreviousSalesTotal(){
        for(String brand : getBrands()){
            String key = getGoalParameterKey(GoalParameters.PREVIOUS_SALES_TOTAL.getValue(), null, brand);
            String value = getParameterValue(key);
            goalParameters.put(key, value);
        }
    }
    
    private void setAgencyGoal() { 
        // Sums the brand goals that setAllBrandsGoal stored, so it must run after that step; the
        // total is stored under a key with no brand or account part.
        BigDecimal agencyGoal = BigDecimal.ZERO;  
        for (String brand : getBrands()) {
            String key = getGoalParameterKey(GoalParameters.BRAND_GOAL.getValue(), null, brand);
            String value = goalParameters.get(key);
            BigDecimal brandGoal = BDMath.convertFromDecimalFormat(value);
            agencyGoal = BDMath.add(agencyGoal, brandGoal);
        }
        String agencyGoalKey = GoalParameters.AGENCY_GOAL.getValue();
        goalParameters.put(agencyGoalKey, agencyGoal.toString());
    }
    
    private void setAgencyStretchGoal() { 
        // Same summing as setAgencyGoal but over stretch goals, so it depends on
        // setAllBrandsStretchGoal having run first.
        BigDecimal agencyStretchoal = BigDecimal.ZERO;  
        for (String brand : getBrands()) {
            String key = getGoalParameterKey(GoalParameters.BRAND_STRETCH.getValue(), null, brand);
            String value = goalParameters.get(key);
            BigDecimal brandGoal = BDMath.convertFromDecimalFormat(value);
            agencyStretchoal = BDMath.add(agencyStretchoal, brandGoal);
        }
        String agencyStretchGoalKey = GoalParameters.AGENCY_STRETCH_GOAL.getValue();
        goalParameters.put(agencyStretchGoalKey, agencyStretchoal.toString());
    }
    
    private void setUsersNeedingATile(){
        // Starts from the semicolon-separated ids in the session, may append the creator, then
        // joins the list back; the creator can appear twice if already listed.
        List<String> usersNeedingTile = new ArrayList<String>();
        
        List<String> salesAccountsNeedingTile = getTileUsersFromSalesAccountUsers();
        usersNeedingTile.addAll(salesAccountsNeedingTile);
        
        addTileCreator(usersNeedingTile);
        tileFullViewParameters.put(TileFullViewParameters.USERS_TILE_CREATED_FOR.getValue(), 
                                   NString.getSemiColonSeperated(usersNeedingTile));
    }
    private void addTileCreator(List<String> usersNeedingTile) {
    	String value = getParameterValue(TileFullViewParameters.DONT_CREATE_TILE_FOR_CREATOR.getValue());
    	// The creator's own user id is appended unless the session flag converts to true.
    	if (!NString.convertStringToBoolean(value)) {
    		usersNeedingTile.add(controlSessionData.getContext().getUserID());
    	}
	}

	private List<String> getTileUsersFromSalesAccountUsers() {  
        // A blank value gives an empty list rather than a list holding one empty id.
        String users = getParameterValue(TileFullViewParameters.USERS_TILE_CREATED_FOR.getValue());
        List<String> usersList = new ArrayList<String>();
        if(!NString.isBlank(users)){
            List<String> temp = Arrays.asList(NString.splitBySemiColon(users));
            usersList.addAll(temp);
        }
        return usersList;
    }
    private String getParameterValue(String key){
        // Any exception, including a null session, is logged and returned as an empty string
        // instead of being propagated.
        try {
            return controlSessionData.getParameterValue(key);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return "";
        }
    }
        
    private String checkIfCompanyWideGoal(String brand){
        // Only null is replaced; an empty string passes through unchanged.
        if(brand == null){
            brand = GoalCreatorType.COMPANY_WIDE_SALES.getValue();
        }
        return brand;
    }

	public String getAgencyGoal() {
		// Read from the calculation parameters, not the summed AGENCY_GOAL entry that
		// setAgencyGoal puts in the goal map.
		return (String) calculationParameters.get(CalculationParameter.AGENCY_MAIN_GOAL.getValue());
	}

	public String getAgencyStretch() {
		// Likewise reads the calculation parameter, not the stretch total that
		// setAgencyStretchGoal stores.
		return (String) calculationParameters.get(CalculationParameter.AGENCY_STRECTCH_GOAL.getValue());
	}

	
}
