package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import norian.json.JDialog;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * This class implements the CanCreateNewInvoice REST API access point
 */
public class CanCreateNewInvoice extends BaseAxiosApi
{
    /**
     * The name of the parameter holding the POID Uri
     */
    String URI_KEY = "uri";

    /**
     * The name of the parameter holding the invoice type
     */
    String TYPE_KEY = "type";

    /* (non-Javadoc)
     * @see ingen.oasis.interapp.api.BaseAxiosApi#process(ingen.oasis.interapp.api.APIContext, ingen.oasis.interapp.api.IMonitor, norian.json.JObject, norian.json.JObject, norian.mime.MimeMessage)
     */
    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception
    {
        //Resources for checking PO
        String strURI = getURI(ctx);
        // A missing type makes the switch below throw, which the catch reports as a failed
        // validation.
        String strType = getInvoiceType(ctx);
        boolean bCanCreate = true;

        try
        {
            //Lookup and unmarshal PO
            URIToObject uto = new URIToObject(strURI);
            // A URI that does not resolve to a CHSC_PO fails the cast and ends in the catch block
            // with CanCreate false.
            DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
            CHSC_PO po = (CHSC_PO)dbo;

            //Check if po is part of a set (i.e Customer PO + Vendor POs)
            TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), po);
            // An order outside any transaction set passes with no further checks.
            if (setPO != null)
            {
                // Switch to the set's own copy of the order so the checks below use the set's
                // view; null means the set no longer holds it.
                po = setPO.translate(po);
                if (po == null)
                {
                    //Order is not contained in the set
                    bCanCreate = false;
                    JDialog.msg(jResponse, "Bad order", "Order has been cancelled (not contained in set)");
                }
                else if (setPO.getCustomerPO() != null && !setPO.getCustomerPO().isTransmitted())
                {
                    // A customer PO with untransmitted changes blocks every invoice type, not only
                    // vendor ones.
                    bCanCreate = false;
                    JDialog.msg(jResponse, "Order is not transmitted", "Can not invoice an order with pending changes. Please complete the current order changes and transmit to the manufacturer(s).");
                }
                else
                {
                    //Perform validation target invoice type
                    switch (strType)
                    {
                        // Only vendor and resell are checked here; any other type, such as
                        // customer, is allowed once the checks above pass.
                        case "vendor":
                        case "resell":
                            //Vendor invoices are no allowed if the PO is not an order entry
                            if (po.getPOID() != setPO.getCustomerPO().getPOID() || !NString.equals(po.getDBID(), setPO.getCustomerPO().getDBID()))
                                //Kick out if this is a line from the PO (i.e not the customer order record)
                                break;

                            // Vendor and resell checks assume the set is a resell transaction set;
                            // any other set class throws and is reported through the catch.
                            ingen.oasis.orders.resell.TransactionSet tsRS = (ingen.oasis.orders.resell.TransactionSet) setPO;
                            CHSC_PO[] pos = tsRS.getVendorPOs();

                            // Exactly one vendor PO is needed, so the vendor invoice knows which
                            // one to use.
                            if (pos == null || pos.length == 0)
                            {
                                //Has no vendor POs (we just cant create a vendor invoice for this one)
                                bCanCreate = false;
                                JDialog.msg(jResponse, "No vendor POs", "No vendor POs to invoice. Consider creating a customer invoice only.");
                            }

                            else if (pos.length > 1)
                            {
                                //To many vendor records to select on (dont know which one to automatically choose)
                                bCanCreate = false;
                                JDialog.msg(jResponse, "No vendor PO selected", "Multiple vendor POs found on this order. Consider creating vendor invoices from the invoice application in OASIS.");
                            }
                            break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while looking up or checking the order answers CanCreate false, with the
            // stack trace shown in the dialog.
            bCanCreate = false;
            Debug.getInstance().log(ex);
            JDialog.msg(jResponse, "Error occured during validation", Debug.getInstance().getStackTrace(ex));
        }

        //Send back response
        jResponse.set("CanCreate", bCanCreate);
        return jResponse;
    }

    /**
     * Gets the uri of the current PO/PO Line/Invoice
     * @param ctx The context to check
     * @return The URI of the current object
     */
    public String getURI(APIContext ctx) { return ctx.getParameter(URI_KEY); }

    /**
     * Gets the invoice type to validate
     * @param ctx The context to check
     * @return The invoice type (i.e vendor, customer, resell)
     */
    public String getInvoiceType(APIContext ctx) { return ctx.getParameter(TYPE_KEY); }
}
