/*
 * Builds the tileData JSON that the shipping-notification tile editor shows, in the same
 * VisualDetails, Source and Filters shape that CreateTile reads back. The "uri" query parameter
 * decides the Action. An existing metric gives "Edit", a resolvable template metric gives
 * "NewLike", and anything else gives "New" with defaults. For an existing or template metric, the
 * stored semicolon-separated IDs are turned into id/name entries.
 */
package ingen.oasis.orders.awi.tile.shipping.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.reportTile.awi.vue.api.GetAllTiles;
import ingen.oasis.core.session.FeatureLicenseKeys;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.shipping.Parameters;
import ingen.oasis.orders.awi.tile.shipping.ShippingNotificationTile;

import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class GetTileData extends BaseAxiosApi {
  
  String URI_KEY = "uri";

  @Override
  public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm)
      throws Exception {
    
    // Name, description and icon come from a default tile instance, so they are the same for every
    // action.
    JObject jTileData = new JObject();
    
    METRIC metric = null;
    // It stays "New" unless a metric is found below; strAdder prefixes the display name only for
    // the "NewLike" case.
    String strAction = "New";
    String strAdder = "";
    
    ShippingNotificationTile shipTile = new ShippingNotificationTile();
    JObject jVisualDetails = new JObject();
    jVisualDetails.set("Name", shipTile.getName());
    jVisualDetails.set("Description", shipTile.getDescription());
    jVisualDetails.set("Image", GetAllTiles.getTileIcon(ctx.getUserContext(), shipTile.getIconFilePath()));
    
    String strURI = getQueryParam(ctx, URI_KEY);
    if (!NString.isBlank(strURI)) {
      URIToObject uto = new URIToObject(strURI);
      
      metric = (METRIC) uto.getFirstTransactionDBO(ctx.getUserContext());
      if (metric == null) {
        // There's a special form of the URI - one that will accept a METRIC.DBID and the ID of the METRIC we want to make a copy of
        String strNewTileLikeDbId = null;
        int nNewTileLikeMetricId = -1;
        if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID))) {
          strNewTileLikeDbId = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
        }
        if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID))) {
          try {
          nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));
          } catch (NumberFormatException nfe) { 
               // Silent fail, stays -1
          }
         }
         // Both the DB ID and a non-negative metric ID are needed; a metric ID that fails to parse
         // stays -1 and the request falls back to "New".
         if ((strNewTileLikeDbId != null) && (nNewTileLikeMetricId >= 0)) {
           metric = METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
           if (metric != null) {
             // The template metric itself is loaded, not a clone, so its stored values pre-fill
             // the form. Cloning is done later by CreateTile.
             strAction = "NewLike";
             strAdder = "New Like - ";
           }
         }
      } else {
        // Reached only when the URI resolved directly to a metric.
        strAction = "Edit";
      }
    }
    
    // This is the default form for a brand-new tile. The current user is the only viewer, and all
    // send flags and filters start empty.
    if (metric == null) {
    
      // visualDetails
      jVisualDetails.set("DisplayName", "New Shipping Notification Tile");
      jVisualDetails.set("SelectedTileLocation", "Home Page");
      
      JArray jaViewUsers = new JArray();
      JObject jCurrentUser = new JObject();
      jCurrentUser.set("id", ctx.getUserContext().getUserID());
      jCurrentUser.set("name", ctx.getUserContext().getUserName());
      
      jaViewUsers.add(jCurrentUser);
    
      jVisualDetails.set("SelectedUsers", jaViewUsers);
      
      jVisualDetails.set("Action", strAction);
      
      jTileData.set("VisualDetails", jVisualDetails);
      
      
      // source
      JObject jSource = new JObject();
      jSource.set("SendUserUpdates", false);
      jSource.set("SendAgencyDates", false);
      jSource.set("SendCustomerDates", false);
      // Both branches take this from the "WEB ACCESS" feature key and not from tile settings, so
      // the editor can hide customer options when the key is absent.
      jSource.set("HasCustomerPortal", FeatureLicenseKeys.getInstance().haveFeatureKey("WEB ACCESS"));
      
      jTileData.set("Source", jSource);
      
      
      // filters
      JObject jFilters = new JObject();
      
      JArray jaUserFilter = new JArray();
      jFilters.set("CSRFilter", jaUserFilter);
    
      JArray jaWorkgroupFilter = new JArray();
      jFilters.set("WorkgroupFilter", jaWorkgroupFilter);
      
      jTileData.set("Filters", jFilters);
      
    } else {
      Parameters parms = new Parameters(ctx.getUserContext(), metric);
      
      // visualDetails
      jVisualDetails.set("DisplayName", strAdder + parms.getDisplayName());
      // A stored location of null falls back to "Home Page", the same default a new tile gets.
      jVisualDetails.set("SelectedTileLocation", parms.getTileLocation(ctx.getUserContext()) == null ? "Home Page" : parms.getTileLocation(ctx.getUserContext()));
      
      JArray jaViewUsers = new JArray();
      
      // Stored IDs are split on semicolons. Any ID that CHSC_USERS.getUser does not resolve is
      // dropped silently, so a deleted user disappears from the list.
      String strUserIDs = parms.getUserIDs(ctx.getUserContext());
      if (!NString.isBlank(strUserIDs)) {
        for(String strUserID : NString.splitBySemiColon(strUserIDs)) {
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
      
      jVisualDetails.set("Action", strAction);
      
      jTileData.set("VisualDetails", jVisualDetails);
      
      
      // source
      JObject jSource = new JObject();
      jSource.set("SendUserUpdates", parms.getBooleanParameter("sendEmail"));
      jSource.set("SendAgencyDates", parms.getBooleanParameter("sendACD"));
      jSource.set("SendCustomerDates", parms.getBooleanParameter("sendCustomerEmail"));
      jSource.set("HasCustomerPortal", FeatureLicenseKeys.getInstance().haveFeatureKey("WEB ACCESS"));
      
      jTileData.set("Source", jSource);
      
      
      // filters
      JObject jFilters = new JObject();
      
      JArray jaUserFilter = new JArray();
      // CSR IDs are resolved the same way as viewer IDs. The check is needed because getCSRs can
      // return null and nothing is then added.
      String[] strCSRs = parms.getCSRs();
      if (strCSRs != null) {
        for(String strUserID : strCSRs) {
          CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);
          if (user != null) {
            JObject jUserItem = new JObject();
            jUserItem.set("id", user.getUserID());
            jUserItem.set("name", user.getFullName());
            jaUserFilter.add(jUserItem);
          }
        }
      }
      jFilters.set("CSRFilter", jaUserFilter);
    
      JArray jaWorkgroupFilter = new JArray();
      // Workgroup IDs are looked up as territories, and IDs that do not resolve are skipped.
      String[] strWorkgroups = parms.getWorkgroups();
      if (strWorkgroups != null) {
        for(String strTerritoryID : strWorkgroups) {
          CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), strTerritoryID);
          if (trty != null) {
            JObject jWorkgroupItem = new JObject();
            jWorkgroupItem.set("id", trty.getTerritoryID());
            // The territory ID is used as the display name too, so id and name are always equal
            // here.
            jWorkgroupItem.set("name", trty.getTerritoryID());
            jaWorkgroupFilter.add(jWorkgroupItem);
          }          
        }
      }
      jFilters.set("WorkgroupFilter", jaWorkgroupFilter);
      
      jTileData.set("Filters", jFilters);
    }
    
    // Wrapped under "tileData", the key CreateTile looks for when the form is submitted.
    response.set("tileData", jTileData);
    
    return response;
  }

}
