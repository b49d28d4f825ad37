/*
 * Holds an order summary tile's settings in two inherited string maps, calculationParameters and
 * tileFullViewParameters, plus oldTileFullViewParameters for comparison. One constructor takes a
 * control registry and user IDs; the two setters then copy control values into the maps. The other
 * constructor takes ready-made maps. The filter getters split semicolon-delimited values through
 * the inherited helper. The change checks compare current full-view values against the old map.
 * The manufacturer filter also expands selected parent brands into their child brands via the
 * manufacturers factory.
 */
package ingen.oasis.orders.awi.tile.orderSummary.parameter;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.orders.awi.tile.orderSummary.enums.CalculationParameters;
import ingen.oasis.orders.awi.tile.orderSummary.enums.TileFullViewParameters;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.util.Debug;
import norian.util.NString;

public class OrderSummaryParameters extends BaseMetricParameter {

    public OrderSummaryParameters(IControlRegistry controlRegistry, String userIds) {
        super(controlRegistry, userIds);
    }

    public OrderSummaryParameters(Map<String, String> calculationParameters, Map<String, String> tileFullViewParameters) {
        super(calculationParameters,tileFullViewParameters);
    }

    public void setTileFullViewParameters(){
        // Every full-view key is written. The creator's user IDs come from the constructor's
        // userIds rather than a control, and a missing control stores "" rather than leaving the
        // key absent.
        for(TileFullViewParameters key: TileFullViewParameters.values()){
            if (key == TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR)
                tileFullViewParameters.put(key.getValue(),userIds);
            else
                tileFullViewParameters.put(key.getValue(),controlRegistry.getControlValue(key.getValue(),""));
        }
    }

    public void setCalculationParameters(){
        for(CalculationParameters key: CalculationParameters.values()){
            // Every calculation key gets a value; an absent control stores "", so the map has one
            // entry per CalculationParameters constant.
            calculationParameters.put(key.getValue(),controlRegistry.getControlValue(key.getValue(),""));
        }
    }

