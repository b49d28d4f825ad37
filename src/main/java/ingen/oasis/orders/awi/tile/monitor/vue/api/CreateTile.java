/*
 * Saves order monitor tile settings posted from the tile form. It reads the tileData object from
 * the request and chooses which metric to build Parameters from. That is the saved metric named by
 * the uri query parameter, a clone of an existing tile when the uri carries the new-tile-like
 * database and metric IDs, or no metric at all. It then copies the display, recipient,
 * source-check and filter choices into those Parameters, saves them, restarts the metric's batch
 * job and answers with a Created flag. The JSON keys it reads mirror the ones GetTileData writes,
 * so the two must change together.
 */
package ingen.oasis.orders.awi.tile.monitor.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.orders.awi.tile.monitor.Parameters;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class CreateTile extends BaseAxiosApi {
    /**
     * Name of the query parameter that carries the tile URI.
     */
    String URI_KEY = "uri";

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception {
        // Stays false when the request body or its tileData is missing; in that case nothing is
        // saved and the client sees Created false.
        boolean bCreated = false;
        JObject jData = this.getRequest(request);

        if (jData != null) {
            JObject jTileData = jData.getObjectForKey("tileData");

            if (jTileData != null) {
                Parameters parms = null;
                METRIC metric = null;
                String strURI = this.getQueryParam(ctx, this.URI_KEY);

                if (!NString.isBlank(strURI)) {
                    URIToObject uto = new URIToObject(strURI);

                    // A URI that names a saved tile yields its metric directly, and that tile's
                    // settings are overwritten.
                    metric = (METRIC)uto.getFirstTransactionDBO(ctx.getUserContext());
                    if (metric == null) {
                        // try to create a new tile like an existing one
                        String strNewTileLikeDbId = null;
                        // -1 means no template metric. It stays -1 when the URI element is missing
                        // or is not a number, because the NumberFormatException is swallowed.
                        int nNewTileLikeMetricId = -1;
                        
                        if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID)))
                            strNewTileLikeDbId = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
                        
                        if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID))) {
                            try {
                                nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));
                            } catch (NumberFormatException nfe) {
                                // nothing to do here
                            }
                        }
                        
                        // Both IDs are required. With only one of them, metric stays null and the
                        // tile is built from scratch. A found template is cloned rather than
                        // edited directly.
                        if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0) {
                            METRIC metriclike = METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
                            if (metriclike != null)
                                metric = metriclike.getClone(ctx.getUserContext());
                        }
                    }
                }
                // With no metric, Parameters is built from the user context alone.
                if (metric != null)
                    parms = new Parameters(ctx.getUserContext(), metric);
                else
                    parms = new Parameters(ctx.getUserContext());

                // VisualDetails, Source and Filters are read without null checks, so each must be
                // present in tileData.
                JObject jVisualDetails = jTileData.getObjectForKey("VisualDetails");
                parms.setDisplayName(jVisualDetails.getStringForKey("DisplayName"));
                parms.setTileLocation(jVisualDetails.getStringForKey("SelectedTileLocation"));

                // Joins the selected user IDs with semicolons, so IDs "u1" and "u2" become
                // "u1;u2". The separator is added only once the string is non-blank, which avoids
                // a leading semicolon.
                String strSelectedUsers = new String();
                JArray jaSelectedUsers = jVisualDetails.getArrayForKey("SelectedUsers");
                for (int nUser = 0; nUser < jaSelectedUsers.getSize(); nUser++) {
                    JObject jUser = jaSelectedUsers.getObject(nUser);

                    if (!NString.isBlank(strSelectedUsers))
                        strSelectedUsers += ";";
                    strSelectedUsers += jUser.getStringForKey("id");
                }
                parms.setUserIDs(strSelectedUsers);

                // Each form checkbox maps to one named boolean parameter, and the JSON key differs
                // from the parameter name: for example, HoldOrdersSevenDays sets
                // createOnHoldFor7Days.
                parms.setBooleanParameter("sendEmail", jVisualDetails.getBooleanForKey("SendDailyRecap"));

                JObject jSource = jTileData.getObjectForKey("Source");

                parms.setBooleanParameter("createNonTransmittedOrders", jSource.getBooleanForKey("NonTransmittedOrders"));
                parms.setBooleanParameter("createOnHoldFor7Days", jSource.getBooleanForKey("HoldOrdersSevenDays"));
                parms.setBooleanParameter("createHoldOrdersWithinOneWeekOfRequiredOnSite", jSource.getBooleanForKey("HoldOrdersOneWeek"));
                parms.setBooleanParameter("createCheckPricing", jSource.getBooleanForKey("CheckPricing"));
                parms.setBooleanParameter("createDiscontinuedItems", jSource.getBooleanForKey("DiscontinuedItems"));
                parms.setBooleanParameter("createUnscheduled", jSource.getBooleanForKey("UnscheduledOrders"));
                parms.setBooleanParameter("createUnshipped", jSource.getBooleanForKey("UnshippedOrders"));
                parms.setBooleanParameter("createMissedShippingDates", jSource.getBooleanForKey("MissedShippingDate"));
                parms.setBooleanParameter("createBadScheduleAndShippingDates", jSource.getBooleanForKey("BadSchedule"));

                JObject jFilters = jTileData.getObjectForKey("Filters");
                // The CSR, quoter and workgroup filters are each flattened into a
                // semicolon-separated ID list, built the same way as the selected users.
                String strFilterCSR = new String();
                JArray jaCSRFilter = jFilters.getArrayForKey("CSRFilter");
                for (int nUser = 0; nUser < jaCSRFilter.getSize(); nUser++) {
                    JObject	jUser = jaCSRFilter.getObject(nUser);

                    if (!NString.isBlank(strFilterCSR))
                        strFilterCSR += ";";
                    strFilterCSR += jUser.getStringForKey("id");
                }
                parms.setStringParameter("csrs", strFilterCSR);

                String strFilterUsers = new String();
                JArray jaQuoterFilter = jFilters.getArrayForKey("QuoterFilter");
                for (int nUser = 0; nUser < jaQuoterFilter.getSize(); nUser++) {
                    JObject	jUser = jaQuoterFilter.getObject(nUser);

                    if (!NString.isBlank(strFilterUsers))
                        strFilterUsers += ";";
                    strFilterUsers += jUser.getStringForKey("id");
                }
                parms.setStringParameter("quoters", strFilterUsers);

                String strFilterWorkgroups = new String();
                JArray jaFilterWorkgroups = jFilters.getArrayForKey("WorkgroupFilter");
                for (int nUser = 0; nUser < jaFilterWorkgroups.getSize(); nUser++) {
                    JObject	jWorkgroup = jaFilterWorkgroups.getObject(nUser);

                    if (!NString.isBlank(strFilterWorkgroups))
                        strFilterWorkgroups += ";";
                    strFilterWorkgroups += jWorkgroup.getStringForKey("id");
                }
                parms.setStringParameter("workGroups", strFilterWorkgroups);

                // save the parms
		        parms.save(ctx.getUserContext());

                // update the batch job
                MetricBatchJobEditor.restartBatchJob(ctx.getUserContext(), parms.getMetric());
            // Reached only when the save and the batch job restart return without throwing.
            bCreated = true;
            }
        }
        // Written into the response object passed in, which is also the object returned.
        response.set("Created", bCreated);

        return response;
    }

}
