/*
 * Builds the data behind an aged-invoice tile and its editor. setURI runs first: it resolves the
 * metric from the URI (or clones one for a "new tile like" request) and creates the Parameters
 * object, which getValue, setValue and actionPerformed all read or change. Chart values, totals
 * and the per-customer and per-due-level detail tables come from one History object that
 * getHistory creates on first use from the request filter and the snapshot, and then reuses. Table
 * rows are JSON objects whose cells are TableDataJson values. The detail tables and the sent-email
 * model are each built once per instance and then cached.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.objects.ObjectTypeRegistry;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.table.TableDataJson;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.History;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.ResultInvoice;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.Results;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.print.Styles;
import istad.sql.SQLTableModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.sql.Quote;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.Internet;
import norian.util.NString;

public class ControlData extends ingen.oasis.core.metric.util.ControlData implements ActionListener {

    /**
     * Labels shown in the Age pill for due levels "0" to "3". They are public, static and not
     * final; getDueLevelTableCellStyles copies them into its shared map only once, so changing
     * them after that has no effect on the pills.
     */
    public static String UNDER_30_HTML_LABEL = "< 30";
    public static String DUE_30_60_HTML_LABEL = "30 - 60";
    public static String DUE_61_90_HTML_LABEL = "61 - 90";
    public static String OVER_90_HTML_LABEL = "> 90";
    
    /**
     * CSS class added after "pill " to make a cell's data class. For example, level "3" gets "pill
     * red_pill".
     */
    public static String UNDER_30_PILL_COLOR = "blue_pill";
    public static String DUE_30_60_PILL_COLOR = "yellow_pill";
    public static String DUE_61_90_PILL_COLOR = "orange_pill";
    public static String OVER_90_PILL_COLOR = "red_pill";

    /**
     * Shared by every instance and keyed by due level string. It stays empty until the first call
     * to getDueLevelTableCellStyles fills it.
     */
    static public HashMap<String,ClassData> hmDueLevelsForTableCellDisplay = new HashMap<String,ClassData>();

    /**
     * Set by each of the three branches in setURI. Calls to getParms before setURI return null.
     */
    private Parameters parms;
    String strSelectedIssue;
    /**
     * Created by getHistory and reused after that. Several getters assign it again, but they
     * always get the same cached instance back.
     */
    History history;
    CHSC_INVOICE invSelected;

    /**
     * Set together with nNewTileLikeMetricId from the URI. setURI clones the metric only when both
     * are present and the id is 0 or more. A value of -1 means no id was supplied.
     */
    private String strNewTileLikeDbId = null;
    private int nNewTileLikeMetricId = -1;

    HashMap<String, TableData> hmCustomerViewTable = new HashMap<String,TableData>();
    HashMap<String, TableData> hmDueLevelViewTable = new HashMap<String,TableData>();

    /**
     * Cached result of getDetailsPerCustomerForTableDataJson. It stays null until the first call
     * and this class never resets it.
     */
    JArray jaDetailsTablePerCustomer = null;
    JArray jaDetailsTablePerDueLevel = null;

    /**
     * Filter handed to History when it is created. A setRequest call made after getHistory has
     * built the History does not change the filter.
     */
    JObject jRequest = new JObject();

    /**
     * Built on the first call to getSentEmails and returned unchanged after that.
     */
    SQLTableModel modelSentEmails;

    /**
     * Returns null when the URI carried no invoice. Otherwise it looks the invoice up in the
     * history by DBID and invoice id, which may create the History.
     */
    public ResultInvoice getSelectedInvoiceResult(UserContext context) throws Exception {
        ResultInvoice resultInvoice = null;
        if (invSelected != null) {
            resultInvoice = getHistory(context).getInvoice(invSelected.getDBID(), invSelected.getInvoiceID());
        }

        return resultInvoice;
    }

    @Override
    public void setURI(String uri) throws Exception{
        // The superclass call must come first because it fills strURI, which the next line parses.
        super.setURI(uri);
        URIToObject uto = new URIToObject(strURI);
        metric = (METRIC)uto.getFirstTransactionDBO(context);

        METRIC metricLike = null;

        // Each URI element is read twice: once for the blank check and once for the value.
        if(!NString.isBlank(uto.getURIElementAfter(NEW_TILE_LIKE_DBID))){
            strNewTileLikeDbId = uto.getURIElementAfter(NEW_TILE_LIKE_DBID);
        }
        if(!NString.isBlank(uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID))){
            // Integer.parseInt throws NumberFormatException when this element is not a whole
            // number, and setURI stops at that point.
            nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID));
        }

        if(getMetric() != null){
            parms = new Parameters(context, metric);
        }
        else if(strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0){

            // For a new tile copied from another one: the source metric is loaded, cloned, and the
            // clone's parameters are used. Only the display name changes, getting the "New Like -
            // " prefix.
            metricLike = METRIC.getMetric(context.getAnyConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);

            super.metric = metricLike.getClone(context);

            parms = null;
            parms = new Parameters(context, super.metric);

            parms.setDisplayName("New Like - " + metricLike.getDisplayName());
        }
        else{
            // No metric and no source to copy from, so the editor starts from default parameters.
            parms = new Parameters(context);
            getParms().setDisplayName("New Aged Invoice Tile");
        }

        // The invoice is taken from the transaction object at index 1 and cast to CHSC_INVOICE. An
        // object of another type would throw ClassCastException here.
        strSelectedIssue = getURIToObject().getURIElementAfter("Issue");
        invSelected = (CHSC_INVOICE)getURIToObject().getTransactionDBO(context, 1);
    }

    public String getMetricRelativeURL() {
        // Produces "metric:<normalized DBID>:<metric id>", for example "metric:<dbid>:7" for
        // metric 7. Detail rows use it as the prefix of their invoice link.
        return "metric:"+Internet.normalize(metric.getDBID())+":"+metric.getMetricID();
    }

    public void setRequest(JObject jObj) {
        jRequest = jObj;
    }

    @Override
    public Object getValue(String name, int nRow) {
        Object o = null;
        try {
            switch(name) {
                case "graphData":
                    o = getGraphData();
                    break;
                case "displayName":
                    o = getParms().getDisplayName() ;
                    break;
                case "displayLocation":
                    o = getParms().getTileLocation(context) ;
                    break;
                case "userIds":
                    o = getParms().getUserIDs(context);
                    break;   
                case "workgroupFilter":
                case "manufacturerFilter":
                case "customerFilter":
                    o = getParms().getStringParameter(name);
                    break;
                case "UpdateDate":
                    o = "" + Styles.getInstance().DFormatTime(getSnapshot().getUpdateDate());
                    break;
                case "SentEmails":
                    o = getSentEmails();
                    break;
                // Returns an object holding the chart array under ChartData and the formatted
                // grand total under TotalAmount. Both come from the same cached History.
                case "JSONTileData":
                    JObject jTileData = new JObject();
                    JArray jaGraphData = new JArray();
                    jaGraphData = getGraphData();
                    jTileData.set("ChartData", jaGraphData);
                    jTileData.set("TotalAmount", getTotalAmount());
                    o = jTileData;
                    break;
                default:
                    // Names not listed above are read as boolean parameters when Parameters knows
                    // them as such. Otherwise the superclass resolves them.
                    if(getParms().isBooleanParam(name)){
                        o = getParms().getBooleanParameter(name);
                    }
                    else {
                        o = super.getValue(name, nRow);
                    }
                    break;
            }
        }
        catch(Exception ex){
            Debug.getInstance().log(ex);
        }
        return o;
    } //end getValue

    /**
     * Returns one invoice total per aged-invoice category. Values follow the iteration order of
     * the category map that History returns.
     */
    public JArray getGraphData() throws Exception {

        JArray jaGraphData = new JArray();

        history = getHistory(getContext());
        for (String strCategory : History.getAgedInvoiceCategories().keySet()) {
            jaGraphData.add(history.getInvoiceTotalForLevel(strCategory));
        }

        return jaGraphData;
    }

    /**
     * Builds one row per customer, sorted by customer name. Each row holds the formatted totals
     * for due levels "0" to "3" under the columns Under 30, 30 - 60, 61 - 90 and Over 90, plus the
     * customer's overall total.
     */
    public JArray getTotalsForTableDataJson() throws Exception {
        JArray jaRows = new JArray();
        JObject jRow;
        TableDataJson tdj;

        history = getHistory(getContext());
        HashMap<String, HashMap<String, History.DueLevelTotals>> hmTotalsTable = history.getCustomerTableData(context);

        //Sort by Customer
        ArrayList<String> alSortedTotalsTableKeys = getSortedTableKeysByCustomer(hmTotalsTable);

        for (String strCustomerID : alSortedTotalsTableKeys) {
            //Each row is a JObject with column names and TableData objects.
            jRow = new JObject();

            String strCustomer = getCustomerName(context, strCustomerID);

            tdj = new TableDataJson(strCustomer);
            jRow.set("Customer Name", tdj.getJson());

            // Gets the customer's totals map, keyed by due level strings "0" to "3", that the four
            // cells below read.
            HashMap<String, History.DueLevelTotals> hmCustomerTotals = history.getCustomerTableData(context).get(strCustomerID);

            tdj = new TableDataJson(norian.util.Styles.getInstance().CFormat(hmCustomerTotals.get("0").getInvoiceTotal()));
            jRow.set("Under 30", tdj.getJson());
            tdj = new TableDataJson(norian.util.Styles.getInstance().CFormat(hmCustomerTotals.get("1").getInvoiceTotal()));
            jRow.set("30 - 60", tdj.getJson());
            tdj = new TableDataJson(norian.util.Styles.getInstance().CFormat(hmCustomerTotals.get("2").getInvoiceTotal()));
            jRow.set("61 - 90", tdj.getJson());
            tdj = new TableDataJson(norian.util.Styles.getInstance().CFormat(hmCustomerTotals.get("3").getInvoiceTotal()));
            jRow.set("Over 90", tdj.getJson());

            tdj = new TableDataJson(norian.util.Styles.getInstance().CFormat(history.getTotalAmountPerCustomer(strCustomerID)));
            jRow.set("Total", tdj.getJson());

            jaRows.add(jRow);

        }

        return jaRows;
        
    }

    //Pairs each customer id with its customer name, sorts the pairs by name
    //and returns the customer ids in that order.
        public ArrayList<String> getSortedTableKeysByCustomer(HashMap<String, HashMap<String, History.DueLevelTotals>> hmTotalsTable) throws SQLException {
        
        // Each customer name is looked up once here. An id with no usable name sorts under the id
        // itself, because getCustomerName falls back to it. Collections.sort is stable, so equal
        // names keep the key set's iteration order.
        ArrayList<String> alSortedKeys = new ArrayList<String>();

        ArrayList<TableKeysByCustomer> alTotalsTableKeys = new ArrayList<TableKeysByCustomer>();
        TableKeysByCustomer ttk;
        for(String strCustomerID : hmTotalsTable.keySet()){
            ttk = new TableKeysByCustomer();
            ttk.strID = strCustomerID;
            ttk.strName = getCustomerName(context, strCustomerID);
            alTotalsTableKeys.add(ttk);
        }      

        //Sort by customer name.
        Collections.sort(alTotalsTableKeys, new Comparator<TableKeysByCustomer>() {
            @Override
            public int compare(TableKeysByCustomer o1, TableKeysByCustomer o2) {
                return NString.compare(o1.strName, o2.strName);
            }
        });

        //Now, load the ID into new collection.
        for ( TableKeysByCustomer entry : alTotalsTableKeys) {
            alSortedKeys.add(entry.strID);
        }

        return alSortedKeys;

    }

    /**
     * Pairs a customer id with its display name so the ids can be sorted by name.
     */
    private class TableKeysByCustomer {
        String strID;
        String strName;
    }

    /**
     * Returns the id itself when the distributor is not found, has a blank name, or the lookup
     * throws SQLException. For example, an unknown id "D100" comes back as "D100".
     */
    public String getCustomerName(UserContext context, String strCustomerID) {

        String strCustomerName = "";
            
        try {
            CHSC_DISTRIBUTORS customer = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strCustomerID);

            if(customer != null && !NString.isBlank(customer.getDistributorName())){
                    strCustomerName = customer.getDistributorName();
            }
            else{
                strCustomerName = strCustomerID;
            }
        }
        catch (SQLException ex) {
            strCustomerName = strCustomerID;
        }

        return strCustomerName;
    }

    /**
     * Formats the date with DateUtil's Oasis standard format.
     */
    public String getDisplayDate(Date date) {
        return DateUtil.getOasisDateStandard(date);
    }

    /**
     * Each entry is {key: customer name, detailsTableRows: rows}, with customers sorted by name
     * and their invoices sorted by invoice number. Rows hold TableDataJson cells for display and
     * also plain invoiceNumber and customerName strings.
     */
    public JArray getDetailsPerCustomerForTableDataJson() throws Exception {

        //Only needs to be loaded once.
        if (jaDetailsTablePerCustomer == null) {
        
            jaDetailsTablePerCustomer = new JArray();
            history = getHistory(getContext());

            // The full invoice list is scanned once for each customer by
            // getSortedInvoiceTableKeys, so the work grows with customers times invoices.
            List<ResultInvoice> listResultInvoices = history.getInvoicesI();

            HashMap<String, HashMap<String, History.DueLevelTotals>> hmCustomerTable = history.getCustomerTableData(context);

            //Sort by customer.
            ArrayList<String> alSortedCustomerKeys = getSortedTableKeysByCustomer(hmCustomerTable);

            for (String strCustomerID : alSortedCustomerKeys) {

                JObject joTableEntry = new JObject();
                JArray jaDetailsTableRows = new JArray();

                //Sort by invoice number.
                ArrayList<TableKeysByInvoice> alSortedResultInvoices = getSortedInvoiceTableKeys(strCustomerID, listResultInvoices);

                for (TableKeysByInvoice entry : alSortedResultInvoices) {

                    ResultInvoice resultInvoice = entry.resultInvoice;
                    CHSC_INVOICE dboInvoice = resultInvoice.getInvoice(context);

                    //Each row is a JObject with column names and TableData objects.
                    JObject jRow = new JObject();
                    TableDataJson tdj;

                    tdj = new TableDataJson(resultInvoice.getInvoiceNumber(context));
                    jRow.set("Invoice Number", tdj.getJson());
                    jRow.set("invoiceNumber", resultInvoice.getInvoiceNumber(context));

                    tdj = new TableDataJson(resultInvoice.getPONumber(context));
                    jRow.set("PO Number", tdj.getJson());

                    tdj = new TableDataJson(dboInvoice.getInvoiceDate());
                    jRow.set("Invoice Date", tdj.getJson());

                    tdj = new TableDataJson(dboInvoice.getDueDate());
                    jRow.set("Due Date", tdj.getJson());

                    // Looks up the shared pill for the invoice's due level. For example, "2" gives
                    // the label "61 - 90" and the class "pill orange_pill".
                    ClassData classData = getDueLevelTableCellStyles(resultInvoice.getInvoiceResult().getDueLevel());
                    tdj = new TableDataJson(classData.getValue());
                    tdj.setDataClass(classData.getDataClass());
                    // Centers the pill in its cell and removes the cell border.
                    tdj.setDataCellStyle("justify-content: center; display: flex; border: 0;");

                    jRow.set("Age", tdj.getJson());

                    tdj = new TableDataJson(norian.util.Styles.getInstance().CFormat(resultInvoice.getInvoiceResult().getInvoiceTotal()));
                    jRow.set("Total", tdj.getJson());

                    tdj = new TableDataJson(dboInvoice.getDBID());
                    jRow.set("Invoice_DBID", tdj.getJson());

                    tdj = new TableDataJson(Integer.valueOf(dboInvoice.getInvoiceID()));
                    jRow.set("Invoice_ID", tdj.getJson());

                    String strCustomerName = getCustomerName(context, strCustomerID);
                    tdj = new TableDataJson(strCustomerName);
                    jRow.set("Customer Name", tdj.getJson());
                    jRow.set("customerName", strCustomerName);

                    tdj = new TableDataJson(resultInvoice.getInvoiceResult().getDueLevel());
                    jRow.set("Invoice_DueLevel", tdj.getJson());

                    // Link to the invoice detail: the metric URL, a colon, then the invoice's
                    // registered URI.
                    tdj = new TableDataJson(this.getMetricRelativeURL()+":"+ ObjectTypeRegistry.getInstance().getURI(dboInvoice));
                    jRow.set("AgedInvoiceTileDetail_invoice", tdj.getJson());

                    jaDetailsTableRows.add(jRow);

                }

                String strCustomerName =  getCustomerName(context, strCustomerID);

                joTableEntry.set("key", strCustomerName);
                joTableEntry.set("detailsTableRows", jaDetailsTableRows);

                jaDetailsTablePerCustomer.add(joTableEntry);

            }

        }

        return jaDetailsTablePerCustomer;
    }

    /**
     * Keeps only invoices whose object loads and whose distributor id equals strCustomerID, then
     * sorts them by invoice number with NString.compare. strID is filled in but the sort does not
     * use it.
     */
    public ArrayList<TableKeysByInvoice> getSortedInvoiceTableKeys(String strCustomerID, List<ResultInvoice> listResultInvoices) throws Exception {

        ArrayList<TableKeysByInvoice> alSortedKeys = new ArrayList<TableKeysByInvoice>();

        for (ResultInvoice resultInvoice : listResultInvoices) {
            CHSC_INVOICE dboInvoice = resultInvoice.getInvoice(context);
            if (dboInvoice != null && NString.equals(strCustomerID, dboInvoice.getDistributorID())) {
                TableKeysByInvoice itk = new TableKeysByInvoice();
                itk.strID = Integer.toString(dboInvoice.getInvoiceID());
                itk.strNumber = dboInvoice.getInvoiceNumber();
                itk.resultInvoice = resultInvoice;
                alSortedKeys.add(itk);
            }

        }

        //Sort by Invoice Number done by Comparator built below.
        Collections.sort(alSortedKeys, new Comparator<TableKeysByInvoice>() {
            @Override
            public int compare(TableKeysByInvoice o1, TableKeysByInvoice o2) {
                return NString.compare(o1.strNumber, o2.strNumber);
            }
        });

        return alSortedKeys;

    }

    /**
     * Holds an invoice result together with the id and number used to order it.
     */
    private class TableKeysByInvoice {
        String strID;
        String strNumber;
        ResultInvoice resultInvoice;
    }

    /**
     * Returns the category label for a due level key, or null when the key is not in History's
     * category map.
     */
    public String getDueLevelLabel(String strDueLevel) {
        HashMap<String, String>  hmDueLevelLabels = History.getAgedInvoiceCategories();
        return hmDueLevelLabels.get(strDueLevel);
    }

    public String getDueLevelLabelForInvoice(ResultInvoice resultInvoice) throws Exception {
        history = getHistory(getContext());
        HashMap<String, String>  hmDueLevelLabels = History.getAgedInvoiceCategories();
        return hmDueLevelLabels.get(resultInvoice.getInvoiceResult().getDueLevel());
    }

    /**
     * Produces one entry per due level, in the order of Results.getDueLevelCatoryList. The key is
     * the level's label, and each entry is added even when it has no rows. Within a level, rows
     * are ordered by customer name and invoice number.
     */
    public JArray getDetailsPerDueLevelForTableDataJson() throws Exception {

        if (jaDetailsTablePerDueLevel == null) {

            jaDetailsTablePerDueLevel = new JArray();

            history = getHistory(getContext());
            List<ResultInvoice> listResultInvoices = history.getInvoicesI();

            for (String strDueLevel : Results.getDueLevelCatoryList()) {

                //Each loop of the range of dues levels is a collection of rows.
                JObject joTableEntry = new JObject();
                JArray jaDetailsTableRows = new JArray();

                //Sort by customer name and invoice number.
                ArrayList<TableKeysByCustByInvoice> alSortedResultInvoices = getSortedByCustByInvoiceTableKeys(strDueLevel, listResultInvoices);

                for (TableKeysByCustByInvoice entry : alSortedResultInvoices) {

                    ResultInvoice resultInvoice = entry.resultInvoice;
                    CHSC_INVOICE dboInvoice = resultInvoice.getInvoice(context);
                    // Repeats the filter that getSortedByCustByInvoiceTableKeys already applied,
                    // so no row is dropped here in practice.
                    if(dboInvoice==null || !NString.equals(strDueLevel, resultInvoice.getInvoiceResult().getDueLevel())){
                        continue;
                    }

                    //Each row is a JObject with column names and TableData objects.
                    JObject jRow = new JObject();
                    TableDataJson tdj;

                    tdj = new TableDataJson(getCustomerName(context, dboInvoice.getDistributorID()));
                    jRow.set("Customer Name", tdj.getJson());
                    jRow.set("customerName", getCustomerName(context, dboInvoice.getDistributorID()));

                    tdj = new TableDataJson(resultInvoice.getInvoiceNumber(context));
                    jRow.set("Invoice Number", tdj.getJson());
                    jRow.set("invoiceNumber", resultInvoice.getInvoiceNumber(context));

                    tdj = new TableDataJson(resultInvoice.getPONumber(context));
                    jRow.set("PO Number", tdj.getJson());

                    tdj = new TableDataJson(dboInvoice.getInvoiceDate());
                    jRow.set("Invoice Date", tdj.getJson());

                    tdj = new TableDataJson(dboInvoice.getDueDate());
                    jRow.set("Due Date", tdj.getJson());

                    tdj = new TableDataJson(norian.util.Styles.getInstance().CFormat(resultInvoice.getInvoiceResult().getInvoiceTotal()));
                    jRow.set("Total", tdj.getJson());

                    tdj = new TableDataJson(dboInvoice.getDBID());
                    jRow.set("Invoice_DBID", tdj.getJson());

                    tdj = new TableDataJson(Integer.valueOf(dboInvoice.getInvoiceID()));
                    jRow.set("Invoice_ID", tdj.getJson());

                    // Stores the raw due level key, not its label.
                    tdj = new TableDataJson(strDueLevel);
                    jRow.set("Invoice_DueLevel", tdj.getJson());

                    tdj = new TableDataJson(this.getMetricRelativeURL()+":"+ ObjectTypeRegistry.getInstance().getURI(dboInvoice));
                    jRow.set("AgedInvoiceTileDetail_invoice", tdj.getJson());

                    jaDetailsTableRows.add(jRow);
                    
                }

                joTableEntry.set("key", getDueLevelLabel(strDueLevel));
                joTableEntry.set("detailsTableRows", jaDetailsTableRows);

                jaDetailsTablePerDueLevel.add(joTableEntry);

            }

        }

        return jaDetailsTablePerDueLevel;
    }

    /**
     * Collects invoices whose object loads and whose due level equals strDueLevel. It sorts them
     * by the customer name and invoice number joined into one string; for example, "Acme" and
     * "1002" give the key "Acme1002".
     */
    public ArrayList<TableKeysByCustByInvoice> getSortedByCustByInvoiceTableKeys(String strDueLevel, List<ResultInvoice> listResultInvoices) throws Exception {

        ArrayList<TableKeysByCustByInvoice> alSortedKeys = new ArrayList<TableKeysByCustByInvoice>();

        for (ResultInvoice resultInvoice : listResultInvoices) {
            CHSC_INVOICE dboInvoice = resultInvoice.getInvoice(context);
            if (dboInvoice != null && NString.equals(strDueLevel, resultInvoice.getInvoiceResult().getDueLevel())) {
                TableKeysByCustByInvoice tableKeys = new TableKeysByCustByInvoice();
                tableKeys.strName = getCustomerName(context, dboInvoice.getDistributorID());
                tableKeys.strNumber = dboInvoice.getInvoiceNumber();
                tableKeys.resultInvoice = resultInvoice;
                alSortedKeys.add(tableKeys);
            }

        }

        //Sort by customer name and invoice number.
        Collections.sort(alSortedKeys, new Comparator<TableKeysByCustByInvoice>(){
            @Override
            public int compare(TableKeysByCustByInvoice o1, TableKeysByCustByInvoice o2) {
                return NString.compare(o1.strName + o1.strNumber, o2.strName + o2.strNumber);
            }
        });

        return alSortedKeys;

    }

    /**
     * Holds an invoice result with the customer name and invoice number used for sorting.
     */
    private class TableKeysByCustByInvoice {
        String strName;
        String strNumber;
        ResultInvoice resultInvoice;
    }

    /**
     * Lists messages linked to this metric: create date, subject, recipient name, notification
     * type and send error. The left join keeps recipients with no matching user row, and their
     * name columns come back null. The metric DBID is quoted and the metric id is appended as a
     * number, so metric must not be null.
     */
    SQLTableModel getSentEmails() throws Exception{
        if(modelSentEmails == null){
            Quote q = Quote.getInstance(getContext().getAnyConnection());
            String strQuery = "select h.CreateDate, h.Subject, u.FirstName,u.LastName, r.NotificationType, r.SendError\n" +
                    "FROM CONVERSATION_HEADER h\n" +
                    "JOIN CONVERSATION_TRANSACTION t\n" +
                    "  ON h.DBID = t.DBID\n" +
                    "  AND h.ConversationID = t.ConversationID\n" +
                    "JOIN CONVERSATION_MESSAGE_RECIPIENT r\n" +
                    "  ON h.DBID = r.DBID\n" +
                    "  AND h.ConversationID = r.ConversationID\n" +
                    "LEFT OUTER JOIN CHSC_USERS u\n" +
                    "  ON r.UserID = u.UserID\n" +
                    "WHERE t.ParentType = 32\n" +
                    "  AND t.ParentDBID = "+ q.quote(metric.getDBID())+"  AND t.ParentID = " + metric.getMetricID();

            modelSentEmails = new SQLTableModel(getContext().getAnyConnection(), strQuery);
        }

        return modelSentEmails;
    } //End getSentEmails

    /**
     * Mirrors the names that getValue handles. A null name is ignored. Values for the listed names
     * are cast to String and throw ClassCastException for any other type. Any other name is stored
     * only when the value is a Boolean.
     */
    public void setValue(String name, int nRow, Object o) {
        if (name != null) {
            switch (name) {
                case "displayName":
                    getParms().setDisplayName((String)o);
                    break;
                case "displayLocation":
                    getParms().setTileLocation((String)o);
                    break;
                case "userIds":
                    getParms().setUserIDs((String)o);
                    break;
                case "workgroupFilter":
                case "manufacturerFilter":
                case "customerFilter":
                    getParms().setStringParameter(name, (String)o);
                    break;
                default:
                    if (o instanceof Boolean) {
                        getParms().setBooleanParameter(name, (Boolean)o);
                    }
                    break;
            }
        }
    } //end setValue()

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e != null) {
            try {
                switch(e.getActionCommand()) {
                    case "Save":
                        e.getEnvironment().getControlRegistry().getValues();
                        getParms().save(context);
                        MetricBatchJobEditor.restartBatchJob(context, getParms().getMetric());
                        e.getEnvironment().setNextPage("Home");
                        break;
                    case "Back":
                        e.getEnvironment().setNextPage("Home");
                        break;
                    default:
                        break;
                }
            }
            catch (Exception ex) {
                context.notify(e, "Error processing action", ex);
            }
        }
    }

    /**
     * Creates the History only once, using the filter from jRequest and the current snapshot.
     * Later calls return the same object and ignore the context argument.
     */
    public History getHistory(UserContext context) throws Exception {
        if (history == null) {
            history = new History(context);
            history.setFilter(jRequest);
            history.setSnapshot(getSnapshot());
        }
        return history;
    }

    public String getEditorURI() {
        URICreator uc = new URICreator();
        uc.add(getMetric());
        // Editor address made of "AgedInvoiceTileEditor:" and the URI that URICreator builds for
        // the current metric.
        return "AgedInvoiceTileEditor:" + uc.getURI();
    }

    public Parameters getParms() {
        return parms;
    }

    /**
     * Returns null when there is no metric or DBID. Otherwise it names the metric's DBID and id
     * under the same keys that setURI reads, so the editor opens a copy of this tile.
     */
    public String getNewTileLikeEditorURI(){

        String strUrl = null;

        if(getEditorURI() != null && metric != null && metric.getDBID() != null){
            strUrl = "AgedInvoiceTileEditor:" + NEW_TILE_LIKE_DBID + "=" + metric.getDBID() + "&" + NEW_TILE_LIKE_METRIC_ID + "=" + metric.getMetricID();
        }

        return strUrl;
    }

    public String getNewTileLikeDbId(){
        return strNewTileLikeDbId;
    }

    /**
     * Every caller gets the same ClassData instances from the shared map, so changing one changes
     * it for every table. Keys other than "0" to "3" return null.
     */
    public ClassData getDueLevelTableCellStyles(String strCategory) {

        //Use a dummy data class and enter various prefabed elements
        //and then simply look them up by key.
        if(hmDueLevelsForTableCellDisplay.isEmpty()){

            ClassData classData = new ClassData();
            classData.setValue(UNDER_30_HTML_LABEL);
            classData.setDataClass("pill " + UNDER_30_PILL_COLOR);
            hmDueLevelsForTableCellDisplay.put("0", classData);

            classData = new ClassData();
            classData.setValue(DUE_30_60_HTML_LABEL);
            classData.setDataClass("pill " + DUE_30_60_PILL_COLOR);
            hmDueLevelsForTableCellDisplay.put("1", classData);

            classData = new ClassData();
            classData.setValue(DUE_61_90_HTML_LABEL);
            classData.setDataClass("pill " + DUE_61_90_PILL_COLOR);
            hmDueLevelsForTableCellDisplay.put("2", classData);

            classData = new ClassData();
            classData.setValue(OVER_90_HTML_LABEL);
            classData.setDataClass("pill " + OVER_90_PILL_COLOR);
            hmDueLevelsForTableCellDisplay.put("3", classData);

        }

        return hmDueLevelsForTableCellDisplay.get(strCategory);
    }

    //Total invoice amount formatted as currency.
    public String getTotalAmount() throws Exception {
        // Uses the same cached History as the chart and tables, so all of them show the same
        // snapshot and filter.
        history = getHistory(getContext());
        return norian.util.Styles.getInstance().CFormat(history.getTotalInvoiceAmount());
    }

    /**
     * Holds a display value and its CSS data class for one styled table cell. Both default to
     * empty strings. It is an inner class, so each instance is tied to the ControlData that
     * created it.
     */
    public class ClassData {
        String strDataClass = "";
        String strValue = "";

        public String getDataClass() {
            return strDataClass;
        }

        public String getValue() {
            return strValue;
        }

        public void setDataClass(String strDataClass) {
            this.strDataClass = strDataClass;
        }

        public void setValue(String strValue) {
            this.strValue = strValue;
        }

    }

} //end ControlData
