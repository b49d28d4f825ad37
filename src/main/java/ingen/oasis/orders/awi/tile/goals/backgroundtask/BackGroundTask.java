/*
 * Finishes a goals wizard session in one of two ways: it builds and saves a new goals metric from
 * the session's collected parameters, or it loads the existing metric named by the session's
 * "dbId:metricId" URI and rewrites that metric's parameter strings. Either way it restarts the
 * metric's batch job and clears the session preferences. Before creation,
 * autoGenerateGoalsForRemainingBrands walks the brands from the session's current index up to the
 * configured maximum. For each brand it projects every sales account's goal and stretch through
 * one shared AgentGoalProjector, equalizes the totals and writes the results back into the
 * session. Brands, sales account ids, the projector and the saver are cached in fields for the
 * instance's lifetime, and the start methods read the context, so setContext must be called first.
 */
package ingen.oasis.orders.awi.tile.goals.backgroundtask;

import ingen.oasis.core.banner.util.BannerCreator;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.MetricCreator;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.orders.awi.tile.goals.AgentGoalProjector;
import ingen.oasis.orders.awi.tile.goals.Metric;
import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.OrderGoalsTile;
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

import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class BackGroundTask {

	private final ControlSessionData controlSessionData;
	protected UserContext context;
	/**
	 * Built once, on first use, from the agency goal and stretch read at that moment. It is reused
	 * across brands and reset before each brand.
	 */
	private AgentGoalProjector goalProjector;
	/**
	 * Holds the goals registered for the brand being processed; it is cleared before each brand so
	 * that equalizing only touches that brand's goals.
	 */
	private SalesAccountGoalSaver salesAccountGoalSaver;
	private Set<String> childBrands;
	private Set<String> parentBrands;
	/**
	 * The sorted, de-duplicated union of parent and child brands. Its positions are the brand
	 * indexes the session counts through, so it is computed once and never re-sorted.
	 */
	private List<String> allBrands;
	private BaseCreator creator;
	
	/**
	 * Loaded from GoalCreatorUtil on first request and reused by every later parameter build.
	 */
	private List<String> allSalesUsersIds;
	public BackGroundTask(ControlSessionData session) {
		this.controlSessionData = session;
	}
	
	/**
	 * Also pushes the context into the session data, so both objects work against the same user
	 * context.
	 */
	public void setContext(UserContext context) {
		this.context = context;
		this.controlSessionData.setContext(context);
	}
	
	/**
	 * The snapshot history is deleted before the metric's parameters are rewritten and its batch
	 * job restarted. The session is reset last because the edit reads the brand index and
	 * parameters from it.
	 */
	public void startDeleteSnapShotAndEditMetricTask() {
		METRIC metric = getMetric();
		MetricUtil.deleteSnapShotHistory(this.context,metric.getMetricID(), metric.getDBID());
		this.editMetric(metric);
		this.resetSession();
		
	}
	
	/**
	 * Goals for the remaining brands are saved into the session first, so that the metric
	 * parameters built afterwards from the session include them.
	 */
	public void startGoalCreationProgress() {
		this.autoGenerateGoalsForRemainingBrands();
		this.createMetricAndResetSession();
	}

	public void createMetric() {
		this.createMetricAndResetSession();
	}
	

	public void startEditMetricTask() {
		this.editMetric(getMetric());
		this.resetSession();
	}

	/**
	 * The reset must come after creation, since the metric and banner parameters are both read
	 * from the session.
	 */
	private void createMetricAndResetSession() {
		createMetric(this.context);
		this.resetSession();
	}

	private void resetSession() {
		this.controlSessionData.resetAllSessionPreferences();
	}
	

	/**
	 * Saves the new metric, restarts its batch job, then saves one banner per user id in the
	 * parameters' new-banner list. If that list is empty, no banner is created.
	 */
	private void createMetric(UserContext context) {
	   MetricCreator metricCreator = this.getMetricCreator(context);
	   METRIC metric = metricCreator.getAndSaveNewMetric();
       this.saveMetricBatchJob(metric, context);
	   BannerCreator bannerCreator = this.getBannerCreator(metric,context);
	   for(String userId: this.getMetricParameters().getNewUserIdsWIthBanner()) {
	       bannerCreator.createAndSaveNewBanner(userId);
	   }
       
    }
	protected MetricCreator getMetricCreator(UserContext context) {
	    return new MetricCreator(this.getMetricParameters(),context,Metric.class.getName(),new OrderGoalsTile());
	}
	/**
	 * Every call builds a fresh parameter object from the current session data, so the creator,
	 * the banner creator and the banner loop each get their own instance. setParameterValues must
	 * run before the object is read.
	 */
	protected GoalMetricParameter getMetricParameters() {
	    GoalMetricParameter parameters =  new GoalMetricParameter(this.controlSessionData.getControlSessionData(),this.getAllSalesAccounts(),this.getAllBrands());
	    parameters.setParameterValues();
	    return parameters;
	}
	private List<String> getAllSalesAccounts() {
	    if(this.allSalesUsersIds == null) {
	        this.allSalesUsersIds = GoalCreatorUtil.getAllSalesAccountIds(context);
	    }
        return this.allSalesUsersIds;
    }
    protected void saveMetricBatchJob(METRIC metric, UserContext context) {
	    MetricBatchJobEditor.restartBatchJob(context,metric);
    }
	private BannerCreator getBannerCreator(METRIC metric,UserContext context) {
		return new BannerCreator(this.getMetricParameters(), metric,context);
	}
	private void editMetric(METRIC metric) {
		this.setMetricChanges(metric);
		this.saveMetric(metric);
		this.updateMetricJob(metric);
		
	}
	
    protected void updateMetricJob(METRIC metric) {
        MetricBatchJobEditor.restartBatchJob(this.context,metric);
    }
    /**
     * The session URI is colon-separated with the db id first. For example, "main:42" gives db
     * "main" and metric 42. A non-numeric id throws NumberFormatException uncaught, while an SQL
     * failure is logged and yields null.
     */
    private METRIC getMetric() {
		try {
			String[] metricUriTokens = this.getUriTokens();
			String dbId = this.getDbId(metricUriTokens);
			int metricId =  Integer.valueOf(this.getMetricId(metricUriTokens));
			return  METRIC.getMetric(context.getAnyConnection(),dbId,metricId);
		} catch (SQLException sqlExec) {
			Debug.getInstance().log(sqlExec);
			return null;
		}
	}
	
	private String[] getUriTokens() {
		 return NString.splitByColon(this.controlSessionData.getMetricUri());
	}
	
	private String getDbId(String[] uriTokens) {
		 return uriTokens[0];
	}
	
	private String getMetricId(String[] uriTokens) {
		 return uriTokens[1];
	}
	
	/**
	 * Failures are logged and rethrown unchecked, so editMetric stops before restarting the batch
	 * job.
	 */
	private void saveMetric(METRIC metric) {
		try {
			metric.save(context.getAnyConnection());
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
			throw new IllegalStateException(ex);
		}
	}
	/**
	 * Replaces the full-view, calculation and general parameter strings in memory; nothing is
	 * stored until saveMetric.
	 */
	private void setMetricChanges(METRIC metric) {
		final GoalMetricParameter newMetricParameters = this.getMetricParameter(metric);
		metric.setFullViewParameters(newMetricParameters.getTileFullViewParameterString());
		metric.setCalculationParameters(newMetricParameters.getCalculationParameterString());
		metric.setParameters(newMetricParameters.getParametersString());
	}
	
	/**
	 * Starts from the metric's stored parameters, then overlays the current session data, all
	 * sales accounts and only the brands already edited, before recomputing the values.
	 */
	private GoalMetricParameter getMetricParameter(METRIC metric) {
		GoalMetricParameter parameter =  MetricUtil.getGoalMetricParameter(metric);
		parameter.setSessionData(this.controlSessionData.getControlSessionData());
		parameter.setSalesAccountUsers(this.getAllSalesAccounts());
		parameter.setSelectedBrands(this.getBrandsWithEditedGoals());
		parameter.setParameterValues();
		return parameter;
	}
	/**
	 * Collects brands from the current index down to 0, so the list is in reverse. An index of 2
	 * gives the brands at 2, 1 and 0; an index of -1 (no brands to set up) gives an empty list.
	 */
	private List<String> getBrandsWithEditedGoals() {
		List<String> editedBrands = new ArrayList<String>();
		int currBrandIndex = this.getCurrentBrandIndex();
		for (int i = currBrandIndex; i >= 0; i--) {
			editedBrands.add(this.getBrandIdByIndex(i));
		}
		return editedBrands;
	}

	/**
	 * A current index of -1 is clamped to 0, and the loop runs up to the session's maximum,
	 * exclusive. That maximum must not exceed the brand list size, since getBrandIdByIndex would
	 * then throw. Projections and saved goals are cleared per brand so totals never carry over.
	 */
	public void autoGenerateGoalsForRemainingBrands() {
		for (int brandIndex = Math.max(0, this.getCurrentBrandIndex()); brandIndex < this.getMaxBrandsToSetup(); brandIndex++) {
			this.getGoalProjector().resetProjections();
			this.getSalesAccountSaver().clearSavedGoals();
			String brandId = this.getBrandIdByIndex(brandIndex);
			BaseCreator goalCreator = this.getNewGoalCreator(brandId);
			List<OrderGoal> allGoals = autoGeneratePreviousPeriodGoals(goalCreator);
			this.saveGoalParameters(brandId, allGoals, this.getBrandProjectedGoal(),this.getBrandProjectedStretchGoal(),this.getBrandPreviousTotalSales(goalCreator));
		}
	}
	
	/**
	 * An exception from the session lookup is logged and turned into an empty string, which then
	 * goes into the projector.
	 */
	private String getStretchGoal() {
		try {
			return this.controlSessionData.getParameterValue(CalculationParameter.AGENCY_STRECTCH_GOAL.getValue());
		} catch(Exception ex) {
			Debug.getInstance().log(ex);
		}
		return "";
	}
	private AgentGoalProjector getGoalProjector() {
		if (this.goalProjector == null) {
			this.goalProjector = new AgentGoalProjector(this.getAgencyGoal(),this.getStretchGoal());
		}
		return this.goalProjector;
	}
	private String getAgencyGoal() {
		try {
			return this.controlSessionData.getParameterValue(CalculationParameter.AGENCY_MAIN_GOAL.getValue());
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return "";
	}
	
	private int getMaxBrandsToSetup() {
		return this.controlSessionData.getMaxNumberOfBrandsToSetUp();
	}

	/**
	 * The session stores a 1-based brand count, which this converts to a 0-based index: a count of
	 * 3 gives index 2. A count of 0 or less writes 1 back into the session and returns 0. The
	 * result is -1 whenever the maximum number of brands is 0 or less, regardless of the count.
	 */
	private int getCurrentBrandIndex() {
		int count =  this.controlSessionData.getCurrentBrandCount();
		if(!this.areThereBrandsToSetUp()) {
			return -1;
		}
		if(count <= 0) {
			this.controlSessionData.setCurrentBrandIndex(1);
			return 0;
		}
		return count - 1;
	}
	
	private boolean areThereBrandsToSetUp() {
		int count = this.controlSessionData.getMaxNumberOfBrandsToSetUp();
		return count > 0;
	}
	
	private SalesAccountGoalSaver getSalesAccountSaver() {
		if (this.salesAccountGoalSaver == null) {
			this.salesAccountGoalSaver = new SalesAccountGoalSaver();
		}
		return this.salesAccountGoalSaver;
	}

	private String getBrandIdByIndex(int brandIndex) {
		return this.getAllBrands().get(brandIndex);
	}
	
	/**
	 * The TreeSet drops ids that appear both as parent and child keys. The list is then re-sorted
	 * by display id.
	 */
	public List<String> getAllBrands() {
		 if(this.allBrands == null){
			 Set<String> tempSet = new TreeSet<String>();
			 tempSet.addAll(this.getParentBrands());
			 tempSet.addAll(this.getChildBrands());
			 this.allBrands = this.sortBrands(new ArrayList<String>(tempSet));
		 }
		 return this.allBrands;
	}
	
	/**
	 * Child brand ids are split on semicolons; a blank session value gives an empty set.
	 */
	private Set<String> getChildBrands() {
		 if(this.childBrands == null) {
			    Set<String> childBrands = new HashSet<String>();
				String childBrandsSemiColonDelimited = this.controlSessionData.getChildBrands();
				if(!NString.isBlank(childBrandsSemiColonDelimited)) {
			    	String[] brands = NString.splitBySemiColon(childBrandsSemiColonDelimited);
			    	childBrands.addAll(Arrays.asList(brands));
			    }
				this.childBrands = childBrands;
		 }
		 return this.childBrands;
	}
	
	/**
	 * Parent brands come from the session's parent-child keys, split on semicolons; a blank value
	 * gives an empty set.
	 */
	private Set<String> getParentBrands() {
		 if(this.parentBrands == null) {
			    Set<String> parentBrands = new HashSet<String>();
			    String parentBrandsSemiColonDelimited = this.controlSessionData.getParentChildKeys();
			    if(!NString.isBlank(parentBrandsSemiColonDelimited)) {
			    	String[] brands = NString.splitBySemiColon(parentBrandsSemiColonDelimited);
			    	parentBrands.addAll(Arrays.asList(brands));
			    } 
			    this.parentBrands = parentBrands;
		 }
		 return this.parentBrands;
	}
	

	/**
	 * The comparator looks up both display ids on every comparison and compares them lowercased
	 * and trimmed, so ordering ignores case and surrounding spaces.
	 */
	private List<String> sortBrands(List<String> brands) {
		final BackGroundTask task = this;
		Collections.sort(brands,new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				String brandFullName1 = task.getBrandDisplayId(o1);
				String brandFullName2 = task.getBrandDisplayId(o2);
				return brandFullName1.toLowerCase().trim().compareTo(brandFullName2.toLowerCase().trim());
			}
		});
		return brands;
	}


	/**
	 * Keeps the created creator in a field as well as returning it, and initializes it with the
	 * session data before any goals are read.
	 */
	private BaseCreator getNewGoalCreator(String brandId) {
		GoalCreatorType type = this.getGoalCreatorType(brandId);
		this.creator =  GoalCreatorUtil.getGoalCreator(brandId,type);
		this.creator.init(this.controlSessionData.getControlSessionData());
		return this.creator;
	}

	/**
	 * An id found in both sets is treated as a child brand because that check comes first. Blank
	 * or unknown ids fall back to company-wide sales.
	 */
	private GoalCreatorType getGoalCreatorType(String brandId) {
		if (NString.isBlank(brandId)) {
			return GoalCreatorType.COMPANY_WIDE_SALES;
		}
		if (this.isChildBrand(brandId)) {
			return GoalCreatorType.CHILD_BRANDS;
		}
		if (this.isParentBrand(brandId)) {
			return GoalCreatorType.PARENT_BRANDS;
		}
		return GoalCreatorType.COMPANY_WIDE_SALES;
	}

	/**
	 * Returns null for an empty brand list or an index at or beyond its size. Note that
	 * getCurrentBrandIndex may write the index back into the session.
	 */
	@SuppressWarnings("unused")
	private String getCurrentBrand() {
		if (this.getAllBrands().isEmpty()) {
			return null;
		}
		if (this.getAllBrands().size() > this.getCurrentBrandIndex()) {
			return this.getBrandIdByIndex(this.getCurrentBrandIndex());
		}
		return null;
	}

	
	private String getBrandDisplayId(String currentBrandId) {
		return GoalCreatorUtil.getBrandIdDisplayId(this.context, currentBrandId);
	}

	private boolean isChildBrand(String brandId) {
		return this.getChildBrands().contains(brandId);
	}

	private boolean isParentBrand(String brandId) {
		return this.getParentBrands().contains(brandId);
	}

	/**
	 * For each previous-period goal, registers it with the saver, then sets its projected goal and
	 * stretch from its share, the account count and total brand sales, plus its formatted
	 * percentage of total. After the loop, the saved goals are equalized against the brand target.
	 */
	private List<OrderGoal> autoGeneratePreviousPeriodGoals(BaseCreator goalCreator) {
		List<OrderGoal> allGoals = goalCreator.getPreviousPeriodData().getGoals();
		List<String> salesAccountIds = goalCreator.getAllSalesAccountIds();
		BigDecimal totalPreviousBrandSales = goalCreator.getAllOrdersSales();
		BigDecimal totalSalesAccountPercentage = goalCreator.getPreviousPeriodData().getTotalSalesAccountSalesPercentage();
		for (OrderGoal goalDetails : allGoals) {
		     this.getSalesAccountSaver().save(goalDetails);
			 String projectedIndividualGoal = this.getSalesAccountProjectedGoal(goalDetails,totalSalesAccountPercentage,salesAccountIds.size(),totalPreviousBrandSales);
			 goalDetails.setAttribute(GoalParameters.GOAL_AMMOUT, projectedIndividualGoal);
			 String projectedIndividualStretchGoal = this.getSalesAccountProjectedStretchGoal(goalDetails,totalSalesAccountPercentage,salesAccountIds.size(),totalPreviousBrandSales);
			 goalDetails.setAttribute(GoalParameters.GOAL_STRETCH, projectedIndividualStretchGoal);
			 goalDetails.setAttribute(GoalParameters.PREVIOUS_SALE_ACCOUNT_PERCENTAGE_OF_TOTAL, goalDetails.getFormattedPecentageOfTotalSales());
		}
		this.equalizeProjectedToActualBrandGoalAndStretch();
		return allGoals;
	}

	private String getSalesAccountProjectedGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,BigDecimal allOrderPreviousTotal) {
		return this.getGoalProjector().getSalesAgentProjectedGoal(goal, totalSalesAccountSalesPercentage,totalSalesAccounts, allOrderPreviousTotal);
	}
	
	private String getSalesAccountProjectedStretchGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,BigDecimal allOrderPreviousTotal) {
		return this.getGoalProjector().getSalesAgentProjectedStretchGoal(goal, totalSalesAccountSalesPercentage,totalSalesAccounts, allOrderPreviousTotal);
	}
	
	/**
	 * Compares the projector's accumulated totals for this brand, which resetProjections clears
	 * per brand, with the brand's actual goal and stretch. The equalizer adjusts the saved goals
	 * separately for goal and for stretch.
	 */
	private void equalizeProjectedToActualBrandGoalAndStretch() {
		BigDecimal projectedBrandGoal = this.getGoalProjector().getUnformattedTotalProjectedGoal();
		BigDecimal actualBrandGoal = this.getGoalProjector().getActualBrandGoal();
		BigDecimal projectedBrandStretch = this.getGoalProjector().getUnformattedTotalProjectedStretch();
		BigDecimal actualBrandStretch = this.getGoalProjector().getActualBrandStretch();
		GoalEqualizer equalizer = new GoalEqualizer(this.getSalesAccountSaver().getSavedGoals());
		equalizer.equalizeGoal(projectedBrandGoal, actualBrandGoal);
		equalizer.equalizeStretch(projectedBrandStretch, actualBrandStretch);
	}

	/**
	 * The brand-level goal saved to the session is the projector's actual brand goal, not the sum
	 * of the individual projections.
	 */
	private String getBrandProjectedGoal() {
		return this.getGoalProjector().getFormattedActualBrandGoal();
	}
	
	private String getBrandProjectedStretchGoal() {
		return this.getGoalProjector().getFormattedActualBrandStretch();
	}

	/**
	 * Previous total sales are formatted with Styles.CFormat, passing true as its flag.
	 */
	private String getBrandPreviousTotalSales(BaseCreator goalCreator) {
		return Styles.getInstance().CFormat(goalCreator.getPreviousTotalSales(), true);
	}
	/**
	 * Stores one brand's goals and totals into the session data, which later metric parameter
	 * builds read.
	 */
	private void saveGoalParameters(String brandId,List<OrderGoal> allGoals, String brandGoal, String stretchGoal, String previousSalesTotal) {
		this.controlSessionData.saveGoalParameters(brandId, allGoals, brandGoal, stretchGoal, previousSalesTotal);
	}
}
