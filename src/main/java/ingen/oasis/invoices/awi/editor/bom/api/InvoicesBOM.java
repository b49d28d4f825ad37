/*
 * Routes invoice bill-of-materials editor requests to the handler named by the "api" query
 * parameter, for the invoice found from the "uri" query parameter. `process` resolves the URI to a
 * database object and continues only for a `CHSC_INVOICE`. It loads the parent order's transaction
 * set, then picks an invoice transaction set class from the invoice flags and the order set's
 * type. Every handler gets the same context, order set, invoice set and invoice. Error messages go
 * back under "error" in the response.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.awi.editor.api.ReceivePaymentNow;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class InvoicesBOM extends BaseAxiosApi
{

	/**
	 * Query parameter names read by `getAPI` and `getURI`: "api" picks the handler in the switch
	 * below, and "uri" locates the invoice.
	 */
	private final String API_KEY = "api";
	private final String URI_KEY = "uri";
	/**
	 * A URI naming `newInvoice` is rewritten to use `invoice` before it is parsed; see `process`.
	 */
	private final String NEW_INVOICE_KEY = "newInvoice";
	private final String INVOICE_KEY = "invoice";

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception
	{

		String strAPI = getAPI(ctx);
		String strURI = getURI(ctx);
		TransactionSet tset = null;
		ingen.oasis.orders.TransactionSet poSet = null;
		boolean isNewInvoice = false;
		// If either parameter is blank, nothing is looked up and the response goes back untouched.
		if(!NString.isBlank(strAPI) && !NString.isBlank(strURI))
		{
			// A URI such as x/newInvoice/7 is parsed as x/invoice/7, and the flag records that the
			// caller used the `newInvoice` form.
			if(NString.contains(strURI, NEW_INVOICE_KEY))
			{
				isNewInvoice = true;
				strURI = NString.replace(strURI, NEW_INVOICE_KEY, INVOICE_KEY);
			}

			strURI = URIToObject.trimPageId(strURI);
			URIToObject uto = new URIToObject(strURI);
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());

			// Only an invoice row is handled; any other object, or no match, leaves the response
			// unchanged.
			if(dbo != null && dbo instanceof CHSC_INVOICE)
			{
				CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;
				// The order's transaction set is found from the invoice's parent DB id and parent
				// id; a null set ends the request with an error message.
				poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null,ctx.getUserContext(),invoice.getParentDBID(),invoice.getParentID());
				if(poSet == null)
				{
					jResponse.set("error", "Transaction set is null -- was the invoice or order deleted?");
					return jResponse;
				}

				// The buy/sell flag is set to R on the in-memory invoice before any invoice
				// transaction set is built, so each constructor below receives it already changed.
				if(invoice.isCommissioned() && poSet.isResell())
				{
					invoice.setBuySell("R");
				}

				// Checked first, so a gold screen invoice gets this resell set whatever the order
				// type is; it fails without a matching customer invoice.
				if(invoice.isGoldScreenInvoice())
				{
					tset = new ingen.oasis.invoices.resell.TransactionSet(poSet, invoice);
					if(tset.getCustomerInvoice() == null)
					{
						jResponse.set("error", "Corresponding customer invoice not found");
						return jResponse;
					}
				}
				else if(poSet instanceof ingen.oasis.orders.resell.TransactionSet)
				{
					// On a resell order the invoice side picks the set: buy invoices use the
					// vendor set, and others use the customer set, which also needs its customer
					// invoice.
					if(invoice.isBuy())
					{
						tset = new ingen.oasis.invoices.resell.vendor.TransactionSet(poSet,invoice);
					}
					else
					{
						tset = new ingen.oasis.invoices.resell.customer.TransactionSet(poSet,invoice);
						if(tset.getCustomerInvoice() == null)
						{
							jResponse.set("error", "Unable to edit invoice. Was the vendor or customer side of the resell invoice deleted?");
							return jResponse;
						}
					}
				}

				else if(poSet instanceof ingen.oasis.orders.consolidation.TransactionSet)
				{
					// Consolidation orders reuse the resell vendor invoice set.
					tset = new ingen.oasis.invoices.resell.vendor.TransactionSet(poSet,invoice);
				}
				else if(poSet instanceof ingen.oasis.orders.commissioned.TransactionSet)
				{
					tset = new ingen.oasis.invoices.commissioned.TransactionSet(poSet,invoice);
				}

				// Each API name builds a fresh handler. `tset` is still null here when no branch
				// above matched, and an unknown name leaves `jResponse` as it was.
				switch (strAPI)
				{
					case "UpdateRow":
						UpdateRow updateRow = new UpdateRow();
						jResponse = updateRow.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
					case "GetInvoicesBOM":
						GetInvoicesBOM bom = new GetInvoicesBOM();
						jResponse = bom.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
					case "SaveUserColumns":
						SaveUserColumns saveColumns = new SaveUserColumns();
						jResponse = saveColumns.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
					case "GetUpdates":
						GetUpdates updates = new GetUpdates();
						jResponse = updates.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
					case "GetAllColumns":
						InvoicesBOMAllColumns allColumns = new InvoicesBOMAllColumns();
						jResponse = allColumns.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
					case "GetUsersColumns":
						InvoicesBOMUserColumns userColumns = new InvoicesBOMUserColumns();
						jResponse = userColumns.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
					case "BOMActions":
						BOMActions action = new BOMActions();
						jResponse = action.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
					case "CanDoPrint":
						CanDoPrint canDoPrint = new CanDoPrint();
						jResponse = canDoPrint.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
					case "GetSimpleBOMColumns":
						InvoicesSimpleBOMUserColumns simpleColumns = new InvoicesSimpleBOMUserColumns();
						// Request is passed before response here, matching this handler's own
						// parameter order, so its columns land in this `jResponse`.
						jResponse = simpleColumns.process(ctx, mon, jRequest, jResponse, mm, poSet, tset, invoice);
						break;
					case "ReceivePaymentNow":
						ReceivePaymentNow receivePmtNow = new ReceivePaymentNow();
						jResponse = receivePmtNow.process(ctx, mon, jResponse, jRequest, mm, poSet, tset, invoice);
						break;
				}
			}
		}

		return jResponse;
	}


	private String getAPI(APIContext ctx)
	{
		// Both values come from the query string through the inherited `getQueryParam`.
		return getQueryParam(ctx, API_KEY);
	}

	private String getURI(APIContext ctx)
	{
		return getQueryParam(ctx, URI_KEY);
	}
}
