/*
 * Holds one sales account's goal and prior-sales figures as strings in a map keyed by
 * GoalParameters. Constructors or setters fill the map, and a TableData row can supply the account
 * id, its sales, the total and its share of that total. Getters read the same keys back in raw,
 * trimmed, currency-formatted or percent-formatted form, and give zero when a value is blank or
 * missing. Equality compares only the trimmed sales account id.
 */
package ingen.oasis.orders.awi.tile.goals;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;

import istad.print.Styles;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import norian.math.BDMath;
import norian.outputstyles.HumanReadableCurrency;
import norian.util.NString;

public class OrderGoal
{ 
    private final HumanReadableCurrency formatter = new HumanReadableCurrency();
    private final Styles formatStyles = Styles.getInstance();
    /**
     * Every value, numeric or not, is stored as a String. A missing key reads as null, which the
     * getters treat as blank.
     */
    private final Map< GoalParameters, String > goalAttributes = new HashMap< GoalParameters, String >();
    
    public OrderGoal()
    {
        //the object is empty at the beginning and setters will fill up the object as needed.
    }

    /**
     * Sets only the account id and total. PREVIOUS_SALE and the percentage stay unset, so their
     * getters report zero.
     */
    OrderGoal(String salesAccount, BigDecimal totalSales)
    {
        setSalesAccountId(salesAccount);
        setPreviousTotalSales(totalSales);
    }
    
    /**
     * Fills the id, sales, total and ratio from one row; see setPreviousGoalAttribute.
     */
    public OrderGoal(TableData table, TableData.Row row, String orderSellPriceType, BigDecimal totalSales)
    {   
        setPreviousGoalAttribute(table, row, orderSellPriceType, totalSales);
    } 
    
    @Override
    public boolean equals( Object obj )
    {
        // A blank and a missing id both become "", so two goals without an id compare equal.
        OrderGoal goal = (OrderGoal)obj;
        return ( getSalesAccountId().equals(goal.getSalesAccountId()) ); 
    }
    
    public String getSalesAccountId()
    {
        String salesAccount = goalAttributes.get( GoalParameters.SALE_ACCOUNT_ID ); 
        return (NString.isBlank(salesAccount)) ? "" : NString.trim(salesAccount);
    }
    
    //previous sales getters begin
    public String getPreviousSales()
    {
        String previousSales = goalAttributes.get( GoalParameters.PREVIOUS_SALE ); 
        // A value that already contains "$" is returned untouched. Otherwise the text passes
        // through NString.removeNonNumberExceptPeriod before formatting.
        if( !(NString.isBlank(previousSales)) && (previousSales.contains("$")) )
        {
            return previousSales; //already formatted as currency
        }
        return (NString.isBlank(previousSales)) 
            ? formatter.format(BigDecimal.ZERO.toString())
            : formatter.format(NString.removeNonNumberExceptPeriod(previousSales));      
    }
    
    public String getFormattedPreviousSales()
    {
        // Unlike getPreviousSales, this trims and formats without a "$" check or any stripping.
        String previousSales = goalAttributes.get( GoalParameters.PREVIOUS_SALE ); 
        return (NString.isBlank(previousSales)) 
            ? formatter.format(BigDecimal.ZERO.toString())
            : formatter.format(NString.trim(previousSales));    
    }

    public String getUnformattedPreviousSales()
    {
        String previousSales = goalAttributes.get( GoalParameters.PREVIOUS_SALE ); 
        // When blank, this gives a currency-formatted zero rather than the bare "0" that
        // getUnformattedPreviousTotalSales returns.
        return (NString.isBlank(previousSales)) 
                ? formatter.format(BigDecimal.ZERO.toString())
                : previousSales;
    }
    
    //previous sales getters end
    
