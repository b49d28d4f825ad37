/*
 * Builds a ResultData snapshot that compares current-period sales with sales goals for each brand
 * set up in the metric's goal parameters. createResultData clears the per-account maps and hands
 * each brand key to setBrandData. setBrandData gets a configured BaseCreator for the brand, reads
 * its current-period table, and sums each sales account's sales from it. It then adds goal,
 * completion and lead/lag columns to the table and records the brand's sales, goals and stretch
 * goals. Running totals are kept in instance maps, and the save steps at the end of
 * createResultData turn them into per-account and agency totals. GoalMetricParameter is loaded
 * once, on first use, and cached for every later step.
 */
package ingen.oasis.orders.awi.tile.goals.snapshot;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.creator.BaseCreator;
import ingen.oasis.orders.awi.tile.goals.enums.GoalCreatorType;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;
import ingen.oasis.orders.awi.tile.goals.enums.OrderGoalsIfields;
import ingen.oasis.orders.awi.tile.goals.parameter.GoalMetricParameter;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;
import ingen.oasis.orders.awi.tile.goals.util.SqlUtil;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;

import istad.chs.UserContext;
import istad.print.Styles;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.math.BDMath;
import norian.util.NString;

/**
 * Its maps carry running totals from one step of createResultData to the next, so one instance
 * should run one createResultData call at a time.
 */
public class ResultDataCreator {

    private final UserContext context;
    private final METRIC metric;
    /**
     * Loaded lazily by getMetricParameter; read it through that method, never through this field
     * directly.
     */
    private GoalMetricParameter metricParameters = null;
    /**
     * Per-account sales summed across brands, held as strings; an account's first value is the
     * brand string exactly as read, and later brands turn it into a plain summed number.
     */
    private final Map<String, String> salesAccountCurrentSales = new HashMap<>();
    /**
     * Per-account goal amounts summed over every goal seen for that account across all brands; the
     * stretch map below works the same way for stretch goals.
     */
    private final Map<String, BigDecimal> salesAccountTotalGoal = new HashMap<>();
    private final Map<String, BigDecimal> salesAccountTotalStretch =
            new HashMap<>();
    /**
     * Brand id to the total of the sell-type column in that brand's table; saveAgencyTotalSales
     * sums these values.
     */
    private final Map<String, BigDecimal> brandTotalSales = new HashMap<>();

    /**
     * Brand goal and stretch strings from the parameters, parsed to numbers and keyed by brand id
     * for the agency totals.
     */
    private final Map<String, BigDecimal> brandTotalGoal = new HashMap<>();
    private final Map<String, BigDecimal> brandTotalStretch = new HashMap<>();

    /**
     * Placeholder sales-account value; rows holding it are left out of per-account sales.
     */
    private final String NO_SALES_ACCOUNT = "None Selected";

    /**
     * Does no work here; the goal parameters are loaded on the first call that needs them.
     */
    public ResultDataCreator(UserContext context, METRIC metric) {
        this.context = context;
        this.metric = metric;
    }

    /**
     * Does not cache the result; every call rebuilds the data through createResultData.
     */
    public ResultData getResultData() {
        return createResultData();
    }

    public ResultData createResultData() {
        ResultData resultData = new ResultData();
        salesAccountCurrentSales.clear();
        salesAccountTotalGoal.clear();
        salesAccountTotalStretch.clear();
        if (getMetricParameter().areThereBrandsToSetUp()) {
            for (String brandId :
                    getMetricParameter().getAllBrandKeys(context)) {
                setBrandData(brandId, resultData);
            }
        }
        // These save steps read maps filled while the brands were processed, so they must follow
        // the brand loop. Those maps are instance fields; the per-account ones are cleared at the
        // start of each call, so calling this again does not add the same sales and goals twice.
        saveIndividualCurrentTotalSales(resultData);
        saveIndividualTotalGoal(resultData);
        saveIndividualTotalStretch(resultData);
        saveAgencyTotalSales(resultData);
        saveAgencyTotalGoal(resultData);
        saveAgencyTotalStretch(resultData);
        return resultData;
    }

