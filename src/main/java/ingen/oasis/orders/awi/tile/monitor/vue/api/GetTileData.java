/*
 * Builds the JSON that fills the order monitor tile form, in the same shape that CreateTile reads
 * back. The uri query parameter decides the mode. A URI that names a saved metric opens it as
 * Edit. A URI that carries new-tile-like database and metric IDs loads that metric as NewLike.
 * Anything else gives New with default values. For a saved or template metric, the stored
 * semicolon-separated user and workgroup IDs are read from Parameters and turned back into id and
 * name pairs by looking up each one. The Action value tells the client which mode applies.
 */
package ingen.oasis.orders.awi.tile.monitor.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.reportTile.awi.vue.api.GetAllTiles;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.monitor.OrderMonitorTile;
import ingen.oasis.orders.awi.tile.monitor.Parameters;

import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;

import java.util.Map;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.HashMap;

public class GetTileData extends BaseAxiosApi {
    String URI_KEY = "uri";

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception {
        JObject jTileData = new JObject();
        METRIC metric = null;
        // These defaults describe a brand-new tile; only a found saved or template metric changes
        // them.
        String strAction = "New";
        String strAdder = "";
        // Used only for its name, description and icon path, which are the same in every mode.
        OrderMonitorTile monitorTile = new OrderMonitorTile();
        JObject jVisualDetails = new JObject();

        jVisualDetails.set("Name", monitorTile.getName());
        jVisualDetails.set("Description", monitorTile.getDescription());
        jVisualDetails.set("Image", GetAllTiles.getTileIcon(ctx.getUserContext(), monitorTile.getIconFilePath()));

        String strURI = this.getQueryParam(ctx, this.URI_KEY);
        if (!NString.isBlank(strURI)) {
            URIToObject uto = new URIToObject(strURI);

            metric = (METRIC)uto.getFirstTransactionDBO(ctx.getUserContext());
            if (metric == null) {
                // try to start a new tile like an existing one
                String strNewTileLikeDbId = null;
                // -1 means no usable template ID; a non-numeric value also leaves it at -1.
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
                
                if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0) {
                    // The template metric itself is loaded here, not a clone, and only its
                    // settings are shown.
                    metric = METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
                    if (metric != null) {
                        strAction = "NewLike";
                        // Prefixed to the template's display name, so a template named "Open
                        // Orders" appears as "New Like - Open Orders".
                        strAdder = "New Like - ";
                    }
                }
            } else {
                strAction = "Edit";
            }
        }

        // Reached when there is no uri, when the uri names no saved metric and lacks either
        // template ID, or when the template lookup returns null.
        if (metric == null) {
            // default data
            jVisualDetails.set("DisplayName", "New Order Monitor Tile");
            jVisualDetails.set("SelectedTileLocation", "Home Page");

            // add current user by default
            JArray jaViewUsers = new JArray();
            JObject jCurrentUser = new JObject();

            // Preselects the current user as the only viewer of a new tile.
            jCurrentUser.set("id", ctx.getUserContext().getUserID());
            jCurrentUser.set("name", ctx.getUserContext().getUserName());

            jaViewUsers.add(jCurrentUser);
            jVisualDetails.set("SelectedUsers", jaViewUsers);
            jVisualDetails.set("Action", strAction);

            jTileData.set("VisualDetails", jVisualDetails);

            JObject jSource = new JObject();
            
            // Every source check starts unchecked for a new tile.
            jSource.set("NonTransmittedOrders", false);
            jSource.set("HoldOrdersSevenDays", false);
            jSource.set("HoldOrdersOneWeek", false);
            jSource.set("CheckPricing", false);
            jSource.set("DiscontinuedItems", false);
            jSource.set("UnscheduledOrders", false);
            jSource.set("UnshippedOrders", false);
            jSource.set("MissedShippingDate", false);
            jSource.set("BadSchedule", false);

            jTileData.set("Source", jSource);

            JObject jFilters = new JObject();
            
            // Uses empty arrays rather than leaving the keys out, so that CreateTile, which reads
            // each filter list without a null check, still finds them.
            jFilters.set("CSRFilter", new JArray());
            jFilters.set("QuoterFilter", new JArray());
            jFilters.set("WorkgroupFilter", new JArray());

            jTileData.set("Filters", jFilters);

        } else {
            Parameters parms = new Parameters(ctx.getUserContext(), metric);

            jVisualDetails.set("DisplayName", strAdder + parms.getDisplayName());
            // Falls back to "Home Page" when no location is stored, which is the same default a
            // new tile gets.
            jVisualDetails.set("SelectedTileLocation", parms.getTileLocation(ctx.getUserContext()) == null ? "Home Page" : parms.getTileLocation(ctx.getUserContext()));

            JArray jaViewUsers = new JArray();
            String strUserIDs = parms.getUserIDs(ctx.getUserContext());
            if (!NString.isBlank(strUserIDs)) {
                // IDs that no longer match a user are skipped, so the list can be shorter than the
                // stored string.
                for (String strUserID : NString.splitBySemiColon(strUserIDs)) {
                    CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);
                    if (user != null) {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", user.getUserID());
                        jUserItem.set("name", user.getFullName());
                        jaViewUsers.add(jUserItem);
                    }
                }
            }
            jVisualDetails.set("SelectedUsers", jaViewUsers);
            jVisualDetails.set("SendDailyRecap", parms.getBooleanParameter("sendEmail"));
            jVisualDetails.set("Action", strAction);

