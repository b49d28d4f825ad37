/*
 * Wraps a tile's METRIC and exposes its settings: filter and threshold values kept in a JSON
 * object, tile view parameters, and banner settings (application location and user IDs) held by a
 * BannerCreator. Editors change values through the setters and call save to write them back, while
 * DataGenerator reads them through the getters. List filters are stored as single strings with ';'
 * between IDs.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.TileViewParameters;
import ingen.oasis.interapp.tile.BannerCreator;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import norian.json.JObject;
import norian.util.NString;

public class Parameters {

    METRIC metric;
    TileViewParameters tvp;
    /**
     * Setters change only this object; the metric sees the values when save copies them in.
     */
    JObject joParms;

    /**
     * Banner settings live apart from the metric parameters and are written by their own save
     * call.
     */
    BannerCreator bc = new BannerCreator();

    /**
     * Used for a new tile: creates a fresh METRIC bound to AgedInvoiceTile's class name and starts
     * with empty parameters.
     */
    public Parameters(UserContext context) throws Exception {
        metric = new METRIC(context);
        metric.setClassName(AgedInvoiceTile.class.getName());
        tvp = new TileViewParameters(metric.getTileViewParametersNode(), context.getDBTime());
        joParms = new JObject();
    }

    /**
     * Used for an existing tile: the parameters are parsed from the JSON string already stored on
     * the metric.
     */
    public Parameters(UserContext context, METRIC metric) throws Exception {
        this.metric = metric;
        tvp = new TileViewParameters(metric.getTileViewParametersNode(), context.getDBTime() + "");
        joParms = new JObject(metric.getParameters());
    }

    public METRIC getMetric() {
        return metric;
    }

    public void setDisplayName(String displayName) {
        metric.setDisplayName(displayName);
    }

    public String getDisplayName() {
        return metric.getDisplayName();
    }

    public void setTileLocation(String location) {
        bc.setApplication(location);
    }

    public String getTileLocation(UserContext context) {
        return bc.getApplication(context, metric);
    }

    public void setUserIDs(String userIDs) {
        bc.setUserIDs(userIDs);
    }

    public String getUserIDs(UserContext context) throws Exception {
        return bc.getUserIDs(context, metric);
    }

    /**
     * Parameters and view XML are copied into the metric before metric.save, so the saved record
     * holds the current values; the banner settings are saved afterwards against the same metric.
     */
    public void save(UserContext context) throws Exception {
        metric.setParameters(joParms.getJSON());
        metric.setTileViewParameters(tvp.getXmlString());
        metric.save(context.getAnyConnection());
        bc.save(context, metric);
    }

    /**
     * Only the key sendEmail is stored; any other key is ignored, and a null value throws
     * NullPointerException when unboxed.
     */
    public void setBooleanParameter(String key, Boolean value) {
        switch(key) {
        case "sendEmail": joParms.set("sendEmail", value.booleanValue()); break;
        }
    }

    /**
     * Keys other than sendEmail always give false.
     */
    public boolean getBooleanParameter(String key) {
        boolean value = false;

        switch(key) {
        case "sendEmail": value = joParms.getBooleanForKey("sendEmail"); break;
        }

        return value;
    }

    /**
     * Tells callers which keys belong to the boolean accessors; only sendEmail does.
     */
    public boolean isBooleanParam(String key) {
        boolean result = false;
        switch(key) {
        case "sendEmail": result = true; break;
        }

        return result;
    }
		
    /**
     * Only the listed keys are stored and all are kept as strings, including the percentage and
     * dollar thresholds that the getters later read as BigDecimal; other keys are ignored.
     */
    public void setStringParameter(String strKey, String strValue) {
        switch(strKey) {
        case "manufacturerFilter":
        case "customerFilter":
        case "workgroupFilter":
        case "resellCompanyFilter":
        case "maxPaidPerc":
        case "minAmountDuePerc":
        case "minAmountDueDollars":
        case "orderAssignedToFilter":
        case "contractorAssignedToFilter":
        case "distributorAssignedToFilter":
        case "specifierAssignedToFilter":   joParms.set(strKey, strValue); break;
        }
    }
		
    /**
     * Unlisted keys, and listed keys with no stored value, give null.
     */
    public String getStringParameter(String strKey) {
        String strValue = null;

        switch(strKey) {
        case "manufacturerFilter":
        case "customerFilter":
        case "workgroupFilter":
        case "resellCompanyFilter":
        case "maxPaidPerc":
        case "minAmountDuePerc":
        case "minAmountDueDollars":
        case "orderAssignedToFilter":
        case "contractorAssignedToFilter":
        case "distributorAssignedToFilter":
        case "specifierAssignedToFilter":   strValue = joParms.getStringForKey(strKey, null); break;
        }
		
        return strValue;
    }
	
    /**
     * A split result that is null, empty or a single blank entry yields an empty list, so an unset
     * filter and a blank one both mean no customer IDs; with more than one entry every piece is
     * added as is, blank ones included.
     */
    public ArrayList<String> getCustomerIDs() {
        ArrayList<String> alCustomerIDs = new ArrayList<>();
        String[] arrCustomerIDs = NString.splitBy(joParms.getStringForKey("customerFilter", null), ';');
        if(arrCustomerIDs != null && arrCustomerIDs.length != 0) {
            if(arrCustomerIDs.length != 1 || !NString.isBlank(arrCustomerIDs[0])) {
                alCustomerIDs.addAll(Arrays.asList(arrCustomerIDs));
            }
        }
        return alCustomerIDs;
    }
	
    /**
     * Each ID is looked up through the distributor factory, and IDs that return null are dropped,
     * so this list can be shorter than getCustomerIDs.
     */
    public ArrayList<CHSC_DISTRIBUTORS> getCustomers(UserContext context)
            throws SQLException {
        ArrayList<CHSC_DISTRIBUTORS> alCustomers = new ArrayList<>();
        for(String strCustomerID : getCustomerIDs()) {
            CHSC_DISTRIBUTORS customer = 
                CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strCustomerID);
            if(customer != null) {
                alCustomers.add(customer);
            }
        }
        return alCustomers;
    }
	
    /**
     * Applies the same blank rule as getCustomerIDs to whichever key strFilterType names, for
     * example orderAssignedToFilter.
     */
    public ArrayList<String> getAssignedToIDs(String strFilterType) {
        ArrayList<String> alAssignedToIDs = new ArrayList<>();
        String[] arrAssignedToIDs = NString.splitBy(joParms.getStringForKey(strFilterType, null), ';');
        if(arrAssignedToIDs != null && arrAssignedToIDs.length != 0) {
            if(arrAssignedToIDs.length != 1 || !NString.isBlank(arrAssignedToIDs[0])) {
                alAssignedToIDs.addAll(Arrays.asList(arrAssignedToIDs));
            }
        }
        return alAssignedToIDs;
    }
	
    /**
     * Unlike the list getters, returns the split result directly, without the null or blank
     * handling.
     */
    public String[] getManufacturers() {
        return NString.splitBy(joParms.getStringForKey("manufacturerFilter", null), ';');
    }

    public ArrayList<String> getWorkgroups() {
        ArrayList<String> alTerritoryIDs = new ArrayList<>();
        String[] arrTerritoryIDs = NString.splitBy(joParms.getStringForKey("workgroupFilter", null), ';');
        if(arrTerritoryIDs != null && arrTerritoryIDs.length != 0) {
            if(arrTerritoryIDs.length != 1 || !NString.isBlank(arrTerritoryIDs[0])) {
                alTerritoryIDs.addAll(Arrays.asList(arrTerritoryIDs));
            }
        }
        return alTerritoryIDs;
    }
	
    /**
     * Reads as BigDecimal a value that setStringParameter stored as a string.
     */
    public BigDecimal getMaxPaidPercentage() {
        return joParms.getBigDecimalForKey("maxPaidPerc");
    }
	
    public BigDecimal geMinAmountDuePercentage() {
        return joParms.getBigDecimalForKey("minAmountDuePerc");
    }
	
    public BigDecimal getMinAmountDueDollars() {
        return joParms.getBigDecimalForKey("minAmountDueDollars");
    }
	
    public ArrayList<String> getResellCompany() {
        ArrayList<String> alResellCompanyIDs = new ArrayList<>();
        String[] arrResellCompanyIDs = NString.splitBy(joParms.getStringForKey("resellCompanyFilter", null), ';');
        if(arrResellCompanyIDs != null && arrResellCompanyIDs.length != 0) {
            if(arrResellCompanyIDs.length != 1 || !NString.isBlank(arrResellCompanyIDs[0])) {
                alResellCompanyIDs.addAll(Arrays.asList(arrResellCompanyIDs));
            }
        }
        return alResellCompanyIDs;
    }
	
    public boolean isSendEmail() {
        return joParms.getBooleanForKey("sendEmail");
    }

}
