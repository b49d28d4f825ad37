/*
 * Backs an order page by loading a purchase order and its transaction set from a URI, then
 * answering named column lookups with formatted amounts, names, labels and a chart model. setURI
 * must run after setContext and before anything else: it resolves po and poSet, reads the
 * auto-email tag attachment, and applies an enableAE or disableAE marker carried in the URI.
 * getValue maps each column name to a computed value and falls back to reading po by name. Its
 * "sundial" column builds a four-ring chart and caches the shipped fraction that the "Shipped"
 * column reads later. setValue and actionPerformed write edits back through po and save it, while
 * setAutoEmail stores the Y/N flag on the tag attachment and commits at once.
 */
package ingen.oasis.orders.awi.sv;

import ingen.oasis.core.awi.IControlDataForEditor;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.sundial.Sundial;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_POSPLIT;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.projects.CHSC_PROJECTBIDPACKAGE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.shipments.CHSC_SHIPMENT_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

public class OrderSV implements IControlDataForEditor, ActionListener {

    /**
     * Set through setContext before setURI runs; supplies the connection for most lookups, saves
     * and the auto-email commit.
     */
    UserContext context;

    /**
     * URI passed to setURI, with any ":enableAE" or ":disableAE" marker removed once it has been
     * applied.
     */
    String strURI;
    /**
     * Order resolved from the URI; stays null until setURI finds one. Many methods dereference it
     * without a check, so callers should test hasOrder() first.
     */
    CHSC_PO po;
    /**
     * Transaction set for po, built once when po is first loaded; the totals in getValue and
     * getSundial come from it.
     */
    TransactionSet poSet;
    ingen.oasis.orders.resell.TransactionSet poRSet;
    boolean bDirty = false;
    /**
     * Shipped fraction in the range 0 to 1, assigned only inside getSundial when the set reports
     * nonzero shipping; until then "Shipped" displays "-".
     */
    BigDecimal bdPercentShipped;

    // add capability to turn auto email on or off by putting the off flag in the dbo attachments
    static final String CFG_DISABLE_ORDER = "AUTOEMAIL_DISABLE_ORDER";
    /**
     * Marker that the page toggle should send back in the URI; recomputed each time the
     * "EnableDisableOrder" column is read and returned by getDisableAction.
     */
    String strDisable = "";
    /**
     * Tag attachment keyed by CFG_DISABLE_ORDER. A tag value of "Y" means auto email is disabled
     * for this order; "N", a null value or no attachment means it is enabled.
     */
    CHSC_PO_ATTACHMENTS autoEmailAtt;

    @Override
    public void setContext(UserContext context) {
        this.context = context;
    }

    @Override
    public UserContext getContext() {
        return context;
    }

    public boolean hasOrder() {
        return po != null;
    }

    @Override
    public boolean isDirty() {
        return bDirty;
    }

    @Override
    public void startChanges() {	
    }

    @Override
    public void endChanges() {	
    }

    /**
     * Writes po on a connection from the context and clears the dirty flag; a null po raises
     * NullPointerException here.
     */
    @Override
    public boolean save() throws Exception {
        po.save(context.getAnyConnection());
        bDirty = false;
        return true;
    }

    /**
     * The order and its set load only on the first call; later calls keep the existing po and
     * poSet but still re-read the attachment and apply any marker.
     */
    public void setURI(String uri) throws Exception {
        strURI = uri;
        if (po == null) {
            URIToObject uto = new URIToObject(strURI);
            po = (CHSC_PO) uto.getFirstTransactionDBO(context);
            if (po != null) { // get the set
                poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po.getDBID(), po.getPOID());
            }
        }