    /**
     * Each filter getter reads one calculation key and returns the inherited helper's list
     * unchanged. Unlike getImportantProjectsFilter, these getters add no null guard.
     */
    public ArrayList<String> getSalesAccountFilter(){
        
        String filterSemiColorDelimited = (String)calculationParameters.get(CalculationParameters.SALES_ACCOUNT_ORDER_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }
    
    public ArrayList<String> getSpecifierAssignedTo(){
        
        String filterSemiColorDelimited = (String)calculationParameters.get(CalculationParameters.SPECIFIER_ASSIGNED_TO_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }
        
    public ArrayList<String> getWorkGroupFilter(){
        
          String filterSemiColorDelimited = (String)calculationParameters.get(CalculationParameters.WORKGROUP_ORDER_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }
    
    
    
    public ArrayList<String> getCsrFilter(){
        String filterSemiColorDelimited = (String)calculationParameters.get(CalculationParameters.CSR_ORDER_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }
    
    public ArrayList<String> getQuoterFilter(){
        String filterSemiColorDelimited = (String)calculationParameters.get(CalculationParameters.QUOTER_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }    
    
    public ArrayList<String> getOrderStatusFilter(){
        String filterSemiColorDelimited = (String)calculationParameters.get(CalculationParameters.ORDER_STATUS_FILTER.getValue());
        return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
    }
    
    public ArrayList<String> getImportantProjectsFilter(){
    	 ArrayList<String> al = new ArrayList<String>();
        String filterSemiColorDelimited = (String)calculationParameters.get(CalculationParameters.IMPORTANT_PROJECTS_FILTER.getValue());
        // The helper runs twice, once for the check and once for the value. A null result leaves
        // the empty list in place, so callers of this getter never get null.
        if(getListFromSemiColonDelimitedString(filterSemiColorDelimited) != null)
        al = getListFromSemiColonDelimitedString(filterSemiColorDelimited);
        return al;
    }

    public Object getTileFullViewParameterValue(TileFullViewParameters parameter) {
        return tileFullViewParameters.get(parameter.getValue());
    }

    public void setTileFullViewParameterValue(TileFullViewParameters parameter,String value){
        tileFullViewParameters.put(parameter.getValue(),value);
    }

    public Object getCalculationParameterValue(CalculationParameters parameter) {
        return calculationParameters.get(parameter.getValue());
    }

    public Object setCalculationParameterValue(CalculationParameters parameter,String value) {
        return calculationParameters.put(parameter.getValue(),value);
    }

    /**
     * oldUserIds is filled from getNewEnteredUsersForBanner and newUserIds from
     * getOldEnteredUsersForBanner. They are passed on in that order.
     */
    public boolean didUsersNeedingBannerChange(){
        Set<String> oldUserIds = getNewEnteredUsersForBanner();
        Set<String> newUserIds = getOldEnteredUsersForBanner();
        return areIdSetsDifferent(newUserIds, oldUserIds);
    }

    public Set<String> getNewEnteredUsersForBanner() {
        String usersSemiColonDelimited = (String)tileFullViewParameters.get(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue());
        String[] users = NString.splitBySemiColon(usersSemiColonDelimited);
        // The HashSet drops repeated entries, so an ID listed twice counts once in the comparison.
        return new HashSet<String>(Arrays.asList(users));
    }

    public Set<String> getOldEnteredUsersForBanner() {
        String usersSemiColonDelimited = (String)oldTileFullViewParameters.get(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue());
        String[] users = NString.splitBySemiColon(usersSemiColonDelimited);
        return new HashSet<String>(Arrays.asList(users));
    }

    public boolean didWorkGroupsNeedingBannerChange(){
        Set<String> oldWorkGroups = getNewEnteredWorkGroupsForBanner();
        Set<String> newWorkGroups = getOldEnteredWorkGroupsForBanner();
        return areIdSetsDifferent(newWorkGroups, oldWorkGroups);
    }

    private boolean areIdSetsDifferent(Set<String> newIds, Set<String> oldIds) {
        // Differing sizes decide at once. Example: {a, b} against {a} returns true without looking
        // at elements; only equal-sized sets reach the element comparison.
        if (newIds.size() != oldIds.size())
            return true;

        return !areOldAndNewFiltersSame(oldIds, newIds);
    }

    public Set<String> getNewEnteredWorkGroupsForBanner() {
        String workGroupsSemiColonDelimited = (String)tileFullViewParameters.get(TileFullViewParameters.WORKGROUPS_ENTERED_BY_CREATOR.getValue());
        String[] workGroups = NString.splitBySemiColon(workGroupsSemiColonDelimited);
        return new HashSet<String>(Arrays.asList(workGroups));
    }

    public Set<String> getOldEnteredWorkGroupsForBanner() {
        String workGroupsSemiColonDelimited = (String)oldTileFullViewParameters.get(TileFullViewParameters.WORKGROUPS_ENTERED_BY_CREATOR.getValue());
        String[] workGroups = NString.splitBySemiColon(workGroupsSemiColonDelimited);
        return new HashSet<String>(Arrays.asList(workGroups));
    }

    public String getMetricDisplayLocation(){
      String displayLocation = (String)tileFullViewParameters.get(TileFullViewParameters.WHERE_TO_DISPLAY_TILE.getValue());
      return displayLocation;
    }
    
    public void setDisplayName(String displayName){
    	// The key is the literal "displayName", while getDisplayName reads
    	// DISPLAY_NAME.getValue(). A value set here is read back only when that constant's value
    	// is this same string.
    	tileFullViewParameters.put("displayName",displayName);
    }
    
    public String getDisplayName(){
        String displayName = (String)tileFullViewParameters.get(TileFullViewParameters.DISPLAY_NAME.getValue());
        return displayName;
      }

    
    public String getUsersWithBannerSemiColonDelimited(){
        String userWithBanner = (String)tileFullViewParameters.get(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue());        
        return userWithBanner;
    }

    public String getOldUserIdSemiColonDelimited(){
        String oldUserIds = (String)oldTileFullViewParameters.get(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue());
        return oldUserIds;
    }

    public boolean didTileViewParametersChange(){
        // Map.equals compares every entry, so any added, removed or changed full-view value counts
        // as a change. This includes "" against a missing key.
        boolean isSame = oldTileFullViewParameters.equals(tileFullViewParameters);

        return !isSame;
    }
    
    
    /**
     * Returns directly selected manufacturers followed by parent-derived IDs. A null list from
     * either source is skipped. Duplicates are kept: direct "M1" plus parent "P" that is shown and
     * has child "M1" gives [M1, P, M1].
     */
    public List<String> getManufacturerFilter(UserContext context){
    	
    	String filterSemiColonDelimited = (String)calculationParameters.get(CalculationParameters.MANUFACTURER_FILTER.getValue());
        List<String> selectedChildManufacturer = getListFromSemiColonDelimitedString(filterSemiColonDelimited);
        List<String> selectedParentBrandChildIds = getParentManufacturerChildrenFilter(context);
        
        List<String> allSelectedBrandIds = new ArrayList<String>(); 
        
        if (selectedChildManufacturer != null)
        	allSelectedBrandIds.addAll(selectedChildManufacturer);
        
        if (selectedParentBrandChildIds != null)
        	allSelectedBrandIds.addAll(selectedParentBrandChildIds);
        
        return allSelectedBrandIds;
    }
    
    public List<String> getParentManufacturerChildrenFilter(UserContext context){
    	
    	List<String> parentChildBrandIds = new ArrayList<String>();
    	
    	String filterSemiColonDelimited = (String)calculationParameters.get(CalculationParameters.PARENT_MANUFACTURER_FILTER.getValue());
    	
        // For each parent ID, the parent is added only if it exists and isParentShown() is true.
        // Its child IDs are then added either way.
        for (String parentBrandId : Arrays.asList(NString.splitBySemiColon(filterSemiColonDelimited))) {
        	
        	// An SQLException is logged and only this parent's remaining lookups are skipped. If
        	// the parent lookup succeeded but the child lookup failed, the parent ID is already in
        	// the list.
        	try {
        		CHSC_MANUFACTURERS parentBrand = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, parentBrandId);
        		
        		if (parentBrand != null && parentBrand.isParentShown())
        			parentChildBrandIds.add(parentBrandId);
        
        		CHSC_MANUFACTURERS[] childBrands = CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, parentBrandId);
        		
        		for (CHSC_MANUFACTURERS childBrand : childBrands)
        			parentChildBrandIds.add(childBrand.getManufacturerID());
        		
        	} catch (SQLException ex) {
        		Debug.getInstance().log(ex);
        	}
        }
        	
        return parentChildBrandIds;
    }
    
    public String getShowEarnings(){
        // Returns the raw stored string, e.g. "" when the control was empty; no boolean conversion
        // happens here.
        String showEarnings = (String)tileFullViewParameters.get(TileFullViewParameters.SHOULD_TILE_SHOW_EARNINGS.getValue());
        return showEarnings;
      }
    
}
