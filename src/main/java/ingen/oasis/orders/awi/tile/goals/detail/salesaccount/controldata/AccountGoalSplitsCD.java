package ingen.oasis.orders.awi.tile.goals.detail.salesaccount.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.detail.DetailCD;
import ingen.oasis.orders.awi.tile.goals.detail.GoalTileUriCreator;
import ingen.oasis.orders.awi.tile.goals.detail.enums.BrandBreakDownColumn;
import ingen.oasis.orders.awi.tile.goals.detail.enums.ResultSetColumn;
import ingen.oasis.orders.awi.tile.goals.detail.salesaccount.GraphModelFactory;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;

import istad.chs.UserContext;

import java.math.BigDecimal;
import java.util.List;

import norian.math.BDMath;
import norian.util.NString;
import norian.util.Styles;

/**
 * This class represents the Sales Account Goal Splits page.
 * 
 * The page show a breakdown of the brands of a particular sales account.
 */
public class AccountGoalSplitsCD extends DetailCD{
	/**
	 * Only this key is public. The others are private instance constants that mirror the keys in
	 * AccountBrandDetailCD.
	 */
	public static final String BRAND_BY_SALES_ACCCOUNT_TBL_KEY = "brandbreakdown";

	private final String SALES_TOTAL_KEY = "salestotal";
	private final String GOAL_TOTAL_KEY = "goaltotal";
	private final String STRETCH_GOAL_TOTAL_KEY = "stretchgoal";
	private final String SALES_ACCOUNT_GOAL_GAUGE_KEY = "gauge";
	private final String BRAND_DETAIL_PAGE_KEY = "branddetailuri";

	/**
	 * These are cached from the result data on first use. Null means not yet loaded.
	 */
	private BigDecimal salesTotal;
	private BigDecimal goalTotal;
	private BigDecimal stretchGoal;

	public AccountGoalSplitsCD(){
		super();
	}

	public AccountGoalSplitsCD( UserContext context, METRIC metric, METRIC_SNAPSHOT snap){
		super( context, metric, snap);
	}

	@Override
	public Object getValue(String key, int indentationLevel) {
		// Unmatched keys fall through to DetailCD.getValue.
		if( key.equals(this.BRAND_BY_SALES_ACCCOUNT_TBL_KEY)){
			return getBrandTable();
		}
		else if ( key.equals(this.SALES_TOTAL_KEY)){
			return Styles.getInstance().CFormat( getSalesAccountSalesTotal())  ;
		}
		else if( key.equals(this.GOAL_TOTAL_KEY)){
			return Styles.getInstance().CFormat( getSalesAccountGoalTotal() );
		}
		else if( key.equals(this.STRETCH_GOAL_TOTAL_KEY)){
			return Styles.getInstance().CFormat( getSalesAccountStretchTotal() );
		}
		else if( key.equals(this.SALES_ACCOUNT_GOAL_GAUGE_KEY)){
			return getSalesAccountGoalGauge();
		}
		else if( key.equals(this.BRAND_DETAIL_PAGE_KEY)){
			return getBrandDetailUri();
		}
                else if( key.equals("graph")){
                    return getBrandChart();
                }

		return super.getValue(key, indentationLevel);
	}

	@Override
	public String getAgencyViewUri(){
		GoalTileUriCreator uriCreator= new GoalTileUriCreator();
		return uriCreator.getAgencyViewUri(getMetric());
	}

	/**
	 * This method will create the data for the brand table of all
	 * the brands tied to the current sales account.
	 *
	 * @return The TableData object containing all the brands
	 */
	public TableData getBrandTable() {
		// Columns are added before rows. Each row's five values must follow the order of
		// BrandBreakDownColumn.values().
		TableData tableData = new TableData();
		addBrandBreakDownColumns(tableData);
		addBrandBreakDownRows(tableData);

		return tableData;
	}
	/**
	 * This method will get the Gauge for the total sales
	 * of all the brands
	 *
	 * @return The gauge object
	 */
	private Object getSalesAccountGoalGauge() {
		return new Gauge(getSalesAccountSalesTotal(),
				getGoodStanding( getSalesAccountGoalTotal()),
				getSalesAccountGoalTotal(), getSalesAccountStretchTotal());

	}

	/**
	 * The total comes from the result data for this sales account, not from summing the brand rows
	 * in the table.
	 */
	private BigDecimal getSalesAccountSalesTotal() {
		if( salesTotal== null){
			salesTotal = getResultData().getUsersTotalSales(getSalesAccountId());
		}

		return salesTotal;
	}

	private BigDecimal getSalesAccountGoalTotal() {
		if( goalTotal==null){
			goalTotal= getResultData().getUsersTotalGoal(getSalesAccountId());
		}

		return goalTotal;
	}

	private BigDecimal getSalesAccountStretchTotal() {
		if( stretchGoal==null){
			stretchGoal = getResultData().getUsersTotalStretch(getSalesAccountId());
		}

		return stretchGoal;
	}

	/**
	 *
	 * @param tableData The table that will eventually get the column added.
	 */
    private void addBrandBreakDownColumns(TableData tableData) {
        for( BrandBreakDownColumn column : BrandBreakDownColumn.values()){
            tableData.addColumn(column.getColumnType(), column.getColumnName() );
        }
    }