    /**
     * The order matters: the account sales must be summed before goal columns are filled, because
     * the completion percentages read them. The goal columns are added before the table is stored.
     * The brand's account sales are merged into the cross-brand totals last.
     */
    private void setBrandData(String brandId,
                              ResultData resultData) {
        BaseCreator goalsDataCreator = getGoalCreator(brandId);
        TableData tableData = goalsDataCreator.getCurrentPeriodTable();
        List<OrderGoal> goals =
                getMetricParameter().getAllMatchingSalesAccountGoals(brandId);
        Map<String, String> salesAccountBrandSales = new HashMap<>();
        setIndividualBrandsCurrentSales(tableData, salesAccountBrandSales);
        addSalesAccountGoalAndStretchGoalToTable(tableData,salesAccountBrandSales,
                goals, goalsDataCreator.getTimeFrameStartDate(), goalsDataCreator.getTimeFrameEndDate());
        saveBrandTotalSales(brandId, tableData, resultData);
        saveBrandTableData(brandId, resultData, tableData);
        saveIndividualGoals(brandId, resultData, goals);
        saveBrandTotalGoal(brandId, resultData);
        saveBrandTotalStretchGoal(brandId, resultData);
        setIndividualCurrentSales(salesAccountBrandSales);
    }

    /**
     * Merges one brand's per-account sales into salesAccountCurrentSales. For example, with a
     * stored total of "1200" and a brand value of "300", both are parsed and added, and "1500" is
     * stored.
     */
    private void setIndividualCurrentSales(Map<String, String> salesAccountBrandSales) {
        for (String salesAccount :
                salesAccountBrandSales.keySet()) {
            BigDecimal totalSales = BDMath.convertFromDecimalFormat(salesAccountCurrentSales.get(salesAccount));

            // BigDecimal.equals also compares scale, so a stored "0.00" goes to the adding branch;
            // the numeric result is the same either way.
            if (totalSales.equals(BigDecimal.ZERO)) {
                // The brand string is stored unchanged, so a first value keeps whatever format the
                // table cell had.
                String brandSales = salesAccountBrandSales.get(salesAccount);
                salesAccountCurrentSales.put(salesAccount, brandSales);
            } else {
                BigDecimal brandSales = BDMath.convertFromDecimalFormat(salesAccountBrandSales.get(salesAccount));
                totalSales = BDMath.add(totalSales, brandSales);
                salesAccountCurrentSales.put(salesAccount, totalSales.toString());
            }
        }
    }

    /**
     * Adds every brand goal held in brandTotalGoal; brand goals of 1000 and 2500 give the string
     * "3500".
     */
    private void saveAgencyTotalGoal(ResultData resultData) {
        BigDecimal agencyTotalGoal = BigDecimal.ZERO;
        for (BigDecimal brandGoal :
                brandTotalGoal.values()) {
            agencyTotalGoal = BDMath.add(agencyTotalGoal, brandGoal);
        }
        resultData.setAgencyTotalGoal(agencyTotalGoal.toString());
    }

    /**
     * Does the same summing as saveAgencyTotalGoal, but over the brand stretch goals.
     */
    private void saveAgencyTotalStretch(ResultData resultData) {
        BigDecimal agencyTotalStretch = BigDecimal.ZERO;
        for (BigDecimal brandGoal :
                brandTotalStretch.values()) {
            agencyTotalStretch = BDMath.add(agencyTotalStretch, brandGoal);
        }
        resultData.setAgencyTotalStretch(agencyTotalStretch.toString());
    }

    /**
     * Copies each account's summed goal into the result as a string; accounts that had no goals
     * get no entry.
     */
    private void saveIndividualTotalGoal(ResultData resultData) {
        for (String salesAccountId :
                salesAccountTotalGoal.keySet()) {
            BigDecimal goalTotal =
                    salesAccountTotalGoal.get(salesAccountId);
            resultData.setSalesAccountTotalGoal(salesAccountId,
                    goalTotal.toString());
        }
    }

