/*
 * Holds the editor-side state for a summary goal tile's metric. getMetricParameters builds the
 * parameter object once from the metric's calculation and display maps, and every getter and
 * setter here then reads and writes that one cached instance. Attribute names coming from the
 * editor are mapped to CalculationParameter or TileFullViewParameter keys, and values are turned
 * into strings before they are stored. Two steps act on those stored values: when the calculation
 * details differ, the metric's batch job is restarted, and when the user or work group selections
 * differ, banners are deleted and created for the affected users.
 */
package ingen.oasis.orders.awi.tile.summarygoal.editor;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.reportTile.editor.BaseControlEditorData;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.TileFullViewParameter;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.util.NString;

public class ControlEditorData extends BaseControlEditorData {

    /**
     * Lazily filled by getMetricParameters; null means the metric has not been read yet.
     */
    protected SummaryGoalParameters parameters = null;

    /**
     * The restart happens only when the base class reports a change in the calculation details.
     * Otherwise no batch work is triggered.
     */
    public void updateMetricSnapShot() {
        if ( didCalculationDetailsChange() ) {
            MetricBatchJobEditor.restartBatchJob( getContext(), getMetric() );
        }
    }

    @Override
    public SummaryGoalParameters getMetricParameters() {

        if( parameters == null ) {
            METRIC metric = getMetric();

            Map<String, String> calculationParameters = getCalculationParametersByMap( metric );
            Map<String, String> displayParameters = getDisplayParametersByMap(metric);

            parameters = new SummaryGoalParameters( calculationParameters, displayParameters );
        }

        return parameters;
    }

    public boolean isDisplayParameter( String dataAttribute ) {
        return TileFullViewParameter.getByValue( dataAttribute ) != null;
    }

    public boolean isCalculationParameter( String dataAttribute ) {
        return CalculationParameter.getByValue( dataAttribute ) != null;
    }

    /**
     * dataAttribute must be one that isCalculationParameter accepts. An unknown name gives a null
     * enum, and the getValue call then throws NullPointerException.
     */
    public Object getCalculationParameterValue( String dataAttribute ) {
        CalculationParameter parameter = CalculationParameter.getByValue( dataAttribute );
        return getMetricParameters().getCalculationParameterValue( parameter.getValue() );
    }

    public void setCalculationParameterValue( String dataAttribute, Object calcValue ) {
        CalculationParameter parameter = CalculationParameter.getByValue( dataAttribute );
        // Strings are stored as they are and Booleans go through NString's conversion. Anything
        // else, including null or a number such as 5, is stored as an empty string.
        String strCalcValue;
        if( calcValue instanceof String ) {
            strCalcValue = String.valueOf( calcValue );

        } else if( calcValue instanceof Boolean ) {
            strCalcValue = NString.convertBooleanToString( ( Boolean ) calcValue );

        } else {
            strCalcValue = "";
        }
        getMetricParameters().setCalculationParameterValue( parameter.getValue(), strCalcValue );
    }

    public Object getDisplayParameterValue( String dataAttribute ) {
        TileFullViewParameter parameter = TileFullViewParameter.getByValue(dataAttribute);
        // A blank earnings flag is reported as Boolean true, so the earnings display defaults to
        // on. The stored value is cast to String, so it must be a String or null.
        if( parameter == TileFullViewParameter.SHOULD_TILE_SHOW_EARNINGS ){
            Object value = getMetricParameters().getTileFullViewParameterValue( parameter.getValue() );
            return NString.isBlank( ( String ) value ) ? Boolean.valueOf( true ) : value;

        } else {
            return getMetricParameters().getTileFullViewParameterValue(parameter.getValue());
        }
    }

    public void setDisplayParameterValue( String dataAttribute, Object displayValue ) {
        TileFullViewParameter parameter = TileFullViewParameter.getByValue(dataAttribute);
        // String.valueOf turns Boolean true into "true" and a null value into the text "null". As
        // with the other setters, an unknown attribute throws NullPointerException.
        getMetricParameters().setTileFullViewParameterValue(parameter.getValue(), String.valueOf(displayValue));
    }

    /**
     *  It removes the banners of deleted users and of users from deleted work groups,
     *  and it creates banners for new users and users of the new work groups entered.
     */
    public void deleteOldUsersOrCreateNewUsers() throws SQLException {

        if ( didUserIdsChange() ) {
            // Users removed directly and members of removed work groups are merged into one set
            // before deletion, so a user in both groups is handled once.
            Set<String> deletedUserIds = getDeletedUserIds();
            deletedUserIds.addAll( getDeletedUsersFromDeletedWorkGroups() );
            deleteUsersBanner( deletedUserIds );

            // New individual users and members of newly entered work groups are merged the same
            // way before the base class creates their banners.
            Set<String> newUserIds = getNewUserIds();
            newUserIds.addAll( getNewUsersFromNewWorkGroups() );
            super.createNewUsersBanners( newUserIds );

            // Clear the work groups parameter.
            if( !NString.isBlank( getMetricParameters().getTileFullViewParameterValue( "workGroups" ) ) ) {
                // By now the work groups have been expanded into single users above, and the
                // stored work group list is reset to empty. The write happens only when the list
                // is non-blank.
                getMetricParameters().setTileFullViewParameterValue( "workGroups", "" );
            }
        }
    }

    private Set<String> getDeletedUsersFromDeletedWorkGroups() {
        Set<String> deletedWorkGroups =  getDeletedWorkGroups();
        List<String> deletedUsersFromWorkGroups = MetricUtil.getUserIdsFromWorkGroups( getContext(), deletedWorkGroups );
        return new HashSet<String>( deletedUsersFromWorkGroups );
    }

    /**
     * Work groups in the old banner list that are missing from the new one, with the old set
     * passed first.
     */
    public Set<String> getDeletedWorkGroups() {
        Set<String> oldWorkGroups = getMetricParameters().getOldEnteredWorkGroupsForBanner();
        Set<String> newWorkGroups = getMetricParameters().getNewEnteredWorkGroupsForBanner();
        return getDeletedIds( oldWorkGroups, newWorkGroups );
    }

    private Set<String> getNewUsersFromNewWorkGroups() {
        Set<String> newWorkGroups = getNewBannerIds();
        List<String> newUsersFromWorkGroups = MetricUtil.getUserIdsFromWorkGroups( getContext(), newWorkGroups );
        return new HashSet<String>( newUsersFromWorkGroups );
    }

    /**
     * Returns newly entered work groups, not users. The new set is passed first here, the reverse
     * of getDeletedWorkGroups.
     */
    private Set<String> getNewBannerIds() {
        Set<String> oldWorkGroups = getMetricParameters().getOldEnteredWorkGroupsForBanner();
        Set<String> newWorkGroups = getMetricParameters().getNewEnteredWorkGroupsForBanner();
        return getNewIds( newWorkGroups, oldWorkGroups );
    }

    public boolean didUserIdsChange() {
        return getMetricParameters().didUsersNeedingBannerChange() ||
                getMetricParameters().didWorkGroupsNeedingBannerChange();
    }
}
