/*
 * Serves the invoice details dialog of the aged-invoice tile. It reads the invoice URI from the
 * selected row in the request body and resolves it through ControlData into a ResultInvoice and
 * its CHSC_INVOICE record. When the record exists, the response holds the invoice's formatted
 * dates and amounts, a due-level label and pill class, one entry per specifier with its
 * distributor location and assigned sales users, and a sales-account table with its columns. When
 * it does not, the same keys are filled with blanks, zeros and empty containers. getDueLevelLabel
 * and getDueLevelClass map the same due-level codes, and getMetric and getInvoice parse a
 * colon-separated URI for a marker token followed by a DBID and a numeric ID.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.interapp.table.TableDataJson;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.invoices.awi.tile.agedinvoice.ControlData;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.ResultInvoice;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_USERS;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.Internet;
import norian.util.NString;
import norian.util.Styles;

/**
 * Returns the data to display in the InvoiceDetails dialog panel.
 */
public class GetInvoiceData extends BaseAxiosApi {

    /**
     * Query parameter name; process here takes the URI from the request body instead.
     */
    String URI_KEY = "uri";


	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm)
    throws Exception {

        JObject jInvoiceData = new JObject();

        String strJSON = request.getJSON();

        UserContext context = ctx.getUserContext();

//        Get the control data that the tile maintains
        ControlData controlData = new ControlData();

        controlData.setContext( context );

//        From the selected row data, Get the URI of the invoice
        JObject joSelectedRow = request.getObjectAtPath("data.selectedRow");
        // The URI comes from a cell value of the selected row, so the client must send the whole
        // row under data.selectedRow, not just an ID.
        String strURI = joSelectedRow.getStringAtPath( "AgedInvoiceTileDetail_invoice.value" );

//        Clean the URI spaces that may have been placed in delimiters
        strURI = Internet.normalize(strURI);

        // The URI has to be set before getSelectedInvoiceResult, which resolves the invoice from
        // ControlData's state.
        controlData.setURI(strURI);

        ResultInvoice resultInvoice = controlData.getSelectedInvoiceResult(context);

//        Return the local invoice number
        jInvoiceData.set("invoiceNumber", resultInvoice.getInvoiceNumber(context) );

//        Load the invoice record behind the result
        CHSC_INVOICE dboInvoice = resultInvoice.getInvoice(context);

//        Return the local invoice number
        jInvoiceData.set("invoiceNumber", resultInvoice.getInvoiceNumber(context) );

        if( dboInvoice != null ) {
            // Built once from the invoice; its URI is also the base of every conversation link
            // made in the specifier loop below.
            URICreator  uriC = new URICreator(dboInvoice);

            jInvoiceData.set("invoiceURI", uriC.getURI() );
            jInvoiceData.set("customerName", controlData.getCustomerName(context, dboInvoice.getDistributorID() ) );
            jInvoiceData.set("invoiceDate",  controlData.getDisplayDate(dboInvoice.getInvoiceDate()) );
            jInvoiceData.set("dueDate",      controlData.getDisplayDate(dboInvoice.getDueDate()) );
            jInvoiceData.set("dueLevelLabel", getDueLevelLabel(resultInvoice) );
            jInvoiceData.set("dueLevelClass", getDueLevelClass(resultInvoice) );

            // Amounts are sent as strings formatted by CFormat, while the missing-invoice branch
            // sends plain BigDecimal zeros under the same keys.
            jInvoiceData.set("invoiceTotal",      Styles.getInstance().CFormat(resultInvoice.getInvoiceResult().getInvoiceTotal() ) );
            jInvoiceData.set("invoiceReceived",   Styles.getInstance().CFormat(resultInvoice.getInvoiceResult().getInvoiceReceived() ) );
            jInvoiceData.set("invoiceReceivable", Styles.getInstance().CFormat(resultInvoice.getInvoiceResult().getInvoiceReceivable() ) );

//            Populate the specifiers array
            TransactionSet invTSet = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context, dboInvoice);

            ArrayList<ICustomerWithRole> alSpecifiers = invTSet.getSpecifiers();
            JArray jaSpecifiers = new JArray();

            if( alSpecifiers != null && !alSpecifiers.isEmpty() ) {
                for(ICustomerWithRole specifier : alSpecifiers ) {
//                    Skip specifiers with no DistributorID
                    if( NString.isBlank(specifier.getDistributorID())) {
                        continue;
                    }

                    JObject joParty = new JObject();

                    // Text fields default to "-" and link and phone fields to empty, so every key
                    // is present in each party even when the lookups fail.
                    String strName="-";
                    String strRole = "-";
                    String strDistributorID = "-";
                    String strCityState = "-";
                    String strCustomerAssignedTo = "-";
                    String strCustomerAssignedToEmail = "";
                    String strCustomerAssignedToPhone = "";
                    String strSalesUserID = "-";
                    String strOrderAssignedTo = "-";
                    String strOrderAssignedToEmail = "";
                    String strOrderAssignedToPhone = "";

                    if( !NString.isBlank(specifier.getCustomerName())) {
                        strName = specifier.getCustomerName();
                    }
                    if( !NString.isBlank(specifier.getRole())) {
                        strRole = specifier.getRole();
                    }
                    if( !NString.isBlank(specifier.getDistributorID())) {
                        strDistributorID = specifier.getDistributorID();
                    }

                    // The distributor record gives the customer-level sales user and the sold city
                    // and state; when it is null, those fields keep their defaults.
                    CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, specifier.getDistributorID());
                    if( dist != null ) {
                        if(!NString.isBlank(dist.getSalesUserID())){
                            CHSC_USERS user = CHSC_USERS.getUser(context, dist.getSalesUserID());
                            if( user != null ) {
                                strCustomerAssignedTo = user.getFullName();
                                // The link opens a new conversation in the invoice's Conversations
                                // tab: invoice URI, then "#/ConversationsTab/conversation/new/",
                                // the user ID, ":" and the URL-encoded full name; for example,
                                // user ID u1 named Ann gives
                                // "<invoiceURI>#/ConversationsTab/conversation/new/u1:Ann".
                                strCustomerAssignedToEmail = uriC.getURI()+
                                        "#/ConversationsTab/conversation/new/" +
                                        user.getUserID()+
                                        ":"+
                                        Internet.url_encode( user.getFullName() );

                                strCustomerAssignedToPhone = user.getPhoneNumber();
                            } else {
                                // No matching user record, so the raw sales user ID is shown
                                // instead of a name.
                                strCustomerAssignedTo = dist.getSalesUserID();
                            }
                        }

//                            Combine the city and state of the distributor
                        if( !NString.isBlank( dist.getSoldCity() )){
                            strCityState = "";
                            strCityState += dist.getSoldCity();
                        }
                        if( !NString.isBlank( dist.getSoldState() )){
    //                            Separate from the city, or drop the placeholder if the city was missing
                            if( !NString.isBlank( dist.getSoldCity() )){
                              strCityState += ", ";
                            } else {
                                strCityState = "";
                            }

                            strCityState += dist.getSoldState();
                        }
                    }

                    // The specifier's own sales user fills the order-level assignment, with the
                    // same link format and the same fallback to the raw ID.
                    if(!NString.isBlank( specifier.getSalesUserID() )){
                        CHSC_USERS user = CHSC_USERS.getUser(context, specifier.getSalesUserID());

                        if( user != null ) {
                            strOrderAssignedTo = user.getFullName();

                            strOrderAssignedToEmail = uriC.getURI()+
                                    "#/ConversationsTab/conversation/new/" +
                                    user.getUserID()+
                                    ":"+
                                    Internet.url_encode( user.getFullName() );

                            strOrderAssignedToPhone = user.getPhoneNumber();
                        } else {
                            strOrderAssignedTo = specifier.getSalesUserID();
                        }
                    }

                    joParty.set("Name", strName);
                    joParty.set("Role", strRole);
                    joParty.set("DistributorID", strDistributorID);
                    joParty.set("CityState", strCityState);
                    joParty.set("CustomerAssignedTo", strCustomerAssignedTo);
                    joParty.set("CustomerAssignedToEmail", strCustomerAssignedToEmail);
                    joParty.set("CustomerAssignedToPhone", strCustomerAssignedToPhone);
                    joParty.set("SalesUserID", strSalesUserID);
                    joParty.set("OrderAssignedTo", strOrderAssignedTo);
                    joParty.set("OrderAssignedToEmail", strOrderAssignedToEmail);
                    joParty.set("OrderAssignedToPhone", strOrderAssignedToPhone);

                    jaSpecifiers.add(joParty);
                }
            }

            jInvoiceData.set("Specifiers", jaSpecifiers);

            JObject jSalesAccountTable = new JObject();

            JArray jaSalesAccounts = new JArray();
            // Sales accounts are looked up for the PO referenced by the transaction set, not for
            // the invoice itself.
            ArrayList<ISalesAccountCredit> salesAccounts = invTSet.getSalesAccounts(invTSet.getReferencedPO());
            if( salesAccounts != null && !salesAccounts.isEmpty() ) {
                for(ISalesAccountCredit account : salesAccounts ){
                    JObject jSalesAccount = new JObject();

                    // Each cell is wrapped as TableDataJson, and the percentage is formatted with
                    // P2Format100 before wrapping.
                    TableDataJson tdSalesAccount = new TableDataJson(account.getAccountID());
                     jSalesAccount.set("Account", tdSalesAccount.getJson() );
                    TableDataJson tdPercent = new TableDataJson( istad.print.Styles.getInstance().P2Format100( account.getSalesPercentage() ) );
                    jSalesAccount.set("Percent", tdPercent.getJson() );

                    jaSalesAccounts.add(jSalesAccount);
                }
            }

            jSalesAccountTable.set("SalesAccounts", jaSalesAccounts );

            JArray jaSalesAccountTableColumns = new JArray();

            // Both columns have a fixed width of 250px; Percent uses the PERCENT column type so
            // its formatted values are treated as percentages.
            jaSalesAccountTableColumns.add(  new TableColumnJson( "Account", ColumnSortOrder.ASC, ColumnDefinition.TEXT, "width: 250px;" ).getJson() );
            jaSalesAccountTableColumns.add(  new TableColumnJson( "Percent", ColumnSortOrder.ASC, ColumnDefinition.PERCENT, "width: 250px;" ).getJson() );

            jSalesAccountTable.set( "Columns", jaSalesAccountTableColumns );

            jInvoiceData.set("SalesAccountTable", jSalesAccountTable );

        } else {
            // The fallback keeps the keys the dialog reads but carries no invoice data.
            jInvoiceData.set("customerName", "");
            jInvoiceData.set("invoiceDate", "");
            jInvoiceData.set("dueDate", "");
            jInvoiceData.set("dueLevelLabel", "");

            jInvoiceData.set("invoiceTotal", BigDecimal.ZERO);
            jInvoiceData.set("invoiceReceived", BigDecimal.ZERO);
            jInvoiceData.set("invoiceReceivable", BigDecimal.ZERO);

            jInvoiceData.set("Specifiers", new JArray() );

            jInvoiceData.set("SalesAccounts", new JArray() );
            jInvoiceData.set("SalesAccountTable", new JObject() );
            jInvoiceData.set("invoiceURI", "");
        }