    private void saveIndividualTotalStretch(ResultData resultData) {
        for (String salesAccountId : salesAccountTotalStretch.keySet()) {
            BigDecimal goalTotal = salesAccountTotalStretch.get(salesAccountId);
            resultData.setSalesAccountTotalStretchGoal(salesAccountId,
                    goalTotal.toString());
        }
    }

    /**
     * Gathers the sales per account for one brand table into the map passed in, reading the
     * account and sell-type columns by name.
     */
    private void setIndividualBrandsCurrentSales(TableData tableData,
                                                 Map<String, String> salesAccountBrandSales) {
        for (TableData.Row row : tableData.getRows()) {
            int salesAccountColumnIndex =
                    getSalesAccountIndex(tableData);
            int orderSellTypeIndex = getOrderSellTypeIndex(tableData);
            String salesAccountId = (String) row.get(salesAccountColumnIndex);
            String currentSellPrice = (String) row.get(orderSellTypeIndex);
            // Rows with a blank amount or the "None Selected" placeholder account are skipped. The
            // first amount for an account is stored exactly as read. Later amounts are parsed as
            // formatted numbers before adding, so the stored value becomes a plain number once a
            // second row is seen.
            if (!NString.isBlank(currentSellPrice) && !(salesAccountId.equals(NO_SALES_ACCOUNT))) {
                if (!salesAccountBrandSales.containsKey(salesAccountId)) {
                    salesAccountBrandSales.put(salesAccountId, currentSellPrice);
                } else {
                    // For example, a first row of "400" is stored as read; a second row of "250"
                    // replaces it with "650".
                    String ammount = salesAccountBrandSales.get(salesAccountId);
                    BigDecimal currAmmount = BDMath.convertFromDecimalFormat(ammount);
                    BigDecimal newAmmount = BDMath.convertFromDecimalFormat(currentSellPrice);
                    BigDecimal totalAmmount = currAmmount.add(newAmmount);
                    salesAccountBrandSales.put(salesAccountId, totalAmmount.toString());
                }
            }
        }
    }

    /**
     * The goal string goes into the result as given, and its parsed value is kept for the agency
     * total; a repeated brand id overwrites its earlier entry.
     */
    private void saveBrandTotalGoal(String brandId, ResultData resultData) {
        String brandGoal = getMetricParameter().getBrandGoal(brandId);
        resultData.setBrandGoal(brandId, brandGoal);
        brandTotalGoal.put(brandId, BDMath.convertFromDecimalFormat(brandGoal));
    }

    private void saveBrandTotalStretchGoal(String brandId, ResultData resultData) {
        String brandStretchGoal = getMetricParameter().getBrandStretch(brandId);
        resultData.setBrandStretch(brandId, brandStretchGoal);
        brandTotalStretch.put(brandId, BDMath.convertFromDecimalFormat(brandStretchGoal));
    }

    /**
     * Writes every GoalParameters value of every goal under a key built from the parameter, the
     * brand id, and the account id with special characters except colons removed. Goal and stretch
     * amounts are also added to the per-account totals, which use the raw account id.
     */
    private void saveIndividualGoals(String brandId,
                                     ResultData resultData, List<OrderGoal> goals) {
        for (OrderGoal goal : goals) {
            for (GoalParameters goalParameter : GoalParameters.values()) {
                String value = goal.getParameterValue(goalParameter);
                if (GoalParameters.GOAL_AMMOUT == goalParameter) {
                    addSalesAccountTotalGoal(goal.getSalesAccountId(), value);
                } else if (GoalParameters.GOAL_STRETCH == goalParameter) {
                    addSalesAccountTotalStretch(goal.getSalesAccountId(), value);
                }
                String key = GoalCreatorUtil.getGoalParameterKey(goalParameter.getValue(), brandId,
                        NString.removeSpecialCharactersExceptColon(goal.getSalesAccountId()));
                resultData.addGoalParameter(key, value);
            }
        }
    }


