/*
 * Saves a shipping-notification tile's settings from the editor's JSON and restarts the tile's
 * batch job. It reads the tileData object's VisualDetails, Source and Filters sections into a
 * Parameters object. The parameters are built on the metric named by the "uri" query parameter, on
 * a clone of a template metric, or on no metric at all. The response carries a Created flag.
 */
package ingen.oasis.orders.awi.tile.shipping.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.orders.awi.tile.shipping.Parameters;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class CreateTile extends BaseAxiosApi {
  String URI_KEY = "uri";
  
  @Override
  public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm)
      throws Exception {
    
    // Only turns true after the save and the batch-job restart both return, so an early exit
    // leaves Created false.
    boolean bCreated = false;
    
    JObject jData = getRequest(request);
    
    if (jData != null) {
      JObject jTileData = jData.getObjectForKey("tileData");
      if (jTileData != null) {
        
        Parameters parms = null;
        METRIC metric = null;
        
        // If this is blank, no metric is looked up and a fresh Parameters is created.
        String strURI = getQueryParam(ctx, URI_KEY);
        if (!NString.isBlank(strURI)) {
          URIToObject uto = new URIToObject(strURI);
          // A non-null result means an existing tile is being edited in place.
          metric = (METRIC) uto.getFirstTransactionDBO(ctx.getUserContext());
          if (metric == null) {
              // The URI can instead name a template metric by DB ID and metric ID; both are needed
              // before a template is looked up.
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
              // An unparseable ID stays at -1, so this test fails and the tile is saved as a fresh
              // one, not as a copy.
              if ((strNewTileLikeDbId != null) && (nNewTileLikeMetricId >= 0)) {
                  METRIC metriclike = METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
                  if (metriclike != null) {
                      // The parameters are built on the clone, so changes go to the copy rather
                      // than to the template metric.
                      metric = metriclike.getClone(ctx.getUserContext());
                  }
              }
          }
        }
            
        // The Parameters constructor is chosen by whether a metric was resolved.
        if (metric != null) {
          parms = new Parameters(ctx.getUserContext(), metric);
        } else {
          parms = new Parameters(ctx.getUserContext());
        }
        
        
        // visualDetails
        JObject jVisualDetails = jTileData.getObjectForKey("VisualDetails");
        
        parms.setDisplayName(jVisualDetails.getStringForKey("DisplayName"));
        parms.setTileLocation(jVisualDetails.getStringForKey("SelectedTileLocation"));
        
        // The ID list is joined with semicolons, e.g. users "u1" and "u2" give "u1;u2". The
        // separator is only added once something has been collected, so there is no leading ";".
        String strSelectedUsers = "";
        JArray jaSelectedUsers = jVisualDetails.getArrayForKey("SelectedUsers");
        for(int nUser = 0; nUser < jaSelectedUsers.getSize(); nUser++) {
          JObject jUser = jaSelectedUsers.getObject(nUser);
          
          // A blank first ID leaves the string blank, so no separator follows it.
          if (!NString.isBlank(strSelectedUsers)) {
            strSelectedUsers += ";";
          }
          
          strSelectedUsers += jUser.getStringForKey("id");
        }
        
        parms.setUserIDs(strSelectedUsers);
        
        
        // source
        JObject jSource = jTileData.getObjectForKey("Source");
        
        // The editor's field names map onto the stored keys sendEmail, sendACD and
        // sendCustomerEmail, which GetTileData reads back the same way.
        parms.setBooleanParameter("sendEmail", jSource.getBooleanForKey("SendUserUpdates"));
        parms.setBooleanParameter("sendACD", jSource.getBooleanForKey("SendAgencyDates"));
        parms.setBooleanParameter("sendCustomerEmail", jSource.getBooleanForKey("SendCustomerDates"));
        
        
        // filters
        JObject jFilters = jTileData.getObjectForKey("Filters");
        
        // The CSR and workgroup filters are joined in the same semicolon style as the selected
        // users and stored as "csrs" and "workGroups".
        String strFilterUsers = "";
        JArray jaUserFilter = jFilters.getArrayForKey("CSRFilter");
        for(int nUser = 0; nUser < jaUserFilter.getSize(); nUser++) {
          JObject jUser = jaUserFilter.getObject(nUser);
    
          if (!NString.isBlank(strFilterUsers)) {
            strFilterUsers += ";";
          }
    
          strFilterUsers += jUser.getStringForKey("id");
        }
        
        parms.setStringParameter("csrs", strFilterUsers);
        
        String strFilterWorkgroups = "";
        JArray jaFilterWorkgroups = jFilters.getArrayForKey("WorkgroupFilter");
        for(int nUser = 0; nUser < jaFilterWorkgroups.getSize(); nUser++) {
          JObject jWorkgroup = jaFilterWorkgroups.getObject(nUser);
    
          if (!NString.isBlank(strFilterWorkgroups)) {
            strFilterWorkgroups += ";";
          }
    
          strFilterWorkgroups += jWorkgroup.getStringForKey("id");
        }
        
        parms.setStringParameter("workGroups", strFilterWorkgroups);
                                    
        // The save must come before the restart so the batch job is restarted for the metric that
        // now holds the new settings.
        parms.save(ctx.getUserContext());
        
        // parms.getMetric() is used so the restart targets whichever metric the parameters were
        // built on.
        MetricBatchJobEditor.restartBatchJob(ctx.getUserContext(), parms.getMetric());
        
        bCreated = true;
      }
    }
    
    
    // Stays false when the body has no request data or no tileData object.
    response.set("Created", bCreated);
    
    return response;
  }

}
