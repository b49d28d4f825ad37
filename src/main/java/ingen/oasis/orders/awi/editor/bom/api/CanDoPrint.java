/*
 * Decides whether a purchase order's BOM can be printed and returns JSON holding a CanPrint flag
 * and a Messages object with hard-stop text and notices. process reads the uri query parameter and
 * hands the transaction set to getCanPrint, which first runs checks that depend on the set's
 * concrete type (manufacturer and allocation). Only if those pass does it call processCanPrint for
 * the access, order data, sales account, address, credit and contact checks. Both stages write
 * into one Messages object, whose single MessageHeader/Message/HasHardStop slot keeps the last
 * hard stop set. processCanPrint may clear stale contacts on the PO, then saves and commits it.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.orders.Order;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class CanDoPrint extends BaseOrderAxiosApi {

    /**
     * Query parameter name for the order URI, read by getURI.
     */
    private String URI_KEY = "uri";

    public CanDoPrint() {
        super();
    }

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
            boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet) throws Exception {
        String strURI = getURI(ctx);
        return getCanPrint(ctx, strURI, poSet);
    }

    /**
     * Only the set's concrete type picks the first-stage checks; a set of any other type goes
     * straight to processCanPrint.
     */
    public JObject getCanPrint(APIContext ctx, String strURI, TransactionSet tset) throws Exception {

        JObject jResponse = new JObject();

        // Starts true and is cleared by each failing check; the general checks run only while it
        // is still true.
        boolean bCanPrint = true;
        
        JObject joMessage = new JObject();

        // Questions and Notices are attached before any check so processCanPrint can fetch these
        // same arrays with getArrayForKey and append to them.
        JArray jaQuestions = new JArray();
        joMessage.set("Questions", jaQuestions);

        JArray jaNotices = new JArray();
        joMessage.set("Notices", jaNotices);
        
        if (tset instanceof ingen.oasis.orders.commissioned.TransactionSet) {

            // we need a manufacturer for this functionality!!!

            String strManufacturerID = tset.getReferencedPO().getManufacturerID();
            // The manufacturer comes from the referenced PO's manufacturer ID, not from the set's
            // customer PO that processCanPrint uses.
            CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(),
                    strManufacturerID);
            
            // A missing manufacturer is a hard stop, yet the allocation check below still runs,
            // and if it fails too, its header and message replace these.
            if (mfg == null) {

                joMessage.set("HasHardStop", true);
                joMessage.set("MessageHeader", "Nothing to print!");
                joMessage.set("Message", "Manufacturer not found. Has the PO been created yet, or has the manufacturer been deleted?");
                bCanPrint = false;

            } else {

                // Added as a notice rather than a hard stop, but it still blocks printing; it
                // fires only for new orders whose manufacturer requires a customer PO.
                if (mfg.isCustomerPORequired() && tset.getReferencedPO().isNewOrder()) {
                    JObject joNotice = new JObject();
                    joNotice.set("NoticeHeader", "Customer PO Required");
                    joNotice.set("Notice", "Copy of customer PO is required for '" + mfg.getManufacturerName()
                            + "' orders. Consider adding as an attachment when using 'Send Message'.");
                    jaNotices.add(joNotice);
                    joMessage.set("HasNotices", true);
                    bCanPrint = false;
                }
            }

            // allocateAll runs even after a manufacturer failure; a false result means some
            // material could not be allocated.
            if (!tset.allocateAll()) {
                joMessage.set("HasHardStop", true);
                joMessage.set("MessageHeader", "Allocation failed");
                joMessage.set("Message", "Not all material was allocated.");
                bCanPrint = false;
            }

        } else if (tset instanceof ingen.oasis.orders.consolidation.TransactionSet) {

            if (!tset.allocateAll()) {
                joMessage.set("HasHardStop", true);
                joMessage.set("MessageHeader", "Allocation failed");
                joMessage.set("Message", "Not all material was allocated.");
                bCanPrint = false;
            }
        } else if (tset instanceof ingen.oasis.orders.resell.TransactionSet) {

            // Unlike the other types, resell lists every offending row in the message.
            if (!tset.allocateAll()) {

                String strAllocated = "";
                for (ITransactionSetRow row : tset.getRows()) {
                    TransactionSetRow tsr = (TransactionSetRow) row;
                    // Rows that are already allocated, blank or cancelled are not reported.
                    if (!tsr.isAllocated() && !tsr.isBlank() && !tsr.isCancelled()) {
                        strAllocated += "Line " + (1 + tsr.getCustomerPOLine().getLineUID()) + "  ";
                        if (!StringExtras.isBlankNULL(tsr.getType())) {
                            strAllocated += "Type '" + tsr.getType() + "'  ";
                        }
                        if (!StringExtras.isBlankNULL(tsr.getManufacturerDisplayID())) {
                            strAllocated += "MFG '" + tsr.getManufacturerDisplayID() + "'  ";
                        }
                        if (!StringExtras.isBlankNULL(tsr.getPartNumber())) {
                            strAllocated += "Part '" + tsr.getPartNumber() + "'  ";
                        }
                        strAllocated += "\n";
                    }
                }

                joMessage.set("HasHardStop", true);
                joMessage.set("MessageHeader", "Allocation failed");
                joMessage.set("Message", "Not all material was allocated.\n\n" + strAllocated);
                bCanPrint = false;
            }

        }

        // Any exception from the general checks is logged and turned into a hard stop carrying its
        // localized message, so failures there come back as JSON instead of propagating.
        if (bCanPrint) {

            try {

                bCanPrint = processCanPrint(ctx.getUserContext(), joMessage, tset);

            } catch ( Exception ex ) {
                
                Debug.getInstance().log(ex);

                joMessage.set("HasHardStop", true);
                joMessage.set("MessageHeader", "Failed to print");
                joMessage.set("Message", ex.getLocalizedMessage() );
                bCanPrint = false;
                                    
            }
            
        }


        // The client reads CanPrint for the decision and Messages for what to show.
        jResponse.set("Messages", joMessage);
        jResponse.set("CanPrint", bCanPrint);

        return jResponse;
    }

    private String getURI(APIContext ctx) {
        return getQueryParam(ctx, URI_KEY);
    }

    /**
     * Determine if the PO can print; any issues found are added to joMessage
     */

    public boolean processCanPrint(UserContext context, JObject joMessage, TransactionSet set) throws Exception {
        
        // Checks run in a fixed order: access, order data, sales accounts, ship-to address,
        // alternate address, credit hold, customer contact, manufacturer contact. Hard stops
        // return false at once; stale contacts are notices that clear the PO fields, block
        // printing and are saved at the end.
        boolean bCanPrint = true;

        joMessage.getArrayForKey("Questions");
        
        JArray jaNotices = joMessage.getArrayForKey("Notices");
                    
        // Set when a stale contact is cleared, so that change is saved and committed before
        // returning.
        boolean bSave = false;

        // 'Update' access to 'Orders'
        if (!context.hasAccess(8192, 4)) {
            // Failing access returns before any other check, so nothing is validated or saved.
            joMessage.set("MessageHeader", "No Access!");
            joMessage.set("Message", "Not able to save changes to order. User does not have 'Update' access to 'Orders'.");
            joMessage.set("HasHardStop", true);
            return false;
        }

        // Every later check uses the set's customer PO.
        CHSC_PO po = set.getCustomerPO();

        if (bCanPrint) {

            // The delegate receives joMessage and so can add its own messages; a false result
            // skips every remaining check and the save.
            bCanPrint = Order.getInstance().isDataValidO4(context, po, set, joMessage);

        }

        if (bCanPrint) {

            // From here each failing check returns immediately, so only the first failure is
            // reported.
            if (!isSalesAccountsValid(context, po, set)) {
                joMessage.set("MessageHeader", "Sales accounts are not 100%.");
                joMessage.set("Message", "Sum of sales account percentages is less than 100%.");
                joMessage.set("HasHardStop", true);
                return false;
            }

            // Ship-to city, state and zip are required only for untransmitted orders and only when
            // the REQUIRE_CSZ global preference is on, with false passed as its fallback.
            if (!hasShipToCityStateZip(context, po) && !po.isTransmitted() && context.getGlobalPreferences(null).get("REQUIRE_CSZ", false)) {
                joMessage.set("MessageHeader", "Ship-to City, State, Zip");
                joMessage.set("Message", "The Ship-to City, State and Zip are required. Please adjust the addresses to continue.");
                joMessage.set("HasHardStop", true);
                return false;
            }

            // The alternate address and its 'when to use' note must come together on untransmitted
            // orders; an alternate missing any of city, state or zip counts as absent.
            if (!po.isTransmitted() && !hasAltCityStateZip(context, po) && !StringExtras.isBlankNULL(po.getAltWhenToUse())) {
                joMessage.set("MessageHeader", "Missing alternate address!");
                joMessage.set("Message", "A note indicating when to use an alternate is on the order, but no address was given.");
                joMessage.set("HasHardStop", true);
                return false;
            }

            // Example: alternate city, state and zip all filled but a blank note fails here.
            if (!po.isTransmitted() && hasAltCityStateZip(context, po) && StringExtras.isBlankNULL(po.getAltWhenToUse())) {
                joMessage.set("MessageHeader", "Missing alternate 'When to use'");
                joMessage.set("Message", "An alternate address was given, but no note as to when the alternate should be used.");
                joMessage.set("HasHardStop", true);
                return false;
            }
            
            // Credit hold blocks only new orders, and a set with no distributor passes.
            if (po.isNewOrder()) {

                CHSC_DISTRIBUTORS dist = set.getDistributor();
            
                if (dist != null && dist.isCreditHoldStop()) {
                    
                    joMessage.set("MessageHeader", "CREDIT HOLD!");
                    joMessage.set("Message", "Customer is on credit hold - orders not allowed");
                    joMessage.set("HasHardStop", true);
                    return false;
                
                }

            }
        }

        if (bCanPrint) { 

            try {

                CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getDSTContactDBID(), po.getDSTContactID());

                if (cnt != null) {

                    boolean bFound = false;

                    // The customer contact stays valid if its distributor ID equals that of any
                    // distributor related to the PO's distributor.
                    for (CHSC_DISTRIBUTORS dist : CHSC_DISTRIBUTORS_Factory.getInstance().getRelatedDistributors(context, po.getDistributorID())) {
                        if (NString.equals(cnt.getDistributorID(), dist.getDistributorID())) {
                            bFound = true;
                            break;
                        }
                    }

                    if (!bFound) {

                        JObject joNotice = new JObject();
                        joNotice.set("NoticeHeader", "Customer contact is no longer with company");
                        joNotice.set("Notice", "The contact on the order is no longer with the company (as recorded in OASIS). You will need to re-select the customer contact.");
                        jaNotices.add(joNotice);
                        joMessage.set("HasNotices", true);

                        // The stale contact is cleared (null DB ID, ID 0), and because bCanPrint
                        // is now false, the manufacturer contact check below is skipped.
                        po.setDSTContactDBID(null);
                        po.setDSTContactID(0);
                        bSave = true;
                        bCanPrint = false;
                    }

                }

            } catch (Exception ex) {
                
                // A lookup failure is a hard stop and returns without saving.
                Debug.getInstance().log(ex);

                joMessage.set("MessageHeader", "Error validating PO");
                joMessage.set("Message", ex.getLocalizedMessage());
                joMessage.set("HasHardStop", true);
                return false;

            }
        }

        try {

            // Runs only while printing is still allowed and the PO has a manufacturer ID; matching
            // works as for the customer contact, against the related manufacturers.
            if (bCanPrint && !StringExtras.isBlankNULL(po.getManufacturerID())) {

                CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getMFGContactDBID(), po.getMFGContactID());

                if (cnt != null) {

                    boolean bFound = false;

                    for (CHSC_MANUFACTURERS mfg : CHSC_MANUFACTURERS_Factory.getInstance().getRelatedManufacturers(context, po.getManufacturerID())) {
                        if (NString.equals(cnt.getManufacturerID(),mfg.getManufacturerID())) {
                            bFound = true;
                            break;
                        }
                    }

                    if (!bFound) {

                        JObject joNotice = new JObject();
                        joNotice.set("NoticeHeader", "Manufacturer contact is no longer with company");
                        joNotice.set("Notice", "The contact on the order is no longer with the company (as recorded in OASIS). You will need to re-select the manufacturer contact.");
                        jaNotices.add(joNotice);
                        joMessage.set("HasNotices", true);

                        po.setMFGContactDBID(null);
                        po.setMFGContactID(0);
                        bSave = true;
                        bCanPrint = false;
                    }

                }
            }

        } catch (Exception ex) {
            
            Debug.getInstance().log(ex);

            joMessage.set("MessageHeader", "Error validating PO");
            joMessage.set("Message", ex.getLocalizedMessage());
            joMessage.set("HasHardStop", true);
            return false;
        }


        // Persists the cleared contact through whichever connection the context supplies and
        // commits, even though false is returned.
        if (bSave) {
            po.save( context.getAnyConnection());
            context.commit();
        }

            
        return bCanPrint;
        

    }

    public boolean isSalesAccountsValid(UserContext context, CHSC_PO po, TransactionSet tset) throws Exception {

        // Totals the percentages of the set's sales accounts for this PO; a null or empty list
        // totals zero and fails.
        ArrayList<ISalesAccountCredit> vAccounts = tset.getSalesAccounts(po);

        BigDecimal bd = BigDecimal.ZERO;

        if (vAccounts != null && !vAccounts.isEmpty()) {

            for (ISalesAccountCredit sac : vAccounts) {
                bd = BDMath.add(bd, sac.getSalesPercentage());
            }

        }

        // The total must be exactly 100 as a double: 60 and 40 pass, while 60 and 50 (110) fail
        // just as 60 alone does.
        return (bd.doubleValue() == 100.0);

    }

    /**
     * True only when city, state and zip are all non-blank.
     */
    public boolean hasShipToCityStateZip(UserContext context, CHSC_PO po) {
        return (!NString.blank(po.getShipCity()) && !NString.blank(po.getShipState()) && !NString.blank(po.getShipZip()));
    }

    public boolean hasAltCityStateZip(UserContext context, CHSC_PO po) {
        return (!NString.blank(po.getAltCity()) && !NString.blank(po.getAltState()) && !NString.blank(po.getAltZip()));
    }

}
