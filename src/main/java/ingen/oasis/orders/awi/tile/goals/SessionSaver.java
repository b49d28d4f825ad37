/*
 * Gives typed access to the "CREATE_ORDERS_GOAL" session preference area used while order goals
 * are being created. Each getter reads one key through the base class. On any exception it logs
 * through Debug and returns a fallback (null, "", -1 or false) instead of throwing. Per-goal keys
 * come from GoalCreatorUtil, built from a goal parameter, a brand and, for account-level goals, a
 * sales account. resetAllSessionPreferences clears the whole area.
 */
package ingen.oasis.orders.awi.tile.goals;

import ingen.oasis.core.preferences.UserSessionArea;
import ingen.oasis.orders.awi.tile.goals.enums.CalculationParameter;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;
import ingen.oasis.orders.awi.tile.goals.util.SessionUtil;

import istad.chs.UserContext;

import norian.util.Debug;
import norian.util.NString;

public class SessionSaver extends ingen.oasis.core.reportTile.session.SessionSaver
{
    public SessionSaver( UserContext context )
    {
        // This area name must match the one cleared in resetAllSessionPreferences, or a reset
        // would clear a different area.
        super(context, "CREATE_ORDERS_GOAL");
    }
    
    /* (non-Javadoc)
     * @see ingen.oasis.core.reportTile.session.SessionSaver#setParameterIntValue(java.lang.String, int)
     */
    @Override
    public void setParameterIntValue(String key, int value) throws Exception {
        super.setParameterIntValue(key, value);
    }
    
    /* (non-Javadoc)
     * @see ingen.oasis.core.reportTile.session.SessionSaver#getParameterIntValue(java.lang.String)
     */
    @Override
    public int getParameterIntValue(String key) throws Exception {
        return super.getParameterIntValue(key);
    }
    
    /* (non-Javadoc)
     * @see ingen.oasis.core.reportTile.session.SessionSaver#getParameterValue(java.lang.String)
     */
    @Override
    public String getParameterValue(String key) throws Exception {
        return super.getParameterValue(key);
    }
    
    /**
     * Sets a paramater value in the session for the given key
     * @param key The key to set the value to
     * @param value The value to be placed in the session
     * @throws Exception if there is a problem setting the value
     */
    public void setParameterValue(String key, String value) throws Exception
    {
        // Maps to the base class's setParameter, which is a differently named method.
        super.setParameter(key, value);
    }
    
