/*
 * Collects the values entered on the order summary creator page into a string map, then serves
 * them through ITileCreatorModel as the OrderSummaryTile, its users, its metric parameters and a
 * fixed thirty-minute batch cycle. setValue stores each entry as a String, converting the
 * show-earnings and important-projects flags from Boolean. getMetricParameters splits the map into
 * view and calculation maps by enum key, and getTileUsers merges explicitly entered user IDs with
 * members of the selected workgroups. setContext must be called before workgroup users or the
 * "userIds" value are requested.
 */
package ingen.oasis.orders.awi.tile.orderSummary.creator;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import ingen.oasis.interapp.tile.creator.ITileCreatorModel;
import ingen.oasis.orders.awi.tile.orderSummary.OrderSummaryTile;
import ingen.oasis.orders.awi.tile.orderSummary.enums.CalculationParameters;
import ingen.oasis.orders.awi.tile.orderSummary.enums.TileFullViewParameters;
import ingen.oasis.orders.awi.tile.orderSummary.parameter.OrderSummaryParameters;

import istad.chs.UserContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.util.NString;

public class ControlData implements IControlData, ITileCreatorModel{

	private String uri;

	/**
	 * Keyed by the string values of TileFullViewParameters and CalculationParameters, and filled
	 * only through setValue.
	 */
	private final Map<String,String>parameters;

	private UserContext context;

    public ControlData() {
        super();
		parameters = new HashMap<>();
    }

	private  String getUsersNeedingTile() {

		// Semicolon-separated user IDs typed into the creator; null when never set.
		final String users=parameters.get(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue());

		return users;
	}

	private  List<String> getUsersFromSelectedWorkgroup() {

		final String workgroups=parameters.get(TileFullViewParameters.WORKGROUPS_ENTERED_BY_CREATOR.getValue());

		// Returns null, not an empty list, when no workgroup was chosen; getTileUsers checks for
		// that.
		if(!NString.isBlank(workgroups)) {

			List<String> selectedWorkgroups = Arrays.asList(NString.tokenize(
					workgroups, ";"));

			return MetricUtil.getUserIdsFromWorkGroups(getContext(), selectedWorkgroups);
		}
		return null;
	}

	@Override
	public ITile getTile() {
		return new OrderSummaryTile();
	}

	@Override
	public List<UserId> getTileUsers() {

		// The set drops IDs that appear both as entered users and as workgroup members: "a;b" plus
		// workgroup members b and c gives three UserIds, in no fixed order.
		Set<String> allUsers = new HashSet<String>();

		final String users=getUsersNeedingTile();

		if(!NString.isBlank(users)){
			allUsers.addAll(Arrays.asList(users.split(";")));
		}
		List<String> usersFromSelectedWorkgroup=getUsersFromSelectedWorkgroup();
		if(usersFromSelectedWorkgroup != null) {
			allUsers.addAll(usersFromSelectedWorkgroup);
		}
		List<UserId> userIds = new LinkedList<>();
		for(String userId:allUsers) {
			userIds.add(new UserId(userId));
		}
		return userIds;
	}

	@Override
	public BaseMetricParameter getMetricParameters() {

		Map<String,String>viewParameters=new HashMap<>();

		Map<String,String>calculationParameters=new HashMap<>();

		for(final TileFullViewParameters param:TileFullViewParameters.values()){

			// Every enum key is copied, so a key that was never set maps to null instead of being
			// absent.
			viewParameters.put(param.getValue(), parameters.get(param.getValue()));
		}

		for(final CalculationParameters param:CalculationParameters.values()){
			calculationParameters.put(param.getValue(), parameters.get(param.getValue()));
		}

		return new OrderSummaryParameters(calculationParameters,viewParameters);
	}

	@Override
	public void setURI(String value) throws Exception {
		uri=value;
	}


	@Override
	public String getURI() {
		return uri;
	}

	@Override
	public Object getValue(String key, int row) {

		// Only "userIds" is answered, with the current user's ID, and that needs the context to be
		// set first.
		if(key.equals("userIds")) {
			return getContext().getUserID();
		}

		return null;
	}

	@Override
	public void setValue(String key, int row, Object value) {

		// These two keys arrive as Boolean and are stored in string form; every other value must
		// already be a String or the cast fails.
		if(TileFullViewParameters.getByValue(key)==TileFullViewParameters.SHOULD_TILE_SHOW_EARNINGS ||
				CalculationParameters.getByValue(key) == CalculationParameters.IMPORTANT_PROJECTS_FILTER) {

			parameters.put(key, NString.convertBooleanToString((Boolean) value));

		} else {

			parameters.put(key, (String) value);
		}
	}


	@Override
	public BatchJobCycles getBatchJobCycle() {
		return BatchJobCycles.THIRTY_MINUTES;
	}

	public void setContext(UserContext context) {
		this.context = context;
	}

	@Override
	public UserContext getContext() {
		return context;
	}
}