    /**
     * Starts an account's total with the first parsed value and adds later ones; goals of 500 for
     * one brand and 700 for another give 1200.
     */
    private void addSalesAccountTotalGoal(String salesAccountId, String value) {
        if (!salesAccountTotalGoal.containsKey(salesAccountId)) {
            salesAccountTotalGoal.put(salesAccountId,
                    BDMath.convertFromDecimalFormat(value));
        } else {
            BigDecimal totalIndividualGoal =
                    salesAccountTotalGoal.get(salesAccountId);
            BigDecimal currentIndividualGoal =
                    BDMath.convertFromDecimalFormat(value);
            totalIndividualGoal = BDMath.add(totalIndividualGoal,
                    currentIndividualGoal);
            salesAccountTotalGoal.put(salesAccountId, totalIndividualGoal);
        }
    }

    /**
     * Works like addSalesAccountTotalGoal, but builds the totals in salesAccountTotalStretch.
     */
    private void addSalesAccountTotalStretch(String salesAccountId, String value) {
        if (!salesAccountTotalStretch.containsKey(salesAccountId)) {
            salesAccountTotalStretch.put(salesAccountId, BDMath.convertFromDecimalFormat(value));
        } else {
            BigDecimal totalIndividualGoal = salesAccountTotalStretch.get(salesAccountId);
            BigDecimal currentIndividualGoal = BDMath.convertFromDecimalFormat(value);
            totalIndividualGoal = BDMath.add(totalIndividualGoal, currentIndividualGoal);
            salesAccountTotalStretch.put(salesAccountId, totalIndividualGoal);
        }
    }

    private void saveBrandTableData(String brandId, ResultData resultData,
                                    TableData tableData) {
        // Aliases are added before the table is stored, so the stored table already carries them.
        addAliases(tableData);
        resultData.addTableData(brandId, tableData);
    }

    /**
     * Maps the configured sell-type column to SqlUtil.currentSalesColumnName, and the earnings
     * field chosen by getEarningsField to SqlUtil.earningsColumnName.
     */
    private void addAliases(TableData tableData) {
        tableData.addAliasToColumn(getMetricParameter().getOrderSellType(),
                SqlUtil.currentSalesColumnName);
        tableData.addAliasToColumn(getEarningsField(),
                SqlUtil.earningsColumnName);
    }

    /**
     * On the first call this loads the parameters from the metric and gives them every sales
     * account id from the context. Later calls return that same cached object.
     */
    private GoalMetricParameter getMetricParameter() {
        if (metricParameters == null) {
            metricParameters =
                    MetricUtil.getGoalMetricParameter(metric);
            metricParameters.setSalesAccountUsers(GoalCreatorUtil.getAllSalesAccountIds(context));
        }
        return metricParameters;
    }

    /**
     * The creator is picked by type and initialised with the time frame, order and sell types,
     * brand sets, work group and filters; setCurrentBrand is then called on the initialised
     * creator.
     */
    private BaseCreator getGoalCreator(String brandId) {
        GoalCreatorType creatorType = getGoalCreatorType(brandId);
        BaseCreator creator = GoalCreatorUtil.getGoalCreator(brandId, creatorType);
        creator.init(context, getMetricParameter().getTimeFrame(),
                getMetricParameter().getOrderType(),
                getMetricParameter().getOrderSellType(),
                getMetricParameter().getChildBrandsSet(),
                getMetricParameter().getParentBrandsSet(),
                getMetricParameter().getWorkGroup(),
                getMetricParameter().getCustomerFilters(),
                getMetricParameter().getOrderStatusFilters());
        creator.setCurrentBrand(brandId);
        return creator;
    }

    /**
     * The checks run in order: the company-wide id first, then child, then parent. A brand that is
     * both child and parent gets CHILD_BRANDS, and an unmatched id falls back to
     * COMPANY_WIDE_SALES.
     */
    private GoalCreatorType getGoalCreatorType(String brandId) {
        if (isCompanyWide(brandId)) {
            return GoalCreatorType.COMPANY_WIDE_SALES;
        } else if (isChildBrand(brandId)) {
            return GoalCreatorType.CHILD_BRANDS;
        } else if (isParentBrand(brandId)) {
            return GoalCreatorType.PARENT_BRANDS;
        } else {
            return GoalCreatorType.COMPANY_WIDE_SALES;
        }
    }


    private static boolean isCompanyWide(String brandId) {
        return brandId.equals(GoalCreatorType.COMPANY_WIDE_SALES.getValue());
    }

