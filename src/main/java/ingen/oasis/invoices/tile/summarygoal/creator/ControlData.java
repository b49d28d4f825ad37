/*
 * Holds the values entered in the summary goal tile creator as a key-to-string map and turns them
 * into the tile's parameters and audience. setValue fills the map. getMetricParameters splits the
 * map into view and calculation maps by the keys of two parameter enums. getTileUsers merges the
 * user ids listed directly with the members of the listed workgroups. The user context has to be
 * set before getValue or the workgroup lookup, since both read it, and tiles made here run on a
 * daily batch cycle.
 */
package ingen.oasis.invoices.tile.summarygoal.creator;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import ingen.oasis.interapp.tile.creator.ITileCreatorModel;
import ingen.oasis.invoices.tile.summarygoal.SummaryGoalTile;
import ingen.oasis.invoices.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.invoices.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.invoices.tile.summarygoal.parameter.TileFullViewParameter;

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
     * Every value is stored as a string; keys that belong to neither parameter enum are kept but
     * never read by getMetricParameters.
     */
    private final Map<String, String> parameters = new HashMap<>();
    private UserContext context;

    @Override
    public void setURI(String uri) throws Exception{
        this.uri = uri;
    }

    @Override
    public String getURI()  {
        return uri;
    }

    public Object getValue(String key, int row) {
        // Preloads the creator's user list with the current user's id; any other key yields null.
        if (TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue().equals(key))
            return getContext().getUserID();
        return null;
    }

    public void setValue(String key, int row, Object value) {
        // A blank display name is replaced by the default title; every other value is cast to
        // String, so a non-String value throws ClassCastException.
        if (NString.equals(key, "displayName")) {
            if (NString.isBlank((String) value))
                parameters.put(key, "Invoice Summary Goal");
            else
                parameters.put(key, (String) value);
        } else
            parameters.put(key, (String) value);
    }

    public ITile getTile() {
        return new SummaryGoalTile();
    }

    public List<UserId> getTileUsers() {
        // A set, so a user named directly and also reached through a workgroup is added once:
        // users a;b plus workgroup members b and c give a, b and c. The order of the result is not
        // fixed.
        Set<String> allUsers = new HashSet<>();
        String users = getUsersNeedingTile();
        if (!NString.isBlank(users))
            allUsers.addAll(NString.splitBySemiColonToList(users));

        List<String> workgroupUsers = getUsersFromSelectedWorkgroup();
        if (workgroupUsers != null)
            allUsers.addAll(workgroupUsers);

        List<UserId> userIds = new LinkedList<>();
        for (String userId : allUsers)
            userIds.add(new UserId(userId));

        return userIds;
    }

    public BaseMetricParameter getMetricParameters() {
        Map<String, String> viewParameters = new HashMap<>();
        Map<String, String> calculationParameters = new HashMap<>();
        for (TileFullViewParameter param : TileFullViewParameter.values())
            viewParameters.put(param.getValue(), parameters.get(param.getValue()));

        for (CalculationParameter param : CalculationParameter.values())
            calculationParameters.put(param.getValue(), parameters.get(param.getValue()));
        return new SummaryGoalParameters(calculationParameters, viewParameters);
    }

    private String getUsersNeedingTile() {
        return parameters.get(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue());
    }

    private List<String> getUsersFromSelectedWorkgroup() {
        String workgroups = parameters.get(TileFullViewParameter.WORKGROUPS_ENTERED_BY_CREATOR.getValue());
        if (!NString.isBlank(workgroups)) {
            // Workgroup names are separated by semicolons, like the user ids.
            List<String> selectedWorkgroups = Arrays.asList(NString.tokenize(workgroups, ";"));
            return MetricUtil.getUserIdsFromWorkGroups(getContext(), selectedWorkgroups);
        }
        return null;
    }

    public BatchJobCycles getBatchJobCycle() {
        return BatchJobCycles.DAILY;
    }

    public void setContext(UserContext context) {
        this.context = context;
    }

    @Override
    public UserContext getContext() {
        return context;
    }

}
