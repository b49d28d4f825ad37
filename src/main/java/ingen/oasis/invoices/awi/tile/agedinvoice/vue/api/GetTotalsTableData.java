/*
 * Answers the aged-invoice totals table request by filling a ControlData with the user context,
 * the "uri" query parameter and the request body, then writing a "TotalsTableData" object into the
 * response. That object holds a loading flag, the security flags and the table content.
 * getTotalsData adds six fixed column headings and takes the rows from ControlData, so the
 * ControlData setters in process must run before it is called.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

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

public class GetTotalsTableData extends BaseAxiosApi 	{
	
		
	/**
	 * Name of the query parameter that carries the URI passed on to ControlData.
	 */
	String URI_KEY		= "uri";			
	
  	/**
  	 * Fills in the response it was given and returns that same object, adding one key,
  	 * "TotalsTableData", beside whatever the caller already put there.
  	 */
  	public JObject process(APIContext apiContext, IMonitor mon, JObject jResponse,	JObject jRequest, MimeMessage mime) throws Exception {

  		JObject jTotalsTableContent = new JObject();		
  		
		// Get the UserContext from the APIContext.	
		UserContext context	= apiContext.getUserContext();			

			
		// Get the URI.		
		String strURI = getQueryParam(apiContext, URI_KEY);		
		
		// Create a ControlData object.  
		ControlData controlData	= new ControlData();	
		
		// Set the Context, the URI, and the UI request data in the controlData.
		controlData.setContext(context);
		controlData.setURI(strURI);		

		// The request body is stored too, so ControlData can read UI request values when it builds
		// the totals rows.
		controlData.setRequest(jRequest);	

		// Set the data required for the UI in the jResponse object.	
		jTotalsTableContent.set("loading", false);

			
		// Check security to determine READ/WRITE access.
		jTotalsTableContent.set("security", getSecurity(apiContext, mon, jResponse, jRequest, mime));

		
		// Built last, after ControlData has its context, URI and request, because the rows come
		// from ControlData.
		jTotalsTableContent.set("TotalsTableContent", getTotalsData(controlData));
		
		jResponse.set("TotalsTableData", jTotalsTableContent);
		
		return jResponse; 		
	}
	

	/**
	 * Returns an object with "totalsTableColumns" (headings) and "totalsTableRows" (the array from
	 * ControlData), with no reshaping of the rows here.
	 */
	private JObject getTotalsData(ControlData controlData) throws Exception
	{		
		// Setup the jTotalsTableData object.
		JObject jTotalsTableData	= new JObject();	
		
		// Setup the jTotalsTableColumns array object.
		JArray jTotalsTableColumns = new JArray();	
		
		// Create the column headings.
		jTotalsTableColumns.add(new TableColumnJson("Customer Name", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());	

		// The four ageing buckets sit between the name and total columns, each declared as TEXT
		// with an ascending default sort.
		jTotalsTableColumns.add(new TableColumnJson("Under 30", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());			
		jTotalsTableColumns.add(new TableColumnJson("30 - 60", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());	
		jTotalsTableColumns.add(new TableColumnJson("61 - 90", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());	
		jTotalsTableColumns.add(new TableColumnJson("Over 90", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());	
		
		jTotalsTableColumns.add(new TableColumnJson("Total", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());	

		// Add the column headings.
		jTotalsTableData.set("totalsTableColumns", jTotalsTableColumns);

		// Get the totals array.
		JArray jaTotals	= controlData.getTotalsForTableDataJson();
		
		// Add the content.
		jTotalsTableData.set("totalsTableRows", jaTotals);
		
		return jTotalsTableData;
		
	}
	
	

  	
  	/**
  	 * The inputs play no part in the result, so every request gets the same two flags.
  	 */
  	public JObject getSecurity(APIContext context, IMonitor mon, JObject jResponse,	JObject jRequest, MimeMessage mime) throws Exception {
  		
		// Read and update access are always granted.
  		
		JObject	jSecurity = new JObject();
		
		boolean	bHasReadAccess 	= true;
		boolean	bHasUpdateAccess 	= true;
		
		jSecurity.set("bHasReadAccess", bHasReadAccess);
		jSecurity.set("bHasUpdateAccess", bHasUpdateAccess);		
		
		return jSecurity; 		
	}	
  	
  	
  	
}
