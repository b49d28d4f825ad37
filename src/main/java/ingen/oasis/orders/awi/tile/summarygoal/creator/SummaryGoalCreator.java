/*
 * Sets up a summary goal tile for a group of users. It gathers user IDs from the control registry:
 * IDs entered directly, members of selected workgroups, and the author unless that is turned off.
 * From them it builds one metric whose parameters carry the semicolon-joined user list. Then it
 * restarts that metric's batch job and saves one banner per user, all pointing at the same metric.
 * The order matters, because the banners need the saved metric and the parameters need the final
 * user list.
 */
package ingen.oasis.orders.awi.tile.summarygoal.creator;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.reportTile.creator.TileCreator;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.core.reportTile.parameters.TileViewParameters;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.orders.awi.tile.orderSummary.enums.TileFullViewParameters;
import ingen.oasis.orders.awi.tile.summarygoal.SummaryGoalTile;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.SummaryGoalMetric;

import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norian.util.Debug;
import norian.util.NString;

public class SummaryGoalCreator extends TileCreator{

	public SummaryGoalCreator() {
		super("SummaryGoalCreator_AWI.jsp", SummaryGoalMetric.class.getName(), new SummaryGoalTile());
	}

	public void createMetricAndBanner(IControlRegistry cr, UserContext uc) {
		List<String> usersToCreateTileFor = getUsersToCreateTileFor(cr, uc);
		// With no users, no metric, batch job or banner is created at all.
		if(!usersToCreateTileFor.isEmpty()){
			TileViewParameters tileViewParameter = getTileViewParameter(cr, uc);
			SummaryGoalParameters metricParameters = getMetricParameters(cr, uc, NString.getSemiColonSeperated(usersToCreateTileFor));
			METRIC metric = getAndSaveNewMetric(metricParameters, tileViewParameter, uc);
			saveMetricBatchJob(uc, metric);
			// Each user gets a banner, but they all share the single metric saved above.
			for(String userId : usersToCreateTileFor){
				createAndSaveNewBanner(metricParameters, metric, userId, uc);
			}
		}
	}

	public void saveMetricBatchJob(UserContext uc, METRIC m){
		MetricBatchJobEditor.restartBatchJob(uc, metric);
	}

	/**
	 * Builds the metric without saving it. If the constructor or a setter throws SQLException, the
	 * error is logged and null is returned, so callers must expect null.
	 */
	public METRIC getNewMetric(BaseMetricParameter metricParameters, TileViewParameters tileViewParameter, UserContext uc){
		try{
			METRIC metric = new METRIC(uc);
			metric.setFullViewParameters(metricParameters.getTileFullViewParameterString());
			metric.setCalculationParameters(metricParameters.getCalculationParameterString());
			metric.setTileViewParameters(tileViewParameter.getXmlString());
			metric.setUpdateTime(getFormattedCurrentDate(uc));
			metric.setClassName(metricClassPath);
			metric.setDisplayName(tile.getDisplayName());
			// Only one snapshot is kept, and at least 10 minutes must pass between snapshots.
			metric.setKeepSnapshotCount(1);
			metric.setMinutesBetweenSnapshots(10);

			return metric;

		}catch (SQLException ex){
			Debug.getInstance().log(ex);
		}
		return null;
	}

	public List<String> getUsersToCreateTileFor(IControlRegistry cr, UserContext uc){
		// A set removes duplicates, so a user entered by ID and also found in a selected workgroup
		// is listed once. The resulting list order is not defined.
		Set<String> allUsers = new HashSet<String>();

		String users = getUsersNeedingTile(cr, uc);
		if(!NString.isBlank(users)){
			// Splits the entered IDs on ";", so "a;b;" gives [a, b] because String.split drops
			// trailing empty strings.
			allUsers.addAll(Arrays.asList(users.split(";")));
		}

		List<String> usersFromSelectedWorkgroup = getUsersFromSelectedWorkgroup(cr, uc);
		if(usersFromSelectedWorkgroup != null){
			allUsers.addAll(usersFromSelectedWorkgroup);
		}
		if(!dontCreateTileForAuthor(cr)){
			allUsers.add(uc.getUserID());
		}

		return new ArrayList<String>(allUsers);
	}

	@Override
	public SummaryGoalParameters getMetricParameters(IControlRegistry cr, UserContext uc, String usersTileCreatedFor){
		SummaryGoalParameters parameters = new SummaryGoalParameters(cr, usersTileCreatedFor);
		// The parameter object is filled from the registry before it is returned.
		parameters.setParameterValues();
		return parameters;
	}

	public String getUsersNeedingTile(IControlRegistry cr, UserContext uc) {
		return getControlRegistry().getControlValue(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue(), "");
	}

	private List<String> getUsersFromSelectedWorkgroup(IControlRegistry cr, UserContext uc) {
		// Workgroups are semicolon separated; when the value is blank, null is returned and the
		// caller skips adding workgroup users.
		String workgroups = cr.getControlValue(TileFullViewParameters.WORKGROUPS_ENTERED_BY_CREATOR.getValue(), "");
		if(!NString.isBlank(workgroups)){
			List<String> selectedWorkgroups = Arrays.asList(NString.tokenize(workgroups, ";"));
			return MetricUtil.getUserIdsFromWorkGroups(uc, selectedWorkgroups);
		}
		return null;
	}

	public String getDisplayName(IControlRegistry cr){
		return cr.getControlValueString(TileFullViewParameters.DISPLAY_NAME.getValue());
	}
}
