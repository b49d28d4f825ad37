/*
 * Supplies the values for a brand's detail page within one sales account, looked up by string key.
 * getValue sends each key to a table builder, a formatted total or a gauge, and passes any other
 * key to DetailCD. The brand's rows are fetched once through getBrandsData for the resolved brand
 * id, run through doFilter and cached. The three tables then narrow that cache to the sales
 * account and the manufacturer name before totalling and sorting by sales. Sales, goal and stretch
 * totals are computed on first use and kept, so every later call reflects the brand and account as
 * they were at that first use.
 */
package ingen.oasis.orders.awi.tile.goals.detail.salesaccount.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.detail.DetailCD;
import ingen.oasis.orders.awi.tile.goals.detail.GoalTileUriCreator;
import ingen.oasis.orders.awi.tile.goals.detail.enums.ResultSetColumn;
import ingen.oasis.orders.awi.tile.goals.enums.GoalCreatorType;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

/**
 * Represents the detail page for a brand at a sales account level
 */
public class AccountBrandDetailCD extends DetailCD{
    /**
     * Keys recognised by getValue: the three totals come back as strings formatted by
     * Styles.CFormat, and the gauge key returns a Gauge object.
     */
    public static final String SALES_TOTAL_KEY = "salestotal";
    public static final String GOAL_TOTAL_KEY = "goaltotal";
    public static final String STRETCH_GOAL_TOTAL_KEY = "stretchgoal";
    public static final String  BRAND_GOAL_GAUGE_KEY = "gauge";

    // Outputs
    public static final String BRANDS_CUSTOMERS_BY_ACCOUNT_TBL_KEY = "brandscustomers";
    public static final String BRANDS_ORDERTYPE_BY_ACCOUNT_TBL_KEY = "brandsordertype";
    public static final String BRANDS_TOP_TRANSACTIONS_BY_ACCOUNT_TBL_KEY = "brandstoptransactions";

    /**
     * Lazy caches where null means not yet computed; once set, nothing in this class clears them.
     */
    private BigDecimal salesTotal = null;
    private BigDecimal goalTotal = null;
    private BigDecimal stretchTotal = null;
    private String brandName = null;
    private TableData brandsDataWithFilters;
    private OrderGoal salesAccountGoal = null; 

    public AccountBrandDetailCD(){
        super();
    }

