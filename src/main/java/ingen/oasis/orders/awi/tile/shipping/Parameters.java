/*
 * Holds the tile's settings and writes them back to a metric. The JSON parameter object stores
 * three boolean and three string settings under fixed keys. The tile view parameters and a
 * BannerCreator, which holds the location and user IDs, are kept alongside it. save pushes all of
 * them through the metric.
 */
package ingen.oasis.orders.awi.tile.shipping;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.TileViewParameters;
import ingen.oasis.interapp.tile.BannerCreator;

import istad.chs.UserContext;

import norian.json.JObject;
import norian.util.NString;

/**
 * parameters that can be saved and restored to/from a metric
 *
 */
public class Parameters {

    METRIC metric;
    /**
     * Tile view settings, serialized into the metric on save.
     */
    TileViewParameters tvp;
    JObject joParms;
    /**
     * Holds the location and user IDs set on the editor page until save passes them on with the
     * metric.
     */
    BannerCreator bc = new BannerCreator();

    /**
     * For a tile not yet saved: it creates a new metric tied to ShippingNotificationTile and
     * starts with empty JSON, so sendACD gets no default here.
     */
    public Parameters(UserContext context) throws Exception {
        metric = new METRIC(context);
        metric.setClassName(ShippingNotificationTile.class.getName());
        tvp = new TileViewParameters(metric.getTileViewParametersNode(), context.getDBTime());
        joParms = new JObject();
    }

    public Parameters(UserContext context, METRIC metric) throws Exception {
        this.metric = metric;
        tvp = new TileViewParameters(metric.getTileViewParametersNode(), "" + context.getDBTime());
        joParms = new JObject(metric.getParameters());
        // Existing metrics without a sendACD key default it to true. A stored false is kept.
        if (!joParms.hasKey("sendACD")) {
            joParms.set("sendACD", true);
        }
    }

    /**
     * get the metric held by this tile
     */
    public METRIC getMetric() {
        return metric;
    }

    public void setDisplayName(String name) {
        metric.setDisplayName(name);
    }

    public String getDisplayName() {
        return metric.getDisplayName();
    }

    public void setTileLocation(String location) {
        bc.setApplication(location);
    }

    /**
     * Reads the location through the banner creator for this metric, not from anything set earlier
     * by setTileLocation.
     */
    public String getTileLocation(UserContext context) {
        return bc.getApplication(context, metric);
    }

    public void setUserIDs(String userIds) {
        bc.setUserIDs(userIds);
    }

    public String getUserIDs(UserContext context) throws Exception {
        return bc.getUserIDs(context, metric);
    }

    /**
     * update metric with current parameters
     */
    public void save(UserContext context) throws Exception {
        // The JSON and tile view XML are put on the metric before metric.save so that they are
        // stored with it. The banner creator is saved afterwards with that metric.
        metric.setParameters(joParms.getJSON());
        metric.setTileViewParameters(tvp.getXmlString());
        metric.save(context.getAnyConnection());
        bc.save(context, metric);
    }

    /**
     * set various boolean parameters
     */
    public void setBooleanParameter(String key, Boolean value) {
        // Keys other than the three listed are ignored. A null value would throw
        // NullPointerException at booleanValue.
        switch (key) {
            case "sendEmail":
                joParms.set("sendEmail", value.booleanValue());
                break;
            case "sendACD" :
                joParms.set("sendACD", value.booleanValue());
                break;
            case "sendCustomerEmail":
                joParms.set("sendCustomerEmail", value.booleanValue());
                break;
        }
    }

    /**
     * get various boolean parameters
     */
    public boolean getBooleanParameter(String key) {
        // An unknown key gives false.
        boolean result = false;
        switch (key) {
            case "sendEmail":
                result = joParms.getBooleanForKey("sendEmail");
                break;
            case "sendACD":
                result = joParms.getBooleanForKey("sendACD");
                break;
            case "sendCustomerEmail":
                result = joParms.getBooleanForKey("sendCustomerEmail");
                break;
        }
        return result;
    }
    
    /**
     * Covers the same three keys as the getter and setter. ControlData.getValue uses it to route
     * unlisted keys.
     */
    public boolean isBooleanParam(String key) {
        boolean result = false;
        switch (key) {
            case "sendEmail":
            case "sendACD":
            case "sendCustomerEmail":
                result = true;
                break; 
            default:
                break;
        }        
        return result;
    }

    /**
     * set various string parameters
     */
    public void setStringParameter(String strKey, String strValue) {
        // Only the quoters, csrs and workGroups keys are stored. Other keys are dropped, and
        // getStringParameter returns null for them.
        switch (strKey) {
            case "quoters" : 
            case "csrs" : 
            case "workGroups" :
                joParms.set(strKey, strValue);
                break;
        }
    }

    /**
     * get various String parameters
     */
    public String getStringParameter(String strKey) {
        String strValue = null;
        switch (strKey) {
            case "quoters" : 
            case "csrs" : 
            case "workGroups" :
                strValue =  joParms.getStringForKey(strKey);
                break;
        }
        return strValue;
    }
    
    public String [] getQuoters() {
        // Passes the stored string with ';' as the separator.
        return NString.splitBy(joParms.getStringForKey("quoters"), ';');
    }
    
    public String [] getCSRs() {
        return NString.splitBy(joParms.getStringForKey("csrs"), ';');
    }
    
    public String [] getWorkgroups() {
        return NString.splitBy(joParms.getStringForKey("workGroups"), ';');
    }
    
    /**
     * Read by DataGenerator to decide whether the run sends email at all.
     */
    public boolean isSendEmail() {
        return joParms.getBooleanForKey("sendEmail");
    }
    
    public boolean isSendACD () {
        return joParms.getBooleanForKey("sendACD");        
    }
    
    public boolean isSendCustomerEmail () {
        return joParms.getBooleanForKey("sendCustomerEmail");
    }
}
