/*
 * Lists the calculation parameter keys of a summary goal tile, each tied to the string stored in
 * the parameters map. A static map built once at class load lets getByValue turn a stored string
 * back into its constant. The editor code uses that lookup both to test attribute names and to
 * read or write values.
 */
package ingen.oasis.orders.awi.tile.summarygoal.parameter;

import java.util.HashMap;
import java.util.Map;

public enum CalculationParameter {

    CSR_ORDER_FILTER( "csrFilter" ),
    QUOTER_FILTER( "quoterFilter" ),
    SALES_ACCOUNT_ORDER_FILTER( "salesAccountFilter" ),
    WORKGROUP_ORDER_FILTER( "workgroupFilter" ),
    ORDER_STATUS_FILTER( "orderStatusFilter" ),
    MANUFACTURER_FILTER( "manufacturerfilter" ),
    PARENT_MANUFACTURER_FILTER( "parentmfgfilter" ),
    CUSTOMER_FILTER( "customerFilter" ),
    PARENT_CUSTOMER_FILTER( "parentCustomerFilter" ),
    RELEASE_STATUS_FILTER( "releaseStatusFilter" ),
    GOAL_SOURCE( "goalSource" ),
    GOAL( "goal" ),
    STRECTCH_GOAL( "stretchGoal" ),
    GOAL_TIMEFRAME( "timeframe" ),
    IS_ACTIVE_MFG_FILTER( "isActiveMfgFilter" );

    /**
     * Keyed by each constant's string. Lookups are exact and case-sensitive, so
     * "manufacturerfilter" matches but "manufacturerFilter" does not.
     */
    private static final Map<String, CalculationParameter> parameters = new HashMap<String, CalculationParameter>();

    private String value;

    static {
        // Every constant must be registered here by hand. A constant added to the list above but
        // left out of this block is never found by getByValue.
        parameters.put( CSR_ORDER_FILTER.value, CSR_ORDER_FILTER );
        parameters.put( QUOTER_FILTER.value, QUOTER_FILTER );
        parameters.put( SALES_ACCOUNT_ORDER_FILTER.value, SALES_ACCOUNT_ORDER_FILTER );
        parameters.put( WORKGROUP_ORDER_FILTER.value, WORKGROUP_ORDER_FILTER );
        parameters.put( ORDER_STATUS_FILTER.value, ORDER_STATUS_FILTER );
        parameters.put( MANUFACTURER_FILTER.value, MANUFACTURER_FILTER );
        parameters.put( PARENT_MANUFACTURER_FILTER.value, PARENT_MANUFACTURER_FILTER );
        parameters.put( CUSTOMER_FILTER.value, CUSTOMER_FILTER );
        parameters.put( PARENT_CUSTOMER_FILTER.value, PARENT_CUSTOMER_FILTER );
        parameters.put( RELEASE_STATUS_FILTER.value, RELEASE_STATUS_FILTER );
        parameters.put( GOAL_SOURCE.value, GOAL_SOURCE );
        parameters.put( GOAL.value, GOAL );
        parameters.put( STRECTCH_GOAL.value, STRECTCH_GOAL );
        parameters.put( GOAL_TIMEFRAME.value, GOAL_TIMEFRAME );
        parameters.put( IS_ACTIVE_MFG_FILTER.value, IS_ACTIVE_MFG_FILTER );
    }

    CalculationParameter( String value ) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns null for any unregistered string, including null, which is what the
     * isCalculationParameter checks rely on.
     */
    public static CalculationParameter getByValue( String value ) {
        return parameters.get( value );
    }
}