    private boolean isChildBrand(String brandId) {
        return getMetricParameter().isChildBrand(brandId);
    }

    private boolean isParentBrand(String brandId) {
        return getMetricParameter().isParentBrand(brandId);
    }

    /**
     * Finds the column named by the configured order sell type; the same name is used to total the
     * brand sales.
     */
    private int getOrderSellTypeIndex(TableData tableData) {
        String orderSellType =
                getMetricParameter().getOrderSellType();
        return tableData.getColumnIndex(orderSellType);
    }

    private int getSalesAccountIndex(TableData tableData) {
        String salesAccount = OrderSummaryIfields.SALES_ACCOUNT.getIfieldName();
        return tableData.getColumnIndex(salesAccount);
    }

    /**
     * Copies each account's stored string as is, so a value may be a raw first cell or a plain
     * summed number.
     */
    private void saveIndividualCurrentTotalSales(ResultData resultData) {
        for (String salesAccountId :
                salesAccountCurrentSales.keySet()) {
            String total =
                    salesAccountCurrentSales.get(salesAccountId);
            resultData.setSalesAccountCurrentTotalSales(salesAccountId, total);
        }
    }

    /**
     * Totals the sell-type column of the brand table. This runs after the goal columns were
     * inserted, and it finds the column by name, not by position.
     */
    private void saveBrandTotalSales(String brandId,
                                     TableData table,
                                     ResultData resultData) {
        BigDecimal totalBrandSales =
                table.getTableTotalForBD(getMetricParameter().getOrderSellType());
        resultData.setBrandTotalSales(brandId, totalBrandSales.toString());
        brandTotalSales.put(brandId, totalBrandSales);
    }


    /**
     * Null brand totals are skipped; with no brands the agency total stays BigDecimal.ZERO.
     */
    private void saveAgencyTotalSales(ResultData resultData) {
        BigDecimal currentTotalSales = BigDecimal.ZERO;
        for (BigDecimal sales :
                brandTotalSales.values()) {
            if (sales != null) {
                currentTotalSales = currentTotalSales.add(sales);
            }
        }
        resultData.setAgencyTotalSales(currentTotalSales);
    }

