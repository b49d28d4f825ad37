/*
 * Handles the aged-invoice tile's request for details-table data. It reads the "uri" query
 * parameter and the request body into a new ControlData, then fills a content object with a
 * loading flag, security flags and the table built by getDetailsData. The request's "tableType"
 * picks the table's shape: "customer" gives columns without a customer name and rows from the
 * per-customer getter, while "age" adds Customer Name, drops Age, and takes rows from the
 * per-due-level getter. The content is nested under "DetailsTableData" in the shared response
 * object, which is returned.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.invoices.awi.tile.agedinvoice.ControlData;

import istad.chs.UserContext;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

/**
 * Returns the JSON formatted data to construct an InvoiceDetailsTable, grouped either per customer
 * or per due level depending on the requested table type.
 */
public class GetDetailsTableData extends BaseAxiosApi {
    /**
     * Name of the query parameter that carries the tile URI into ControlData.
     */
    String URI_KEY = "uri";


	@Override
	public JObject process(APIContext apiContext, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mime)
    throws Exception {
		JObject jDetailsTableContent = new JObject();

        METRIC metric = null;
        UserContext context = apiContext.getUserContext();

        String strURI  = getQueryParam(apiContext, URI_KEY);


//        Get the control data that the tile maintains
        ControlData controlData = new ControlData();
        // These setters run before getDetailsData so that ControlData already holds the user, tile
        // URI and request body when its table-data getters are called.
        controlData.setContext( context );
        controlData.setURI(strURI);
        controlData.setRequest(jRequest);

        // Any value other than "customer" or "age" leaves DetailsTableContent set to null in the
        // response.
        String strTableType = jRequest.getStringForKey("tableType");

        // Set to false because the table content below is built in this same call, not fetched
        // later.
        jDetailsTableContent.set("loading", false);
        jDetailsTableContent.set("security", this.getSecurity(apiContext, mon, jResponse, jRequest, mime));
        jDetailsTableContent.set("DetailsTableContent", this.getDetailsData(controlData, strTableType));

		jResponse.set("DetailsTableData", jDetailsTableContent);

		return jResponse;
	}

    /**
     * Builds the columns and rows for the InvoiceDetailsTable.
     * Returns null when the table type is neither "customer" nor "age".
     */
    private JObject getDetailsData(ControlData controlData, String strTableType ) throws Exception {
        JObject jDetailsTableData = new JObject();

        // Six columns, all sorted ascending by default; Invoice Date and Due Date use the DATE
        // type, and the rest use TEXT, including Age and Total.
        if( NString.equals( strTableType, "customer" ) ) {

            JArray jaDetailsTableColumns = new JArray();

            jaDetailsTableColumns.add(  new TableColumnJson( "Invoice Number", ColumnSortOrder.ASC, ColumnDefinition.TEXT ).getJson() );
            jaDetailsTableColumns.add(  new TableColumnJson( "PO Number", ColumnSortOrder.ASC, ColumnDefinition.TEXT ).getJson() );
            jaDetailsTableColumns.add(  new TableColumnJson( "Invoice Date", ColumnSortOrder.ASC, ColumnDefinition.DATE ).getJson() );
            jaDetailsTableColumns.add(  new TableColumnJson( "Due Date", ColumnSortOrder.ASC, ColumnDefinition.DATE ).getJson() );
            jaDetailsTableColumns.add(  new TableColumnJson( "Age", ColumnSortOrder.ASC, ColumnDefinition.TEXT ).getJson() );
            jaDetailsTableColumns.add(  new TableColumnJson( "Total", ColumnSortOrder.ASC, ColumnDefinition.TEXT ).getJson() );

            jDetailsTableData.set("detailsTableColumns", jaDetailsTableColumns );

            // Rows go under "tables" beside "detailsTableColumns", so each row group must follow
            // the six-column order above.
            JArray jaDetailsPerCustomer = controlData.getDetailsPerCustomerForTableDataJson();
            jDetailsTableData.set("tables", jaDetailsPerCustomer );


            return jDetailsTableData;
        }
        else if( NString.equals( strTableType, "age" ) ) {
            // Same layout as the customer branch except that Customer Name comes first and Age is
            // dropped, still six columns.
            JArray jDetailsTableColumns = new JArray();

            jDetailsTableColumns.add(  new TableColumnJson( "Customer Name", ColumnSortOrder.ASC, ColumnDefinition.TEXT ).getJson() );
            jDetailsTableColumns.add(  new TableColumnJson( "Invoice Number", ColumnSortOrder.ASC, ColumnDefinition.TEXT ).getJson() );
            jDetailsTableColumns.add(  new TableColumnJson( "PO Number", ColumnSortOrder.ASC, ColumnDefinition.TEXT ).getJson() );
            jDetailsTableColumns.add(  new TableColumnJson( "Invoice Date", ColumnSortOrder.ASC, ColumnDefinition.DATE ).getJson() );
            jDetailsTableColumns.add(  new TableColumnJson( "Due Date", ColumnSortOrder.ASC, ColumnDefinition.DATE ).getJson() );
            jDetailsTableColumns.add(  new TableColumnJson( "Total", ColumnSortOrder.ASC, ColumnDefinition.TEXT ).getJson() );

            jDetailsTableData.set("detailsTableColumns", jDetailsTableColumns );

            // Rows for this branch come from ControlData's per-due-level getter, stored under the
            // same "tables" key as the customer branch.
            JArray jaDetailsPerDueLevel = controlData.getDetailsPerDueLevelForTableDataJson();
            jDetailsTableData.set("tables", jaDetailsPerDueLevel );


            return jDetailsTableData;
        }

        return null;
    }

    /**
     * Builds the object that process stores under "security"; none of its parameters are read.
     */
    public JObject getSecurity(
            APIContext context,
            IMonitor mon,
            JObject jResponse,
            JObject jRequest,
            MimeMessage mime) throws Exception {

        // Read and update access are granted unconditionally
        JObject jSecurity = new JObject();
        boolean bHasReadAccess = true;

        boolean bHasUpdateAccess = true;

        jSecurity.set("bHasReadAccess", bHasReadAccess);
        jSecurity.set("bHasUpdateAccess", bHasUpdateAccess);

        return jSecurity;
    }

}