    /**
     * Gives null on failure, as the other filter getters do, so callers must check for null.
     */
    public String getWorkgroups()
    {
        try
        {
            return getParameterValue( CalculationParameter.WORKGROUPS_FILTER.getValue() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return null;
        }        
    }
    
    public String getChildBrands()
    {
        try
        {
            return getParameterValue( CalculationParameter.CHILD_MANUFACTURERS_FILTER.getValue() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    public String getParentBrands()
    {
        try
        {
            return getParameterValue( CalculationParameter.PARENT_MANUFACTURERS_FILTER.getValue() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return null;
        }
    }
    
    public String getOrderSellPriceType()
    {
        try
        {
            return getParameterValue( CalculationParameter.GOAL_VALUE_OPTIONS.getValue() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return null;
        }
    }
    
    /**
     * Reads the same key that setCurrentBrandIndex writes. On failure it gives -1, which callers
     * must tell apart from a real index.
     */
    public int getCurrentBrandCount()
    {
        try
        {
            return getParameterIntValue( SessionUtil.CURRENT_BRAND_INDEX );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return -1;
        }
    }
    
    /**
     * A failure is only logged, so the stored index keeps its previous value.
     */
    public void setCurrentBrandIndex( int count )
    {
        try
        {
            setParameterIntValue( SessionUtil.CURRENT_BRAND_INDEX, count );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
    }

    public String getGoalTimeFrame()
    {
        try
        {
             return getParameterValue( CalculationParameter.GOAL_TIMEFRAME.getValue() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return null;
        }
    }    
    
    public int getMaxNumberOfBrandsToSetUp()
    {
        try
        {
            // Read under the literal key "maxBrandCount", with -1 on failure.
            return getParameterIntValue( "maxBrandCount" );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return -1;
        }
        
    }

    public String getOrderType()
    {
        try
        {
            // Unlike the filter getters, this gives "" rather than null when the read throws.
            return getParameterValue( CalculationParameter.ORDER_TYPE.getValue() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return "";        
    }
    
    public String getParentChildKeys()
    {
        try
        {
            // Read under the literal key "parentChildKey".
            return getParameterValue( "parentChildKey" );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return "";        
    }

    public boolean wasBackButtonPushed()
    {
        try
        {
            // A missing value or a failed read both yield false. Otherwise the text is converted
            // by NString.convertStringToBoolean.
            String wasPushed = getParameterValue( SessionUtil.BACK_BUTTON_PRESSED );
            return NString.convertStringToBoolean( wasPushed );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return false;
    }

    public String getAgencyGoalRunningTotal()
    {
        try
        {
            return getParameterValue( SessionUtil.AGENCY_GOAL_RUNNING_TOTAL_SESSION_KEY );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return "";
    }

    public String getBrandAgencyGoalRunningTotal( String brandName )
    {
        try
        {
            // The key is the base running-total key, then ":", then the brand. For example, brand
            // "BrandA" gives "<base>:BrandA". A null brandName appends the text "null".
            StringBuilder parameterSessionKey = new StringBuilder(SessionUtil.AGENCY_GOAL_RUNNING_TOTAL_SESSION_KEY);
            parameterSessionKey.append(":");
            parameterSessionKey.append(brandName);
            
            return getParameterValue( parameterSessionKey.toString() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return "";
    }

    public void resetAllSessionPreferences()
    {
        // Assumes the base area is a UserSessionArea. A different type would throw
        // ClassCastException, which is not caught here.
        UserSessionArea session = (UserSessionArea)getSessionArea();
        session.resetSessionPreference( "CREATE_ORDERS_GOAL" );
    }

    public String getSalesAccountBrandGoal( String currentBrand, String salesAccount )
    {
        try
        {
            // The key combines the goal-amount parameter with both the brand and the sales
            // account, so each account has its own goal within each brand.
            String key = GoalCreatorUtil.getGoalParameterKey(GoalParameters.GOAL_AMMOUT.getValue(), currentBrand, salesAccount); 
            return getParameterValue( key );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return "";
    }


    public String getSalesAccountBrandStretchGoal(String currentBrand, String salesAccount)
    {
        try
        {
            // Same key shape as the account goal, but with the stretch parameter.
            String key = GoalCreatorUtil.getGoalParameterKey(GoalParameters.GOAL_STRETCH.getValue(), currentBrand, salesAccount); 
            return getParameterValue( key );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return "";
    }



    public String getBrandGoal(String currentBrand)
    {
        try
        {
            // Brand-level keys pass null for the sales account, so they hold one value per brand.
            String key = GoalCreatorUtil.getGoalParameterKey(GoalParameters.BRAND_GOAL.getValue(), currentBrand, null); 
            return getParameterValue( key );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return "";
    }

    public String getBrandStretchGoal(String currentBrand)
    {
        try
        {
            String key = GoalCreatorUtil.getGoalParameterKey(GoalParameters.BRAND_STRETCH.getValue(), currentBrand, null); 
            return getParameterValue( key );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
        }
        return "";
    }

    public String getMetricUri() 
    {
    	try
		{
			// Gives "" on failure, unlike the filter getters.
			return getParameterValue( SessionUtil.METRIC_URI );
		}
		catch( Exception ex )
		{
			Debug.getInstance().log(ex);
		}
		return "";
    }

    public String getCustomerFilter()
    {
        try
        {
            // Gives null on failure.
            return getParameterValue( CalculationParameter.CUSTOMER_FILTER.getValue() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    public String getStatusFilter()
    {
        try
        {
            // The status filter is stored under the ORDER_STATUS calculation parameter, and the
            // getter gives null on failure.
            return getParameterValue( CalculationParameter.ORDER_STATUS.getValue() );
        }
        catch( Exception ex )
        {
            Debug.getInstance().log(ex);
            return null;
        }
    }
    
}
