/*
 * Supplies the invoice editor's dispute panel. process resolves the invoice from the uri query
 * parameter and calls processGetDisputes, which gathers everything under a single DisputeData
 * object in jResponse. That object holds the dispute state and notes, a formatted resolution date
 * and disputed amount, and three option lists each with a current selection: active users as
 * reviewers, fault categories, and the PDF and XLSX output types. getFaultFromCode maps the
 * invoice's stored fault code to a label, and every label it returns appears in getFaultArray, so
 * the selected fault matches a listed option. Failures are logged and reported through
 * MessageHeader and Message.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_USERS;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class GetDisputesData extends BaseAxiosApi {

    /**
     * Output format names used as option entries, each serving as both value and text; PDF is the
     * default selection.
     */
    public static final String PRINT_PDF = "PDF";
    public static final String PRINT_XLXS = "XLSX";
    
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
        // the invoice named by the uri query parameter
        DBObject dbo = new URIToObject(getQueryParam(context, "uri")).getFirstTransactionDBO(context.getUserContext());
        // Non-invoice results become null. No order or transaction set is looked up here, so both
        // are passed as null.
        return processGetDisputes(context, jResponse, jRequest, dbo instanceof CHSC_INVOICE ? (CHSC_INVOICE) dbo : null, null, null);
    }

    public JObject processGetDisputes(
            APIContext context,
            JObject jResponse,
            JObject jRequest,
            CHSC_INVOICE inv,
            CHSC_PO customerPo,
            TransactionSet invTSet
    ) throws Exception {
        try {
            JObject jDisputeData = new JObject();
            jDisputeData.set("bDisputed",inv.isDisputed());
            jDisputeData.set("bResolved",inv.isResolved());
            jDisputeData.set("disputedNotes",inv.getDisputedNotes());
            jDisputeData.set("resolutionNotes",inv.getResolutionNotes());
            // A missing resolution date is sent as an empty string rather than a formatted date.
            jDisputeData.set("resolvedDate",inv.getResolutionDate() != null ? DateUtil.getOasisDateStandard(inv.getResolutionDate()) : "");
            jDisputeData.set("disputedAmount",Styles.getInstance().CFormat(inv.getDisputedAmount()));
            
            JObject jReviewer;
            JArray jReviewers = new JArray();
            // Each active user becomes one option, with the trimmed user ID as the value and the
            // display ID as the shown text.
            for( CHSC_USERS user : CHSC_USERS.getActiveUsers(context.getUserContext()) ){
                jReviewer = new JObject();
                jReviewer.set("value", NString.trim(user.getUserID()));
                jReviewer.set("text", NString.trim(user.getDispalyID(context.getUserContext(),user.getUserID())));
                jReviewers.add(jReviewer);
            }
            jDisputeData.set("Reviewers",jReviewers);
            // The reviewer selection is trimmed the same way as the option values, so it can match
            // one of them.
            jDisputeData.set("selectedReviewer",NString.trim(inv.getReviewUserID()));
            
            JObject jFault;
            JArray jFaults = new JArray();
            String[] faults = this.getFaultArray();
            // Fault options use the label as both value and text, because the invoice's code is
            // translated to a label before it is selected.
            for( String str : faults ){
                jFault = new JObject();
                jFault.set("value", str);
                jFault.set("text", str);
                jFaults.add(jFault);
            }
            jDisputeData.set("Faults",jFaults);
            jDisputeData.set("selectedFault",this.getFaultFromCode(NString.trim(inv.getFault())));
            
            JArray jOutputTypes = new JArray();
            JObject jPdf = new JObject();
            jPdf.set("value", PRINT_PDF);
            jPdf.set("text", PRINT_PDF);
            jOutputTypes.add(jPdf);
            JObject jXlsx = new JObject();
            jXlsx.set("value", PRINT_XLXS);
            jXlsx.set("text", PRINT_XLXS);
            jOutputTypes.add(jXlsx);
            jDisputeData.set("OutputTypes",jOutputTypes);
            jDisputeData.set("selectedOutput",PRINT_PDF);
            
            // The selected manufacturer starts blank, with both fields set to empty strings.
            JObject jSelectedMfg = new JObject();
            jSelectedMfg.set("CompanyName", "");
            jSelectedMfg.set("ManufacturerID", "");
            jDisputeData.set("SelectedMfg",jSelectedMfg);
            
            // DisputeData is attached to the response only after every list is built. A failure
            // anywhere above therefore leaves no DisputeData in the response at all.
            jDisputeData.set("hasData",true);
            jResponse.set("DisputeData",jDisputeData);
        }
        catch (Exception ex) {
            Debug.getInstance().log("Error trying to get Invoice Dispute Data.");
            Debug.getInstance().log(ex);

            // The error text is written under the key names held in the instance fields.
            jResponse.set(KEY_MESSAGE_HEADER, "Error trying to get Invoice Dispute Data.");
            jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to get Invoice Dispute Data. If this continues to happen, please contact OASIS Support.");
        }

        return jResponse;
    }
    
    /**
     * Returns the fault labels in display order, building a new array on each call.
     */
    private String[] getFaultArray(){
        String[] faults = new String[6];
        faults[0] = "Undetermined";
        faults[1] = "Factory";
        faults[2] = "CSR - Agency";
        faults[3] = "Quote - Agency";
        faults[4] = "Sales - Agency";
        faults[5] = "Agency";
        return faults;
    }
    
    /**
     * Maps a one-letter stored fault code to its label; for example, "Q" gives "Quote - Agency".
     * "U" and any unrecognized code, such as "X", fall through to "Undetermined".
     */
    private String getFaultFromCode(String charCode){
        String ret = "Undetermined";
        switch( charCode ){
            case "F":
                ret = "Factory";
                break;
            case "A":
                ret = "Agency";
                break;
            case "S":
                ret = "Sales - Agency";
                break;
            case "Q":
                ret = "Quote - Agency";
                break;
            case "C":
                ret = "CSR - Agency";
                break;
            case "U":
            default:
                ret = "Undetermined";
        }
        return ret;
    }
}
