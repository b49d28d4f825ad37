/*
 * Backs the editor of a summary goal tile: it works out which metric the editor's URI names, or
 * builds a new or cloned one, and keeps that metric's parameters parsed into one cached
 * SummaryGoalParameters. setURI settles the metric that getMetricParameters reads and clears the
 * cache for new and cloned metrics, so it runs before the parameter accessors. Edits are routed by
 * attribute name to calculation or display parameters. The tile's users are the union of ids typed
 * in by the creator and members of the chosen work groups.
 */
package ingen.oasis.invoices.tile.summarygoal.editor;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import ingen.oasis.interapp.tile.editor.BaseControlData;
import ingen.oasis.invoices.tile.summarygoal.SummaryGoalTile;
import ingen.oasis.invoices.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.invoices.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.invoices.tile.summarygoal.parameter.TileFullViewParameter;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

public class ControlData extends BaseControlData {
	private final String HOME_PAGE = "Home";
	private final String BACK_BUTTON = "Back";


	protected SummaryGoalParameters parameters = null;
	
	private METRIC metric;
	private String strNewTileLikeDbId = null;
	/**
	 * Stays -1 unless the URI carries a source metric id; together with strNewTileLikeDbId it
	 * selects the clone branch in setURI.
	 */
	private int nNewTileLikeMetricId = -1; //flags that we need to create a copy

	
	public ControlData() {
	}
	
	
	@Override
	public void setURI(String newUri) throws Exception {
		uri = newUri;
		URIToObject uto = new URIToObject(uri);
		metric = (METRIC)uto.getFirstTransactionDBO(context);
		METRIC metricLike = null;
	
		// The dbid and metric id after the new-tile-like markers are read separately; a
		// non-numeric id makes parseInt throw NumberFormatException out of setURI.
		if (!NString.isBlank(uto.getURIElementAfter(ingen.oasis.core.metric.util.ControlData.NEW_TILE_LIKE_DBID))) {
			strNewTileLikeDbId = uto.getURIElementAfter(ingen.oasis.core.metric.util.ControlData.NEW_TILE_LIKE_DBID);
		}

		if (!NString.isBlank(uto.getURIElementAfter(ingen.oasis.core.metric.util.ControlData.NEW_TILE_LIKE_METRIC_ID))) {
			nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ingen.oasis.core.metric.util.ControlData.NEW_TILE_LIKE_METRIC_ID));
		}

		// When the URI names a stored metric, it is fetched again as transaction object 0 from a
		// fresh URIToObject.
		if (metric != null) { //an existing Metric
			URIToObject toObject = new URIToObject(uri);
			metric = (METRIC) toObject.getTransactionDBO(context, 0);
		}
		else if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0) { //a clone 
			metricLike = METRIC.getMetric(context.getAnyConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
			metric = metricLike.getClone(context);
			metricLike.setTileParametersAfterClone(DateUtil.getHumanReadableDate(context.getDBTime(), true), metric, 
					metricLike);
			// The cache is cleared so the parameters are parsed from the clone rather than from
			// any earlier metric.
			parameters = null;
			parameters = getMetricParameters();		
			
			// A source named "East Q1" gives the display name "New Like - East Q1".
			parameters.setDisplayName("New Like - " + metricLike.getDisplayName());
			
		}
		else { //a new Metric	
			// The URI names no metric, so a new one of this tile's metric class is made before
			// getMetricParameters reads its parameters.
			metric = new METRIC(context);
			metric.setClassName(getTile().getMetricClassPath());
			
			parameters = null;
			parameters = getMetricParameters();
			
			parameters.setDisplayName("New Invoice Summary Goal Tile");
		}
	}
	
	@Override
	public SummaryGoalParameters getMetricParameters() {
		// Parsing happens on the first call, or after setURI has nulled the field; later calls
		// return the same object.
		if (parameters == null) {
			METRIC metric = getMetric();
			Map<String,String> calculationParameters = parameterStringToMap(metric.getCalculationParameters());
			Map<String,String> displayParameters = parameterStringToMap(metric.getFullViewParameters());
			parameters = new SummaryGoalParameters(calculationParameters, displayParameters);
		}
		return parameters;
	}
	
	@Override
	public void setValue(String sDataAttribute, int nRow, Object oValue) {
		boolean isInvSummGoalCalcParam = false;
		// The loop checks every constant without stopping early; a calculation name takes priority
		// over a display name, and an attribute matching neither is ignored.
		for ( CalculationParameter param : CalculationParameter.values() ) {	
			if ( NString.equals(sDataAttribute, param.getValue()) ) {
				isInvSummGoalCalcParam = true;
			}
		}
		
		if (isInvSummGoalCalcParam) {
			setCalculationParameterValue(sDataAttribute,oValue);
		}
		else if (isDisplayParameter(sDataAttribute)) {
			setDisplayParameterValue(sDataAttribute, oValue);
		}
	}

	 public Object getDisplayParameterValue(String sDataAttribute) {
		TileFullViewParameter parameter = TileFullViewParameter.getByValue(sDataAttribute);
		return getMetricParameters().getTileFullViewParameterValue(parameter.getValue()); 
	}
	 
	@Override
	public boolean updateMetricSnapShot() {
		 // Returns true only when the cached parameters report a change to calculation parameters.
		 return getMetricParameters().didCalculationParametersChange();
	}

	@Override
	public METRIC getMetric() {
		// Fallback for when setURI has not set the metric; an SQLException is logged, and null is
		// returned.
		if (metric == null) {
			try {
				metric = (METRIC) new URIToObject(getURI()).getFirstTransactionDBO(getContext());
			} catch (SQLException ex) {
				Debug.getInstance().log(ex);
			}
		}
		return metric;
	}

	@Override
	public List<UserId> getTileUsers() {
		// A set merges both sources, so a user entered directly and also in a chosen work group
		// appears once; the output order follows the hash set, not the input.
		Set<String> allUsers = new HashSet<String>();
		
		String users = getUsersNeedingTile();
		if (!NString.isBlank(users)) {
			// The creator's ids are held as one semicolon-separated string, so "ab;cd" gives two
			// users.
			allUsers.addAll(NString.splitBySemiColonToList(users));
		}
		
		List<String> workgroupUsers = getUsersFromSelectedWorkgroup();
		if (workgroupUsers != null) {
			allUsers.addAll(workgroupUsers);
		}
		
		List<UserId> userIds = new LinkedList<UserId>();
		for(String userId : allUsers) {
			userIds.add(new UserId(userId));
		}
		
		return userIds;
	}
	
	private String getUsersNeedingTile() {
		return getMetricParameters().getTileFullViewParameterValue(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue());
	 }
	
	private List<String> getUsersFromSelectedWorkgroup() {
		// Stays null when no work groups were chosen, which getTileUsers checks for.
		List<String> userIds  = null;
		String workgroups = getMetricParameters().getTileFullViewParameterValue(TileFullViewParameter.WORKGROUPS_ENTERED_BY_CREATOR.getValue());
		if (!NString.isBlank(workgroups)) {
			List<String> selectedWorkgroups = NString.splitBySemiColonToList(workgroups);
			userIds = MetricUtil.getUserIdsFromWorkGroups(getContext(), selectedWorkgroups);
		}
		return userIds;
	}


	@Override
	public ITile getTile() {
		// A new tile object is made on each call; setURI uses it for the metric class path.
		return new SummaryGoalTile();
	}


	@Override
	public BatchJobCycles getBatchJobCycle() {
		return BatchJobCycles.DAILY;
	}

}