    /**
     * This method adds all the rows, of each brand, for this particular page
     *
     * @param tableData The TableData object to populate
     */
    private void addBrandBreakDownRows(TableData tableData) {
        // There is one row per brand from getAllBrands(). An empty list gives a table with headers
        // and no rows.
        List<String> allBrands = super.getAllBrands();
        for ( String brand : allBrands ){
            // Sales for this brand
            TableData salesAccountBrandData = super.getBrandsDataBySalesAccount(brand, getSalesAccountId());

            TableData.Row row = tableData.addRow();

            String brandName = super.getBrandFullName(brand);
            row.add( brandName );

            // The sales, goal and stretch cells are formatted strings, and lead/lag later parses
            // sales and goal back from them.
            String brandSales = getSalesAccountSalesByBrand( salesAccountBrandData );
            row.add( brandSales );

            // May return null. The goal and stretch helpers then put a formatted zero in the cell.
            OrderGoal salesAccountGoal = getSalesAccountsGoal( brand );     // all the goal info for this sales account.

            // Goal for this brand
            String brandGoal = getSalesAccountGoalByBrand( salesAccountGoal);
            row.add( brandGoal );

            // Stretch for this brand
            String brandStretch = getSalesAccountStretchByBrand( salesAccountGoal);
            row.add( brandStretch);

            // Lead lag for this account's brand
            String brandLeadLag = getSalesAccountLeadLagByBrand(brandSales, brandGoal);
            row.add( brandLeadLag);
        }
    }

    /**
     * This method will find the goal this current sales account has for
     * the given brand
     *
     * @param brandId The brand id
     * @return The goal object for the given brand
     */
    private OrderGoal getSalesAccountsGoal( String brandId) {

        // The brand id is stripped of special characters other than colons before matching. The
        // sales account id is stripped the same way for the comparison below.
        brandId = NString.removeSpecialCharactersExceptColon(brandId);
    	List<OrderGoal> allMatchingSalesAccountGoals = getMetricParameter().getAllMatchingSalesAccountGoals(brandId);

    	// since this should only ever be equal to one, we can return out on the first positive result
    	for( OrderGoal goal : allMatchingSalesAccountGoals ){
    		if( goal.getSalesAccountId().equals( removeSpecialCharsExceptColon( getSalesAccountId() ))){
                    return goal;
    		}
    	}

        // Null when no goal for this brand belongs to the current sales account.
        return null;
    }

    /**
     * This method will calculate the lead/lag for the sales account's
     * given brand.
     *
     * @param brandSales The total amount a brand sold
     * @param brandGoal The goal for the given brand
     * @return The lead lag number (positive or negative) as a string
     */
    private String getSalesAccountLeadLagByBrand(String brandSales, String brandGoal) {
        // Both inputs are the display strings built for the row, so they are parsed back into
        // numbers here. The percentage and then the lead/lag are derived from these.
        BigDecimal goalAmmount = BDMath.convertFromDecimalFormat(brandGoal);
        BigDecimal currentSales = BDMath.convertFromDecimalFormat(brandSales);

        BigDecimal goalPercentage = GoalCreatorUtil.getPercentage( goalAmmount, currentSales);
        BigDecimal leadLag = getLeadLag( goalAmmount, goalPercentage);

        // This uses istad.print.Styles for percent formatting, not the norian Styles used for the
        // currency cells.
        return istad.print.Styles.getInstance().P2Format(leadLag);
    }

    /**
     * Parses the individual OrderGoal object to find the stretch goal amount
     * for the given brand.
     *
     * @param salesAccountGoal The individual OrderGoal object
     * @return The stretch goal amount
     */
    private String getSalesAccountStretchByBrand(OrderGoal salesAccountGoal) {
        // Returning a formatted zero instead of null keeps the cell filled and lets lead/lag parse
        // a number.
        if ( salesAccountGoal==null ) return Styles.getInstance().CFormat(BigDecimal.ZERO);
        return salesAccountGoal.getFormattedStretchGoal();
    }

    /**
     * Parses the given OrderGoal Object to get the goal
     *
     * @param salesAccountGoal The OrderGoal object
     * @return The goal amount
     */
    private String getSalesAccountGoalByBrand( OrderGoal salesAccountGoal ) {
        if( salesAccountGoal==null ) return Styles.getInstance().CFormat(BigDecimal.ZERO);
        return salesAccountGoal.getFormattedIndividualGoal();
    }

    /**
     * This get the amount a sales accounts sold for a given brand
     *
     * @param salesAccountBrandData The TableData object, with calls
     * associated with the given brand.
     *
     * @return The amount sold
     */
    private String getSalesAccountSalesByBrand(TableData salesAccountBrandData) {
        if( salesAccountBrandData==null ) return Styles.getInstance().CFormat(BigDecimal.ZERO);
        BigDecimal sales = salesAccountBrandData.getTableTotalForBD(ResultSetColumn.SALES.getColumnName());
        return Styles.getInstance().CFormat(sales);
    }

    /**
     * This method handles all the data processing to create a
     * string which represents the brand detail page URI for a given
     * brand and the current selected sales account.
     *
     * @return The brand detail page URI
     */
    private String getBrandDetailUri() {
    	GoalTileUriCreator uriCreator = new GoalTileUriCreator();

        // When the URI carries a sales account name, it is forwarded to the brand detail link.
        // Otherwise null is passed.
        if( doesUriHaveSalesAccountName() ){
            return uriCreator.getAccountBrandDetailUri(
                    getMetric(), getSalesAccountNameFromUri());  // from the URI
        }

        return uriCreator.getAccountBrandDetailUri(getMetric(), null);
    }

    /**
     * This method will create the data for the brand graph of all
     * the brands for this sales account.
     *
     * @return The graph model containing all the brands
     */
    private Object getBrandChart() {
        // getBrandTable() builds a new table on every call, so the chart repeats the per-brand
        // lookups instead of reusing the table.
        return GraphModelFactory.getGraphModel(getURI(),
                new Table2AdaptorModel(getBrandTable()), this);
    }
}
