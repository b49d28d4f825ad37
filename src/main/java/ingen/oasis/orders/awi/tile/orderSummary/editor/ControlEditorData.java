/*
 * Backs the order summary tile editor: setURI loads the tile's METRIC, clones one named by
 * new-like URI elements, or makes a new one, and getMetricParameters parses that metric's
 * calculation and full view parameter strings into one cached OrderSummaryParameters. The other
 * methods read through that cached object, normalising the important projects filter and show
 * earnings flag and collecting tile users. The new-like and new branches of setURI clear the cache
 * before rebuilding, so the parameters come from the metric just set.
 */
package ingen.oasis.orders.awi.tile.orderSummary.editor;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import ingen.oasis.interapp.tile.editor.BaseControlData;
import ingen.oasis.orders.awi.tile.orderSummary.OrderSummaryTile;
import ingen.oasis.orders.awi.tile.orderSummary.enums.CalculationParameters;
import ingen.oasis.orders.awi.tile.orderSummary.enums.TileFullViewParameters;
import ingen.oasis.orders.awi.tile.orderSummary.parameter.OrderSummaryParameters;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.util.Debug;
import norian.util.NString;

public class ControlEditorData extends BaseControlData {

    /**
     * Cache built by getMetricParameters; null means it is rebuilt from the current metric on the
     * next call.
     */
    protected OrderSummaryParameters parameters       = null;

    private METRIC                   metric                 = null;
    private String                   strNewTileLikeDbId     = null;
    /**
     * Stays -1 unless the URI carries a new-like metric id; the clone branch of setURI needs a
     * value of 0 or more.
     */
    private int                      nNewTileLikeMetricId   = -1;

    public void setURI(String uriString) throws Exception {
        uri = uriString;

        URIToObject uto = new URIToObject(uri);
        metric = (METRIC) uto.getFirstTransactionDBO(context);

        METRIC metricLike = null;

        // Both new-like elements are read only when non-blank, so a blank element leaves its field
        // as it was.
        if (!NString.isBlank(uto
                .getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID)))
            strNewTileLikeDbId    = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
        // A non-numeric metric id makes Integer.parseInt throw NumberFormatException out of
        // setURI.
        if (!NString.isBlank(uto
                  .getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID)))
            nNewTileLikeMetricId  = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));

        // Chooses the metric's source: an existing one found in the URI, a clone of the metric
        // named by both new-like elements, or a new metric.
        if (metric != null) {
            URIToObject toObject = new URIToObject(uri);
            metric = (METRIC) toObject.getTransactionDBO(context,0);
        } else if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0) {
            metricLike = METRIC.getMetric(context.getAnyConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
            metric = metricLike.getClone(context);
            // Cleared so getMetricParameters parses the clone's parameters instead of returning a
            // cached object; the display name then becomes "New Like - " followed by the source
            // metric's name.
            parameters = null;
            parameters = getMetricParameters();
            parameters.setDisplayName("New Like - " + metricLike.getDisplayName());
        } else {
            // The URI names no metric, so a new one of this tile's metric class is made before
            // getMetricParameters reads its parameters.
            metric = new METRIC(context);
            metric.setClassName(getTile().getMetricClassPath());
            parameters=null;
            parameters = getMetricParameters();
            parameters.setDisplayName("New Order Summary Tile");
        }
    }

    @Override
    public OrderSummaryParameters getMetricParameters() {
        if(parameters == null) {
            METRIC metric = getMetric();
            Map<String, String> calculationParameters = parameterStringToMap(metric.getCalculationParameters());
            Map<String, String> displayParameters = parameterStringToMap(metric.getFullViewParameters());
            parameters = new OrderSummaryParameters(calculationParameters, displayParameters);
        }
        return parameters;
    }

    public Object getDisplayParameterValue(String dataAttribute) {
        TileFullViewParameters parameter = TileFullViewParameters.getByValue(dataAttribute);
        // For show earnings, a blank stored value returns the Boolean that convertStringToBoolean
        // gave and any other value returns its original string; a non-String value makes the cast
        // throw ClassCastException.
        if(parameter == TileFullViewParameters.SHOULD_TILE_SHOW_EARNINGS) {
            Object value = getMetricParameters().getTileFullViewParameterValue(parameter);
            if(NString.convertStringToBoolean((String)value)) {
                return NString.isBlank((String) value) ? true : (String)value;
            } else {
                return NString.isBlank((String) value) ? false : (String)value;
            }
        } else {
            // Other keys are first turned into their enum constant, which is null for a key
            // TileFullViewParameters does not know.
            return getMetricParameters().getTileFullViewParameterValue(parameter);
        }
    }

    public boolean updateMetricSnapShot() {
        return getMetricParameters().didCalculationParametersChange();
    }


    public METRIC getMetric() {
        if (metric == null) {
            try {
                // A failed lookup is logged and leaves metric null, so the next call tries again.
                metric = (METRIC) new URIToObject(getURI())
                        .getFirstTransactionDBO(getContext());
            } catch (SQLException ex) {
                Debug.getInstance().log(ex);
            }
        }
        return metric;
    }

    public List<UserId> getTileUsers() {
        // A set removes duplicates, so "a;b;a" yields two UserIds, ordered by set iteration rather
        // than entry order.
        Set<String> allUsers = new HashSet<>();
        String users = getUsersNeedingTile();
        if(!NString.isBlank(users)) {
            allUsers.addAll(NString.splitBySemiColonToList(users));
        }
        List<String> usersFromSelectedWorkgroup = getUsersFromSelectedWorkgroup();
        if(usersFromSelectedWorkgroup != null) {
            allUsers.addAll(usersFromSelectedWorkgroup);
        }

        List<UserId> userIds = new LinkedList<>();
        for(String userId : allUsers) {
           userIds.add(new UserId(userId));
        }

        return userIds;
    }

   protected boolean isCalculationParameter(String dataAttribute) {
        return CalculationParameters.getByValue(dataAttribute) != null;
    }

    @Override
    protected boolean isDisplayParameter(String dataAttribute) {
        return TileFullViewParameters.getByValue(dataAttribute) != null;
    }

    private String getUsersNeedingTile() {
        return getMetricParameters().getTileFullViewParameterValue(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue());
    }

    private List<String> getUsersFromSelectedWorkgroup() {
        return null;
    }

    protected Object getCalculationParameterValue(String parameterName) {
        // Normalises the important projects filter so "true" or "Y" returns "Y" and any other
        // stored value returns "N"; other names pass through unchanged.
        if(NString.equals(parameterName,"importantProjectsFilter")){
            if(NString.equals("true", getMetricParameters().getCalculationParameterValue(parameterName)) ||
               NString.equals("Y", getMetricParameters().getCalculationParameterValue(parameterName)) ){
                return "Y";
            } else{
                return "N";
            }
        } else {
            return getMetricParameters().getCalculationParameterValue(parameterName);
        }
    }

    public ITile getTile() {
        return new OrderSummaryTile();
    }

    public BatchJobCycles getBatchJobCycle() {
        return BatchJobCycles.THIRTY_MINUTES;
    }
}