//        Return the data structure
        response.set("invoiceData", jInvoiceData );

        return response;
    }


    /**
     * Maps due-level codes "0" to "3" to overdue ranges; any other code gives an empty label, and
     * a null code throws NullPointerException, as every switch on a String does.
     */
    public String getDueLevelLabel(ResultInvoice resultInvoice) {
        String strLabel = "";

        switch (resultInvoice.getInvoiceResult().getDueLevel()) {
            case "0":
                strLabel = "Under 30 days overdue";
                break;
            case "1":
                strLabel = "30 to 60 days overdue";
                break;
            case "2":
                strLabel = "61 to 90 days overdue";
                break;
            case "3":
                strLabel = "Over 90 days overdue";
                break;
        }

        return strLabel;
    }

    /**
     * Returns "pill " followed by the ControlData color constant for the code; for example, "2"
     * gives "pill " + DUE_61_90_PILL_COLOR, and unknown codes give an empty class.
     */
    public String getDueLevelClass(ResultInvoice resultInvoice) {
        String strClass = "";

        switch (resultInvoice.getInvoiceResult().getDueLevel()) {
            case "0":
                strClass = "pill " + ControlData.UNDER_30_PILL_COLOR;
                break;
            case "1":
                strClass = "pill " + ControlData.DUE_30_60_PILL_COLOR;
                break;
            case "2":
                strClass = "pill " + ControlData.DUE_61_90_PILL_COLOR;
                break;
            case "3":
                strClass = "pill " + ControlData.OVER_90_PILL_COLOR;
                break;
        }

        return strClass;
    }



    /**
     * Splits the URI on ":" and takes the two tokens after the first "metric" token; for example,
     * "x:metric:db1:42" yields DBID "db1" and ID 42. If "metric" is missing or too near the end,
     * "" and -1 are passed on, and a non-numeric ID throws NumberFormatException. A SQLException
     * from the lookup is logged and null is returned.
     */
    public METRIC getMetric(APIContext ctx, String strURI )
    {
        String strMetricDBID = "";
        int    nMetricID = -1;
        METRIC metric = null;

//        Parse the URI into Metric components
        String arrComponents[] = NString.tokenize(strURI, ":");

        for( int nIndex=0; nIndex<arrComponents.length; nIndex++ ){
            String strComponent = arrComponents[nIndex];

            if( NString.equals( strComponent, "metric")){
                // Checks that two more tokens follow the marker: at index 1 of four tokens, 1+2=3
                // is at most 3, so both are read.
                if( nIndex+2 <= arrComponents.length-1 ){
                    strMetricDBID = arrComponents[nIndex+1];
                    nMetricID = Integer.parseInt(arrComponents[nIndex+2]);
                }

                // Only the first "metric" token is considered, even when its IDs were not read.
                break;
            }
        }

//        Now use the metric dbid and metricID to make the request
        try {
            metric = METRIC.getMetric( ctx.getConnection(), strMetricDBID, nMetricID );
        } catch ( SQLException ex ) {
            metric = null;
            Debug.getInstance().log(ex);
        }

        return metric;

    }

    /**
     * Parses the URI exactly like getMetric but looks for the "invoice" marker; a SQLException
     * from the factory is logged and null is returned, and a non-numeric ID throws
     * NumberFormatException.
     */
    public CHSC_INVOICE getInvoice(APIContext ctx, String strURI ) throws SQLException {
        String strInvDBID = "";
        int    nInvID     = -1;
        CHSC_INVOICE dboInvoice = null;

//        Parse the URI into Invoice components
        String arrComponents[] = NString.tokenize(strURI, ":");

        for( int nIndex=0; nIndex<arrComponents.length; nIndex++ ){
            String strComponent = arrComponents[nIndex];

            if( NString.equals( strComponent, "invoice")){
                if( nIndex+2 <= arrComponents.length-1 ){
                    strInvDBID = arrComponents[nIndex+1];
                    nInvID = Integer.parseInt(arrComponents[nIndex+2]);
                }

                break;
            }
        }

//        Now use the invoice dbid and invoiceID to make the request
        try {
            dboInvoice = CHSC_INVOICE_Factory.getInstance().getInvoice( ctx.getUserContext(), strInvDBID, nInvID );
        } catch ( SQLException ex ) {
            dboInvoice = null;
            Debug.getInstance().log(ex);
        }

        return dboInvoice;

    }

}
