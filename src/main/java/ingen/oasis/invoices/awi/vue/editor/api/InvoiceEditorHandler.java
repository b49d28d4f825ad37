/*
 * Routes invoice-editor requests, chosen by the api, uri and action query parameters, to inline
 * handlers or helper classes. First the uri is resolved to an invoice. From that invoice the order
 * transaction set, its customer PO and a matching invoice transaction set are built. These four
 * values are shared by every case in the switch. Create cases build and commit new invoices, and
 * in one case a matching PO as well. Lookup cases fill jResponse directly. The four panel cases
 * pick an editor object that runs afterwards as GET or UPDATE. Errors come back either as an error
 * or ErrorMessage key in the response or as a thrown exception.
 */
package ingen.oasis.invoices.awi.vue.editor.api;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ICustomerWithRoleProvider;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.interapp.supervisor.ISalesAccountCreditProvider;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.awi.editor.api.CreateDisputeNote;
import ingen.oasis.invoices.awi.editor.api.GetAccountData;
import ingen.oasis.invoices.awi.editor.api.GetAddressData;
import ingen.oasis.invoices.awi.editor.api.GetDisputesData;
import ingen.oasis.invoices.awi.editor.api.GetInvoiceNotes;
import ingen.oasis.invoices.awi.editor.api.InvoiceAll;
import ingen.oasis.invoices.awi.editor.api.InvoiceNone;
import ingen.oasis.invoices.awi.editor.api.SaveAccountData;
import ingen.oasis.invoices.awi.editor.api.SaveAddressData;
import ingen.oasis.invoices.awi.editor.api.SaveDisputesData;
import ingen.oasis.invoices.awi.vue.editor.general.api.GeneralData;
import ingen.oasis.invoices.awi.vue.editor.general.api.NewInvoice;
import ingen.oasis.invoices.awi.vue.editor.notes.api.InternalNotesData;
import ingen.oasis.invoices.awi.vue.editor.notes.api.NotesData;
import ingen.oasis.invoices.interapp.Invoice;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTECONTACT;
import istad.chs.quotes.CHSC_QUOTESPLIT;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.supervisor.CHSC_COMMISSION_OPPORTUNITY;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_REPPED_BY;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURER_OPPORTUNITY;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * InvoiceEditor API's
 */

public class InvoiceEditorHandler extends BaseAxiosApi {

	
	/**
	 * Query parameter names read by process. The last two are used to rewrite a newInvoice uri
	 * into an ordinary invoice uri before lookup.
	 */
	private final String API_KEY =					"api";
	private final String URI_KEY =					"uri";
	private final String ACTION_KEY =				"action";
	private final String NEW_INVOICE_KEY=			"newInvoice";
	private final String INVOICE_KEY=				"invoice";

	/**
	 * The result is jResponse, or the object a helper returns in its place. Early returns carry an
	 * error or ErrorMessage key. When api is blank nothing is read and the response comes back
	 * unchanged.
	 */
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		// get the api to call
		String strAPI = getQueryParam(ctx,	API_KEY);
		// and the uri of the invoice
		String strURI = getQueryParam(ctx, URI_KEY); // "invoices/1/815535759728385536";
		// and the action to perform - used by mixed APIs
		String strAction = getQueryParam(ctx, ACTION_KEY);
		
		// These stay null unless the uri resolves to an invoice. Every case below must cope with
		// that, including create calls whose uri names no existing invoice.
		CHSC_INVOICE invoice = null;
		TransactionSet tset = null;
		ingen.oasis.orders.TransactionSet poSet = null;
		CHSC_PO customerPo = null;
		boolean isNewInvoice = false;
		// if we don't have an API then bail
		if (!NString.isBlank(strAPI)) {
			// otherwise, get the invoices we'll need for this call
			if( !NString.isBlank(strURI)) {
				// if we have a new invoice uri then replace the string with "invoice"
				// so the call will retrieve the actual id of the record
				if( NString.contains(strURI, NEW_INVOICE_KEY)) {
					// Remembered so that GetCanEdit allows editing of an invoice opened through a
					// newInvoice link. For example, a uri holding newInvoice has that text
					// replaced by invoice before it is resolved.
					isNewInvoice = true;
					strURI= NString.replace(strURI, NEW_INVOICE_KEY, INVOICE_KEY);
				}
				// Every api except GetCanEdit runs only when a uri is present, create calls
				// included. A uri that resolves to something other than an invoice leaves invoice,
				// poSet, customerPo and tset null.
				URIToObject uto = new URIToObject(strURI);
				DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
				if (dbo != null && dbo instanceof CHSC_INVOICE) {
					invoice = (CHSC_INVOICE) dbo;
					// to get the tset we need the absolute customer po id (both)
					poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), invoice.getParentDBID(), invoice.getParentID());
					// A missing order set stops the request before any api runs, with the message
					// under the error key.
					if( poSet == null) {
						jResponse.set("error", "Transaction set is null -- was the invoice or order deleted?");
						return jResponse;
					}
					// customerPo is passed to the panel objects and the address, dispute and
					// account helpers alongside the invoice and its set.
					customerPo = poSet.getCustomerPO();
					// A commissioned invoice on a resell order is switched to R before its invoice
					// set is built, so getInvoiceTset sees the switched value. Nothing in this
					// method saves that change.
					if( invoice.isCommissioned() ) {
						if( poSet.isResell() ) {
							invoice.setBuySell("R"); // force type to "R"
						}
					}
					// Can return null after writing an error key, for example for a gold-screen
					// invoice without a customer invoice. Processing still continues with tset
					// null.
					tset = getInvoiceTset(jResponse, invoice, poSet);
				}

