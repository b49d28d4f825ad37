/*
 * Answers a selection of one aged invoice by returning its details in an "invoiceData" object on
 * the response. The invoice is taken from a ControlData built from the user context and the "uri"
 * query parameter. When the invoice record exists, the response gets the customer name, display
 * dates, due-level label, amounts and a list of specifier parties from the invoice's
 * TransactionSet. Otherwise the same keys are filled with empty strings and zeros. "Specifiers"
 * always holds at least one {Party:{Name,Role}} entry, using an empty placeholder when there are
 * none or the lookup fails. getMetric and getInvoice resolve records by scanning a colon-separated
 * URI.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.invoices.awi.tile.agedinvoice.ControlData;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.ResultInvoice;
import ingen.oasis.invoices.grp.SpecifiersAll;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class SetInvoiceSelection extends BaseAxiosApi
{
	String URI_KEY = "uri";
		
	public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception 
	{
		JObject jInvoiceData	= new JObject();
		
		// Stays null whenever the URI is blank, as URIToObject is only built for a non-blank URI.
		METRIC metric 			= null;
		
		// Get the UserContext from the APIContext.	
		UserContext context = ctx.getUserContext();
		
		// Get the URI.		
		String strURI = getQueryParam(ctx, URI_KEY);
		
		if (!NString.isBlank(strURI))
		{
			URIToObject uto	= new URIToObject(strURI);
			
			// Get the Metric from the URI.
			metric	= ((METRIC) uto.getFirstTransactionDBO(ctx.getUserContext()));
		}
		
		// Create a ControlData object.  
		ControlData controlData = new ControlData();
				
		// Set the Context and the URI in the controlData.
		controlData.setContext(context);
		controlData.setURI(strURI);

		// Get the selected ResultInvoice object.
		ResultInvoice resultInvoice = controlData.getSelectedInvoiceResult(context);
		 		
		// Get the Invoice Number.
		jInvoiceData.set("invoiceNumber", resultInvoice.getInvoiceNumber(context));
		
		
		// The CHSC_INVOICE from the ResultInvoice is needed for the TransactionSet.
		
		
		// Get the invoice.
		CHSC_INVOICE dboInvoice = resultInvoice.getInvoice(context);	
		
		jInvoiceData.set("invoiceNumber", resultInvoice.getInvoiceNumber(context));
				
		// A missing invoice record sends control to the else branch, which sets the same keys with
		// empty values so the UI always gets a full shape.
		if (dboInvoice != null)
		{
			// Get the Invoice Distributor and from that the Distributor's (Customer's) name.
			jInvoiceData.set("customerName", controlData.getCustomerName(context, dboInvoice.getDistributorID()));				
			
			// Get the String rep of the Invoice date and Due Date.	
			jInvoiceData.set("invoiceDate", controlData.getDisplayDate(dboInvoice.getInvoiceDate()));
			jInvoiceData.set("dueDate", controlData.getDisplayDate(dboInvoice.getDueDate()));
		
			// Extract the dueLevelLabel based on the days past due for this invoice.	
			jInvoiceData.set("dueLevelLabel", controlData.getDueLevelLabelForInvoice(resultInvoice));
			
			// Amounts come from the ResultInvoice's invoice result, not from the CHSC_INVOICE
			// record, even though the branch is chosen by the record.
			jInvoiceData.set("invoiceTotal", resultInvoice.getInvoiceResult().getInvoiceTotal());
			jInvoiceData.set("invoiceReceived", resultInvoice.getInvoiceResult().getInvoiceReceived());
			jInvoiceData.set("invoiceReceivable", resultInvoice.getInvoiceResult().getInvoiceReceivable());

			// Get Specifier from TSet
			ArrayList<ICustomerWithRole> alSpecifiers = new ArrayList<>();
			// Any exception from the TransactionSet lookup, the specifier cast or the JSON
			// building is caught below, and the placeholder list is used instead, so a specifier
			// failure never fails the request.
			try {
				TransactionSet invTSet = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context, dboInvoice);
				SpecifiersAll specifiersAll = new SpecifiersAll();
				// Unchecked cast: if getValue returns some other kind of list, the
				// ClassCastException lands in the catch and yields the placeholder.
				alSpecifiers = (ArrayList<ICustomerWithRole>)specifiersAll.getValue(context, invTSet);
				// reformat for end display
				JArray jaSpecifiers = new JArray();
				// check for no specifiers
				if (!alSpecifiers.isEmpty() ) {
					// Each specifier becomes {Party:{Name: customer name, Role: role}}, kept in
					// the order SpecifiersAll returned.
					for (ICustomerWithRole specifier : alSpecifiers ) {
						JObject joSpecifier = new JObject();
						JObject joParty = new JObject();
						joParty.set("Name", specifier.getCustomerName() );
						joParty.set("Role", specifier.getRole() );
						joSpecifier.set("Party", joParty);
						jaSpecifiers.add(joSpecifier);
					};
				} else {
					// A single entry with empty Name and Role stands in for "no specifiers", so
					// the array is never empty.
					JObject joSpecifier = new JObject();
					JObject joParty = new JObject();
					joParty.set("Name", "");
					joParty.set("Role", "");
					joSpecifier.set("Party", joParty);
					jaSpecifiers.add(joSpecifier);
				}
				jInvoiceData.set("Specifiers", jaSpecifiers);
			} catch(Exception ex) {
				// The failure is logged, then the same one-entry placeholder as the empty case is
				// returned.
				Debug.getInstance().log("Error attempting to get Specifiers for Aged Invoice Tile");
				Debug.getInstance().log(ex);    			
				JArray jaSpecifiers = new JArray();
				JObject joSpecifier = new JObject();
				JObject joParty = new JObject();
					joParty.set("Name", "");
					joParty.set("Role", "");
					joSpecifier.set("Party", joParty);
					jaSpecifiers.add(joSpecifier);
				jInvoiceData.set("Specifiers", jaSpecifiers);
			}
		}
		else
		{
			jInvoiceData.set("customerName", "");	
			
			jInvoiceData.set("invoiceDate", "");
			jInvoiceData.set("dueDate", "");
		
			jInvoiceData.set("dueLevelLabel", "");
			
			// Amounts fall back to BigDecimal.ZERO rather than being left out, matching the
			// numeric keys of the other branch.
			jInvoiceData.set("invoiceTotal", BigDecimal.ZERO);
			jInvoiceData.set("invoiceReceived", BigDecimal.ZERO);
			jInvoiceData.set("invoiceReceivable", BigDecimal.ZERO);

			JArray jaSpecifiers = new JArray();
			JObject joSpecifier = new JObject();
			JObject joParty = new JObject();
			joParty.set("Name", "");
			joParty.set("Role", "");
			joSpecifier.set("Party", joParty);
			jaSpecifiers.add(joSpecifier);
			jInvoiceData.set("Specifiers", jaSpecifiers);
		}
		
		// Set the invoice data object in the response for the UI.
		response.set("invoiceData", jInvoiceData);
		
		return response; 
	}

	
	/**
	 * Scans the colon-separated URI for a "metric" token and takes the next two tokens as DB id
	 * and numeric id. For "metric:CO:34707821" the tokens are ["metric","CO","34707821"], so at
	 * index 0 the check 0+2 <= 2 passes and the lookup gets "CO" and 34707821.
	 */
	public METRIC getMetric(APIContext ctx, String strURI)
	{
		String	strMetricDBID	= "";
		int		nMetricID		= -1;

		// DB locations.  DB_ID:Metric_ID
		// metric:CO:34707821
		
		String str = strURI;
		String strCh = ":";
		
		String[] arrComponents = NString.tokenize(str, strCh);
		
		String	strComponent = "";
		
		int	nIndex = 0;
		
		while (nIndex < arrComponents.length)
		{
			strComponent = arrComponents[nIndex];
			
			if (NString.equals(strComponent, "metric"))
			{
				// Needs two tokens after "metric". If they are missing, the loop still stops, and
				// the lookup runs with the defaults "" and -1.
				if (nIndex +2 <= arrComponents.length - 1)
				{
					strMetricDBID	= arrComponents[nIndex + 1];
					// A non-numeric id throws NumberFormatException, which is not caught here and
					// reaches the caller.
					nMetricID		= Integer.parseInt(arrComponents[nIndex + 2]);
				}
				
				break;
			}
			
			++nIndex;
		}
		
		METRIC metric = null;
		
        try
        {
        	// Only SQLException is caught. It is logged and null is returned.
        	metric = METRIC.getMetric(ctx.getConnection(), strMetricDBID, nMetricID);
        }
        catch (SQLException ex)
        {
        	metric = null;
        	
        	Debug.getInstance().log(ex);
        }
		
		return metric;
	}

	/**
	 * Same token scan as getMetric, keyed on "invoice": "invoice:AB:15" gives DB id "AB" and id
	 * 15. A SQLException from the factory is logged and null is returned, not thrown.
	 */
	public CHSC_INVOICE getInvoice(APIContext ctx, String strURI)  throws SQLException
	{
		String	strInvDBID	= "";
		int		nInvID		= -1;

		String str = strURI;
		String strCh = ":";
		
		String[] arrComponents = NString.tokenize(str, strCh);
		
		String	strComponent = "";
		
		int	nIndex = 0;
		
		while (nIndex < arrComponents.length)
		{
			strComponent = arrComponents[nIndex];
			
			if (NString.equals(strComponent, "invoice"))
			{
				// Fewer than two tokens after "invoice" leaves "" and -1, which are still passed
				// to the factory.
				if (nIndex +2 <= arrComponents.length - 1)
				{
					strInvDBID	= arrComponents[nIndex + 1];
					nInvID		= Integer.parseInt(arrComponents[nIndex + 2]);
				}
				
				break;
			}
			
			++nIndex;
		}
	
		CHSC_INVOICE dboInvoice = null;
		
        try
        {
        	dboInvoice = CHSC_INVOICE_Factory.getInstance().getInvoice(ctx.getUserContext(), strInvDBID, nInvID);
     	}
        catch (SQLException ex)
        {
        	dboInvoice = null;
        	
        	Debug.getInstance().log(ex);
        }		
		
		return dboInvoice;
	}		
}
