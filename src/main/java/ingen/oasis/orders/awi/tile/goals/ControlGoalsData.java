/*
 * Backs a brand-by-brand goal editor. It walks a sorted list of parent and child brand keys using
 * a one-based brand count kept in ControlSessionData, and projects each sales account's goal and
 * stretch goal for the current brand. It also equalizes those projections against the brand totals
 * and formats every decimal result as a display string through Styles.CFormat. The brand lists,
 * metric, metric parameters, goal creator and goal projector are each built on first use and then
 * cached. Only the goal creator can be rebuilt, through getNewGoalCreator. Call setContext before
 * any method that reaches the database or the metric.
 */
package ingen.oasis.orders.awi.tile.goals;

import ingen.oasis.core.awi.IControlDataForEditor;
import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.awi.swing.controls.PercentDoneIndicator;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.orders.awi.tile.goals.creator.BaseCreator;
import ingen.oasis.orders.awi.tile.goals.enums.CalculationParameter;
import ingen.oasis.orders.awi.tile.goals.enums.GoalCreatorType;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;
import ingen.oasis.orders.awi.tile.goals.parameter.GoalMetricParameter;
import ingen.oasis.orders.awi.tile.goals.util.ControlSessionData;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;
import ingen.oasis.orders.awi.tile.goals.util.GoalEqualizer;
import ingen.oasis.orders.awi.tile.goals.util.SalesAccountGoalSaver;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_ACCOUNT_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

/**
 * Editor data object. String amounts passed in are parsed with BDMath.convertFromDecimalFormat,
 * and results go back out as formatted strings, so callers can pass this class's own output
 * straight back into it.
 */