    //percentage of total previous sales begin
    public String getPercentageOfTotalSales()
    {
        String percentageOfPreviousTotalSales = goalAttributes.get( GoalParameters.PREVIOUS_SALE_ACCOUNT_PERCENTAGE_OF_TOTAL );
        // The stored ratio is returned as it is. Only the blank case goes through PFormat.
        return (NString.isBlank(percentageOfPreviousTotalSales)) ? 
                formatStyles.PFormat( BigDecimal.ZERO ) : percentageOfPreviousTotalSales;
    }
    
    public String getFormattedPecentageOfTotalSales()
    {
        String percentageOfPreviousTotalSales = goalAttributes.get( GoalParameters.PREVIOUS_SALE_ACCOUNT_PERCENTAGE_OF_TOTAL );
        // new BigDecimal throws NumberFormatException if what remains after stripping is not a
        // number.
        return (NString.isBlank(percentageOfPreviousTotalSales)) ? formatStyles.PFormat( BigDecimal.ZERO ) : 
            formatStyles.P2Format(new BigDecimal(NString.removeNonNumberExceptPeriod(percentageOfPreviousTotalSales)));
    }
    
    public String getUnformattedPercentageOfTotalSales()
    {
        String percentageOfPreviousTotalSales = goalAttributes.get( GoalParameters.PREVIOUS_SALE_ACCOUNT_PERCENTAGE_OF_TOTAL );
        // Parsing through BigDecimal means a non-numeric leftover throws here instead of being
        // passed through.
        return (NString.isBlank(percentageOfPreviousTotalSales)) ? BigDecimal.ZERO.toString() : 
            (new BigDecimal(NString.removeNonNumberExceptPeriod(percentageOfPreviousTotalSales))).toString();
    }
    
    //percentage of total previous sales end

    //previous sales total begin
    public String getPreviousTotalSales()
    {
        String previousTotalSales = goalAttributes.get( GoalParameters.PREVIOUS_SALES_TOTAL );
        return (NString.isBlank(previousTotalSales)) 
            ? formatter.format(BigDecimal.ZERO.toString())
            : formatter.format(NString.trim(previousTotalSales));
    }
    
    public String getFormattedPreviousTotalSales()
    {
        String previousTotalSales = goalAttributes.get( GoalParameters.PREVIOUS_SALES_TOTAL );
        // Gives the same result as getPreviousTotalSales: trim, then format.
        return (NString.isBlank(previousTotalSales)) ? formatter.format(BigDecimal.ZERO.toString()) : formatter.format(NString.trim(previousTotalSales));    
    }
    
    public String getUnformattedPreviousTotalSales()
    {
        String previousTotalSales = goalAttributes.get( GoalParameters.PREVIOUS_SALES_TOTAL );
        // Returns the trimmed raw text, or "0" when blank.
        return (NString.isBlank(previousTotalSales)) ? BigDecimal.ZERO.toString() : NString.trim(previousTotalSales);
    }
    
    //previous total sales end
    
    //any other getters go below this line.
    public String getIndividualGoal()
    {
        String goal = goalAttributes.get( GoalParameters.GOAL_AMMOUT );
        // Falls back to "$0", so callers get currency text whether or not a goal was set.
        return (NString.isBlank(goal)) ? "$0" : NString.trim(goal);
    }
    
    public String getFormattedIndividualGoal()
    {
        // Parses the possibly "$"-prefixed text back to a number through BDMath, then renders it
        // with CFormat.
        BigDecimal goal = BDMath.convertFromDecimalFormat(getIndividualGoal());
        return Styles.getInstance().CFormat(goal, true);
    }
    
    public String getStretchGoal()
    {
        String stretchGoal = goalAttributes.get( GoalParameters.GOAL_STRETCH );
        return (NString.isBlank(stretchGoal)) ? "$0" : NString.trim(stretchGoal);
    }
    
    public String getFormattedStretchGoal()
    {
        BigDecimal stretch = BDMath.convertFromDecimalFormat(getStretchGoal());
        return Styles.getInstance().CFormat(stretch, true);
    }
    