    /**
     * Inserts five goal columns, then reads their indices back by name, because each insert shifts
     * positions. Only the first row of each account with a matching goal is filled. Its values
     * come from the first matching goal and from that account's brand sales.
     */
    private void addSalesAccountGoalAndStretchGoalToTable(TableData tableData, Map<String, String> salesAccountBrandSales, List<OrderGoal> goals,
                                                          Date goalStartDate, Date goalEndDate) {
        String goalColumnName = "Goal";
        String goalPercentageColumnName = "Goal Completion";
        String stretchGoalColumn = "Stretch Goal";
        String stretchGoalPercentageColumn = "Stretch Goal Completion";
        String leadLagColumnName = "Current Lead/Lag";

        addGoalAndStretchGoalColumns(tableData, goalColumnName,
                goalPercentageColumnName, stretchGoalColumn, stretchGoalPercentageColumn, leadLagColumnName);
        int goalIndex = tableData.getColumnIndex(goalColumnName);
        int goalPercentageIndex = tableData.getColumnIndex(goalPercentageColumnName);
        int stretchGoalIndex = tableData.getColumnIndex(stretchGoalColumn);
        int stretchGoalPercentageIndex = tableData.getColumnIndex(stretchGoalPercentageColumn);
        int leadLadColumnIndex = tableData.getColumnIndex(leadLagColumnName);
        int salesAccountIndex = getSalesAccountIndex(tableData);
        // Records which accounts have already had their goal values written.
        Set<String> salesAccountInTable = new HashSet<>();

        for (TableData.Row row : tableData.getRows()) {
            String salesAccountId = (String) row.get(salesAccountIndex);
            int matchingGoalIndex =
                    findGoalForSalesAccount(salesAccountId, goals);
            if (foundAGoalForSalesAccount(matchingGoalIndex)) {
                // only the first row of each sales account gets the goal values
                if (salesAccountInTable.add(salesAccountId)) {
                    BigDecimal goalAmmount =
                            BDMath.convertFromDecimalFormat(goals.get(matchingGoalIndex).getIndividualGoal());
                    BigDecimal stretchGoalAmmount =
                            BDMath.convertFromDecimalFormat(goals.get(matchingGoalIndex).getStretchGoal());
                    // Reads the account's summed sales for this brand; an account whose rows all
                    // had blank amounts has no entry in that map.
                    BigDecimal currentSales = BDMath.convertFromDecimalFormat(salesAccountBrandSales.get(salesAccountId));
                    BigDecimal goalPercentage = GoalCreatorUtil.getPercentage(goalAmmount,
                            currentSales);
                    BigDecimal stretchGoalPercentage = GoalCreatorUtil.getPercentage(stretchGoalAmmount, currentSales);
                    BigDecimal currentLeadLag = GoalCreatorUtil.getOnGoalTrackLimit(goalAmmount, context.getDBTime(), goalStartDate, goalEndDate);
                    // This turns the on-track limit into a share of the goal, to six decimal
                    // places: a goal of 1000 with a limit of 400 gives 0.400000. The lead or lag
                    // is the goal percentage minus that share.
                    BigDecimal passingPointPercentage = BDMath.divide(currentLeadLag, goalAmmount, 6);
                    BigDecimal leadLag  = BDMath.subtract(goalPercentage, passingPointPercentage);
                    row.set(goalIndex, Styles.getInstance().CFormat(goalAmmount, true));
                    row.set(stretchGoalIndex, Styles.getInstance().CFormat(stretchGoalAmmount,
                            true));
                    row.set(leadLadColumnIndex, Styles.getInstance().P2Format(leadLag));
                    row.set(goalPercentageIndex, Styles.getInstance().P2Format(goalPercentage));
                    row.set(stretchGoalPercentageIndex,
                            Styles.getInstance().P2Format(stretchGoalPercentage));
                }
            }
        }
    }

    /**
     * A value of -1 is what findGoalForSalesAccount returns when it finds no goal.
     */
    private boolean foundAGoalForSalesAccount(int matchingGoalIndex) {
        return matchingGoalIndex!=-1;
    }
    /**
     * Each insert uses a fixed position that depends on the inserts made before it, so changing
     * the order changes the column layout. Callers find the columns by name afterwards.
     */
    private void addGoalAndStretchGoalColumns(TableData tableData,
                                              String goalColumnName,
                                              String goalPercentageColumnName,
                                              String stretchGoalColumn,
                                              String stretchGoalPercentageColumn,
                                              String leadLagColumnName
                                              ) {
        tableData.addColumn(1, goalColumnName);
        tableData.addColumn(3, goalPercentageColumnName);
        tableData.addColumn(1, stretchGoalColumn);
        tableData.addColumn(3, stretchGoalPercentageColumn);
        tableData.addColumn(3, leadLagColumnName);
    }

    /**
     * Scans the goals in order and returns the first with an equal account id, or -1 when none
     * matches; later goals for the same account are never picked.
     */
    private int findGoalForSalesAccount(String salesAccountId,
                                        List<OrderGoal> goals) {
        for (int index = 0; index < goals.size(); index++) {
            if (salesAccountId.equals(goals.get(index).getSalesAccountId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Picks the earnings field that matches the configured sell type; any other sell type falls
     * back to the order-summary earnings field.
     */
    private String getEarningsField() {
        switch (OrderGoalsIfields.getByName(getMetricParameter().getOrderSellType())) {
            case SELL_PRICE:
                return OrderGoalsIfields.EARNINGS.getIfieldName();
            case NET_PRICE:
                return OrderGoalsIfields.COMISSION.getIfieldName();
            case TERRITORY_SALES:
                return OrderGoalsIfields.TERRITORY_OVERAGE_COMMISION.getIfieldName();
            case TERRITORY_NET_SALES:
                return OrderGoalsIfields.TERRITORY_COMMISION.getIfieldName();
            default:
                return OrderSummaryIfields.EARNINGS.getIfieldName();
        }
    }
}