            jTileData.set("VisualDetails", jVisualDetails);
            
            JObject jSource = new JObject();
            
            jSource.set("NonTransmittedOrders", parms.getBooleanParameter("createNonTransmittedOrders"));
            jSource.set("HoldOrdersSevenDays", parms.getBooleanParameter("createOnHoldFor7Days"));
            jSource.set("HoldOrdersOneWeek", parms.getBooleanParameter("createHoldOrdersWithinOneWeekOfRequiredOnSite"));
            jSource.set("CheckPricing", parms.getBooleanParameter("createCheckPricing"));
            jSource.set("DiscontinuedItems", parms.getBooleanParameter("createDiscontinuedItems"));
            jSource.set("UnscheduledOrders", parms.getBooleanParameter("createUnscheduled"));
            jSource.set("UnshippedOrders", parms.getBooleanParameter("createUnshipped"));
            jSource.set("MissedShippingDate", parms.getBooleanParameter("createMissedShippingDates"));
            jSource.set("BadSchedule", parms.getBooleanParameter("createBadScheduleAndShippingDates"));

            jTileData.set("Source", jSource);

            JObject jFilters = new JObject();
            
            JArray jaCSRFilter = new JArray();
            // getCSRs can return null, in which case the CSR list is left empty.
            String[] strFilterCSR = parms.getCSRs();
            if (strFilterCSR != null) {
                for (String strUserID : strFilterCSR) {
                    CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);
                    if (user != null) {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", user.getUserID());
                        jUserItem.set("name", user.getFullName());
                        jaCSRFilter.add(jUserItem);
                    }
                }
            }
            jFilters.set("CSRFilter", jaCSRFilter);

            JArray jaQuoterFilter = new JArray();
            String[] strFilterQuoters = parms.getQuoters();
            if (strFilterQuoters != null) {
                for (String strUserID : strFilterQuoters) {
                    CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);
                    if (user != null) {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", user.getUserID());
                        jUserItem.set("name", user.getFullName());
                        jaQuoterFilter.add(jUserItem);
                    }
                }
            }
            jFilters.set("QuoterFilter", jaQuoterFilter);

            JArray jaWorkgroupFilter = new JArray();
            String[] strFilterWorkgroups = parms.getWorkgroups();
            if (strFilterWorkgroups != null) {
                for (String strTerritoryID : strFilterWorkgroups) {
                    CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), strTerritoryID);
                    if (trty != null) {
                        JObject jWorkgroupItem = new JObject();

                        jWorkgroupItem.set("id", trty.getTerritoryID());
                        // A workgroup is sent with its territory ID as both id and name, because
                        // no other name is read here.
                        jWorkgroupItem.set("name", trty.getTerritoryID());
                        jaWorkgroupFilter.add(jWorkgroupItem);
                    }
                }
            }
            jFilters.set("WorkgroupFilter", jaWorkgroupFilter);

            jTileData.set("Filters", jFilters);
        }

        response.set("tileData", jTileData);

        return response;
    }

    /**
     * Converts an XML parameter string to a map; a parse failure is logged and returns null.
     */
    protected Map<String, String> parameterStringToMap(String xmlstring) {
        try {
            return HashMap.getMapFromXml(xmlstring);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
        return null;
    }

}
