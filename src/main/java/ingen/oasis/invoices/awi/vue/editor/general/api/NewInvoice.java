/*
 * Builds the starting data for a blank invoice editor. get reads the "uri" query parameter and
 * takes the path element after "invoiceType". It then fills the response with empty contact,
 * customer and order objects, plus a color and a type that getInvoiceColor and getInvoiceType
 * derive from that element. Any failure is logged and reported under Error and ErrorMessage
 * instead of being thrown, while update always throws.
 */
package ingen.oasis.invoices.awi.vue.editor.general.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.awi.vue.editor.InvoiceColors;
import ingen.oasis.invoices.awi.vue.editor.api.BaseInvoiceEditorAxiosApi;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class NewInvoice extends BaseInvoiceEditorAxiosApi {

    private APIContext apiContext;
    Styles styles = Styles.getInstance();
    private String URI_KEY = "uri";
    private String INVOICE_TYPE_KEY = "invoiceType";

    private String INVOICE_RESELL = "Resell";
    private String INVOICE_CUSTOMER_RESELL = "Customer";
    private String INVOICE_VENDOR_RESELL = "Vendor";
    private String INVOICE_COMMISSIONED = "Commissioned";

    @Override
    public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {

        try {
            // Stored on the instance, so the context of the last call stays on the object.
            apiContext = context;
            String strURI = getQueryParam(context, URI_KEY);

            URIToObject uto = new URIToObject(strURI);
            String strInvoiceType = uto.getURIElementAfter(INVOICE_TYPE_KEY);

            jResponse.set("InvoiceColor", getInvoiceColor(strInvoiceType));
            jResponse.set("ManufacturerContact", new JObject());
            jResponse.set("Manufacturer", new JObject());
            jResponse.set("CustomerContact", new JObject());
            jResponse.set("Customer", new JObject());
            jResponse.set("Order", new JObject());
            jResponse.set("POType", strInvoiceType);
            // Concatenation turns a null type into the text "null", so an element such as "Vendor"
            // is sent as "null" rather than left out.
            jResponse.set("InvoiceType", getInvoiceType(strInvoiceType) + "");
            jResponse.set("InvoiceNumber", "");
            // Set last, so it is absent whenever an earlier step threw.
            jResponse.set("hasData", true);

        } catch (Exception ex) {
            Debug.getInstance().log("Error trying to get New Invoice Data.");
            Debug.getInstance().log(ex);
            jResponse.set("Error", "\"Error trying to get New Invoice Data.: " + ex.toString());
            jResponse.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
        }

        return jResponse;
    }

    /**
     * Only "Commissioned" and "Resell" map to a color; "Vendor", "Customer" or any other value
     * yields null, as null input does.
     */
    public String getInvoiceColor(String strType) {
        if (strType == null) {
            return null;
        }

        if (NString.equals(strType, INVOICE_COMMISSIONED)) {
            return InvoiceColors.INVOICE_COMMISSIONED.getHexCode();
        } else if (NString.equals(strType, INVOICE_RESELL)) {
            return InvoiceColors.INVOICE_RESELL.getHexCode();
        }

        return null;
    }

    /**
     * Echoes the input back when it is exactly "Commissioned" or "Resell" and returns null
     * otherwise.
     */
    public String getInvoiceType(String strType) {
        if (strType == null) {
            return null;
        }

        if (NString.equals(strType, INVOICE_COMMISSIONED)) {
            return INVOICE_COMMISSIONED;
        } else if (NString.equals(strType, INVOICE_RESELL)) {
            return INVOICE_RESELL;
        }

        return null;
    }

    @Override
    public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mime, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        // Always throws, since no edit of a new invoice is handled here.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