        // Check for disable order attachment
        if (po != null) {
            try {
                // Re-read on every call so the toggle label reflects the stored flag rather than
                // an earlier in-memory state.
                autoEmailAtt = CHSC_PO_ATTACHMENTS.getTagAttachment(context, po.getDBID(), po.getPOID(), CFG_DISABLE_ORDER);
                // For example a URI ending ":disableAE" saves the flag as "Y" and then loses the
                // suffix, so getURI returns the plain order URI. replaceAll treats its pattern as
                // a regex, but these markers contain no special characters.
                if (strURI.contains("enableAE")) {
                    setAutoEmail("enableAE");
                    strURI = strURI.replaceAll(":enableAE", "");
                }
                else if (strURI.contains("disableAE")) {
                    setAutoEmail("disableAE");
                    strURI = strURI.replaceAll(":disableAE", "");
                }
            } catch (Exception ex) {
                // A failed attachment lookup or flag change is only logged; po and poSet stay
                // loaded.
                Debug.getInstance().log(ex);
            }
        }
    }

    /**
     * A quote is looked up only when the order's parent type is 1, using the parent DBID and ID.
     * Null is returned otherwise, when no quote is found, or when the lookup throws.
     */
    public String getQuoteURI() {
        String uri = null;
        if(po.getParentType() == 1){
            try {
                CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(context, po.getParentDBID(), po.getParentID());
                if(q != null){
                    URICreator uric = new URICreator(q);
                    uri = uric.getURI();
                }
            } catch (Exception ex) {
                Debug.getInstance().log(ex);
            }
        }
        return uri;
    }

    public String getURI() {
        return strURI;
    }

    public CHSC_PO getPO() {
        return po;
    }

    /**
     * Returns a hex color string chosen in priority order, so a canceled buy or sell order gets
     * the canceled color. Returns null when there is no order or no case matches.
     */
    public String getOrderColor() {
        if (po != null) {
            if (po.isCanceledOrder()) {
                return "#ED2124";
            }
            if (po.isBuy() || po.isSell()) {
                return "#F6CB19";
            }
            if (po.isCommissioned()) {
                return "#FF8929";
            }
            if (po.isConsolidation()) {
                return "#87BC81";
            }
            if (po.isCanceledOrder()) {
                return "#ED2124";
            }
        }
        return null;
    }

    /**
     * Null counts as blank, and so does a String that NString.blank rejects. Any other non-null
     * object, such as a BigDecimal, is never blank. Because getValue returns null after a logged
     * failure, a failing lookup also reads as blank.
     */
    public boolean isBlank(String column, int nRow) {
        boolean bBlank = false;
        Object o = getValue(column, nRow);
        if (o == null) {
            bBlank = true;
        } else if (o instanceof String) {
            String strT = (String) o;
            bBlank = NString.blank(strT);
        }
        return bBlank;
    }

    @Override
    public Object getValue(String column, int nRow) {
        Object result = null;
        try{
            if (po != null && column != null) {
                switch (column) {
                    case "Photo":
                        // this is not the actual object, but the image controller should work with a po
                        result = po;
                        break;
                    case "URI":
                        result = getURI();
                        break;
                    case "CustomerPO":
                        result = poSet.getCustomerPO().getPONumber();
                        break;
                    case "Sell":
                        // Money columns come back as strings formatted by Styles.CFormat, not as
                        // BigDecimal values.
                        result = Styles.getInstance().CFormat(poSet.getTotalSellPrice(poSet.getCustomerPO(), true));
                        break;
                    case "Earnings":
                        result = Styles.getInstance().CFormat(poSet.getTotalEarnings(true));
                        break;
                    case "Commission":
                        result = Styles.getInstance().CFormat(poSet.getTotalCommission(poSet.getCustomerPO(), true));
                        break;
                    case "Cost":
                        result = Styles.getInstance().CFormat(poSet.getTotalBuyPrice(poSet.getCustomerPO()));
                        break;
                    case "Overage":
                        if (poSet.getCustomerPO().isCommissioned())
                            result = Styles.getInstance().CFormat(poSet.getCustomerPO().getTotalOverageSplit());
                        break;
                    case "CommissionPercent":
                        // Percent columns hand an amount and a base amount to P2Format. The
                        // literal 10 argument is passed through as given.
                        result = Styles.getInstance().P2Format(poSet.getCustomerPO().getTotalCommission(10), poSet.getCustomerPO().getTotalNetPrice());
                        break;
                    case "EarningsPercent":
                        result = Styles.getInstance().P2Format(poSet.getCustomerPO().getTotalEarnings(), poSet.getTotalSellPrice(poSet.getCustomerPO(), true));
                        break;
                    case "OveragePercent":
                        result = Styles.getInstance().P2Format(poSet.getCustomerPO().getTotalOverageSplit(10), poSet.getCustomerPO().getTotalSellPrice());
                        break;
                    case "Invoices":{
                        BigDecimal invoiceBD = null;

                        // A null invoiced total becomes zero, so the column shows a formatted zero
                        // rather than an empty cell.
                        invoiceBD = poSet.getTotalCustomerInvoiced(poSet.getCustomerPO());
                        if (invoiceBD == null) {
                            invoiceBD = Constants.bd0;
                        }

                        result = Styles.getInstance().CFormat(invoiceBD);
                        break;}
                    case "VendorInvoices":{
                        BigDecimal vInvoiceBD = null;

                        vInvoiceBD = poSet.getTotalVendorInvoiced(poSet.getCustomerPO());
                        if(vInvoiceBD == null){
                            vInvoiceBD = Constants.bd0;
                        }

                        result = Styles.getInstance().CFormat(vInvoiceBD);
                        break;}
                    case "Open":{
                        // Open is the customer sell total minus the customer invoiced total; for
                        // example 1000.00 sold and 400.00 invoiced shows 600.00.
                        BigDecimal openBD = BDMath.subtract(poSet.getCustomerPO().getTotalSellPrice(), poSet.getTotalCustomerInvoiced(poSet.getCustomerPO()));
                        result = Styles.getInstance().CFormat(openBD);
                        break;}
                    case "Credits":{
                        BigDecimal creditsBD = poSet.getTotalCustomerCredited(poSet.getCustomerPO());
                        if (creditsBD == null) {
                            creditsBD = Constants.bd0;
                        }

                        result = Styles.getInstance().CFormat(creditsBD);
                        break;}
                    case "Restock":{
                        BigDecimal restockBD = null;

                        // BDMath.add accumulates from null across every customer invoice. An empty
                        // invoice list leaves null, which the next step turns into zero.
                        for (CHSC_INVOICE inv : poSet.getCustomerInvoices()) {
                            restockBD = BDMath.add(restockBD, poSet.getTotalRestockSellPrice(inv));
                        }
                        if (restockBD == null) {
                            restockBD = Constants.bd0;
                        }

                        result = Styles.getInstance().CFormat(restockBD);
                        break;}
                    case "VendorCredits":{
                        BigDecimal vCreditsBD = poSet.getTotalVendorCredited(poSet.getCustomerPO());
                        if (vCreditsBD == null) {
                            vCreditsBD = Constants.bd0;
                        }

                        result = Styles.getInstance().CFormat(vCreditsBD);
                        break;}
                    case "VendorRestock":{
                        BigDecimal vRestockBD = null;
                        // Same accumulation as Restock, over vendor invoices, using the same
                        // restock sell price getter.
                        for (CHSC_INVOICE inv : poSet.getVendorInvoices()) {
                            vRestockBD = BDMath.add(vRestockBD, poSet.getTotalRestockSellPrice(inv));
                        }
                        if (vRestockBD == null) {
                            vRestockBD = Constants.bd0;
                        }

                        result = Styles.getInstance().CFormat(vRestockBD);
                        break;}
                    case "Received":{
                        BigDecimal receivedBD = null;

                        receivedBD = poSet.getTotalReceived(poSet.getCustomerPO(), true);
                        if (receivedBD == null) {
                            receivedBD = Constants.bd0;
                        }

                        result = Styles.getInstance().CFormat(receivedBD);
                        break;}
                    case "TotalCustomerTax":
                        result = Styles.getInstance().CFormat(poSet.getTotalTax(poSet.getCustomerPO()));
                        break;
                    case "TotalCustomerFreight":
                        result = Styles.getInstance().CFormat(poSet.getTotalFreightSellPrice(poSet.getCustomerPO()));
                        break;
                    case "TotalVendorTax":
                        result = Styles.getInstance().CFormat(poSet.getTotalVendorTax());
                        break;
                    case "TotalVendorFreight":
                        result = Styles.getInstance().CFormat(poSet.getTotalVendorFreight());
                        break;
                    case "ManufacturerID":{
                        result = "";
                        // Name columns start as an empty string, so a manufacturer, distributor,
                        // contact or user that is not found displays as blank rather than null.
                        String strMFG = po.getManufacturerID();
                        CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strMFG);
                        if(mfg != null){
                            result = mfg.getManufacturerName();
                        }
                        break;}
                    case "ManufacturerContact":{
                        result = "";
                        int nMFGContactID = po.getMFGContactID();
                        // A contact ID of zero or below means there is no contact to look up.
                        if(nMFGContactID > 0){
                            String strMFGContactDBID = po.getMFGContactDBID();
                            CHSC_CONTACTS contact = CHSC_CONTACTS_Factory.getInstance().getContact(context, strMFGContactDBID, nMFGContactID);
                            if(contact != null){
                                result = contact.getFullName();
                            }
                        }
                        break;}
                    case "DistributorID":{
                        result = "";
                        String strDist = po.getDistributorID();
                        CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strDist);
                        if(dist != null){
                            result = dist.getDistributorName();
                        }
                        break;}
                    case "CustomerContact":{
                        result = "";
                        int nCustomerContactID = po.getDSTContactID();
                        if(nCustomerContactID > 0){
                            String strCustomerContactDBID = po.getDSTContactDBID();
                            CHSC_CONTACTS contact = CHSC_CONTACTS_Factory.getInstance().getContact(context, strCustomerContactDBID, nCustomerContactID);
                            if(contact != null){
                                result = contact.getFullName();
                            }
                        }
                        break;}
                    case "OrderType":{
                        int nOrderType = po.getOrderType();
                        CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(context.getAnyConnection(), nOrderType);
                        if(type != null){
                            result = type.getDescription();
                        }else{
                            result = "";
                        }
                        break;}
                    case "FreightAllowed":
                        result = "";
                        // Codes Y, N, C and P map to labels and any other code leaves the empty
                        // string. A null code makes the String switch throw, which is logged, and
                        // getValue then returns the empty string already assigned.
                        switch (po.getFreightAllowed()) {
                            case "Y":
                                result = "Freight Allowed";
                                break;
                            case "N":
                                result = "Auto Calculate";
                                break;
                            case "C":
                                result = "Collect";
                                break;
                            case "P":
                                result = "Prepaid and Add";
                                break;
                            default:
                                break;
                        }
                        break;
                    case "Status":{
                        result = "";
                        int nStatus = po.getStatus();
                        CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(context.getAnyConnection(), nStatus);
                        if (status != null) {
                            result = status.getName();
                        }
                        break;}
                    case "RMAHandler":{
                        result = "";
                        String strRMAUser = po.getRMAUserID();
                        CHSC_USERS user = CHSC_USERS.getUser(context, strRMAUser);
                        if(user != null){
                            result = user.getFullName();
                        }
                        break;}
                    case "InternalShippingNotes":{
                        result = "";
                        // Matches shipments for this order's DBID and POID. The loop keeps
                        // overwriting result, so the notes of the last shipment with non-blank
                        // notes win.
                        CHSC_SHIPMENT[] ships = CHSC_SHIPMENT_Factory.getInstance().getMatchingRows(context, 2, po.getDBID(), po.getPOID());
                        for(CHSC_SHIPMENT ship : ships){
                            if(!NString.blank(ship.getNotes())){
                                result = ship.getNotes();
                            }
                        }
                        break;}
                    case "CompletionDate":{
                        result = "";
                        // try to get through order's quote
                        CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(context, po.getParentDBID(), po.getParentID());
                        if(q != null){
                            CHSC_PROJECTBIDPACKAGE p = CHSC_PROJECTBIDPACKAGE.getProjectBid(context.getAnyConnection(), q.getParentDBID(), q.getParentID(), q.getParentSubID());
                            if(p != null){
                                result = p.getCompletionDate();
                            }
                        }
                        break;}
                    case "ReleaseChange":
                        // A negative change count shows "New Order!". Otherwise the text is
                        // release count slash change count, so 2 releases and 3 changes gives "2 /
                        // 3", followed by " Has Cancelled" when the order has canceled items.
                        if (po.getChangeCount() < 0) {
                            result = "New Order!";
                        } else {
                            result = "" + po.getReleaseCount() + " / " + po.getChangeCount();
                            if (po.hasCanceled()) {
                                result += " Has Cancelled";
                            }
                        }
                        break;
                    case "ProjectName":
                        result = po.getProject();
                        break;
                    case "sundial":
                        // Builds the chart model. As a side effect it sets bdPercentShipped, so
                        // "Shipped" only shows a value after this column has been read.
                        result = getSundial();
                        break;
                    case "OrderTransmissionStatus":
                        // Any transmission flag other than "Y" reads as Non-Transmitted.
                        if (NString.equals("Y",po.getTransmitted()))
                            result = "Transmitted";
                        else
                            result = "Non-Transmitted";
                        break;
                    case "OrderReleaseType":
                        result = po.getReleaseStatusText();
                        break;
                    case "Released":
                        // These status columns prefix the raw BigDecimal text with "$" instead of
                        // using CFormat, so 1250.50 shows as "$1250.50"; a null total shows "-".
                        result = poSet.getReleasedSellPrice();
                        if (result == null) {
                            result = "-";
                        } else {
                            result = "$"+result;
                        }
                        break;
                    case "Hold":
                        result = poSet.getHoldSellPrice();
                        if (result == null) {
                            result = "-";
                        } else {
                            result = "$"+result;
                        }
                        break;
                    case "Cancelled":
                        result = poSet.getTotalCanceledSellPrice(po, true);
                        if (result == null) {
                            result = "-";
                        } else {
                            result = "$"+result;
                        }
                        break;
                    case "Shipped":
                        // Reads the fraction cached by getSundial and scales it by one hundred, so
                        // a cached 0.45 displays as 45 followed by "%", with the scale the
                        // multiplication produces.
                        result = bdPercentShipped;
                        if (result == null) {
                            result = "-";
                        } else {
                            result = bdPercentShipped.multiply(norian.math.BDMath.ONE_HUNDRED)+"%";
                        }
                        break;
                    case "Invoiced":
                        result = poSet.getTotalCustomerInvoiced(poSet.getCustomerPO());
                        if (result == null) {
                            result = "-";
                        } else {
                            result = "$"+result;
                        }
                        break;
                    case "Paid":
                        result = poSet.getTotalReceived(poSet.getCustomerPO(), true);
                        if (result == null) {
                            result = "-";
                        } else {
                            result = "$"+result;
                        }
                        break;
                    case "EnableDisableOrder":
                        // When no "Y" tag is stored, auto email is currently on, so the offered
                        // action is to disable it. The matching marker is kept in strDisable for
                        // getDisableAction.
                        if (autoEmailAtt == null || autoEmailAtt.getTagValue() == null || !autoEmailAtt.getTagValue().equals("Y")){
                            result = "Disable Auto Email";
                            strDisable = "disableAE";
                        } else {
                            result = "Enable Auto Email";
                            strDisable = "enableAE";
                        }
                        break;
                    default:
                        // Any other column name is read straight from po by that name.
                        result = po.get(column); // map all others
                        break;
                }
            }
        }catch(Exception ex){
            Debug.getInstance().log(ex);
        }
        return result;
    }

    public String getPONumber() {
        // Placeholder text when setURI found no order.
        return (po == null ? "*** PO NOT FOUND ***" : po.getPONumber());
    }

    public boolean isBuyOrSell() {
        if (!po.isBuy() && !po.isSell()) {
            return false;
        }
        return true;
    }

    public boolean isCommissioned() {
        return po.isCommissioned();
    }

    public boolean isConsolidation() {
        return po.isConsolidation();
    }

    /**
     * True when the order is on hold, is a partial release, or both.
     */
    public boolean isHoldorPartial(){
        if(!po.isHoldOrder() && !po.isPartialRelease()){
            return false;
        }
        return true;
    }

    /**
     * Copies the order's attachment rows into a new mutable list typed as IAttachment.
     */
    public List<IAttachment> getUserTags() throws Exception {
        CHSC_PO_ATTACHMENTS[] attachments = CHSC_PO_ATTACHMENTS.getKeys(context, po.getDBID(), po.getPOID());
        ArrayList<IAttachment> a1 = new ArrayList<IAttachment>();
        a1.addAll(Arrays.asList(attachments));
        return a1;
    }

    /**
     * Returns the order's split rows in a raw ArrayList.
     */
    public ArrayList getSalesAccounts() throws SQLException {
        CHSC_POSPLIT[] splits = CHSC_POSPLIT.getAllForPO(context,po);
        ArrayList<CHSC_POSPLIT> a1 = new ArrayList<CHSC_POSPLIT>();
        a1.addAll(Arrays.asList(splits));
        return a1;
    }

    /**
     * Keeps only the order contacts that carry a non-blank distributor ID, in the order they were
     * returned.
     */
    public ArrayList<CHSC_POCONTACT> getDisplaySpecifiers() throws SQLException {

        ArrayList<CHSC_POCONTACT> specs = new ArrayList<CHSC_POCONTACT>();
        CHSC_POCONTACT[] contacts = CHSC_POCONTACT.getPOContacts(context.getAnyConnection(), po.getDBID(), po.getPOID());
        for(CHSC_POCONTACT contact : contacts){
            if(!NString.blank(contact.getDistributorID())){
                specs.add(contact);
            }
        }
        return specs;
    }




    /**
     * nRow is ignored and every column is routed to po.setByName. The value is cast to String, so
     * anything other than a String or null throws ClassCastException; nothing happens when there
     * is no order.
     */
    public void setValue(String column, int nRow, Object value) {
        if (po != null) {
            switch (column) {
            default:
                po.setByName(column, (String) value);
                break;
            }
        }
    }
    /**
     * For the "Save" command, the save runs between the control registry's getValues and setValues
     * calls, and any failure among the three is only logged. Every non-null event then moves to
     * the OrderSVGeneral page for this order, whatever the command.
     */
    public void actionPerformed(ActionEvent e) {
        if (e != null) {
            if (e.getActionCommand().equals("Save")) {
                // Handle Save
                try {
                    e.getEnvironment().getControlRegistry().getValues();
                    po.save(e.getEnvironment().getContext().getAnyConnection());
                    e.getEnvironment().getControlRegistry().setValues();
                } catch (Exception ex) {
                    Debug.getInstance().log(ex);
                }
            }
            // The next page is addressed by the encoded URI of po, not by strURI.
            URICreator uric = new URICreator(po);
            e.getEnvironment().setNextPage("OrderSVGeneral:"+uric.getEncodedURI());
        }
    }


    @Override
    public String isDataValid() {
        return null;
    }

    /**
     * Returns the transaction set's rows, or null when no set was built.
     */
    public ArrayList<ITransactionSetRow> getRows() {
        if(poSet != null){
            return poSet.getRows();
        }
        return null;
    }

    public boolean hasDescription(ITransactionSetRow row) {
        if (!NString.blank(row.getDescription())) {
            return true;
        }
        return false;
    }

    public ArrayList<CHSC_SHIPMENTLINE> getShipment(ITransactionSetRow row) {
        return row.getShipments();
    }

    public ArrayList<CHSC_INVOICELINE> getInvoiceLines(ITransactionSetRow row) {
        return row.getInvoices();
    }

    /**
     * Commissioned or buy invoices put the line's net price in the cost column. getInvoiceSell
     * covers every other invoice, so each line's price appears in exactly one of the two columns
     * and the other gets CFormat of null.
     */
    public String getInvoiceCost(CHSC_INVOICELINE line) {
        BigDecimal bd = null;
        if (line.getInvoice().isCommissioned() || line.getInvoice().isBuy()) {
            bd = line.getNetPrice();
        }
        return Styles.getInstance().CFormat(bd);
    }

    public String getInvoiceSell(CHSC_INVOICELINE line) {
        BigDecimal bd = null;
        if (!line.getInvoice().isCommissioned() && !line.getInvoice().isBuy()) {
            bd = line.getNetPrice();
        }
        return Styles.getInstance().CFormat(bd);
    }

    /**
     * Sell or buy-sell invoices add a "CI#" label and commissioned or buy invoices add a "VI#"
     * label; an invoice in both groups gets both, joined by three spaces. For example, sell
     * invoice 1042 yields "CI# 1042    ". The result is null when the invoice is in neither group.
     */
    public String getInvoicePartNum(CHSC_INVOICELINE line) {
        String strText = null;
        String strIPart = "";
        if (line.getInvoice().isSell() || line.getInvoice().isBuySell()) {
            CHSC_INVOICE invoice = line.getInvoice();
            if (strText == null) {
                strText = "";
            } else {
                strText += "   ";
            }
            strText += "CI# " + invoice.getInvoiceNumber() + "    ";
            strIPart = line.getPartNumber();
        }
        if (line.getInvoice().isCommissioned() || line.getInvoice().isBuy()) {
            CHSC_INVOICE invoice = line.getInvoice();
            if (strText == null) {
                strText = "";
            } else {
                strText += "   ";
            }
            strText += "VI# " + invoice.getInvoiceNumber() + "    ";
            strIPart = line.getPartNumber();
        }
        if (strIPart != null) {
            if (!StringExtras.isEqualNULL(strIPart, line.getPartNumber())) {
                strText = strIPart + "    " + strText;
            }
        }
        return strText;
    }

    /**
     * Credit invoices are labelled CRD and every other invoice INV.
     */
    public String getTransactionType(CHSC_INVOICE invoice) {
        String transactionType = "";
        if (invoice.isCredit()) {
            transactionType = "CRD";
        } else {
            transactionType = "INV";
        }
        return transactionType;
    }

    /**
     * Builds a "po:DBID:POID" URI for the customer PO, but only when a set exists and that PO has
     * a non-blank PO number; otherwise returns null.
     */
    public String getCustomerPOURI() {
        String uri = null;
        if (poSet != null) {
            if (!NString.blank(poSet.getCustomerPO().getPONumber())) {
                uri = "po:" + poSet.getCustomerPO().getDBID() + ":" + poSet.getCustomerPO().getPOID();
            }
        }
        return uri;
    }

    public boolean isBuy() {
        return po.isBuy();
    }

    // describe a shipment line for display
    public String getShipmentInfo(CHSC_SHIPMENTLINE shipLine) { 	
        // Returns null for a null or blank line. Without a date the line reads as Acknowledged; a
        // date with a non-empty tracking number reads as Actual; a date with no tracking number
        // reads as Scheduled.
        String info = null;
        if (shipLine != null) {
            if (!shipLine.isBlank()) {
                String qty = Integer.toString(shipLine.getQuantityShipped());
                String so = shipLine.getMFGOrder();
                String loc = shipLine.getMFGWHSEID();
                String date = null;
                String scac = shipLine.getSCAC();
                String track = shipLine.getProNumber();
                String transit = "" + shipLine.getTransitTime();
                String target = DateUtil.getFormatted(shipLine.getScheduleDate());
                String updated = DateUtil.getFormatted(shipLine.getUpdateDate()) + " by " + shipLine.getUpdateUserID();

                //check the date type: 0 - not set; 1 - scheduled date; 2 - actual date shipped
                switch(shipLine.getDateType()){
                    case 1: date = DateUtil.getFormatted(shipLine.getScheduleDate()); break;
                    case 2: date = DateUtil.getFormatted(shipLine.getDateShipped()); break;
                }

                // Date type 0 or any value other than 1 or 2 leaves date null, which selects the
                // Acknowledged text.
                if (date == null) {
                    info = "Acknowledged       Qty: " + qty + "       SO: " + so;
                } else if (date != null && track != null && !track.isEmpty()) {
                    info = "Actual       Qty: " + qty + "       SO: " + so + "       Date: " + date + "       Loc: " + loc + "       SCAC: " + scac + "       Track: " + track + "       Transit: " + transit + "       Target: " + target + "       Updated: " + updated;
                } else if ((date != null && track == null) || (track.isEmpty())) {
                    info = "Scheduled       Qty: " + qty + "       SO: " + so + "       Date: " + date + "       Loc: " + loc + "       SCAC: " + scac + "       Track: " + track + "       Transit: " + transit + "       Target: " + target + "       Updated: " + updated;
                }
            }
        }
        return info;
    }
    
    /**
     * Rounds to two decimal places, half up, so 2.345 becomes 2.35 and 2.344 becomes 2.34. A null
     * argument throws NullPointerException.
     */
    public java.math.BigDecimal getSignificant(java.math.BigDecimal num) {
        num = num.setScale(2, BigDecimal.ROUND_HALF_UP);
        return num;
    }

    /**
     * Fills four rings in turn: order value split into released, hold and canceled, then shipping,
     * invoicing and paid. Each slice is added only when nonzero, and each label is added right
     * after its data so the two lists pair by position.
     */
    private IGraphModel getSundial() {
        Sundial sundial = new Sundial();
        BigDecimal bdHundred = new BigDecimal(100);

        // add in the total value that applies to each pie
        // ORDER
        BigDecimal bdTotalSell = poSet.getTotalSellPrice(true);
        BigDecimal bdReleaseSell = poSet.getReleasedSellPrice();
        if (bdReleaseSell == null) {
            bdReleaseSell = BigDecimal.ZERO;
        }
        BigDecimal bdHoldSell = poSet.getHoldSellPrice();
        if (bdHoldSell == null) {
            bdHoldSell = BigDecimal.ZERO;
        }
        BigDecimal bdCancelSell = poSet.getTotalCanceledSellPrice(po, true);
        if (bdCancelSell == null) {
            bdCancelSell = BigDecimal.ZERO;
        }
        // add total sell and total canceled = total possible sell
        BigDecimal bdTotal = bdTotalSell.add(bdCancelSell);

        if (bdReleaseSell.compareTo(BigDecimal.ZERO) != 0) {
            // ROUND_HALF_UP is a rounding mode, not a scale, so each quotient keeps the dividend's
            // scale. For example, released 600.00 over a total of 900.00 sell plus 100.00 canceled
            // gives 600.00 / 1000.00 = 0.60.
            sundial.addOrderData(bdReleaseSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#6387C5"));
            sundial.addOrderLabel("Released");
        }
        if (bdHoldSell.compareTo(BigDecimal.ZERO) != 0) {
            sundial.addOrderData(bdHoldSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#F4F4F4"));
            sundial.addOrderLabel("Hold");
        }
        if (bdCancelSell.compareTo(BigDecimal.ZERO) != 0) {
            sundial.addOrderData(bdCancelSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#ED2124"));
            sundial.addOrderLabel("Canceled");
        }
        // SHIPPING
        BigDecimal bdShipped = poSet.getPercentShipped();
        if (bdShipped == null || bdShipped.compareTo(BigDecimal.ZERO) == 0) {
            bdShipped = BigDecimal.ZERO;
        } else {
            sundial.addShippingData(bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP), Color.decode("#B48C5C"));
            sundial.addShippingLabel("Shipped");
            bdPercentShipped = bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP);
        }
        // With nothing shipped, bdShipped is zero and the whole ring becomes Not Shipped at 100 /
        // 100 = 1.
        BigDecimal bdNotShip = bdHundred.subtract(bdShipped);
        if (bdNotShip.compareTo(BigDecimal.ZERO) != 0) {
            sundial.addShippingData(bdNotShip.divide(bdHundred, BigDecimal.ROUND_HALF_UP), Color.decode("#F4F4F4"));
            sundial.addShippingLabel("Not Shipped");
        }
        //INVOICING
        BigDecimal bdInvoiced = poSet.getTotalCustomerInvoiced(poSet.getCustomerPO());
        if (bdInvoiced == null) {
            bdInvoiced = BigDecimal.ZERO;
        } else {
            // Invoiced uses the same base as the order ring; for example 400.00 invoiced over
            // 1000.00 gives 0.40, which leaves 0.60 for Not Invoiced. A null invoiced total leaves
            // the whole ring as Not Invoiced.
            bdInvoiced = bdInvoiced.divide(bdTotal, BigDecimal.ROUND_HALF_UP);
            sundial.addInvoiceData(bdInvoiced, Color.decode("#FCDB04"));
            sundial.addInvoiceLabel("Invoiced");
        }
        BigDecimal bdNotInvoice = BigDecimal.ONE.subtract(bdInvoiced);
        if (bdNotInvoice.compareTo(BigDecimal.ZERO) != 0) {
            sundial.addInvoiceData(bdNotInvoice, Color.decode("#F4F4F4"));
            sundial.addInvoiceLabel("Not Invoiced");
        }
        // PAID
        BigDecimal bdPaid = poSet.getTotalReceived(poSet.getCustomerPO(), true);
        // Paid is charted only when the amount received is non-zero. Otherwise the whole ring
        // falls through to Not Paid at 1.
        if (bdPaid == null || bdPaid.compareTo(BigDecimal.ZERO) == 0) {
            bdPaid = BigDecimal.ZERO;
        } else {
            // Paid is measured against earnings plus canceled earnings, not against sell. For
            // example 150.00 received over 300.00 gives 0.50 Paid and 0.50 Not Paid; 300.00 over
            // 300.00 gives 1.00, and Not Paid is then omitted.
            BigDecimal bdTotalEarnings = BDMath.add(poSet.getTotalEarnings(true), poSet.getTotalCanceledEarnings());
            if (bdTotalEarnings != null && bdTotalEarnings.compareTo(BigDecimal.ZERO) != 0) {
                bdPaid = bdPaid.divide(bdTotalEarnings, BigDecimal.ROUND_HALF_UP);
                sundial.addPaidData(bdPaid, Color.decode("#87BC81"));
                sundial.addPaidLabel("Paid");
            }
        }
        BigDecimal bdNotPaid = BigDecimal.ONE.subtract(bdPaid);
        if (bdNotPaid.compareTo(BigDecimal.ZERO) != 0) {
            sundial.addPaidData(bdNotPaid, Color.decode("#F4F4F4"));
            sundial.addPaidLabel("Not Paid");
        }

        return sundial;
    }

    /**
     * Returns the marker set by the last read of "EnableDisableOrder", or an empty string before
     * that column has been read.
     */
    public String getDisableAction(){
        return strDisable;
    }

    public CHSC_PO_ATTACHMENTS getAutoEmailAttachment(){
        return autoEmailAtt;
    }

    /**
     * Creates the tag attachment on first use, with key and file name CFG_DISABLE_ORDER. It then
     * stores "N" to enable or "Y" to disable, saves and commits immediately, separately from
     * save(). The description is written only when the attachment is created, so later toggles
     * keep that first text. Any other strType does nothing, and every error is only logged.
     */
    public void setAutoEmail(String strType){
        try {
            if (strType.equals("enableAE")) {
                if (autoEmailAtt == null) {
                    autoEmailAtt = new CHSC_PO_ATTACHMENTS(context, po);
                    autoEmailAtt.setTagKey(CFG_DISABLE_ORDER);
                    autoEmailAtt.setFileName(CFG_DISABLE_ORDER);
                    autoEmailAtt.setDescription("AutoEmail Disabled Order = 'N'");
                }
                autoEmailAtt.setTagValue("N");
                autoEmailAtt.save(context.getAnyConnection());
                context.commit();
            }
            else if(strType.equals("disableAE")) {
                if (autoEmailAtt == null) {
                    autoEmailAtt = new CHSC_PO_ATTACHMENTS(context, po);
                    autoEmailAtt.setTagKey(CFG_DISABLE_ORDER);
                    autoEmailAtt.setFileName(CFG_DISABLE_ORDER);
                    autoEmailAtt.setDescription("AutoEmail Disabled Order = 'Y'");
                }
                autoEmailAtt.setTagValue("Y");
                autoEmailAtt.save(context.getAnyConnection());
                context.commit();
            }
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }
}