				// obj is set only by the four panel cases and is run after the switch according to
				// strAction. The other locals are scratch values for the create and lookup cases.
				BaseInvoiceEditorAxiosApi obj = null;
				JObject jData = null;
				JObject jOrder = null;
				JObject jMfg = null;
				String strMfgId = null;
				JObject jDistributor = null;
				String strDistId = "";
				String invoiceNumber = "";
				switch ( strAPI ) {
				case "GeneralData":
					obj = new GeneralData();
					break;
				case "NotesData":
					obj = new NotesData();
					break;
				case "InternalNotesData":
					obj = new InternalNotesData();
					break;
				case "NewInvoice":
					obj = new NewInvoice();
					break;
				case "CreateNewInvoice":
					strAction = "GET";
					jData = null;
					
					jOrder = null;
					invoiceNumber = "";

					jMfg = null;
					strMfgId = "";

					jDistributor = null;
					strDistId = "";
					// Reads the order, invoiceNumber, the mfg ManufacturerID and the distributor
					// CustomerID from data. Any missing piece stays null or blank, and that
					// decides which branch runs below.
					if( jRequest.getObjectForKey("data") != null) {
						jData = jRequest.getObjectForKey("data");
						if( jData != null) {
							jOrder = jData.getObjectForKey("order");
							invoiceNumber = jData.getStringForKey("invoiceNumber");

							jMfg = jData.getObjectForKey("mfg");
							if(jMfg != null) {
								strMfgId = jMfg.getStringAtPath("ManufacturerID");
							}

							jDistributor = jData.getObjectForKey("distributor");
							if( jDistributor != null) {
								strDistId = jDistributor.getStringAtPath("CustomerID");
							}
						}
					}
					// Without an order this case ends in an exception instead of an ErrorMessage.
					if( jOrder != null) {
						int poId = jOrder.getIntegerAtPath("ID");
						String strDbid = jOrder.getStringAtPath("DBID");

						// ok get the po and see
						CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(ctx.getUserContext(), strDbid, poId);
						// If the PO is not found, nothing is created and the response returns
						// without hasData.
						if( po != null) {  // ok what type of invoice do we have?
							// A blank combinedInvoiceNumber creates one plain invoice on the PO. A
							// filled one builds a resell invoice set through createResellInvoice.
							if( NString.isBlank(jData.getStringForKey("combinedInvoiceNumber"))) {
								// dup invoice check on both
								if( NString.isBlank(invoiceNumber) || NString.isBlank(strMfgId)) {
									// check for invoice ids alone
									if( NString.isBlank(invoiceNumber) == false) {
										// Reached with an invoice number but no manufacturer.
										// Duplicates are then counted by invoice number alone, and
										// strDistId only appears in the message.
										int nDupCount = CHSC_INVOICE_Factory.getInstance().countCustomerInvoices( ctx.getUserContext(), invoiceNumber);
										if( nDupCount > 0) {
											jResponse.set( "ErrorMessage", "Error creating invoice.\n\nFound " + nDupCount + " other invoices with the same Invoice Number: '" +invoiceNumber+ "' for CustomerId: '" + strDistId +"'.");
											return jResponse;
										}
										// The new invoice is saved and committed immediately so
										// its DBID and id can be returned under InvoiceDBID and
										// InvoiceId.
										invoice = CHSC_INVOICE_Factory.getInstance().newCHSC_INVOICE(ctx.getUserContext(), po, false, 0);
										if( invoice != null ) {
											invoice.setInvoiceNumber(invoiceNumber);
											invoice.save(ctx.getConnection());
											ctx.getUserContext().commit();
											jResponse.set("hasData", true);
											jResponse.set("InvoiceDBID", invoice.getDBID());
											jResponse.set( "InvoiceId", invoice.getInvoiceID());
										} else {
											jResponse.set( "ErrorMessage", "Error creating invoice.\n\nCouldn't new create invoice.");
											return jResponse;
										}
									}
									else{
										// Reached whenever invoiceNumber is blank, whether or not
										// a manufacturer was given.
										jResponse.set( "ErrorMessage", "Error creating invoice.\n\nEither InvoiceNumber or Mfg were null.");
										return jResponse;

									}
								}
								else {  // ok we have an invoice number and the mfg id
									// With both values present, duplicates are counted per
									// manufacturer. The same invoice number under another
									// manufacturer therefore passes.
									int nDupCount = CHSC_INVOICE_Factory.getInstance().countInvoices(ctx.getUserContext(), strMfgId, invoiceNumber);
									if( nDupCount > 0) {
										jResponse.set( "ErrorMessage", "Error creating invoice.\n\nFound " + nDupCount + " other invoices with the same Invoice Number: '" +invoiceNumber+ "' for Manufacturer: '" + strMfgId +"'.");
										return jResponse;
									}
									invoice = CHSC_INVOICE_Factory.getInstance().newCHSC_INVOICE(ctx.getUserContext(), po, false, 0);
									if( invoice != null) {
										invoice.setInvoiceNumber(invoiceNumber);
										invoice.save(ctx.getConnection());
										ctx.getUserContext().commit();
										jResponse.set("hasData", true);
										jResponse.set("InvoiceDBID", invoice.getDBID());
										jResponse.set( "InvoiceId", invoice.getInvoiceID());
									} else {
										jResponse.set( "ErrorMessage", "Error creating invoice.\n\nCouldn't new create invoice.");
										return jResponse;
									}
								}
							} else {  // we have a combined invoice number -- create a resell invoice
								// The duplicate check uses invoiceNumber, while the combined
								// number is what ends up on the customer invoice below.
								int nDupCount = CHSC_INVOICE_Factory.getInstance().countInvoices(ctx.getUserContext(), strMfgId, invoiceNumber);
								if( nDupCount > 0) {
									jResponse.set( "ErrorMessage", "Error creating invoice.\n\nFound " + nDupCount + " other invoices with the same Invoice Number ('" +invoiceNumber+ "') for Manufacturer: '" + strMfgId +"'.");
									return jResponse;
								}

								// A null result, from an exception or from po being its set's own
								// customer PO, writes ErrorMessage instead of hasData.
								TransactionSet invoiceTset = createResellInvoice(invoice, ctx,  po, invoiceNumber);
								if( invoiceTset != null) {
									// In the buy case the vendor invoice keeps invoiceNumber and
									// the customer invoice gets the combined number. In the sell
									// case the combined number replaces invoiceNumber on the one
									// customer invoice. Only then is the set saved and committed.
									invoiceTset.getCustomerInvoice().setInvoiceNumber(jData.getStringForKey("combinedInvoiceNumber"));
									invoiceTset.save();
									ctx.getUserContext().commit();

									// return the new invoices particulars
									jResponse.set("hasData", true);
									jResponse.set("InvoiceDBID", invoiceTset.getReferencedInvoice().getDBID());
									jResponse.set( "InvoiceId", invoiceTset.getReferencedInvoice().getInvoiceID());
								} else {
									jResponse.set( "ErrorMessage", "Error creating invoice.\n\nCouldn't create resell invoice.");
									return jResponse;
								}
							}
						} // po not null
					} // if( jOrder != null)
					else {
						// Thrown when data has no order object, so the caller gets an exception
						// rather than an ErrorMessage.
						throw new Exception("Error trying to get newly created Invoice.");
					}
					break;
				case "CreateNewMatchingPoAndInvoice":
					strAction = "GET";
					jData = null;
					
					jOrder = null;
					invoiceNumber = "";
					
					jMfg = null;
					strMfgId = "";

					jDistributor = null;
					String specProjectNumber = null;
					JArray alCommissionOpprotunities = null;

					// Reads the sell order, the distributor, the invoice number, an optional quote
					// number from specProjectData and the agency split rows from agencySplitsData.
					if( jRequest.getObjectForKey("data") != null) {
						jData = jRequest.getObjectForKey("data");
						if( jData != null) {
							// ! this is the sell order
							jOrder = jData.getObjectForKey("order");
						
							jDistributor = jData.getObjectForKey("distributor");
							invoiceNumber = jData.getStringForKey("invoiceNumber");

							specProjectNumber = jData.getStringAtPath("specProjectData");
							alCommissionOpprotunities = jData.getArrayAtPath("agencySplitsData");

							jMfg = jData.getObjectForKey("mfg");
							if(jMfg != null) {
								strMfgId = jMfg.getStringAtPath("ManufacturerID");
							}
						}
					}
					// All four inputs are required, otherwise the exception at the end of this
					// case is thrown. The checks then run in order: PO number, freeform flag,
					// manufacturer, customer and finally duplicate PO.
					if( jOrder != null && jMfg != null && jDistributor != null && (!NString.isBlank(invoiceNumber))) {
						// validate
						// the mfg company
						// the target customer
						// and a po number provided
						
						// check PO
						String strPO = jOrder.getStringAtPath("Number"); 
						// Only a PO number the UI flags as freeform is accepted. A false or
						// missing flag stops the call.
						boolean bIsFreeFormedPoNumber = jOrder.getBooleanForKey("isFreeform");
						if(NString.isBlank(strPO)){
							throw new Exception("Can't create matching order."+"Missing order number");
						}
						
						if(!bIsFreeFormedPoNumber) {  // set by the ui
							throw new Exception("Can't create matching order." + "PO Number wasn't freeformed"); 
						}
									
						// Re-read from jMfg, so a blank id at this point stops the call with an
						// exception.
						strMfgId = jMfg.getStringAtPath("ManufacturerID");
						if (NString.isBlank(strMfgId) ) {
							throw new Exception("Can't create matching order.\n" + "No manufacturer.");
						}

						CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), strMfgId);
						if( mfg == null ) {
							throw new Exception("Can't create matching order.\n" + "Couldn't find MFG");
						}
 
