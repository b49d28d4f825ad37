/*
 * Renders a shipping-status PDF for the requested orders and returns it as a single draft message.
 * Resolved CHSC_PO records feed a ShippingStatus_renderer that is configured with manufacturer
 * limits, a sort order and cancelled-line visibility. When allProjectOrders is set, each order is
 * replaced by the orders matched to its parent quote. The rendered documents are printed to a temp
 * PDF, attached to a message from the current user, cached under the user's ID and serialised into
 * the response. The helper methods group orders into ToContact builders keyed by distributor ID.
 */
package ingen.oasis.orders.awi.api.reports.shippingstatus;

import ingen.oasis.core.awi.nww.api.SendMessageAttachmentCache;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.messaging.Message;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.feature.orderstatus.ToContact;
import ingen.oasis.orders.reports.status.ShippingStatus_renderer;
import ingen.oasis.quotes2.data.QUOTE;
import ingen.oasis.quotes2.data.QUOTE_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.quotes.CHSC_QUOTE_C;
import istad.chs.supervisor.CHSC_USERS;
import istad.chs.swing.PrinterJob;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import norian.email.IMessage;
import norian.email.json.model.EmailMessageJsonArray;
import norian.email.mw.sm.SMessageItem;
import norian.io.TempFile;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class ShippingStatusReportPrint extends BaseAxiosApi {
    private final String MESSAGE_RESPONSE_KEY = "messages";

    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        boolean bComplete = false;

        ArrayList<CHSC_PO> alOrders = new ArrayList<>();

        JObject jData = getRequest(jRequest);
        JObject jPrintOptions = jData.getObjectForKey("printOptions");
        JArray jaOrders = jPrintOptions.getArrayForKey("orders");
        String strOption = jPrintOptions.getStringForKey("option");
        boolean bSuppressCancelled = jPrintOptions.getBooleanForKey("suppressCancelled");
        boolean bAllProjectOrders = jPrintOptions.getBooleanForKey("allProjectOrders");
        JArray jaManufacturers = jPrintOptions.getArrayForKey("manufacturers");

        // Created before the manufacturer loop so that limits can be added to it directly.
        ShippingStatus_renderer prt = new ShippingStatus_renderer(ctx.getUserContext());

        if (jaOrders != null && jaOrders.getSize() > 0) {
            for (int nOrder = 0; nOrder < jaOrders.getSize(); nOrder++) {
                String strOrderURI = jaOrders.getString(nOrder);
                if (!NString.blank(strOrderURI)) {
                    URIToObject uto = new URIToObject(strOrderURI);
                    DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
                    if (dbo != null && dbo instanceof CHSC_PO) {
                        alOrders.add((CHSC_PO)dbo);
                    }
                }
            }
        }

        // Unlike the order-status print, an empty manufacturer list does not stop the report.
        if (jaManufacturers != null && jaManufacturers.getSize() > 0) {
            for (int nMFg = 0; nMFg < jaManufacturers.getSize(); nMFg++) {
                String strManufacturerID = jaManufacturers.getString(nMFg);
                if (!NString.blank(strManufacturerID)) {
                    prt.addLimitManufacturer(strManufacturerID);
                }
            }
        }

        // Only resolved orders gate output; with none, no file is written and Complete stays
        // false.
        if (!alOrders.isEmpty()) {
            // If the option is neither string, setSortBy is never called and the renderer keeps
            // whatever sort it starts with.
            if (NString.equals(strOption, "MFGSort")) {
                prt.setSortBy(ShippingStatus_renderer.SORT_BY_MANUFACTURER);
            }

            if (NString.equals(strOption, "TypeSort")) {
                prt.setSortBy(ShippingStatus_renderer.SORT_BY_FIXTURE_TYPE);
            }

            // The request flag hides cancelled lines, so it is inverted for the renderer's show
            // flag.
            prt.setShowCanceled(!bSuppressCancelled);

            // Starts null so the first PO number gets no leading separator; for example, POs 100
            // then 101 give "100, 101".
            String strPOs = null;
            for (CHSC_PO po : alOrders) {
                if (bAllProjectOrders) {
                    // The order's parent DB ID and parent ID locate the quote; if none is found,
                    // the order itself is used.
                    QUOTE quote = QUOTE_Factory.getInstance().getQuote(ctx.getUserContext(), po.getParentDBID(), po.getParentID());
                    if (quote != null) {
                        // Every order matched to the quote is added, including the requested one,
                        // so two requested orders on the same quote add that quote's orders twice.
                        CHSC_PO[] posQ = CHSC_PO_Factory.getInstance().getMatchingRows(ctx.getUserContext(), 1, quote.getDBID(), quote.getQuoteID());
                        for (CHSC_PO qPO: posQ) {
                            if (strPOs == null) {
                                strPOs = "";
                            } else {
                                strPOs += ", ";
                            }
                            prt.add(qPO);
                            strPOs += qPO.getPONumber();
                        }
                    } else {
                        prt.add(po);
                        if (strPOs == null) {
                            strPOs = "";
                        } else {
                            strPOs += ", ";
                        }
                        strPOs += po.getPONumber();
                    }
                } else {
                    prt.add(po);
                    if (strPOs == null) {
                        strPOs = "";
                    } else {
                        strPOs += ", ";
                    }
                    strPOs += po.getPONumber();
                }
            }

            // The PDF goes to a temp file, whose canonical path is given to the printer job as a
            // file:pdf: target.
            File file = TempFile.createTempFile("ShippingStatus.pdf");
            PrinterJob job = new PrinterJob(ctx.getUserContext(), null, "file:pdf:"+file.getCanonicalPath());
            String strSubject = "Shipping Status for PO "+strPOs;
            // The job is set not to launch and not to print both sides, and closePrinter runs
            // before the file is attached.
            job.setLaunch(false);
            job.setFrontAndBack(false);
            job.setSubject(strSubject);
            job.print(prt.getDocuments(strSubject));
            job.closePrinter();

            // The message is tied to the first resolved order only, even when the report covers
            // several orders.
            Message xmlm = new Message(ctx.getUserContext(), alOrders.get(0));
            xmlm.setFrom(ctx.getUserContext().getUser());
            // The body stays empty unless the user preference holds a signature, which is placed
            // after two newlines.
            String strSignature = ctx.getUserContext().getUserPreferences(null).get("istad_swing_Message_Signature", "");
            String strMessage = "";
            if (!StringExtras.isBlankNULL(strSignature)) {
                strMessage += "\n\n"+strSignature;
            }
            xmlm.setContent("text/plain", strMessage);
            xmlm.setSubject(strSubject);
            // The PDF file is wrapped in a message item keyed by the .pdf extension and added to
            // the message.
            SMessageItem item = new SMessageItem(xmlm);
            item.setContent(".pdf", file);
            xmlm.addItem(item);

            ArrayList<IMessage> alMessages = new ArrayList<>();
            alMessages.add(xmlm);

            // The user record receives the request's context before its ID keys the attachment
            // cache.
            CHSC_USERS currentUser = ctx.getUserContext().getUser();
            currentUser.setContext(ctx.getUserContext());
            SendMessageAttachmentCache.getInstance().setAttachments(currentUser.getUserID(), alMessages);

            EmailMessageJsonArray messageJsonArray = new EmailMessageJsonArray();
            messageJsonArray.setJson(alMessages, false);
            jResponse.set(MESSAGE_RESPONSE_KEY, messageJsonArray.getJson());
            bComplete = true;
        }

        jResponse.set("Complete", bComplete);

        return jResponse;
    }

    /**
     * Fetches the orders matched to the quote's DB ID and quote ID and adds each through addPO
     * with the same sort and cancel settings.
     */
    void addQuotePOs(UserContext context, HashMap<String, ToContact> hmContact, CHSC_QUOTE_C quote, int nSort, boolean bSuppressCanceled) throws Exception {
        CHSC_PO[] posQ = CHSC_PO_Factory.getInstance().getMatchingRows(context, 1, quote.getDBID(), quote.getQuoteID());
        for (CHSC_PO po: posQ) {
            addPO(context, hmContact, po, nSort, bSuppressCanceled);
        }
    }

    /**
     * Files an order under its distributor ID, creating a ToContact the first time that ID is
     * seen; no manufacturer list is set on it here.
     */
    void addPO(UserContext context, HashMap<String, ToContact> hmContact, CHSC_PO po, int nSort, boolean bSuppressCanceled) throws Exception {
        ToContact tc = hmContact.get(po.getDistributorID());
        if (tc == null) {
            tc = new ToContact(context, po.getDistributorID(), nSort, bSuppressCanceled);
            hmContact.put(po.getDistributorID(), tc);
        }
        tc.add(po);
    }
}
