/*
 * Carries out the order editor's PO actions named by the action query parameter, writing results
 * into the JSON response. Validation actions only set response flags such as Duplicate or
 * AskStatus and never save. Actions that edit or release the transaction set set bChanged, after
 * which processAction saves the set, commits the user context and reports Saved. Helpers count
 * same-number POs by SQL, decide whether to offer a suggested status, gate completion of changes,
 * and build a replacement PO in its own transaction by copying the old PO's header and lines.
 */
package ingen.oasis.orders.awi.editor.vue.editor.actions;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.rma.api.CreateRMARequest;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import norian.json.JDialog;
import norian.json.JObject;
import norian.util.Internet;
import norian.util.NString;

public class OrderEditorActions {

    private static final String ACTION_KEY = "action";

    /**
     * A blank or absent action does nothing. Cases that only validate or delegate (CreateRMA,
     * RMARequestCreateReplacementPO) leave bChanged false, so the save and commit at the end run
     * only for the editing and release cases.
     */
    public static void processAction(APIContext ctx, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception {
        String strAction = getQueryParam(ctx, ACTION_KEY);
        boolean bChanged = false;

        if (!NString.isBlank(strAction)) {
            switch (strAction) {
                case "ValidatePONumber": {
                    String strPONumber = getQueryParam(ctx, "poNumber");

                    // A missing PO number is reported as not duplicate.
                    if (strPONumber == null) {
                        jResponse.set("Duplicate", false);

                        break;
                    }

                    // When DUPLICATE_POS is Y, every path through this case answers false; an
                    // unchanged PO number just returns before the query runs.
                    if (ctx.getUserContext().getGlobalPreferences(null).get("DUPLICATE_POS", "N").equals("Y")
                            && NString.equals(strPONumber, po.getPONumber())) {

                        jResponse.set("Duplicate", false);

                        break;
                    }
                    // The count runs on a transaction-scoped context that try-with-resources
                    // closes, and nothing is committed. The customer PO's own ID is excluded, so a
                    // saved PO's own number does not count against itself.
                    try (UserContext contextT = ctx.getUserContext().startTransaction()) {
                        int n = countPOs(contextT, po.getManufacturerID(), po.getDistributorID(), strPONumber, poSet.getCustomerPO().getPOID());

                        // countPOs returns -1 when no row comes back, which is not above zero and
                        // so reads as not duplicate. Both remaining branches give the same false
                        // result.
                        if (n > 0 && !ctx.getUserContext().getGlobalPreferences(null).get("DUPLICATE_POS", "N").equals("Y")) {
                            jResponse.set("Duplicate", true);

                            JDialog.msg(jResponse, "Duplicate PO?",
                                    "NOTICE: Found " + n + " other PO(s) "
                                    + "with the same PO number. (For manufacturer '" + po.getManufacturerID() + "'"
                                    + " and distributor '" + po.getDistributorID() + "'");
                        } else if (ctx.getUserContext().getGlobalPreferences(null).get("PO_ENHANCED_DUPLICATES", "N").equals("Y")
                                && po.isNew()) {
                            jResponse.set("Duplicate", false);
                        } else {
                            jResponse.set("Duplicate", false);
                        }
                    }

                    break;
                }

                case "ValidateOrderStatus": {
                    // Only a known status code yields a reply; if getByCode returns null, no
                    // AskStatus key is set at all.
                    int nStatus = norian.math.Integer.parse(getQueryParam(ctx, "status"));
                    CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(ctx.getConnection(), nStatus);
                    if (status != null) {
                        CHSC_PO custPO = poSet.getCustomerPO();
                        CHSC_PO_STATUS statusSuggested = poSet.getSuggestedStatus(custPO);
                        // The prompt is skipped for a new customer PO even when shouldAskStatus
                        // agrees. Status IDs are sent as strings.
                        if (statusSuggested != null
                                && shouldAskStatus(status, statusSuggested)
                                && !custPO.isNew()) {
                            jResponse.set("AskStatus", true);

                            JObject jSuggested = new JObject();
                            jSuggested.set("ID", "" + statusSuggested.getStatusID());
                            jSuggested.set("Name", statusSuggested.getName());
                            jResponse.set("Suggested", jSuggested);

                            JObject jCurrent = new JObject();
                            jCurrent.set("ID", "" + status.getStatusID());
                            jCurrent.set("Name", status.getName());
                            jResponse.set("Current", jCurrent);
                        } else {
                            jResponse.set("AskStatus", false);
                        }

                    }

                    break;
                }

                case "NewStatus": {
                    // The customer PO moves to the invoiced status, or to 0 when none is found,
                    // and its invoicing and commission closings are reopened before falling
                    // through.
                    CHSC_PO_STATUS statusInvoiced = CHSC_PO_STATUS.getInvoicedStatus(ctx.getConnection());

                    if (statusInvoiced == null) {
                        poSet.getCustomerPO().setStatus(0);
                    } else {
                        poSet.getCustomerPO().setStatus(statusInvoiced.getStatusID());
                    }

                    poSet.getCustomerPO().setCloseInvoicing("N");
                    poSet.getCustomerPO().setCloseCommissions("N");

                    // *** fall thru to make changes ***
                }
                // NewStatus relies on reaching this case without a break, so its status edits are
                // saved inside a change session.
                case "MakeChanges" : {
                    poSet.beginChanges();
                    bChanged = true;

                break;
                }

                case "Release": {
                    poSet.beginRelease();
                    bChanged = true;
                    break;
                }

                case "ReleaseAll": {
                    poSet.beginRelease();
                    for (ITransactionSetRow trow : poSet.getRows()) {
                        // Only rows with positive quantity not yet fully released change; e.g.
                        // quantity 10 with 4 released becomes 10 released, while a row of quantity
                        // 0 is left alone.
                        if (trow.getQuantity() > 0
                                && trow.getQuantity() > trow.getReleased()) {
                            trow.setReleased(trow.getQuantity());
                        }
                    }
                    bChanged = true;
                    break;
                }

                case "Hold": {
                    poSet.beginChanges();
                    poSet.getCustomerPO().setAction(3);
                    bChanged = true;
                    break;
                }

                case "HoldAll": {
                    poSet.beginChanges();
                    for (ITransactionSetRow hrow : poSet.getRows()) {
                        // Every row with positive quantity and any released amount goes back to 0
                        // released, then the PO gets the same action code that Hold sets.
                        if (hrow.getQuantity() > 0 && hrow.getReleased() > 0) {
                            hrow.setReleased(0);
                        }
                    }
                    poSet.getCustomerPO().setAction(3);
                    bChanged = true;
                    break;
                }

                case "CompleteChanges": {
                    // Nothing is saved unless the set passes okToCompleteChanges and allocateAll
                    // returns true; otherwise endChanges is not called and bChanged stays false.
                    if (okToCompleteChanges(poSet)) {
                        if (poSet.allocateAll()) {
                            poSet.endChanges();
                            bChanged = true;
                        }
                    }
                    break;
                }

                case "CreateRMA": {
                    CreateRMARequest rma = new CreateRMARequest();
                    rma.setTransactionSet(poSet);
                    rma.process(ctx, null, jResponse, jRequest, null);
                    break;
                }

                // Last case, so no break is needed; the replacement PO is saved and committed
                // inside createReplacementPO, not by the block below.
                case "RMARequestCreateReplacementPO": {
                    createReplacementPO(ctx.getUserContext(), poSet, jResponse);
                }
            }

            // Saves the set and then commits the request's user context, not a transaction-scoped
            // one.
            if (bChanged) {
                poSet.save();
                ctx.getUserContext().commit();
                jResponse.set("Saved", true);
            }
        }
    }

    /**
     * Returns the nested data object when present, otherwise the request itself, so both wrapped
     * and flat bodies are accepted.
     */
    protected static JObject getData(JObject request) {
        if (request.getObjectForKey("data") != null) {
            return request.getObjectForKey("data");
        }
        return request;
    }

    /**
     * The raw query value is URL-decoded, then a blank result becomes null, so callers only need
     * to test for null.
     */
    protected static String getQueryParam(APIContext ctx, String key) {
        String value = Internet.url_decode(ctx.getQueryStringParsed().getValue(key));
        if (NString.isBlank(value)) {
            return null;
        }
        return value;
    }

    /**
     * Counts POs with the given number for the same manufacturer and distributor, leaving out
     * nPOID and rows whose UpdateAction is 'C'. Only the PO number is uppercased before quoting,
     * and it must be non-null. Returns -1 if the query yields no row.
     */
    private static int countPOs(final UserContext context,
            final String strManufacturerID,
            final String strDistributorID,
            final String strPONumber,
            int nPOID) throws SQLException {
        int n = -1;
        Connection conn = context.getAnyConnection();
        Statement stmt = conn.createStatement();
        String strQuery = " SELECT COUNT(*) "
                + " FROM CHSC_PO "
                + " WHERE PONUMBER =" + CHSC_PO.quote(strPONumber.toUpperCase())
                + " AND MANUFACTURERID = " + CHSC_PO.quote(strManufacturerID)
                + " AND DISTRIBUTORID = " + CHSC_PO.quote(strDistributorID)
                + " AND POID  <> " + nPOID
                + " AND  UpdateAction <> 'C' ";

        ResultSet rset = stmt.executeQuery(strQuery);

        if (rset.next()) {
            n = rset.getInt(1);
        }

        CHSC_PO.close(rset);

        return n;
    }

    /**
     * The same status ID never asks. Otherwise the checks run in order: a current new or hold
     * status asks; a current closed or invoiced status does not; then an invoiced suggestion asks
     * and a new suggestion does not; anything else asks. E.g. current Hold with suggested Invoiced
     * asks, but current Closed with suggested Invoiced does not, since the current-status test
     * comes first. A null on either side asks.
     */
    private static boolean shouldAskStatus(CHSC_PO_STATUS status, CHSC_PO_STATUS statusSuggested) {
        boolean bAsk = false;

        if (status != null && statusSuggested != null) {
            if (status.getStatusID() != statusSuggested.getStatusID()) {
                if (status.isNewStatus() || status.isHold()) {
                    bAsk = true;
                } else if (status.isClosed() || status.isInvoiced()) {
                    bAsk = false;
                } else if (statusSuggested.isInvoiced()) {
                    bAsk = true;
                } else if (statusSuggested.isNewStatus()) {
                    bAsk = false;
                } else {
                    bAsk = true;
                }
            }
        } else {
            bAsk = true;
        }

        return bAsk;
    }

    /**
     * A resell set whose customer PO is not yet transmitted passes at once. Otherwise it passes
     * only when there is at least one non-blank row and every non-blank row has an invoice-only
     * manufacturer; a row with no manufacturer fails it. E.g. one blank row plus one invoice-only
     * row passes, while only blank rows fail.
     */
    private static boolean okToCompleteChanges(TransactionSet poSet) {
        if (poSet != null
                && poSet.getCustomerPO() != null
                && poSet instanceof ingen.oasis.orders.resell.TransactionSet
                && !poSet.getCustomerPO().isTransmitted()) {
            return true;
        }

        boolean bInvoiceOnly = true;

        boolean bOne = false;

        for (ITransactionSetRow row : poSet.getRows()) {
            if (row.isBlank()) {
                continue;
            }

            bOne = true;

            if (row.getManufacturer() != null
                    && row.getManufacturer().isInvoiceOnly()) {
                continue;
            }

            bInvoiceOnly = false;
        }

        return bOne && bInvoiceOnly;
    }

    private static void createReplacementPO(
            final UserContext context,
            final TransactionSet poSet,
            JObject jResponse) throws Exception {
        // Works in its own transaction, committed here rather than by processAction. Only
        // commissioned and resell sets are handled; any other type leaves poURI unset.
        try (UserContext contextT = context.startTransaction()) {
            if (poSet instanceof ingen.oasis.orders.commissioned.TransactionSet) {

                CHSC_PO poOld = poSet.getCustomerPO();

                // The commissioned path builds the new PO from the set's distributor and the
                // manufacturer looked up by the old PO's manufacturer ID, and its poURI is
                // prefixed with the UI page query.
                CHSC_MANUFACTURERS mfg
                        = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(contextT, poOld.getManufacturerID());

                CHSC_PO poNew = CHSC_PO_Factory.getInstance().newCHSC_PO(contextT,
                        poSet.getDistributor(),
                        mfg, false);

                copyLines(contextT, poOld, poNew);

                // copyLines runs before the transaction set is built for poNew, so the set is
                // created over a PO that already has its header and lines.
                TransactionSet tset = TransactionSet_Factory.getInstance()
                        .getTransactionSetForPO(null, contextT, poNew);

                tset.save();
                contextT.commit();

                URICreator uric = new URICreator(poNew);
                jResponse.set("poURI", "UI?PageID=" + uric.getEncodedURI());
            } else if (poSet instanceof ingen.oasis.orders.resell.TransactionSet) {
                CHSC_PO poOld = poSet.getCustomerPO();
                // The resell path builds the new PO from the old one and then sets the distributor
                // from the set; its poURI is the bare encoded URI.
                CHSC_PO poNew = CHSC_PO_Factory.getInstance().newCHSC_PO(contextT, null, poOld, false);
                poNew.setDistributorID(poSet.getDistributor().getDistributorID());
                copyLines(contextT, poOld, poNew);

                TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, contextT, poNew);
                tset.save();
                contextT.commit();

                URICreator uric = new URICreator(poNew);
                jResponse.set("poURI", uric.getEncodedURI());
            }
        }
    }