						// check if mfg is commission capable
						if (mfg.isResaleOnly()) {
							throw new Exception("Can't create matching order." + "Selected manufacturer is resell only." + "  Create matching PO is only allowed for commission enabled manufacturers.");
						}
						
						// ok -- we have a valid mfg -- we need a customer now
						String distId = jDistributor.getStringAtPath("CustomerID");
						if (NString.isBlank(distId) ) {
							throw new Exception("Can't create matching order.\n" + "No customer.");
						}
						CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx.getUserContext(), distId);
						if (dist == null ) {
							throw new Exception("Can't create matching order." + "Couldn't find Customer");
						}

						// Duplicate POs are matched on manufacturer, distributor and PO number
						// together. Any match returns an ErrorMessage before anything is created.
						int nDupCount = CHSC_PO_Factory.getInstance().countPOs(ctx.getUserContext(), strMfgId, dist.getDistributorID(), strPO);
						if( nDupCount > 0) {
							jResponse.set( "ErrorMessage", "Error creating order.\nFound " + nDupCount + " other Pos with the same PO Number ('" +strPO+ "') for Manufacturer: '" + strMfgId +"' and Distributor: '" +dist.getDistributorID()+ "'.");
							return jResponse;
						}

						// create the matching po
						CHSC_PO po = CHSC_PO_Factory.getInstance().newCHSC_PO(ctx.getUserContext(), dist, mfg, false);
						po.setManufacturerID(mfg.getManufacturerID()); // set the manufacturer
						po.setMFGFreeFormATT(mfg.getManufacturerName());
						po.setDistributorID(dist.getDistributorID());
						po.setManufacturerID(ctx.getUserContext(), mfg);
						po.setDistributorID( ctx.getUserContext(), dist);
						po.setPONumber(strPO);
						po.setAction(2);
						po.setAutoSplitCalc("N");
						if( po.getRowCount() > 0) {
							po.removeLine(0);
						}
						// The order is given the invoiced status when one is defined. If the
						// lookup returns null, the status set at creation stays.
						CHSC_PO_STATUS status = CHSC_PO_STATUS.getInvoicedStatus(ctx.getUserContext().getAnyConnection());
						if (status != null) {
							po.setStatus(status.getStatusID());
						}

						// remove any remaining lines
						while(po.getRowCount() > 0)
							po.removeLine(0);

						// set the corresponding create territory
						CHSC_DISTRIBUTORS_REPPED_BY[] bys = CHSC_DISTRIBUTORS_REPPED_BY.getForDistributor( ctx.getUserContext().getAnyConnection(), dist.getDistributorID());
						// A create territory is set only when exactly one repped-by row exists for
						// the distributor. With none or several, it stays unset.
						if( bys != null && bys.length == 1) {
							po.setCreateTerritoryID(bys[0].getTerritoryID());
						}

						// now we need to set up the splits
						po.setAutoSplitCalc("Y"); // force an extract from the sales user for this distributor
						// Splits come from the distributor's sales user when it has one, otherwise
						// from the user's territory. AutoSplitCalc is switched to Y first. A quote
						// below may overwrite the flag.
						if( StringExtras.isBlankNULL(dist.getSalesUserID()) == false) {
							po.createDistributorOrTerritorySplit(ctx.getUserContext());
						} else {
							po.createSplitsFromUserTerritory(ctx.getUserContext());
						}
						// Marks the order transmitted, which getTransmittedState later reports as
						// Transmitted.
						po.setTransmitted("Y");
						// ok if po != null then fill out the rest
						if( po != null ) {	
							// now create an invoice for the order
							int nInvDupCount = CHSC_INVOICE_Factory.getInstance().countInvoices(ctx.getUserContext(), strMfgId, invoiceNumber);
							if( nInvDupCount > 0) {
								jResponse.set( "ErrorMessage", "Error creating invoice.\n\nFound " + nInvDupCount + " other invoices with the same Invoice Number ('" +invoiceNumber+ "') for Manufacturer: '" + strMfgId +"'.");
								return jResponse;
							}
							// The invoice is created from the new PO, then saved and committed, so
							// InvoiceDBID and InvoiceId are set before the quote data is applied.
							invoice = CHSC_INVOICE_Factory.getInstance().newCHSC_INVOICE(ctx.getUserContext(), po, false, 0);
							if( invoice != null) {
								invoice.setInvoiceNumber(invoiceNumber);
								invoice.save(ctx.getConnection());
								ctx.getUserContext().commit();
								jResponse.set("hasData", true);
								jResponse.set("InvoiceDBID", invoice.getDBID());
								jResponse.set( "InvoiceId", invoice.getInvoiceID());

								// set all of the specifier and account credit data
								poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), invoice.getParentDBID(), invoice.getParentID());
								// The quote's specifiers and sales accounts are attached through
								// this invoice set, built for the new invoice's order.
								tset = getInvoiceTset( jResponse, invoice, poSet);

								// ok lets do some last minute update stuff here
								if( !NString.isBlank(specProjectNumber)) {
									// The quote number must match exactly one quote, otherwise an
									// exception reports the count. The PO then takes that quote's
									// project, quote number, bid name, quoter and split flag, and
									// is re-parented to the quote.
									CHSC_QUOTE[] quotes = CHSC_QUOTE_Factory.getInstance().getQuotesByQuoteNumber(ctx.getUserContext(), specProjectNumber);
									if( quotes.length != 1)
										throw new Exception("Can't create matching order. " + "Couldn't find individual Quote for Quote# " + specProjectNumber + "\n brought back " + quotes.length + " quotes");
									CHSC_QUOTE quote = quotes[0];

									// link the po to the quote first
									po.setProject(quote.getProject());
									po.setAgentQuote(quote.getFullQuoteNumber());
									po.setBidName(quote.getBidName());
									po.setParentType(1); // quote
									po.setParentDBID(quote.getDBID());
									po.setParentID(quote.getQuoteID());
									po.setQuoterUserID(quote.getQuoterUserID());
									po.setAutoSplitCalc(quote.getAutoSplitCalc());
									// The order type becomes the project type when that lookup
									// returns one. Otherwise it keeps its earlier type.
									CHSC_PO_TYPE type = CHSC_PO_TYPE.getProject(ctx.getConnection());
									if( type != null)
										po.setOrderType(type.getOrderType());

									// Only a commissioned invoice set carries the quote's project
									// onto its customer invoice.
									if( tset instanceof ingen.oasis.invoices.commissioned.TransactionSet) {
										ingen.oasis.invoices.commissioned.TransactionSet iset = (ingen.oasis.invoices.commissioned.TransactionSet) tset;
										iset.getCustomerInvoice().setProject( quote.getProject());
									}

									TransactionSet set = tset;
									/* begin specifiers */
									{
										// Each quote contact becomes one specifier carrying its
										// contact, distributor, description, role, influence and
										// responsible user. The whole list replaces the set's
										// specifiers.
										ArrayList<ICustomerWithRole> vSpecifiers = new ArrayList<ICustomerWithRole>();
										CHSC_QUOTECONTACT[] qcs = CHSC_QUOTECONTACT.getQuoteContacts(ctx.getConnection(), quote.getDBID(), quote.getQuoteID());
										for (CHSC_QUOTECONTACT qc : qcs) {
											CustomerWithRole cwr = new CustomerWithRole(ctx.getUserContext());
											cwr.setContact(qc.getContactDBID(), qc.getContactID());
											cwr.setDistributorID(qc.getDistributorID());
											cwr.setFreeFormDescription(qc.getFreeFormDescription());
											cwr.setRole(qc.getRole());
											cwr.setSalesInfluence(qc.getInfluence());
											cwr.setSalesUserID(qc.getResposibleUserID());
											vSpecifiers.add(cwr);
										}
										((ICustomerWithRoleProvider) set).setSpecifiers(vSpecifiers);
										/* end specifiers */
										
										/* begin sales accounts */
										{
											TransactionSet set1 = tset;
											// Account credits are copied from the quote splits
											// together with their commission percentages. With no
											// splits, the set's sales accounts are left as they
											// were.
											ArrayList<ISalesAccountCredit> vAccounts = new ArrayList<ISalesAccountCredit>();

											// the sales accounts come from the quote's splits
											CHSC_QUOTESPLIT[] qas = CHSC_QUOTESPLIT.getAllForQuote( ctx.getUserContext(), quote.getDBID(), quote.getQuoteID());
											if( qas != null && qas.length > 0) {
												for( CHSC_QUOTESPLIT qa: qas) {
													SalesAccountCredit sac = new SalesAccountCredit(ctx.getUserContext());
													sac.setAccountID(qa.getAccountID());
													sac.setSalesPercentage(qa.getPercentOfCommission());
													vAccounts.add(sac);
												}
												((ISalesAccountCreditProvider)set1).setSalesAccounts(po, vAccounts);
											}
										}
										/* end sales accounts */
									}

									// ok now for the quotes agencies commissions / splits
									ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider prov = (IAssignedRepresentativeProvider) tset;
									new ArrayList<>();

									String strManfuacturerID = po.getManufacturerID();
									if( po.isSell()) {
										// For a sell order the id becomes that of the single
										// manufacturer returned, or the first parent among
										// several. With no parent or no manufacturers, the PO's
										// own id stays.
										CHSC_MANUFACTURERS[] mfgs = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers( ctx.getUserContext(), true);
										if(  mfgs.length == 1 ) {
											strManfuacturerID = mfgs[0].getManufacturerID();
										}
										else if( mfgs.length > 1 ) {
											// find the primary one if we have one
											for( CHSC_MANUFACTURERS tempMfg : mfgs) {
												if( tempMfg.isParent() ) {
													strManfuacturerID = tempMfg.getManufacturerID();
													break;
												}
											}
										}
									}

									// create the matching opportunities for this order if we should
									if(  (alCommissionOpprotunities != null ) && !alCommissionOpprotunities.isEmpty() ) {
										// Opportunity rows come, in order of preference, from
										// those already on the PO; else they are built from the
										// manufacturer's opportunity table; else one is made per
										// core commission opportunity.
										String strManufacturerID = po.getManufacturerID();
										// try the current order
										ArrayList<CHSC_PO_COMMISSIONOPPORTUNITY> alOps = new ArrayList();
														
										CHSC_PO_COMMISSIONOPPORTUNITY[] ops = CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities(ctx.getConnection(), po.getDBID(), po.getPOID());
										for(CHSC_PO_COMMISSIONOPPORTUNITY op: ops) {
											alOps.add(op);
										}
										// if there is not one generate and set one from the manufacturer table
										if( alOps.isEmpty() ) {
											CHSC_MANUFACTURER_OPPORTUNITY[] mcos = CHSC_MANUFACTURER_OPPORTUNITY.getForManufacturer(ctx.getConnection(), strManufacturerID);
											if( mcos != null && mcos.length > 0) {
												for( CHSC_MANUFACTURER_OPPORTUNITY mco: mcos) {
													alOps.add(new CHSC_PO_COMMISSIONOPPORTUNITY(po, mco));
												}
											}
										}
										// if we still have none then use the core set
										if( alOps.isEmpty() ) {
											CHSC_COMMISSION_OPPORTUNITY[] cos = CHSC_COMMISSION_OPPORTUNITY.getAll(ctx.getConnection());
											for( CHSC_COMMISSION_OPPORTUNITY co: cos ) {
												CHSC_PO_COMMISSIONOPPORTUNITY op = new CHSC_PO_COMMISSIONOPPORTUNITY(po);
												op.setOpportunityID(co.getOpportunityID());
												alOps.add(op);
											}
										}
		                                
										// Set up the agency percentages that aggregate
										BigDecimal bdTotalSalesPercentage = BigDecimal.ZERO;
										// Running totals over the matched rows only. They are
										// written onto the PO once every row has been processed.
										BigDecimal bdTotalCommissionPercentage = BigDecimal.ZERO;
										BigDecimal bdTotalOveragePercentage = BigDecimal.ZERO;

										for( int index=0; index < alCommissionOpprotunities.getSize(); index++) {
											JObject jComm = (JObject) alCommissionOpprotunities.getObject(index);
											// Each Sales, Commission and Overage string is cut at
											// its first percent sign, so 12.5% gives 12.5. A blank
											// value leaves that field and its total unchanged.
											// Text that is not a number throws
											// NumberFormatException.
											BigDecimal bdSales = null;
											BigDecimal bdCommission = null;
											BigDecimal bdOverage = null;
										
											if( !NString.isBlank( jComm.getStringForKey("Sales")) )
												bdSales = new BigDecimal( jComm.getStringForKey("Sales").split("%")[0]);
											if( !NString.isBlank( jComm.getStringForKey("Commission")) )
												bdCommission = new BigDecimal( jComm.getStringForKey("Commission").split("%")[0]);
											if( !NString.isBlank( jComm.getStringForKey("Overage")) )
												bdOverage = new BigDecimal( jComm.getStringForKey("Overage").split("%")[0]);

											String strSelectedOpportunityID = jComm.getStringForKey("SelectedOpportunityID");
											String strOppID = jComm.getStringForKey("ID");

											// Rows are matched to opportunities by ID. A row whose
											// ID matches none is skipped entirely and adds nothing
											// to the totals.
											CHSC_PO_COMMISSIONOPPORTUNITY rep = null;
											for(CHSC_PO_COMMISSIONOPPORTUNITY aRep : alOps ) {
												if( NString.equals(aRep.getOpportunityID(), strOppID)) {
													rep = aRep;
													break;
												}
											}
												
											if( rep != null) {
												if( bdSales != null ) {
													bdTotalSalesPercentage = bdTotalSalesPercentage.add(bdSales);
													rep.setSalesPercent(bdSales);
												}

												if( bdCommission != null ) {
													bdTotalCommissionPercentage = bdTotalCommissionPercentage.add(bdCommission);
													rep.setCommissionPercent(bdCommission);
												}

												if( bdOverage != null ) {
													bdTotalOveragePercentage = bdTotalOveragePercentage.add(bdOverage);
													rep.setOveragePercent(bdOverage);
												}
												
												// Any selection other than "Local" is stored as the
												// other agency's id. "Local" sets the this-agency
												// flag instead; a row without a selection keeps its agency.
												if( NString.isBlank(strSelectedOpportunityID) == false && NString.equals(strSelectedOpportunityID, "Local") == false) {
													rep.setOtherAgency(strSelectedOpportunityID);
													rep.setThisAgency("N");
												}
												else if( NString.equals(strSelectedOpportunityID, "Local") ) {
													// otherwise we need to set the local agency flag
													rep.setThisAgency("Y");
													rep.setOtherAgency(null);
												}		
												// Each matched row is saved and committed on its
												// own, so rows already handled stay written even if
												// a later row throws.
												rep.save(ctx.getConnection());	
												ctx.getUserContext().commit();
											}
										}
										// ok then fill out the po stuff here so when we do the po save method it keeps these
										po.setAgencySalesPercentage(bdTotalSalesPercentage);
										// For example, two matched rows with Sales values 60 and
										// 40 give a PO agency sales percentage of 100. The same
										// summing applies to commission and overage.
										po.setAgencyCommissionPercentage(bdTotalCommissionPercentage);
										po.setAgencyOveragePercentage(bdTotalOveragePercentage);
									}
								}
								// These saves write the quote link, split flag, order type and
								// agency totals set above. No commit follows them inside this
								// case.
								po.save(ctx.getConnection());
								invoice.save(ctx.getConnection());
							} else {
								throw new Exception("Can't create matching order.\nSomething went wrong with the invoice specific creation");
							}
						} else {
							throw new Exception("Can't create matching order.\nSomething went wrong with the order specific creation");
						}
					} else {
						throw new Exception("Can't create matching order. One of the data sets was not valid");
					}
					break;
				case "GetUpdateIDs":
					// Returns before the panel step. It needs a loaded invoice set, because
					// getTransmittedState reads the set's referenced PO.
					jResponse.set("transmittedState", getTransmittedState(tset));
					jResponse.set("permissionData", getPermissionsData(ctx.getUserContext()));
					jResponse.set("invoiceURI", new URICreator(invoice).getURI());
					// bEditMode just tells the ui to disable the fields -- the actual editing cannot be turned off at the server -- cause its 'stateless'
					jResponse.set("bEditMode", false);
					return jResponse;
				case "GetInvoiceNotes":
					// This case and the helper-backed ones below pass the objects loaded from the
					// uri and replace jResponse with whatever the helper returns.
					GetInvoiceNotes gin = new GetInvoiceNotes();
					jResponse = gin.process(ctx, mon, jResponse, jRequest, mm, invoice);
					break;
				case "GetAddressData":
					GetAddressData myGetAddressData = new GetAddressData();
					jResponse = myGetAddressData.processAddress(ctx, jResponse, jRequest, invoice, customerPo, tset);
					break;
				case "GetDisputesData":
					GetDisputesData myGetDisputesData = new GetDisputesData();
					jResponse = myGetDisputesData.processGetDisputes(ctx, jResponse, jRequest, invoice, customerPo, tset);
					break;
				case "SaveAddressData":
					SaveAddressData mySaveAddressData = new SaveAddressData();
					jResponse = mySaveAddressData.processAddress(ctx, jResponse, jRequest, invoice, customerPo, tset);
					break;
				case "CreateDispute":
					CreateDisputeNote dispute = new CreateDisputeNote();
					jResponse = dispute.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
					break;
				case "SaveDisputesData":
					SaveDisputesData mySaveDisputeData = new SaveDisputesData();
					jResponse = mySaveDisputeData.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
					break;
				case "GetAccountData":
					GetAccountData myGetAccountData = new GetAccountData();
					jResponse = myGetAccountData.processAccount(ctx, jResponse, jRequest, invoice, customerPo, tset);
					break;
				case "SaveAccountData":
					SaveAccountData mySaveAccountData = new SaveAccountData();
					jResponse = mySaveAccountData.processAccount(ctx, jResponse, jRequest, invoice, customerPo, tset);
					break;
				case "InvoiceAll":
					InvoiceAll invAll = new InvoiceAll();
					jResponse = invAll.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
					break;
				case "InvoiceNone":
					InvoiceNone invNone = new InvoiceNone();
					jResponse = invNone.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
					break;
				case "GetCanEdit":
					boolean bCanEdit = false;
					// Editing needs the same right that getPermissionsData reports as Update. It
					// is allowed only while the customer invoice is missing, new, opened through a
					// newInvoice uri, or numbered NEW INVOICE.
					if (ctx.getUserContext().hasAccess(1048576, 4)) {
						if (tset != null) {
							CHSC_INVOICE inv = tset.getCustomerInvoice();
							bCanEdit = (inv == null) || (inv.isNew()) || isNewInvoice || NString.equals(inv.getInvoiceNumber(), "NEW INVOICE");
						}
					}
					jResponse.set("bCanEditInvoice", bCanEdit);
					break;
					
				case "IsLocked":
					JObject jMessage = new JObject();
					// isLockedO4 receives a fresh message object, and only the object it returns
					// is sent back.
					JObject jIsLocked = Invoice.getInstance().isLockedO4(ctx.getUserContext(), invoice, tset, jMessage);
					jResponse.set("isLocked", jIsLocked);
					break;
					
				case "getCombinedPoData":
					strAction = "GET";
					jData = null;
					
					jOrder = null;
					invoiceNumber = "";

					// Reads ID and DBID directly from data and loads that PO through its order
					// set. It then returns customer, mfg and sellPo summaries. A failed lookup
					// leaves those keys out.
					if( jRequest.getObjectForKey("data") != null) {
						jData = jRequest.getObjectForKey("data");
						if( jData != null) {
							jOrder = jRequest.getObjectForKey("data");
							invoiceNumber = jData.getStringForKey("invoiceNumber");

							if( jOrder != null) {
								int poId = jOrder.getIntegerAtPath("ID");
								String strDbid = jOrder.getStringAtPath("DBID");

								// ok get the po and see
								CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(ctx.getUserContext(), strDbid, poId);
								if( po != null) {
									ingen.oasis.orders.TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), po);
									if( setPO != null ) {	
										// The summaries below read from the PO returned by
										// translate, not from the one first loaded.
										po = setPO.translate(po);

										// fill out the customer details
										JObject jCustomer = new JObject();
										CHSC_DISTRIBUTORS_Factory custFactory = CHSC_DISTRIBUTORS_Factory.getInstance();
										CHSC_DISTRIBUTORS dist = custFactory.getDistributor(ctx.getUserContext(), po.getDistributorID());
										// A missing customer or manufacturer is sent with a blank
										// id and name rather than left out, so the UI always
										// receives both keys.
										if (dist != null) {
											jCustomer.set("CompanyID", dist.getDisplayID());
											jCustomer.set("CompanyName", dist.getCompanyName());
										} else {
											jCustomer.set("CompanyID", "");
											jCustomer.set("CompanyName", "");
										}

										jResponse.set("customer", jCustomer);
										
										jMfg = new JObject();
										CHSC_MANUFACTURERS_Factory mfgFactory = CHSC_MANUFACTURERS_Factory.getInstance();
										CHSC_MANUFACTURERS mfg = mfgFactory.getManufacturer(ctx.getUserContext(), po.getManufacturerID());
										if (mfg != null) {
											jMfg.set("CompanyID", mfg.getDisplayID());
											jMfg.set("CompanyName", mfg.getCompanyName());
										} else {
											jMfg.set("CompanyID", "");
											jMfg.set("CompanyName", "");
										}

										jResponse.set("mfg", jMfg);

										JObject jPO = new JObject();
										jPO.set("ID", po.getPOID());
										jPO.set("Number", po.getPONumber());
										jPO.set("DBID", po.getDBID());

										jResponse.set("sellPo", jPO);
									} // setPO != null
								} // po != null
							} // jOrder != null
						} // jData != null
					}
					break;
				default: break;
				}
		
				// Only the four panel classes reach this point. An action other than GET or UPDATE
				// does nothing.
				if( obj != null) {

					switch( strAction) {
					case "GET":
						obj.get(ctx, jResponse, jRequest, invoice, customerPo, tset);
						break;
					case "UPDATE":
						obj.update(ctx, jResponse, jRequest, mm, invoice, customerPo, tset);
						break;
					}

				}
			}
			else if( strAPI.equals("GetCanEdit")) {
				// Without a uri nothing is loaded, so tset is null here and bCanEditInvoice is
				// sent as false.
				boolean bCanEdit = false;
				if (ctx.getUserContext().hasAccess(1048576, 4)) {
					if (tset != null) {
						CHSC_INVOICE inv = tset.getCustomerInvoice();
						bCanEdit = (inv == null) || (inv.isNew()) || isNewInvoice || NString.equals(inv.getInvoiceNumber(), "NEW INVOICE");
					}
				}
				jResponse.set("bCanEditInvoice", bCanEdit);		
			}
		}
		
		
		return jResponse;
	}
	
	
	   /**
	    * Reports seven permission flags. Each one is a different second argument to hasAccess,
	    * with the same first argument: 1, 2, 4, 8, 16, 32 and 64.
	    */
	   public JObject getPermissionsData(UserContext context) {
	        JObject jPermissions = new JObject();

	        jPermissions.set("Create", context.hasAccess(1048576, 1));
	        jPermissions.set("Update", context.hasAccess(1048576, 4));
	        jPermissions.set("Admin", context.hasAccess(1048576, 32));
	        jPermissions.set("Delete", context.hasAccess(1048576, 8));
	        jPermissions.set("ViewAll", context.hasAccess(1048576, 16));
	        jPermissions.set("Read", context.hasAccess(1048576, 2));
	        jPermissions.set("Report", context.hasAccess(1048576, 64));

	        return jPermissions;
	    }

	    /**
	     * Precondition: the set and its referenced PO must be non-null.
	     */
	    private boolean isTransmitted(TransactionSet invTSet) {
	        return NString.equals("Y", invTSet.getReferencedPO().getTransmitted());
	    }

	    /**
	     * For example, a referenced PO whose transmitted value is Y gives Transmitted. Any other
	     * value gives Non-Transmitted.
	     */
	    public String getTransmittedState(TransactionSet invTSet) {
	        String strTransmitted = "Non-Transmitted";

	        if (isTransmitted(invTSet)) {
	            strTransmitted = "Transmitted";
	        }

	        return strTransmitted;
	    }
	    
	    /**
	     * Gold-screen invoices are checked first. After that the order set's class decides. A
	     * resell order gives a vendor set for buy invoices and a customer set otherwise, a
	     * consolidation order always gives a vendor set, and a commissioned order gives a
	     * commissioned set. Any other order set returns null without an error key. A gold-screen
	     * invoice without a customer invoice returns null. A resell customer set without one is
	     * still returned, but an error is written.
	     */
	    public TransactionSet getInvoiceTset(JObject jResponse, CHSC_INVOICE invoice, ingen.oasis.orders.TransactionSet poSet) throws Exception {
			TransactionSet tset = null;

			if (invoice.isGoldScreenInvoice()) {
				tset = new ingen.oasis.invoices.resell.TransactionSet(poSet, invoice);
				if (tset.getCustomerInvoice() == null) {
					jResponse.set("error", "Corresponding customer invoice not found");
					return null;
				}
			} else if (poSet instanceof ingen.oasis.orders.resell.TransactionSet) {
				if (invoice.isBuy()) {
					tset = new ingen.oasis.invoices.resell.vendor.TransactionSet(poSet, invoice);
				} else {
					tset = new ingen.oasis.invoices.resell.customer.TransactionSet(poSet, invoice);
					if (tset.getCustomerInvoice() == null) {
						jResponse.set("error", "Unable to edit invoice. Was the vendor or customer side of the resell invoice deleted?");
					}
				}
			} else if (poSet instanceof ingen.oasis.orders.consolidation.TransactionSet) {
				tset = new ingen.oasis.invoices.resell.vendor.TransactionSet(poSet, invoice);
			} else if (poSet instanceof ingen.oasis.orders.commissioned.TransactionSet) {	
				tset = new ingen.oasis.invoices.commissioned.TransactionSet(poSet, invoice);
			}
			
			return tset;
	 }
	
	/**
	 * Builds an unsaved resell invoice set for po and replaces the invoice argument. A buy PO gets
	 * a customer invoice on its set plus a vendor invoice numbered strInvoiceNumber. A sell PO
	 * gets a single customer invoice with emptied lines. Exceptions are logged and give null.
	 */
	private TransactionSet createResellInvoice(CHSC_INVOICE invoice, APIContext ctx, CHSC_PO po, String strInvoiceNumber) {
		CHSC_PO poRef = null;
		TransactionSet tset = null;

		try {
			ingen.oasis.orders.TransactionSet orderTset = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), po);
					
			// a customer po gets no reference po; any other po is used as the reference
			if (po.getPOID() == orderTset.getCustomerPO().getPOID()  && NString.equals(po.getDBID(), orderTset.getCustomerPO().getDBID())) {
				// When po is its own set's customer PO, no reference PO is chosen, so the method
				// ends up returning null.
				ingen.oasis.orders.resell.TransactionSet tsRS = (ingen.oasis.orders.resell.TransactionSet) orderTset;
				tsRS.getVendorPOs();
			} else {
				poRef = po;
			}
				
			if( poRef != null) {
				CHSC_PO poFilter = null; // if this guy is not null then it is the reference for the goods that we need to skip this round
				if( poRef.isBuy() ) {
					// For a buy PO, the customer invoice is created on the set's customer PO, and
					// the vendor invoice is attached for the reference PO.
					ingen.oasis.orders.TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
					poRef = setPO.translate(poRef);
					invoice = setPO.newInvoice(setPO.getCustomerPO(), -1, false);
					tset = new ingen.oasis.invoices.resell.TransactionSet(setPO, invoice, null);
					((ingen.oasis.invoices.resell.TransactionSet) tset).newVendorInvoice(poRef, false);
					((ingen.oasis.invoices.resell.TransactionSet) tset).getVendorInvoice().setInvoiceNumber(strInvoiceNumber);
				} else if( poRef.isSell()) {
					// A sell PO that is the buy side of a resell is replaced by its parent PO and
					// kept as poFilter. Lines are then taken from the parent.
					if( poRef.isBuyOfResell()) {
						poFilter = poRef;
						poRef = poRef.getParentPO(ctx.getUserContext());
					}
					ingen.oasis.orders.TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
					poRef = setPO.translate(poRef);
					ArrayList<CHSC_INVOICELINE> alFiltered = new ArrayList();
					invoice = setPO.newInvoice(poRef, 2, false);
					// Each copied line starts empty: parts get quantity 0, lots and overages get
					// net price 0, and other line kinds are left alone. With a filter, a part or
					// lot line is dropped unless poFilter has a line with the same parent UID, and
					// every overage, misc and freight line is dropped.
					for( int nIndex=0; nIndex < invoice.getRowCount(); nIndex++) {
						CHSC_INVOICELINE line = invoice.getLine(nIndex);
						if( line.isPart() ) {
							line.setQuantity(0);
						} else if( line.isLot() || line.isOverage()) {
							line.setNetPrice(BigDecimal.ZERO);
						}

						// we want to throw away lines for already resold goods
						if( poFilter != null) {
							if( (line.isPart() || line.isLot()) && poFilter.getLineByParentUID(line.getParentLineUID()) == null )
								alFiltered.add(line);
							if( line.isOverage() || line.isMisc() || line.isFreight())
								alFiltered.add(line);
						}
					}
					// clear these lines out
					for(CHSC_INVOICELINE l:alFiltered) {
						// Removal waits until the index loop has finished, so deletions cannot
						// shift the indexes it is walking.
						invoice.removeLine(l);
					}

					// Totals are recalculated after the zeroing and removals, and only then is the
					// invoice number set and the set built.
					invoice.recalculate(ctx.getUserContext());
					invoice.setInvoiceNumber(strInvoiceNumber);
					tset = new ingen.oasis.invoices.resell.customer.TransactionSet(setPO, invoice);
				}
			}
		}
		catch( Exception ex)   {
			Debug.getInstance().log(ex);
		}

		return tset;
	}

}