    //any other setters go below this line.
    public void setAttribute( GoalParameters key, String value )
    {
        // A later call with the same key replaces the earlier value.
        goalAttributes.put( key, value );
    }
    
    public void setBrand(String brandId)
    {
        setAttribute( GoalParameters.BRAND, brandId );
    }
    
    public void setSalesAccountId(String salesAccountUser)
    {
        setAttribute( GoalParameters.SALE_ACCOUNT_ID, salesAccountUser );
    }
    
    public boolean isSameBrand( String brand )
    {
        String currBrand = goalAttributes.get( GoalParameters.BRAND ); 
        // Precondition: BRAND must have been set through setBrand or setAttribute, because the
        // comparison is called on the stored value.
        return currBrand.equals( brand );
    }
    
    public String getParameterValue( GoalParameters goalParameter )
    {
        // Returns the raw stored value, with no trimming and no default.
        return goalAttributes.get( goalParameter );
    }
    
    //private section of the class
    private void setPreviousSales( BigDecimal value )
    {
        // A null value is stored as "0". For example, 1500.25 is stored as "1500.25" through
        // BigDecimal.toString.
        if(null == value )
        {
            setAttribute( GoalParameters.PREVIOUS_SALE, BigDecimal.ZERO.toString() );
        }
        else
        {
            setAttribute( GoalParameters.PREVIOUS_SALE, value.toString() );
        }
    }
    
    private void setPreviousTotalSales( BigDecimal totalSales )
    {
        if( null == totalSales )
        {
            setAttribute( GoalParameters.PREVIOUS_SALES_TOTAL, BigDecimal.ZERO.toString() );
        }
        else
        {
            setAttribute( GoalParameters.PREVIOUS_SALES_TOTAL, totalSales.toString() );
        }
    }
    
    private void setPercentOfPreviousTotalSales( BigDecimal percentage )
    {
        if( null == percentage)
        {
            setAttribute( GoalParameters.PREVIOUS_SALE_ACCOUNT_PERCENTAGE_OF_TOTAL, BigDecimal.ZERO.toString() );
        }
        else
        {
            setAttribute( GoalParameters.PREVIOUS_SALE_ACCOUNT_PERCENTAGE_OF_TOTAL, percentage.toString() );
        }
    }
    
    //private helper methods (GOALS FOR A TIME PERIOD) - begin
    //this method will do the setting of the previous total sales and the percentage of the sales
    //account's sales is of the total sales.
    private void setPreviousGoalAttribute( TableData table, TableData.Row row, String orderSellPriceType, BigDecimal totalSales )
    {
        // Order matters: the id is read first, then the sales from the column named by
        // orderSellPriceType, then the total, and last the ratio at scale 6. For example, sales of
        // 250 against a total of 1000 give a ratio of about 0.25, stored as a fraction rather than
        // multiplied by 100.
        setSalesAccountId((String)row.get(getSalesAccountIndex(table)));
        BigDecimal sales = getPreviousSales( row, getOrderSellPriceIndex( table, orderSellPriceType ) );
        setPreviousSales( sales );
        setPreviousTotalSales( totalSales );
        setPercentOfPreviousTotalSales( BDMath.divide(sales, totalSales, 6) );    
    }
    
    private BigDecimal getPreviousSales( TableData.Row row, int sellPriceIdx )
    {
        // The cell is cast to String, then parsed as a decimal.
        String sellPrice = (String)row.get( sellPriceIdx );
        return BDMath.convertFromDecimalFormat(sellPrice);
    }
    
    private int getOrderSellPriceIndex( TableData table, String orderSellPriceType )
    {
        return table.getColumnIndex( orderSellPriceType );
    }
    
    private int getSalesAccountIndex( TableData table)
    {
        // The account column is looked up by the literal header "SalesAccount".
        return table.getColumnIndex( "SalesAccount" );
    }
    //end of method section for setting data for a time period
}
