package ingen.oasis.orders.awi.tile.goals.util;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.SessionSaver;
import ingen.oasis.orders.awi.tile.goals.enums.CalculationParameter;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;
import ingen.oasis.orders.awi.tile.goals.enums.TileFullViewParameters;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norian.util.Debug;
import norian.util.NString;

/**
 * Utility class that provides an instance to retrieve necessary
 * values for the current user for the Orders Goal Tile.
 */
public class ControlSessionData {
    /**
     * Stays null after the no-argument constructor until setContext is called.
     */
    private UserContext context;
    private IControlRegistry controlRegistry;
    private final SessionSaver sessionSaver;

    /**
     * Creates an instance without a context or control registry
     */
    public ControlSessionData() {
        // The context field is still null here, so the saver starts without one. setContext passes
        // it on later.
        sessionSaver = new SessionSaver(context);
    }

    /**
     * @param context
     * @param controlRegistry
     */
    public ControlSessionData(UserContext context, IControlRegistry controlRegistry) {
        this.context = context;
        this.controlRegistry = controlRegistry;
        this.sessionSaver = new SessionSaver(context);
    }

    public void setContext(UserContext context) {
        this.context = context;
        // The saver keeps its own context, so it must be updated together with this field.
        sessionSaver.setContext(context);
    }

    public void setControlRegistry(IControlRegistry controlRegistry) {
        this.controlRegistry = controlRegistry;
    }

    /**
     * Sets all needed values in Session for the current User
     */
    public void setSessionValues() {
        setCalculationSessionParams();
        setDisplaySesionParams();
        if (isAgencyWideGoal()) {
            setAllActiveBrandsShowedOnLines();
        }
        setSessionParentChildKeysAndMaxNumberOfBrandsToSetUp();
    }

