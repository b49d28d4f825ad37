/*
 * Serves the account tab of an invoice editor: it resolves the invoice from the request's uri
 * query parameter, finds its transaction set and customer order, and returns order dropdown data
 * plus search tag, sales account and specifier data produced by other endpoints. process only does
 * that lookup; processAccount can also be called directly with an invoice, order and set already
 * in hand, and it assembles the response. getOrderData builds the quoter, CSR and order type
 * option lists as value/text pairs, using getUserDisplayId for the selected users. Errors in
 * processAccount are logged and reported through the message keys, and the response is still
 * returned.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.salesaccounts.awi.nww.js.api.GetSalesAccountData;
import ingen.oasis.specifiers.api.GetSpecifiers;
import ingen.oasis.tags.awi.api.GetSearchTagsData;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;
import istad.chs.supervisor.CHSC_USERS;

import java.sql.SQLException;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * <p>This Class is used to return the Specifiers and Sales Account tab data.</p>
 *
 */
public class GetAccountData extends BaseAxiosApi {

	/**
	 * Keys
	 */
	public String KEY_MESSAGE_HEADER = "MessageHeader";
	public String KEY_MESSAGE_BODY = "Message";


	@Override
	public JObject process(APIContext context, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mime) throws Exception {
		
		// The invoice named by the uri query parameter, its transaction set and the set's customer order
		DBObject dbo = new URIToObject(getQueryParam(context, "uri")).getFirstTransactionDBO(context.getUserContext());
		// If the uri names something other than an invoice, inv, invTSet and the customer order
		// all become null; getOrderData then throws on the null order and the catch in
		// processAccount turns that into the error message.
		CHSC_INVOICE inv = dbo instanceof CHSC_INVOICE ? (CHSC_INVOICE) dbo : null;
		TransactionSet invTSet = inv == null ? null : TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context.getUserContext(), inv);
		return this.processAccount(context, jResponse, jRequest, inv, invTSet == null ? null : invTSet.getCustomerPO(), invTSet);
	}
	
	public JObject processAccount(APIContext context, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
		try {
			
			// Sets Order Data
			JObject jOrder = this.getOrderData(context, inv, customerPo, invTSet);
			jResponse.set("Order", jOrder);
			
            // Sets Tags Data
            GetSearchTagsData jSearchTags = new GetSearchTagsData();
            // Each nested endpoint gets the same response and request, with null in place of a
            // monitor and MIME message, and its result is stored under its own key.
            jResponse.set("SearchTagsData", jSearchTags.getData(context, null, jResponse, jRequest, null));
            
            // Sets Sales Accounts Data
            GetSalesAccountData saData = new GetSalesAccountData();
            jResponse.set("SalesAccountData", saData.getData(context, null, jResponse, jRequest, null, customerPo));
            
            // Sets Specifiers Data
            GetSpecifiers getSpecs = new GetSpecifiers();
            jResponse.set("SpecifiersData", getSpecs.getData(context, null, jResponse, jRequest, null, customerPo)); 
            
            jResponse.set("bHasUpdateAccess", context.getUserContext().hasAccess(1048576, 4));
            // The Address.UseCO global preference falls back to "N" when unset, so showCOField is
            // false unless it is explicitly enabled.
            boolean bShowCO = NString.convertStringToBoolean(context.getUserContext().getGlobalPreferences(null).get("Address.UseCO", "N"));
            jResponse.set("showCOField", bShowCO);
            // hasData is set only after every step above succeeds; the catch block leaves it
            // unset.
            jResponse.set("hasData", true);
            
		} catch (Exception ex) {
			Debug.getInstance().log("Error trying to get Invoice Account Data.");
			Debug.getInstance().log(ex);
			
			jResponse.set(KEY_MESSAGE_HEADER, "Error trying to get Invoice Account Data.");
			jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to get Invoice Account Data." + 
					" If this continues to happen, please contact OASIS Support.");
		}
		
		return jResponse;
	}	
	
	/**
	 * Returns the ID from the matching user record, or an empty string when the ID is blank or no
	 * user is found; the empty string equals the blank option's value, so the dropdown then shows
	 * the blank entry.
	 */
	private String getUserDisplayId(APIContext context, String userID) throws SQLException {
		String strDispId = "";
		if(!NString.isBlank(userID)) {
			CHSC_USERS user = CHSC_USERS.getUser(context.getUserContext(), userID);
			if(user != null) {
				strDispId = user.getUserID();
			}
		}
		return strDispId;
	}
	
	

	/**
	 * <p>Returns a JSON that contains the following info:<br>
	 * Quoter<br>
	 * CSR<br>
	 * Order Type<br></p>
	 */
	public JObject getOrderData(APIContext context, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        // empty type to be used for setting default blank value on the screen for both dropdowns
        JObject jEmptyType = new JObject();
        // The same blank entry object is added at the top of both the quoter and CSR lists.
        jEmptyType.set("value", "");
        jEmptyType.set("text", "");
        
        // Order
        JObject jOrder = new JObject();

        // Quoter Options
        JArray jaQuoterOptions = new JArray();
        // default blank value
        jaQuoterOptions.add(jEmptyType);

        // Option values are user IDs, the same form getUserDisplayId returns for the selected
        // Quoter, so the two can be matched.
        for(CHSC_USERS user : CHSC_USERS.getQuoters(context.getUserContext())) {
        	JObject jQuoter = new JObject();
        	jQuoter.set("value", user.getUserID());
        	jQuoter.set("text", user.getFullName());
        	jaQuoterOptions.add(jQuoter);
        }
        jOrder.set("QuoterOptions", jaQuoterOptions);
        jOrder.set("Quoter", this.getUserDisplayId(context, customerPo.getQuoterUserID()));

		// CSR Options
		JArray jaCSROptions = new JArray();
		// default blank value
		jaCSROptions.add(jEmptyType);

		for (CHSC_USERS user : CHSC_USERS.getCSRs(context.getUserContext())) {
			JObject jCSR = new JObject();
			jCSR.set("value", user.getUserID());
			jCSR.set("text", user.getFullName());
			jaCSROptions.add(jCSR);
		}
		jOrder.set("CSROptions", jaCSROptions);
		jOrder.set("CSR", this.getUserDisplayId(context, customerPo.getCSRUserID()));

		// order types options
		JArray jaOrderTypes = new JArray();
		// Unlike the user lists, order types get no blank entry; a null array yields an empty
		// list, and each numeric order type is turned into a string.
		CHSC_PO_TYPE[] poTypes = CHSC_PO_TYPE.getAll(context.getConnection());
		if(poTypes != null) {
			for (CHSC_PO_TYPE type : poTypes) {
				JObject jType = new JObject();
				jType.set("value", "" + type.getOrderType());
				jType.set("text", type.toString());
				jaOrderTypes.add(jType);
			}
		}
		// The selected order type is read from the transaction set's referenced order, not from
		// the customerPo argument used for Quoter and CSR.
		jOrder.set("OrderTypes", jaOrderTypes);
		// Order Type
		jOrder.set("OrderType", "" + invTSet.getReferencedPO().getOrderType());

		return jOrder;
	}
}