public class ControlGoalsData
    implements IControlDataForEditor {
    /**
     * User context set by setContext; it supplies the database connection for the metric lookup,
     * the account lookup and brand display ids.
     */
    private UserContext context;
    /**
     * Session store created with this object; it is the only source of the brand lists, the
     * current brand count, the calculation parameters and the saved goals read here.
     */
    private final ControlSessionData controlSessionData;
    /**
     * Sorted union of parent and child brand keys; it is built once by getAllBrands and never
     * reset, so brand indexes stay stable for this object's lifetime.
     */
    private List<String> allBrands = null;
    private Set<String> childBrands = null;
    private Set<String> parentBrands = null;
    /**
     * Progress indicator stored and returned under the "PCI" key by setValue and getValue.
     */
    private PercentDoneIndicator percentDoneIndicator = null;
    private GoalMetricParameter metricParameters = null;
    /**
     * Metric found from the session's metric URI; it stays null after an SQLException, so the next
     * call tries the lookup again.
     */
    private METRIC metric = null;
    private String uri = null;
    private AgentGoalProjector goalProjector = null;
    /**
     * Goal creator for the brand that was current when it was built; getGoalCreator keeps it,
     * while getNewGoalCreator replaces it.
     */
    private BaseCreator creator = null;
    private SalesAccountGoalSaver salesAccountGoalSaver = null;


    public ControlGoalsData() {
        controlSessionData = new ControlSessionData();
    }

    public String isDataValid() {
        return "";
    }

    /**
     * Always returns true; no change tracking is kept.
     */
    public boolean isDirty() {
        return true;
    }

    public void startChanges() {
        // Needed to fulfill IControlDataForEditor interface requirements.
    }

    public void endChanges() {
        // Needed to fulfill IControlDataForEditor interface requirements.
    }

    public boolean save() throws Exception {
        // Needed to fulfill IControlDataForEditor interface requirements.
        return false;
    }


    /**
     * Passes the same context into the session data so both read from one user context.
     */
    public void setContext(UserContext context) {
        this.context = context;
        controlSessionData.setContext(context);
    }

    public UserContext getContext() {
        return this.context;
    }

    /**
     * Only stores the URI; the metric is located through the session's metric URI, not this value.
     */
    public void setURI(String uri) throws Exception {
        this.uri = uri;
    }

    public String getURI() {
        return this.uri;
    }

    /**
     * Lazily created saver shared by getPreviousPeriodGoals and
     * equalizeProjectedToActualBrandGoalAndStretch; it carries goals from one to the other.
     */
    private SalesAccountGoalSaver getSalesAccountSaver() {
        if (this.salesAccountGoalSaver == null) {
            this.salesAccountGoalSaver = new SalesAccountGoalSaver();
        }
        return this.salesAccountGoalSaver;
    }

    /**
     * Reads the projector's unformatted projected totals and its actual brand goal and stretch,
     * then gives both pairs to a GoalEqualizer built over the goals the saver currently holds.
     * Outside getPreviousPeriodGoals the saver may be empty, so there is nothing for the equalizer
     * to adjust.
     */
    public void equalizeProjectedToActualBrandGoalAndStretch() {
        BigDecimal projectedBrandGoal = getGoalProjector().
            getUnformattedTotalProjectedGoal();
        BigDecimal actualBrandGoal = getGoalProjector().
            getActualBrandGoal();

        BigDecimal projectedBrandStretch = getGoalProjector().
            getUnformattedTotalProjectedStretch();
        BigDecimal actualBrandStretch = getGoalProjector().
            getActualBrandStretch();

        GoalEqualizer equalizer = new GoalEqualizer(
            getSalesAccountSaver().getSavedGoals());
        equalizer.equalizeGoal(projectedBrandGoal, actualBrandGoal);
        equalizer.equalizeStretch(projectedBrandStretch, actualBrandStretch);
    }


    public ControlSessionData getSessionSaver() {
        return this.controlSessionData;
    }

    /**
     * Going back a page only steps the session brand count down; getCurrentBrand then resolves to
     * the earlier brand.
     */
    public void restorePreviousPage() {
        decreaseSessionCurrentBrandCount();
    }

    /**
     * Each previous-period goal is saved first and then has its amount and stretch overwritten
     * with fresh projections. Equalizing runs only after the loop, because it compares the
     * finished projected totals with the brand totals. The saver is cleared last so the next call
     * starts empty. The returned list is the one the creator supplied, with its goals updated in
     * place.
     */
    public List<OrderGoal> getPreviousPeriodGoals() {
        List<OrderGoal> allSalesAccountGoalDetaiils = getGoalCreator()
            .getPreviousPeriodData().getGoals();

        for (OrderGoal salesAccountGoalDetail : allSalesAccountGoalDetaiils) {
            this.getSalesAccountSaver().
                save(salesAccountGoalDetail);

            String projectedGoal = getSalesAccountProjectedGoal(
                salesAccountGoalDetail);
            salesAccountGoalDetail.setAttribute(GoalParameters.GOAL_AMMOUT,
                                     projectedGoal);

            String projectedStretch = getSalesAccountProjectedStretchGoal(
                salesAccountGoalDetail);
            salesAccountGoalDetail.setAttribute(GoalParameters.GOAL_STRETCH,
                                     projectedStretch);

        }
        equalizeProjectedToActualBrandGoalAndStretch();
        this.getSalesAccountSaver().clearSavedGoals();

        return allSalesAccountGoalDetaiils;
    }

    public List<String> getAllSalesAccounts() {
        return getGoalCreator().getAllSalesAccountIds();
    }

    /**
     * The creator type is chosen from the current brand at first call. After the brand index
     * moves, this still returns the earlier brand's creator until getNewGoalCreator is called.
     */
    public BaseCreator getGoalCreator() {
        if (this.creator == null) {
            GoalCreatorType type = getGoalCreatorType();
            this.creator = GoalCreatorUtil.getGoalCreator(getCurrentBrand(),
                type);
            this.creator.init(this.controlSessionData.getControlSessionData());
            return this.creator;
        }
        return this.creator;
    }

    /**
     * Running agency total stored for the current brand; it is formatted with the one-argument
     * CFormat, unlike the saved goal getters below.
     */
    public String getBrandsAgencyRunningGoalTotal() {
        return Styles.getInstance().CFormat(BDMath.convertFromDecimalFormat(
            this.controlSessionData.getBrandAgencyGoalRunningTotal(
            getCurrentBrand())));
    }

    /**
     * Saved session strings are parsed back to BigDecimal and reformatted, so the editor gets one
     * display form whatever form they were stored in.
     */
    public String getSavedIndividualBrandGoal(String salesAccount) {
        String salesAccountBrandGoal = this.controlSessionData.
            getSalesAccountBrandGoal(getCurrentBrand(), salesAccount);
        BigDecimal decimalForm = BDMath.convertFromDecimalFormat(
            salesAccountBrandGoal);
        return Styles.getInstance().CFormat(decimalForm, true);
    }

    public String getSavedIndividualBrandStretchGoal(String salesAccount) {
        String salesAccountBrandGoal = this.controlSessionData.
            getSalesAccountBrandStretchGoal(getCurrentBrand(), salesAccount);
        BigDecimal decimalForm = BDMath.convertFromDecimalFormat(
            salesAccountBrandGoal);
        return Styles.getInstance().CFormat(decimalForm, true);
    }

    public String getSavedBrandGoal() {
        String salesAccountBrandGoal = this.controlSessionData.
            getBrandGoal(getCurrentBrand());
        BigDecimal decimalForm = BDMath.convertFromDecimalFormat(
            salesAccountBrandGoal);
        return Styles.getInstance().CFormat(decimalForm, true);
    }

    public String getSavedBrandStretchGoal() {
        String salesAccountBrandGoal = this.controlSessionData.
            getBrandStretchGoal(getCurrentBrand());
        BigDecimal decimalForm = BDMath.convertFromDecimalFormat(
            salesAccountBrandGoal);
        return Styles.getInstance().CFormat(decimalForm, true);
    }

    /**
     * True only when the session's maximum brand count is positive; getCurrentBrandIndex and
     * areNoBrandsOrIsFirstBrand depend on this check.
     */
    public boolean areThereBrandsToSetUp() {
        int count = this.controlSessionData.getMaxNumberOfBrandsToSetUp();
        return (count > 0) ? true : false;
    }

    public String getOrderSellPriceType() {
        return this.controlSessionData.getOrderSellPriceType();
    }

    /**
     * Prefers the value saved in the session for the current brand. getSavedPreviousTotalSales
     * returns null when that value is blank or its read fails, and then the total is computed by
     * the goal creator and formatted.
     */
    public String getPreviousTotalSales() {
        String previousTotalSales = getSavedPreviousTotalSales();
        if (!NString.isBlank(previousTotalSales)) {
            return previousTotalSales;
        }

        BaseCreator goalCreator = getGoalCreator();
        return getBrandPreviousTotalSales(goalCreator);
    }

    /**
     * The stored brand key is first mapped to its child brand id, then to a display id, which is
     * upper-cased for the heading.
     */
    public String getCurrentBrandToSetUpName() {
        String brandKey = getCurrentBrand();
        String currentBrandId = GoalCreatorUtil.getCurrentBrandChildBrandId(
            brandKey);
        String displayId = getBrandDisplayId(currentBrandId);

        return displayId.toUpperCase();
    }

    /**
     * Same lookup as the child name, but resolves the key's parent brand.
     */
    public String getCurrentBrandsParent() {
        String brandKey = getCurrentBrand();
        String parentBrandId = GoalCreatorUtil.getCurrentBrandsParent(brandKey);
        String parentDisplayId = getBrandDisplayId(parentBrandId);

        return parentDisplayId.toUpperCase();
    }

    public int getMaxBrandsToSetup() {
        return this.controlSessionData.
            getMaxNumberOfBrandsToSetUp();
    }

    /**
     * The TreeSet merges duplicate keys that appear in both sets; its natural order is then
     * replaced by sortBrands, which orders by display id. Sorting looks up two display ids for
     * every comparison.
     */
    public List<String> getAllBrands() {
        if (this.allBrands == null) {
            Set<String> tempSet = new TreeSet<String>();
            tempSet.addAll(getParentBrands());
            tempSet.addAll(getChildBrands());
            this.allBrands = sortBrands(new ArrayList<String>(tempSet));
        }
        return this.allBrands;
    }

    /**
     * Returns the brand one before the current index, or the current brand itself at index 0. It
     * returns null when the list is empty or the index falls outside it, including the -1 returned
     * when no brands are to be set up. Example: session count 3 gives index 2, so this returns the
     * brand at index 1.
     */
    public String getPreviousBrand() {
        if (getAllBrands().isEmpty()) {
            return null;
        } else if (getCurrentBrandIndex() >= 0
                   && getAllBrands().size() > getCurrentBrandIndex()) {
            int currentBrandIndex = getCurrentBrandIndex();
            if (currentBrandIndex > 0) {
                return getBrandIdByIndex(currentBrandIndex - 1);
            }
            return getBrandIdByIndex(currentBrandIndex);
        }

        return null;
    }

    /**
     * Returns null when there are no brands, when no brands are to be set up (index -1), or when
     * the session count points past the end of the sorted list.
     */
    public String getCurrentBrand() {
        if (getAllBrands().isEmpty()) {
            return null;
        } else if (getCurrentBrandIndex() >= 0
                   && getAllBrands().size() > getCurrentBrandIndex()) {
            return getBrandIdByIndex(getCurrentBrandIndex());
        }
        return null;
    }

    public int getCurrentBrandCount() {
        return this.controlSessionData.getCurrentBrandCount();
    }

    /**
     * The session count is one-based, so the index is count minus one: a count of 4 gives index 3.
     * This getter has a side effect: a count of zero or less is written back to the session as 1
     * and index 0 is returned. Without that write, decreaseSessionCurrentBrandCount would start
     * from a count that is not one-based.
     */
    public int getCurrentBrandIndex() {
        int count = this.controlSessionData.getCurrentBrandCount();

        if (!areThereBrandsToSetUp()) {
            return -1;
        }

        if (count <= 0) {
            this.controlSessionData.setCurrentBrandIndex(1);
            return 0;
        }

        return count - 1;
    }

    /**
     * Adds the given brand goal to the running total stored for the previous brand. For example, a
     * stored total of 1000 and a goal of 250 gives 1250 before formatting. If anything throws, it
     * logs the error and returns the previous brand's total alone.
     */
    public String getRunningAgencyTotalUpdateToGoal(String currentBrandGoal) {
        try {
            BigDecimal brandGoal = BDMath.convertFromDecimalFormat(
                currentBrandGoal);
            String runningTotal = this.controlSessionData.
                getBrandAgencyGoalRunningTotal(getPreviousBrand());

            BigDecimal runningTotalNum = BDMath.convertFromDecimalFormat(
                runningTotal);
            runningTotalNum = BDMath.add(runningTotalNum, brandGoal);
            return Styles.getInstance().CFormat(runningTotalNum, true);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return Styles.getInstance().CFormat(BDMath.
                convertFromDecimalFormat(
                this.controlSessionData.getBrandAgencyGoalRunningTotal(
                getPreviousBrand())));
        }
    }

    public TableData currentOrdersData() {
        return getGoalCreator().getCurrentPeriodTable();
    }

    /**
     * A stored agency goal of zero or less means there are no old goals to scale from, so it falls
     * back to a fresh projection. Otherwise the projector scales the account's old goal using the
     * old brand goal and the old agency goal.
     */
    public String getSalesAccountProjectedGoalByOldGoal(OrderGoal goal) {
        BigDecimal oldAgencyGoal = BDMath.convertFromDecimalFormat(
            getMetricParameter().getAgencyGoal());
        if (oldAgencyGoal.compareTo(BigDecimal.ZERO) <= 0) {
            return getSalesAccountProjectedGoal(goal);
        }

        String oldBrandGoal = getOldBrandGoal();
        String oldSalesAccountGoal = goal.getIndividualGoal();

        return getGoalProjector().getSalesAgentProjectedGoalByOldGoal(
            oldSalesAccountGoal,
            oldBrandGoal, getMetricParameter().getAgencyGoal());
    }

    /**
     * Old brand goal for the current brand, read from the metric parameters rather than from the
     * session.
     */
    public String getOldBrandGoal() {
        String oldBrandGoal = getMetricParameter().getBrandGoal(
            getCurrentBrand());
        return oldBrandGoal;
    }

    /**
     * Stretch counterpart of getSalesAccountProjectedGoalByOldGoal, with the same fallback when
     * the stored agency stretch is zero or less.
     */
    public String getSalesAccountProjectedStretchByOldStretch(OrderGoal goal) {
        BigDecimal oldAgencyStretch = BDMath.convertFromDecimalFormat(
            getMetricParameter().getAgencyStretch());
        if (oldAgencyStretch.compareTo(BigDecimal.ZERO) <= 0) {
            return getSalesAccountProjectedStretchGoal(goal);
        }

        String oldBrandStretch = getMetricParameter().getBrandStretch(
            getCurrentBrand());
        String oldSalesAccountStretch = goal.getStretchGoal();

        return getGoalProjector().getSalesAgentProjectedStretchByOldStretch(
            oldSalesAccountStretch,
            oldBrandStretch, getMetricParameter().getAgencyStretch());

    }

    /**
     * Projects from the previous period's total sales-account percentage and the number of sales
     * accounts. This overload uses the creator's total orders sales as the amount to spread; the
     * overload below takes the caller's brand goal total instead.
     */
    public String getSalesAccountProjectedGoal(OrderGoal goal) {
        return getGoalProjector().getSalesAgentProjectedGoal(goal,
            getGoalCreator().
            getPreviousPeriodData().
            getTotalSalesAccountSalesPercentage(),
            getAllSalesAccounts().size(),
            getGoalCreator().getAllOrdersSales());
    }

    public String getSalesAccountProjectedGoal(OrderGoal goal,
                                               String currentBrandGoalTotal) {
        return getGoalProjector().getSalesAgentProjectedGoal(goal,
            getGoalCreator().
            getPreviousPeriodData().
            getTotalSalesAccountSalesPercentage(),
            getAllSalesAccounts().size(),
            currentBrandGoalTotal);
    }

    /**
     * Stretch counterpart of the projection above, also spreading the creator's total orders
     * sales.
     */
    public String getSalesAccountProjectedStretchGoal(OrderGoal goal) {
        return getGoalProjector().getSalesAgentProjectedStretchGoal(goal,
            getGoalCreator().
            getPreviousPeriodData().
            getTotalSalesAccountSalesPercentage(),
            getAllSalesAccounts().size(),
            getGoalCreator().getAllOrdersSales());
    }

    public String getSalesAccountProjectedStretchGoal(OrderGoal goal,
                                                      String
                                                      currentBrandStretchGoalTotal) {
        return getGoalProjector().getSalesAgentProjectedStretchGoal(goal,
            getGoalCreator().
            getPreviousPeriodData().
            getTotalSalesAccountSalesPercentage(),
            getAllSalesAccounts().size(),
            currentBrandStretchGoalTotal);
    }

    /**
     * Both brand getters return the projector's formatted actual brand values, not the sum of the
     * account projections.
     */
    public String getBrandProjectedGoal() {
        return getGoalProjector().getFormattedActualBrandGoal();
    }

    public String getBrandProjectedStretchGoal() {
        return getGoalProjector().getFormattedActualBrandStretch();
    }

    /**
     * Does nothing at the first brand or when no brands are to be set up. Otherwise it lowers the
     * one-based count by one: a count of 3 becomes 2, and the current brand moves from index 2 to
     * index 1.
     */
    public void decreaseSessionCurrentBrandCount() {
        if (areNoBrandsOrIsFirstBrand()) {
            return;
        }

        int currentBrandIndex = getCurrentBrandCount();
        currentBrandIndex--;
        saveSessionCurrentIndex(currentBrandIndex);
    }

    public String add(String num1, String num2) {
        BigDecimal total1 = BDMath.convertFromDecimalFormat(num1);
        BigDecimal total2 = BDMath.convertFromDecimalFormat(num2);
        BigDecimal sum = BDMath.add(total1, total2, 6);
        return Styles.getInstance().CFormat(sum, true);
    }

    /**
     * Moves the gap between the accounts' total and the brand goal onto the last account's goal so
     * the accounts add up to the brand goal. Example: a last goal of 100, a total of 1050 and a
     * brand goal of 1000 give a difference of 50, so the result is 50. With a total of 950
     * instead, the result is 150.
     */
    public String equalizeGoalSalesAccountSpread(String lastSalesAccountGoal,
                                                 String salesAccountTotal,
                                                 String brandGoal) {
        BigDecimal convertedSalesAccountGoal = BDMath.
            convertFromDecimalFormat(
            lastSalesAccountGoal);
        BigDecimal convertedSalesAcountTotal = BDMath.convertFromDecimalFormat(
            salesAccountTotal);
        BigDecimal convertedBrandGoal = BDMath.convertFromDecimalFormat(
            brandGoal);
        BigDecimal difference = BigDecimal.ZERO;
        if (BDMath.greaterThanEqual(convertedSalesAcountTotal,
                                    convertedBrandGoal)) {
            difference = BDMath.subtract(convertedSalesAcountTotal,
                                         convertedBrandGoal);
            convertedSalesAccountGoal = BDMath.subtract(
                convertedSalesAccountGoal,
                difference);
        } else {
            difference = BDMath.subtract(convertedBrandGoal,
                                         convertedSalesAcountTotal);
            convertedSalesAccountGoal = BDMath.add(convertedSalesAccountGoal,
                difference, 6);
        }
        return Styles.getInstance().CFormat(convertedSalesAccountGoal, true);
    }

    /**
     * Returns new minus original as a plain BigDecimal string, not CFormat output, so it can be
     * passed into addBrandToAccountGoalChange. Example: 200 to 150 gives "-50".
     */
    public String getSalesAccountChangeDifference(String originalGoal,
                                                  String newGoal) {
        BigDecimal difference = BigDecimal.ZERO;
        difference = BDMath.subtract(BDMath.convertFromDecimalFormat(newGoal),
                                     BDMath.convertFromDecimalFormat(
            originalGoal));
        return difference.toString();
    }

    /**
     * Applies an account change to the brand goal. Example: a brand goal of 1000 and a difference
     * of "-50" give 950 before formatting.
     */
    public String addBrandToAccountGoalChange(String brandGoal,
                                              String goalChangeDifference) {
        BigDecimal difference = BigDecimal.ZERO;
        difference = BDMath.add(BDMath.convertFromDecimalFormat(brandGoal),
                                BDMath.convertFromDecimalFormat(
            goalChangeDifference));
        return Styles.getInstance().CFormat(difference, true);
    }

    /**
     * Calling getCurrentBrandIndex here may write a count of 1 into the session, as described at
     * that method.
     */
    public boolean areNoBrandsOrIsFirstBrand() {
        return !areThereBrandsToSetUp() ? true : (getCurrentBrandIndex() == 0) ? true : false;
    }

    /**
     * Shows the account's trimmed description, or the id itself when the description is blank or
     * the lookup throws SQLException.
     */
    public String getSalesAccountFullName(String salesAccountId) {
        try {
            CHSC_ACCOUNT account = CHSC_ACCOUNT_Factory.getInstance().
                getAccountByID(this.context, salesAccountId);
            if (NString.isBlank(account.getDescription())) {
                return salesAccountId;
            } else {
                return account.getDescription().trim();
            }
        } catch (SQLException ex) {
            Debug.getInstance().log(ex);
            return salesAccountId;
        }
    }

    public boolean isCurrentBrandParentBrand() {
        return isParentBrand(getCurrentBrand());
    }

    /**
     * Session flag; any failure to read it is logged and treated as false.
     */
    public boolean doGenerateNewGoals() {
        try {
            return this.controlSessionData.getDoGenerateNewGoals();
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return false;
        }
    }

    /**
     * Session flag; any failure to read it is logged and treated as false.
     */
    public boolean useOldGoalsForCalculation() {
        try {
            return this.controlSessionData.getUseOldGoalsForCalculation();
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return false;
        }
    }

    /**
     * Goals stored in the metric parameters for the current brand; getMetricParameter ties these
     * to the context's sales account ids.
     */
    public List<OrderGoal> getSavedBrandGoals() {
        String currentBrand = getCurrentBrand();
        return getMetricParameter().getAllMatchingSalesAccountGoals(
            currentBrand);
    }

    public String getBrandGoal() {
        return getMetricParameter().getBrandGoal(getCurrentBrand());
    }

    public String getBrandStretchGoal() {
        return getMetricParameter().getBrandStretch(getCurrentBrand());
    }

    /**
     * Always builds a creator for the brand that is current now and replaces the cached one, so
     * later getGoalCreator calls return it.
     */
    public BaseCreator getNewGoalCreator() {
        GoalCreatorType type = getGoalCreatorType();
        this.creator = GoalCreatorUtil.getGoalCreator(getCurrentBrand(), type);
        this.creator.init(this.controlSessionData.getControlSessionData());
        return this.creator;
    }

    /**
     * Same computation and fallback as getRunningAgencyTotalUpdateToGoal: the previous brand's
     * running total plus the new brand goal.
     */
    public String getRunningAgencyTotalAfterUpdate(String newBrandGoal) {
        try {
            BigDecimal brandGoal = BDMath.convertFromDecimalFormat(newBrandGoal);
            String runningTotal = this.controlSessionData.
                getBrandAgencyGoalRunningTotal(getPreviousBrand());

            BigDecimal runningTotalNum = BDMath.convertFromDecimalFormat(
                runningTotal);
            runningTotalNum = BDMath.add(runningTotalNum, brandGoal);
            return Styles.getInstance().CFormat(runningTotalNum, true);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return Styles.getInstance().CFormat(BDMath.
                convertFromDecimalFormat(
                this.controlSessionData.getBrandAgencyGoalRunningTotal(
                getPreviousBrand())));
        }
    }

    /**
     * Uses the projector's edited-goal calculation with the caller's brand total, the
     * previous-period percentage and the sales-account count.
     */
    public String getSalesAccountEditedProjectedGoal(OrderGoal goal,
        String currentBrandGoalTotal) {
        return getGoalProjector().getSalesAgentEditedProjectedGoal(goal,
            getGoalCreator().
            getPreviousPeriodData().
            getTotalSalesAccountSalesPercentage(),
            getAllSalesAccounts().size(),
            currentBrandGoalTotal);
    }

    /**
     * Stretch counterpart of getSalesAccountEditedProjectedGoal.
     */
    public String getSalesAccountEditedProjectedStretchGoal(OrderGoal goal,
                                                      String
        currentBrandStretchGoalTotal) {
        return getGoalProjector().getSalesAgentEditedProjectedStretchGoal(goal,
            getGoalCreator().
            getPreviousPeriodData().
            getTotalSalesAccountSalesPercentage(),
            getAllSalesAccounts().size(),
            currentBrandStretchGoalTotal);
    }

    /**
     * Lists brands from the current index down to 0, with the current brand first; index 2 yields
     * the brands at 2, 1 and 0. When no brands are to be set up, the index is -1 and the list
     * comes back empty.
     */
    public List<String> getBrandsWithEditedGoals() {
        List<String> editedBrands = new ArrayList<String>();

        int currBrandIndex = getCurrentBrandIndex();
        for (int i = currBrandIndex; i >= 0; i--) {
            editedBrands.add(getBrandIdByIndex(i));
        }
        return editedBrands;
    }

    /**
     * The session's metric URI is split on colons; token 0 is the database id and token 1 the
     * metric id.
     */
    private String[] getUriTokens() {
        String[] uriTokens = NString.splitByColon(
            this.controlSessionData.getMetricUri());
        return uriTokens;
    }

    private String getDbId(String[] uriTokens) {
        return uriTokens[0];
    }

    private String getMetricId(String[] uriTokens) {
        return uriTokens[1];
    }

    /**
     * The metric id token is parsed as an integer. Only SQLException is caught; it is logged and
     * null is returned, so the lookup runs again on the next call.
     */
    private METRIC getMetric() {
        if (this.metric == null) {
            try {
                String[] metricUriTokens = getUriTokens();
                String dbId = getDbId(metricUriTokens);
                int metricId = Integer.valueOf(getMetricId(metricUriTokens));
                this.metric = METRIC.getMetric(getContext().getAnyConnection(),
                    dbId,
                    metricId);
            } catch (SQLException sqlExec) {
                Debug.getInstance().log(sqlExec);
            }
        }
        return this.metric;
    }

    /**
     * Built once from the metric. The sales account ids are attached right after, so goal lookups
     * through these parameters cover the context's sales accounts.
     */
    private GoalMetricParameter getMetricParameter() {
        if (this.metricParameters == null) {
            this.metricParameters = MetricUtil.getGoalMetricParameter(
                getMetric());
            this.metricParameters.setSalesAccountUsers(GoalCreatorUtil.
                getAllSalesAccountIds(getContext()));
        }
        return this.metricParameters;
    }

    private boolean isChildBrand(String brandId) {
        return getChildBrands().contains(brandId);
    }

    private boolean isParentBrand(String brandId) {
        return getParentBrands().contains(brandId);
    }

    /**
     * Indexes into the sorted brand list, so an index means the same brand as it does in
     * getCurrentBrand.
     */
    private String getBrandIdByIndex(int brandIndex) {
        return getAllBrands().get(brandIndex);
    }

    private String getBrandDisplayId(String currentBrandId) {
        return GoalCreatorUtil.getBrandIdDisplayId(this.context, currentBrandId);
    }

    /**
     * Sorts the given list in place by display id, ignoring case and surrounding spaces, and
     * returns that same list.
     */
    private List<String> sortBrands(List<String> brands) {
        final ControlGoalsData cd = this;
        Collections.sort(brands,
                         new Comparator<String>() {
            public int compare(String o1, String o2) {

                String brandFullName1 = cd.getBrandDisplayId(o1);
                String brandFullName2 = cd.getBrandDisplayId(o2);

                return brandFullName1.toLowerCase().trim().compareTo(
                    brandFullName2.toLowerCase().trim());
            }
        });

        return brands;
    }

    /**
     * Parses the session's semicolon-delimited child brands once; a blank string gives an empty
     * set, and repeated keys collapse into one.
     */
    private Set<String> getChildBrands() {
        if (this.childBrands == null) {
            Set<String> childBrands = new HashSet<String>();
            String childBrandsSemiColonDelimited = this.controlSessionData.
                getChildBrands();
            if (!NString.isBlank(childBrandsSemiColonDelimited)) {
                String[] brands = NString.splitBySemiColon(
                    childBrandsSemiColonDelimited);
                childBrands.addAll(Arrays.asList(brands));
            }
            this.childBrands = childBrands;
        }
        return this.childBrands;
    }

    /**
     * Parent keys come from the session's parent-child key string and are parsed like the child
     * brands.
     */
    private Set<String> getParentBrands() {
        if (this.parentBrands == null) {
            Set<String> parentBrands = new HashSet<String>();
            String parentBrandsSemiColonDelimited = this.controlSessionData.
                getParentChildKeys();
            if (!NString.isBlank(parentBrandsSemiColonDelimited)) {
                String[] brands = NString.splitBySemiColon(
                    parentBrandsSemiColonDelimited);
                parentBrands.addAll(Arrays.asList(brands));
            }
            this.parentBrands = parentBrands;
        }
        return this.parentBrands;
    }

    /**
     * Formats the creator's computed previous total sales with the two-argument CFormat.
     */
    private String getBrandPreviousTotalSales(BaseCreator goalCreator) {
        return Styles.getInstance().CFormat(goalCreator
            .getPreviousTotalSales(), true);
    }

    /**
     * Agency stretch parameter from the session; any failure is logged and an empty string is
     * returned.
     */
    private String getStretchGoal() {
        try {
            String stretchGoal = this.controlSessionData.
                getParameterValue(CalculationParameter.AGENCY_STRECTCH_GOAL.getValue());
            return stretchGoal;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return "";
        }
    }

    /**
     * The projector is built once from the agency goal and stretch parameters read at first use,
     * so later changes to those session parameters are not seen.
     */
    private AgentGoalProjector getGoalProjector() {
        if (this.goalProjector == null) {
            this.goalProjector = new AgentGoalProjector(getAgencyGoal(),
                getStretchGoal());
        }
        return this.goalProjector;
    }

    /**
     * Agency main goal parameter from the session; any failure is logged and an empty string is
     * returned.
     */
    private String getAgencyGoal() {
        try {
            String goal = this.controlSessionData.
                getParameterValue(CalculationParameter.AGENCY_MAIN_GOAL.getValue());
            return goal;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return "";
        }
    }

    private void saveSessionCurrentIndex(int currentBrandIndex) {
        this.controlSessionData.setCurrentBrandIndex(currentBrandIndex);
    }

    /**
     * Child membership is tested before parent membership, so a key in both sets gets the child
     * creator. No current brand, or a brand in neither set, falls back to company-wide sales.
     */
    private GoalCreatorType getGoalCreatorType() {
        if (getCurrentBrand() == null) {
            return GoalCreatorType.COMPANY_WIDE_SALES;
        } else if (isChildBrand(getCurrentBrand())) {
            return GoalCreatorType.CHILD_BRANDS;
        } else if (isParentBrand(getCurrentBrand())) {
            return GoalCreatorType.PARENT_BRANDS;
        }
        return GoalCreatorType.COMPANY_WIDE_SALES;
    }

    /**
     * Returns null for a blank value or a failed read, so getPreviousTotalSales goes on to compute
     * the total.
     */
    private String getSavedPreviousTotalSales() {
        try {
            String previousTotalSales = this.controlSessionData.
                getPreviousTotalSales(getCurrentBrand());
            if (NString.isBlank(previousTotalSales)) {
                return null;
            }

            return previousTotalSales;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }

        return null;
    }

    //***************************
    // Interface methods
    //***************************

    /**
     * Sets the value for the given key. Only "PCI" (the percent done
     * indicator) is handled.
     *
     * @param key Name of the value
     * @param row int
     * @param value New object to attach
     */
    public void setValue(String key, int row, Object value) {
        // The row argument is ignored, and keys other than "PCI" are dropped without effect.
        if (key.equals("PCI")) {
            this.percentDoneIndicator = (PercentDoneIndicator) value;
        }
    }

    /**
     * Used to retrieve a value from data.
     *
     * @return Object
     * @param key String
     * @param row int
     */
    public Object getValue(String key, int row) {
        // The row argument is ignored; keys other than "PCI" return null.
        if (key.equals("PCI")) {
            return this.percentDoneIndicator;
        }
        return null;
    }

}
