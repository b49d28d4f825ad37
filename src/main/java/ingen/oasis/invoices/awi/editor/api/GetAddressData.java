/*
 * Answers an editor request for an invoice's addresses. process resolves the invoice from the uri
 * query parameter, then finds its transaction set and that set's customer order, and hands all
 * three to processAddress. processAddress fills jResponse with five address objects, plus flags
 * for the update button and the CO field. Two of the addresses come from the invoice (bill-to and
 * invoice ship-to) and three from the order (sold-to, order ship-to and alternate). An exception
 * while building is logged and turned into a MessageHeader/Message pair in the same response
 * instead of propagating.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class GetAddressData extends BaseAxiosApi
{
    /**
     * Response keys under which the catch block in processAddress writes its error heading and
     * text.
     */
    public String KEY_MESSAGE_HEADER = "MessageHeader";
    public String KEY_MESSAGE_BODY = "Message";
    
    @Override
    public JObject process(
        APIContext context, 
        IMonitor mon,
        JObject jResponse, 
        JObject jRequest, 
        MimeMessage mime
    ) throws Exception {
        
        // The invoice named by the uri query parameter, its transaction set and the set's customer order
        DBObject dbo = new URIToObject(getQueryParam(context, "uri")).getFirstTransactionDBO(context.getUserContext());
        // Anything other than an invoice becomes null here, including a null lookup result. That
        // null then carries through to invTSet and the customer order below.
        CHSC_INVOICE inv = dbo instanceof CHSC_INVOICE ? (CHSC_INVOICE) dbo : null;
        TransactionSet invTSet = inv == null ? null : TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context.getUserContext(), inv);
        // Nulls are passed on unchanged; processAddress's try block turns the resulting failure
        // into the error message pair.
        return processAddress(context, jResponse, jRequest, inv, invTSet == null ? null : invTSet.getCustomerPO(), invTSet);
    }
    
    /**
     * Builds the address payload into the caller's jResponse and returns that same object. Both
     * inv and customerPo must be non-null for the data path; if either is null, its first getter
     * throws and control lands in the catch.
     */
    public JObject processAddress(
        APIContext context, 
        JObject jResponse, 
        JObject jRequest,
        CHSC_INVOICE inv,
        CHSC_PO customerPo,
        TransactionSet invTSet
    ) throws Exception {
        try {
            
            JObject jSoldToAddress = new JObject();
            // Sold-to comes from the customer order, while bill-to and invoice ship-to below come
            // from the invoice itself. This lets the editor show order-side and invoice-side
            // addresses side by side.
            jSoldToAddress.set("Name", customerPo.getSoldName());
            jSoldToAddress.set("CO", customerPo.getSoldCO());
            jSoldToAddress.set("Line1", customerPo.getSoldLine1());
            jSoldToAddress.set("Line2", customerPo.getSoldLine2());
            jSoldToAddress.set("City", customerPo.getSoldCity());
            jSoldToAddress.set("State", customerPo.getSoldState());
            jSoldToAddress.set("Zip", customerPo.getSoldZip());
            jSoldToAddress.set("Country", customerPo.getSoldCountry());
            jSoldToAddress.set("County", customerPo.getSoldCounty());
            jResponse.set("SoldToAddress", jSoldToAddress);
            
            JObject jBillToAddress = new JObject();
            // Unlike the other four address objects, the bill-to object carries no CO entry.
            jBillToAddress.set("Name", inv.getBillName());
            jBillToAddress.set("Line1", inv.getBillLine1());
            jBillToAddress.set("Line2", inv.getBillLine2());
            jBillToAddress.set("City", inv.getBillCity());
            jBillToAddress.set("State", inv.getBillState());
            jBillToAddress.set("Zip", inv.getBillZip());
            jBillToAddress.set("Country", inv.getBillCountry());
            jBillToAddress.set("County", inv.getBillCounty());
            jResponse.set("BillToAddress", jBillToAddress);
            
            JObject jInvoiceShipToAddress = new JObject();
            jInvoiceShipToAddress.set("Name", inv.getShipName());
            jInvoiceShipToAddress.set("CO", inv.getShipCO());
            jInvoiceShipToAddress.set("Line1", inv.getShipLine1());
            jInvoiceShipToAddress.set("Line2", inv.getShipLine2());
            jInvoiceShipToAddress.set("City", inv.getShipCity());
            jInvoiceShipToAddress.set("State", inv.getShipState());
            jInvoiceShipToAddress.set("Zip", inv.getShipZip());
            jInvoiceShipToAddress.set("Country", inv.getShipCountry());
            jInvoiceShipToAddress.set("County", inv.getShipCounty());
            jResponse.set("InvoiceShipToAddress", jInvoiceShipToAddress);
            
            JObject jOrderShipToAddress = new JObject();
            jOrderShipToAddress.set("Name", customerPo.getShipName());
            jOrderShipToAddress.set("CO", customerPo.getShipCO());
            jOrderShipToAddress.set("Line1", customerPo.getShipLine1());
            jOrderShipToAddress.set("Line2", customerPo.getShipLine2());
            jOrderShipToAddress.set("City", customerPo.getShipCity());
            jOrderShipToAddress.set("State", customerPo.getShipState());
            jOrderShipToAddress.set("Zip", customerPo.getShipZip());
            jOrderShipToAddress.set("Country", customerPo.getShipCountry());
            jOrderShipToAddress.set("County", customerPo.getShipCounty());
            jResponse.set("OrderShipToAddress", jOrderShipToAddress);
            
            JObject jAlternateAddress = new JObject();
            jAlternateAddress.set("Name", customerPo.getAltName());
            jAlternateAddress.set("CO", customerPo.getAltCO());
            jAlternateAddress.set("Line1", customerPo.getAltLine1());
            jAlternateAddress.set("Line2", customerPo.getAltLine2());
            jAlternateAddress.set("City", customerPo.getAltCity());
            jAlternateAddress.set("State", customerPo.getAltState());
            jAlternateAddress.set("Zip", customerPo.getAltZip());
            jAlternateAddress.set("Country", customerPo.getAltCountry());
            jAlternateAddress.set("County", customerPo.getAltCounty());
            jResponse.set("AlternateAddress", jAlternateAddress);
            
            // Update button display control
            jResponse.set("bHasUpdateAccess", context.getUserContext().hasAccess(1048576, 0x0004));

            // The global preference Address.UseCO defaults to "N" when it is absent.
            // convertStringToBoolean turns it into the flag that controls the CO field.
            boolean bShowCO = NString.convertStringToBoolean(context.getUserContext().getGlobalPreferences(null).get("Address.UseCO","N"));
            jResponse.set("showCOField", bShowCO);
            
            // This is set last, so hasData is true only when every earlier step succeeded. After
            // an exception the response may still hold the address objects already added, but it
            // has no hasData.
            jResponse.set("hasData", true);
        }
        catch (Exception ex) {
            Debug.getInstance().log("Error trying to get Invoice Address Data.");
            Debug.getInstance().log(ex);
            
            // The error text sits in the same response alongside any data set before the failure.
            jResponse.set(KEY_MESSAGE_HEADER, "Error trying to get Invoice Address Data.");
            jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to get Invoice Address Data. If this continues to happen, please contact OASIS Support.");
        }
        
        return jResponse;
    }
}