    /**
     * Sets the metric uri for the current tile
     *
     * @param uri
     */
    public void setSaveMetricUri(String uri) {
        try {
            sessionSaver.setParameterValue(SessionUtil.METRIC_URI, uri);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    /**
     * Gets all brands showed on lines regesitered for the current company for a user
     * and sets a semicolon delimited value for all ids in session for the current brands filter
     *
     * This is used on Agency Wide Goal setups and should set what brands should be show before filterd by the user for the Agency Wide
     * Goal Setup
     */
    private void setAllActiveBrandsShowedOnLines() {
        // The set drops repeated manufacturer ids. Its order is unspecified, so the joined value's
        // order can vary.
        Set<String> manufacturerIds = new HashSet<String>();

        try {
            CHSC_MANUFACTURERS[] allBrands = CHSC_MANUFACTURERS_Factory.getInstance().getAllManufacturerShowedOnTransactionLines(context);
            for (CHSC_MANUFACTURERS brand : allBrands) {
                manufacturerIds.add(brand.getManufacturerID());
            }
            // Joined with semicolons despite the variable name.
            String commaDelimitedbrands = NString.getSemiColonSeperated(manufacturerIds);
            sessionSaver.setParameterValue(CalculationParameter.CHILD_MANUFACTURERS_FILTER.getValue(), commaDelimitedbrands);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    /**
     * Checks if this is an Agency Wide goal, i.e. no parent or child brands are set
     *
     * @return
     */
    private boolean isAgencyWideGoal() {
        // Agency-wide only when both child and parent brands are blank.
        return NString.isBlank(sessionSaver.getChildBrands()) && NString.isBlank(sessionSaver.getParentBrands());
    }

    /**
     * Sets all values need for the Calculation for the current user for the
     * Orders Goal data retreival
     */
    private void setCalculationSessionParams() {
        for (CalculationParameter param : CalculationParameter.values()) {
            // Each parameter is stored on its own, so one failure does not stop the rest.
            try {
                sessionSaver.setParameterValue(param.getValue(), getParamControlValue(param.getValue()));
            } catch (Exception ex) {
                Debug.getInstance().log("Could not set Calculation Session Parameters for Orders Goal");
                Debug.getInstance().log(ex);
            }
        }
    }

    /**
     * Sets all values used to display Session values for the
     * Orders Goal Tile
     */
    private void setDisplaySesionParams() {
        for (TileFullViewParameters param : TileFullViewParameters.values()) {
            try {
                sessionSaver.setParameterValue(param.getValue(), getParamControlValue(param.getValue()));
            } catch (Exception ex) {
                Debug.getInstance().log("Could not set Display Session Parameters for Orders Goal");
                Debug.getInstance().log(ex);
            }
        }
    }

    /**
     * Resolves the parent child keys for the current brands filter
     * This finds all the associated parent child keys and add them all to session
     * as a semicolon separated value
     *
     * Also finds the number of brands we set a goal for in this session.
     */

    private void setSessionParentChildKeysAndMaxNumberOfBrandsToSetUp() {
        int allBrandsToSetUpCount = 0;
        Set<String> parentChildKeys = SessionUtil.getParentsChildKeys(context, sessionSaver.getParentBrands());
        setParentChildKeys(parentChildKeys);
        String childBrandsDelimited = getChildBrands();
        // Blank child brands pass null to the count instead of an empty list.
        if (!NString.isBlank(childBrandsDelimited)) {
            List<String> childBrands = NString.splitBySemiColonToList(childBrandsDelimited);
            allBrandsToSetUpCount = SessionUtil.getMaxNumberOfBrandsToSetUp(parentChildKeys, childBrands);
        } else {
            allBrandsToSetUpCount = SessionUtil.getMaxNumberOfBrandsToSetUp(parentChildKeys, null);
        }
        setMaxNumberOfBrandsToSetUp(allBrandsToSetUpCount);
    }

    /**
     * Sets the parent child combo for the user
     */
    private void setParentChildKeys(Set<String> parentChildKeys) {
        try {
            sessionSaver.setParameterValue("parentChildKey", NString.getSemiColonSeperated(parentChildKeys));
        } catch (Exception ex) {
            Debug.getInstance().log("Could not set parent child key combo");
            Debug.getInstance().log(ex);
        }
    }

    /**
     * Sets the max number of brands for this current session
     *
     * @param allBrandsToSetUpCount
     */
    private void setMaxNumberOfBrandsToSetUp(int allBrandsToSetUpCount) {
        try {
            sessionSaver.setParameterIntValue("maxBrandCount", allBrandsToSetUpCount);
        } catch (Exception ex) {
            Debug.getInstance().log("Could not set max brand count for Orders Goal Setup");
            Debug.getInstance().log(ex);
        }
    }

    private String getParamControlValue(String paramKey) {
        // A missing control yields "" rather than null. A control registry must be set before this
        // is called.
        return controlRegistry.getControlValue(paramKey, "");
    }

    private void saveCompanyOrBrandStretchGoal(String brandName, String value) {
        try {
            String key = getGoalParameterKey(GoalParameters.BRAND_STRETCH.getValue(), null, brandName);
            sessionSaver.setParameterValue(key, value);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    /**
     * Only per-sales-account parameters are handled here. Each value is read from the account's
     * control key and stored under a key built from parameter, brand and account.
     */
    private void saveSalesAccountGoalParameter(List<String> salesAccountIds, String brandName) {
        String controlKey;
        for (String salesAccount : salesAccountIds) {
            for (GoalParameters param : GoalParameters.values()) {
                if (GoalCreatorUtil.isNotBrandOrAgencyGoalParam(param)) {
                    try {
                        controlKey = getControlKey(param.getValue(), salesAccount);
                        String goalParameterValue = getGoalParamValue(controlKey);
                        sessionSaver.setParameterValue(getGoalParameterKey(param.getValue(), salesAccount, brandName), goalParameterValue);
                    } catch (Exception ex) {
                        Debug.getInstance().log(ex);
                    }
                }
            }
        }
    }

    /**
     * Saves the companies goal for a brand for later use
     *
     * @param brandName
     * @param value
     */
    private void saveCompanyOrBrandGoal(String brandName, String value) {
        try {
            String key = getGoalParameterKey(GoalParameters.BRAND_GOAL.getValue(), null, brandName);
            sessionSaver.setParameterValue(key, value);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    private void saveCompanyOrBrandPreviousSalesTotal(String brandName, String value) {
        try {
            String key = getGoalParameterKey(GoalParameters.PREVIOUS_SALES_TOTAL.getValue(), null, brandName);
            sessionSaver.setParameterValue(key, value);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    /**
     * Stored under the running-total key plus ":" and the brand. For brand X the key is that
     * constant followed by ":X".
     */
    private void saveBrandAgencyGoalRunningTotal(String brandName) {
        try {
            String value = getGoalParamValue(SessionUtil.AGENCY_GOAL_RUNNING_TOTAL_SESSION_KEY);
            StringBuilder sessionKey = new StringBuilder(SessionUtil.AGENCY_GOAL_RUNNING_TOTAL_SESSION_KEY);
            sessionKey.append(":");
            sessionKey.append(brandName);
            sessionSaver.setParameterValue(sessionKey.toString(), value);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    /**
     * Takes every value from the controls. The overload taking OrderGoal objects takes values from
     * those objects and does not store the running total.
     */
    public void saveGoalParameters(String brandName, List<String> salesAccountIds) {
        saveSalesAccountGoalParameter(salesAccountIds, brandName);
        saveCompanyOrBrandGoal(brandName, getGoalParamValue(GoalParameters.BRAND_GOAL.getValue()));
        saveCompanyOrBrandStretchGoal(brandName, getGoalParamValue(GoalParameters.BRAND_STRETCH.getValue()));
        saveCompanyOrBrandPreviousSalesTotal(brandName, getGoalParamValue(GoalParameters.PREVIOUS_SALES_TOTAL.getValue()));
        saveBrandAgencyGoalRunningTotal(brandName);
    }

    /**
     * Resets all user session values for the Orders Goal Tile
     */
    public void resetAllSessionPreferences() {
        sessionSaver.resetAllSessionPreferences();
    }

    public String getMetricUri() {
        return sessionSaver.getMetricUri();
    }

    public void setCurrentBrandIndex(int currentBrandIndex) {
        sessionSaver.setCurrentBrandIndex(currentBrandIndex);
    }

    /**
     * Gets the current brand count in Session for the current Orders Goal Tile Settings
     *
     * @return
     */
    public int getCurrentBrandCount() {
        return sessionSaver.getCurrentBrandCount();
    }

    public SessionSaver getControlSessionData() {
        return this.sessionSaver;
    }

    public int getMaxNumberOfBrandsToSetUp() {
        return sessionSaver.getMaxNumberOfBrandsToSetUp();
    }

    public String getParameterValue(String key) throws Exception {
        return sessionSaver.getParameterValue(key);
    }

    public String getAgencyGoalRunningTotal() {
        return sessionSaver.getAgencyGoalRunningTotal();
    }

    public String getBrandAgencyGoalRunningTotal(String brandName) {
        return sessionSaver.getBrandAgencyGoalRunningTotal(brandName);
    }

    public String getSalesAccountBrandGoal(String currentBrand, String salesAccount) {
        return sessionSaver.getSalesAccountBrandGoal(currentBrand, salesAccount);
    }

    public String getSalesAccountBrandStretchGoal(String currentBrand, String salesAccount) {
        return sessionSaver.getSalesAccountBrandStretchGoal(currentBrand, salesAccount);
    }

    public String getBrandGoal(String currentBrand) {
        return sessionSaver.getBrandGoal(currentBrand);
    }

    public String getBrandStretchGoal(String currentBrand) {
        return sessionSaver.getBrandStretchGoal(currentBrand);
    }

    public String getOrderSellPriceType() {
        return sessionSaver.getOrderSellPriceType();
    }

    public String getChildBrands() {
        return sessionSaver.getChildBrands();
    }

    public String getParentChildKeys() {
        return sessionSaver.getParentChildKeys();
    }

    /**
     * flags the user to generate new goals based on whatever criteria
     * @throws Exception
     */
    public void setDoGenerateNewGoals(boolean doGenerateNewGoals) throws Exception {
        // Stored as text, and read back with convertStringToBoolean.
        sessionSaver.setParameterValue("genGoals", NString.convertBooleanToString(doGenerateNewGoals));
    }

    /**
     * checks if we should generate new goals based on whatever criteria
     * @throws Exception
     */
    public boolean getDoGenerateNewGoals() throws Exception {
        return NString.convertStringToBoolean(sessionSaver.getParameterValue("genGoals"));
    }


    /**
     * Checks if we should use the old goals we already set for a brand for calculation
     *
     * @return
     * @throws Exception
     */
    public boolean getUseOldGoalsForCalculation() throws Exception {
        return NString.convertStringToBoolean(sessionSaver.getParameterValue(CalculationParameter.USE_OLD_GOALS_TO_CALCULATE_GOALS.getValue()));
    }

    /**
     * Saves all the parameter values needed for a brand goal settup for the current user in session
     *
     * @param brandId
     * @param allGoals
     * @param brandGoal
     * @param stretchGoal
     * @param previousSalesTotal
     */
    public void saveGoalParameters(String brandId, List<OrderGoal> allGoals, String brandGoal, String stretchGoal, String previousSalesTotal) {
        saveSalesAccountGoalParameter(brandId, allGoals);
        saveCompanyOrBrandGoal(brandId, brandGoal);
        saveCompanyOrBrandStretchGoal(brandId, stretchGoal);
        saveCompanyOrBrandPreviousSalesTotal(brandId, previousSalesTotal);
    }

    /**
     *  Saves all the goal values needed for a sales account in session for the current brand
     *
     * @param brandName
     * @param allGoals
     */
    private void saveSalesAccountGoalParameter(String brandName, List<OrderGoal> allGoals) {
        for (OrderGoal goal : allGoals) {
            for (GoalParameters param : GoalParameters.values()) {
                if (GoalCreatorUtil.isNotBrandOrAgencyGoalParam(param)) {
                    try {
                        String goalParameterValue = goal.getParameterValue(param);
                        sessionSaver.setParameterValue(getGoalParameterKey(param.getValue(), goal.getSalesAccountId(), brandName), goalParameterValue);
                    } catch (Exception ex) {
                        Debug.getInstance().log(ex);
                    }
                }
            }
        }
    }

    /**
     * Gets the control keys for any saved session goal values
     *
     * @param controlName
     * @param salesAccount
     * @return
     */
    private String getControlKey(String controlName, String salesAccount) {
        return GoalCreatorUtil.getControlKey(controlName, salesAccount);
    }

    /**
     * Gets the goal parameter key for a given sales account
     * or a brand name for a companies brand goal
     *
     * @param controlName
     * @param salesAccount
     * @param brandName
     * @return
     */
    private String getGoalParameterKey(String controlName, String salesAccount, String brandName) {
        // GoalCreatorUtil takes the brand before the sales account, the reverse of this method's
        // parameters. Brand-level keys pass null as the sales account.
        return GoalCreatorUtil.getGoalParameterKey(controlName, brandName, salesAccount);
    }

    /**
     * Gets the control value for the given key, or an empty string
     *
     * @param controlKey
     * @return
     */
    private String getGoalParamValue(String controlKey) {
        return controlRegistry.getControlValue(controlKey, "");
    }

    public String getPreviousTotalSales(String currentBrand) throws Exception {
        String key = getGoalParameterKey(GoalParameters.PREVIOUS_SALES_TOTAL.getValue(), null, currentBrand);
        return getParameterValue(key);
    }

    /**
     * Turns the stored 1-based brand count into a 0-based index, so count 3 gives 2. Returns -1
     * when there are no brands to set up. A count of 0 or less starts at the first brand and
     * records 1.
     */
    private int getCurrentBrandIndex() {
        int count = getCurrentBrandCount();
        if (!areThereBrandsToSetUp()) {
            return -1;
        } else if (count <= 0) {
            setCurrentBrandIndex(1);
            return 0;
        } else {
            return count - 1;
        }
    }

    private boolean areThereBrandsToSetUp() {
        int count = getMaxNumberOfBrandsToSetUp();
        // True only when the stored maximum brand count is positive.
        return count > 0;
    }

}