    public AccountBrandDetailCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap){
        super( context, metric, snap);
    }

    /**
     * Keys are checked in order and the first match wins. A null key throws NullPointerException
     * because key.equals is called on it. Only the sales total passes the extra true flag to
     * CFormat.
     */
    @Override
    public Object getValue(String key, int indentationLevel) {

        if( key.equals(BRANDS_CUSTOMERS_BY_ACCOUNT_TBL_KEY))
            return getBrandsCustomerTableByAccount();

        if( key.equals(BRANDS_ORDERTYPE_BY_ACCOUNT_TBL_KEY))
            return getBrandsOrderTypeTableByAccount();

        if( key.equals(BRANDS_TOP_TRANSACTIONS_BY_ACCOUNT_TBL_KEY))
            return getBrandsTopTransactionsByAccount();

        if( key.equals(this.SALES_TOTAL_KEY))
            return Styles.getInstance().CFormat(getSalesAccountSalesByBrand(), true);

        if( key.equals(this.GOAL_TOTAL_KEY))
            return Styles.getInstance().CFormat(getSalesAccountGoalByBrand());

        if( key.equals(this.STRETCH_GOAL_TOTAL_KEY))
            return Styles.getInstance().CFormat(getSalesAccountStretchByBrand());

        if( key.equals(this.BRAND_GOAL_GAUGE_KEY))
            return getBrandsGoalGaugeByAccount();

        return super.getValue(key, indentationLevel);
    }

    @Override
    public String getAgencyViewUri(){
        return new GoalTileUriCreator().getAgencyViewUri(getMetric());
    }

    /**
     * Uses the sales account name from the current URI when it has one; otherwise it passes null
     * so the account detail URI is built without a name.
     */
    public String getAccountDetailUri(){
        GoalTileUriCreator uriCreator= new GoalTileUriCreator();
        if( doesUriHaveSalesAccountName()){
            return uriCreator.getAccountDetailUri(
                    getMetric(),  getSalesAccountNameFromUri());
        }

        return uriCreator.getAccountDetailUri( getMetric(), null);
    }

    /**
     * Applies the workgroup, order type and customer filters in turn, each addFilter result
     * feeding the next call.
     */
    @Override
    protected TableData doFilter(TableData td) {
        // add the filters to the table
        td = addFilter(td, OrderSummaryIfields.WORKGROUP.getIfieldName());
        td = addFilter(td, OrderSummaryIfields.ORDERTYPE.getIfieldName());
        td = addFilter(td, OrderSummaryIfields.CUSTOMER.getIfieldName());

        return td;
    }

    /**
     * Builds the account's top orders for this brand. It narrows the rows to the sales account and
     * brand name, totals them per order number, and selects the sales account again on the
     * totalled table. It then sorts by sales, keeps the first 10 rows and sorts those once more.
     */
    protected TableData getBrandsTopTransactionsByAccount(){
        TableData salesAcctFilteredByBrand =
                getBrandsDataWithFilters().getTableForSelection(
                OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(), getSalesAccountId());

        TableData brandFilteredData = salesAcctFilteredByBrand.getTableForSelection(
                        OrderSummaryIfields.MANUFACTURER.getIfieldName(), getBrandName());

        TableData totaledByOrder = brandFilteredData.getTotalTableForColumn(OrderSummaryIfields.ORDER_NUMBER.getIfieldName());

        TableData salesAccountFiltered = totaledByOrder.getTableForSelection(
                OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(),
                getSalesAccountId() );

        // Sorting with the flag false, the same order the other brand tables use, has to happen
        // before getTableForFirstN so that the 10 rows kept are the ones at the head of that
        // order.
        TableData sorted = salesAccountFiltered.getSortedTable(ResultSetColumn.SALES.getColumnName(), false);

        // get only the top 10 rows
        TableData forFirstn = sorted.getTableForFirstN(10);
        
        // sort the top rows again
        return forFirstn.getSortedTable(ResultSetColumn.SALES.getColumnName(), false);
    }

    /**
     * Narrows the rows to the sales account and brand name, then gives one totalled row per order
     * type, sorted by sales with the same false flag.
     */
    protected TableData getBrandsOrderTypeTableByAccount(){
        TableData salesAcctFilteredByBrand =
                getBrandsDataWithFilters().getTableForSelection(
                OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(), getSalesAccountId());

        TableData brandFilteredData = salesAcctFilteredByBrand.getTableForSelection(
                        OrderSummaryIfields.MANUFACTURER.getIfieldName(), getBrandName());

        TableData totaledByOrderType = brandFilteredData.getTotalTableForColumn(OrderSummaryIfields.ORDERTYPE.getIfieldName());
        return totaledByOrderType.getSortedTable(ResultSetColumn.SALES.getColumnName(), false);
    }

    /**
     * Narrows the rows to the sales account and brand name, then gives one totalled row per
     * customer, sorted by sales.
     */
    protected TableData getBrandsCustomerTableByAccount(){
        TableData salesAcctFilteredByBrand =
                getBrandsDataWithFilters().getTableForSelection(
                OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(), getSalesAccountId());

        TableData brandFilteredData = salesAcctFilteredByBrand.getTableForSelection(
                        OrderSummaryIfields.MANUFACTURER.getIfieldName(), getBrandName());

        TableData totaledByCustomer = brandFilteredData.getTotalTableForColumn(OrderSummaryIfields.CUSTOMER.getIfieldName());
        return totaledByCustomer.getSortedTable(ResultSetColumn.SALES.getColumnName(), false);
    }

    /**
     * The gauge reuses the cached sales, goal and stretch values. The goal is read twice here, but
     * only the first read computes it.
     */
    private Gauge getBrandsGoalGaugeByAccount(){
        return new Gauge(getSalesAccountSalesByBrand(),
                getGoodStanding( getSalesAccountGoalByBrand()),
                getSalesAccountGoalByBrand(), getSalesAccountStretchByBrand());
    }

    /**
     * With no OrderGoal the stretch is zero. Otherwise the formatted stretch string is parsed back
     * into a BigDecimal. The zero is cached too, so the lookup is not repeated.
     */
    private BigDecimal getSalesAccountStretchByBrand() {
        if( stretchTotal==null ){
            if( getSalesAccountGoalOrdersGoal()==null){
                stretchTotal = BigDecimal.ZERO;
            }else{
                stretchTotal = BDMath.convertFromDecimalFormat(getSalesAccountGoalOrdersGoal().getFormattedStretchGoal());
            }

        }

        return stretchTotal;
    }

    /**
     * Same pattern as the stretch: zero when no goal exists, otherwise the formatted individual
     * goal is parsed back to a BigDecimal and cached.
     */
    private BigDecimal getSalesAccountGoalByBrand() {
        if( goalTotal==null){
            if( getSalesAccountGoalOrdersGoal()==null){
                goalTotal = BigDecimal.ZERO;
            }else{
                goalTotal = BDMath.convertFromDecimalFormat( getSalesAccountGoalOrdersGoal().getFormattedIndividualGoal());
            }

        }

        return goalTotal;
    }

    /**
     * Totals the filtered brand data per sales account, keeps only this account's row and sums its
     * sales column. Brand narrowing comes from the brand id used to load the data, not from a name
     * selection.
     */
    private BigDecimal getSalesAccountSalesByBrand() {
        if( salesTotal==null ){
            TableData tableByAllSalesAccount = getBrandsDataWithFilters().getTotalTableForColumn(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName());
            TableData salesAccountTable = tableByAllSalesAccount.getTableForSelection(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(), getSalesAccountId());
            salesTotal = salesAccountTable.getTableTotalForBD(ResultSetColumn.SALES.getColumnName());
        }

        return salesTotal;
    }

    /**
     * getBrandId can return null, and that value is passed to getBrandsData as is. The filtered
     * result is then cached for all the tables and totals.
     */
    private TableData getBrandsDataWithFilters(){
        if( this.brandsDataWithFilters==null ){
            this.brandsDataWithFilters = doFilter(getBrandsData(this.getBrandId()));
        }

        return this.brandsDataWithFilters;
    }

    /**
     * Finds the manufacturer by name and returns null if none is found. With no parent-child keys,
     * or with the company-wide key among them, it returns the bare manufacturer id. Otherwise it
     * returns the first whole key whose second colon-separated part contains that id. For example,
     * the key "P:ABC9" matches the id "ABC" and the whole "P:ABC9" is returned.
     */
    private String getBrandId() {
        try {
            // since the manufacturer id is shotened to 3 it causes searching to return more results then I intended
            // so verification will be better if I search by name then compare the id's
            CHSC_MANUFACTURERS brand = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerByName(getContext(),getBrandName());
            if( brand==null){ // This should not happen, its a validation check
                return null;
            }

            // the expected value is only 1 trailing colon deep
            List<String> parentChildKeys = getMetricParameter().getParentChildKeySet(context);

            // Both an empty key set and the company-wide key mean the bare manufacturer id is used
            // as the brand id.
            if( parentChildKeys.isEmpty() || parentChildKeys.contains(GoalCreatorType.COMPANY_WIDE_SALES.getValue())){
                return brand.getManufacturerID();
            }

            for( String parentChild : parentChildKeys ){
                String[] multiLevel = NString.splitByColon(parentChild);
                // Each key is expected to split into at least two parts; a key with no colon would
                // make this index throw.
                String shortenedKey = multiLevel[1];
                if( shortenedKey.contains(brand.getManufacturerID())){
                    return parentChild;
                }
            }
        } catch (SQLException ex) {
            // A SQLException is logged and the method falls through to return null.
            Debug.getInstance().log(ex);

        }

        return null;
    }
    
    /**
     * The brand id is resolved again here, not read from the cached data. A null goal is not
     * cached, so the lookup runs again on every call when the account has no goal.
     */
    private OrderGoal getSalesAccountGoalOrdersGoal(){
        if( this.salesAccountGoal==null ){
            this.salesAccountGoal = getSalesAccountsGoal(getSalesAccountId(), getBrandId());
        }
        
        return this.salesAccountGoal;
    }
}