    /**
     * Copies project, order type, territory, shipping and alternate address onto the new PO, links
     * it to the old one as parent type 2 by DBID and POID, and copies splits and accounts. The PO
     * number gains a suffix, e.g. PO123 becomes PO123-REPL, and the notes name the original.
     */
    private static void copyLines(final UserContext context,
            final CHSC_PO poOld,
            final CHSC_PO poNew) throws Exception {

        poNew.setProject(poOld.getProject());
        poNew.setOrderType(poOld.getOrderType());
        poNew.setCreateTerritoryID(poOld.getCreateTerritoryID());
        poNew.setShipName(poOld.getShipName());
        poNew.setShipLine1(poOld.getShipLine1());
        poNew.setShipLine2(poOld.getShipLine2());
        poNew.setShipCO(poOld.getShipCO());
        poNew.setShipCity(poOld.getShipCity());
        poNew.setShipState(poOld.getShipState());
        poNew.setShipZip(poOld.getShipZip());
        poNew.setShipCounty(poOld.getShipCounty());
        poNew.setShipCountry(poOld.getShipCountry());
        poNew.setAltName(poOld.getAltName());
        poNew.setAltLine1(poOld.getAltLine1());
        poNew.setAltLine2(poOld.getAltLine2());
        poNew.setAltCO(poOld.getAltCO());
        poNew.setAltCity(poOld.getAltCity());
        poNew.setAltState(poOld.getAltState());
        poNew.setAltZip(poOld.getAltZip());
        poNew.setAltCounty(poOld.getAltCounty());
        poNew.setAltCountry(poOld.getAltCountry());
        poNew.setAltWhenToUse(poOld.getAltWhenToUse());
        poNew.setPONumber(poOld.getPONumber() + "-REPL");
        poNew.setPONotes("Replacement PO for original PO '" + poOld.getPONumber() + "'\n\n");

        poNew.setParentType(2);
        poNew.setParentDBID(poOld.getDBID());
        poNew.setParentID(poOld.getPOID());

        poNew.setAction(2);

        poNew.copySplitsAndAccounts(context, poOld);

        // Lines come from the old PO's transaction set rows, one new line per row with no blank
        // check, and each new line is fully released at its quantity.
        TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, poOld);
        for (ITransactionSetRow row : tset.getRows()) {
            CHSC_POLINE line = poNew.addLine(-1);
            line.setQuantity(row.getQuantity());
            line.setReleased(row.getQuantity());
            line.setFixtureType(row.getType());
            line.setManufacturerID(row.getManufacturerID());
            line.setPartNumber(row.getPartNumber());
            line.setNetPrice(row.getNetPrice());
            line.setCommission(row.getCommission());
            line.setOverage(row.getOverage());
            line.setSellPrice(row.getSellPrice());
        }
    }

}
