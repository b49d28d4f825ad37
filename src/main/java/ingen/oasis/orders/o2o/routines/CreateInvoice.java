/*
 * Turns an incoming invoice document into a saved invoice against one purchase order.
 * createInvoice maps the document's sender to a manufacturer and stops if an invoice with the same
 * number already exists for that manufacturer. When a parent manufacturer is found, the check
 * covers the parent and its related manufacturers instead. If no PO is passed in, it locates
 * exactly one PO, builds a transaction set for the order, wraps it in a resell or commissioned
 * invoice set, and writes each document line onto a matched row or a new typed row. It then
 * updates PO status, balances the total with a lot row, saves, and may close invoicing. Failures
 * set an error code and text on Messages and return null; code 0 marks success.
 */
package ingen.oasis.orders.o2o.routines;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.o2o.IInvoice;
import ingen.oasis.o2o.IInvoiceLine;
import ingen.oasis.o2o.IMapper;
import ingen.oasis.o2o.Messages;
import ingen.oasis.o2o.O2OContext;
import ingen.oasis.o2o.Routines;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.plu.Util;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Kept as a replaceable shared instance: setFactory installs one, and getInstance builds the
 * default only when none has been installed.
 */
public class CreateInvoice {

    // Singleton
    static CreateInvoice one = null;

    /**
     * Replaces the shared instance; passing null makes the next getInstance call create a new
     * default instance.
     */
    public static void setFactory(CreateInvoice f) {
        one = f;
    }

    /**
     * Creates the default instance on the first call when setFactory has not supplied one, then
     * keeps returning it.
     */
    public static CreateInvoice getInstance() {
        if (one == null) {
            one = new CreateInvoice();
        }
        return (one);
    }

    /**
     * Returns the new invoice, or null with an error code: 10 for a cancelled mapping, 2 for a
     * duplicate invoice number, 3 for a blank manufacturer ID, 4 for no PO, 5 for several POs, and
     * 100 for a blocked EDI order or a missing transaction set. When po is null the PO is located
     * from the document's PO identifiers.
     */
    public CHSC_INVOICE createInvoice(Component cmp, UserContext context, Messages messages, IInvoice doc, CHSC_PO po) throws Exception {
        // Lookups, saves and commits below go through this wrapped context. The EDI type, global
        // preferences, invoice total and manufacturer allowance lookups use the original context.
        UserContext o2oContext = new O2OContext(context);
        IMapper mapper = Routines.getMapper();
        // Default sender ID used when the document has no From party; it still goes through the
        // mapper like any other ID.
        String strMFGID = "ParentCompany";
        if (doc.getFrom() != null) {
            strMFGID = doc.getFrom().getManufacturerID();
        }
        // A null result is reported as a user cancel. A non-null but blank result passes here and
        // ends in error code 3 at the bottom of the method.
        String strManufacturerID = mapper.getManufactuerID(cmp, o2oContext, doc, strMFGID, "Any Item");
        if (strManufacturerID == null) {
            messages.addErrorCode(10);
            messages.addErrorMessage("User cancelled. Could not find map for ManufacturerID: " + strMFGID);
            return null;
        }
        CHSC_MANUFACTURERS mfg;
        CHSC_INVOICE[] invoices;
        int nInvoices = 0;
        // Only a non-blank mapped ID proceeds; a blank ID takes the else branch that returns error
        // code 3.
        if (strManufacturerID != null && strManufacturerID.trim().length() > 0) {
            // Finding a parent manufacturer widens the duplicate check to that parent and its
            // related manufacturers; without a parent, only the mapped ID is checked.
            mfg = CHSC_MANUFACTURERS_Factory.getInstance().getParentManufacturer(o2oContext, strManufacturerID);
            if (mfg != null) {
                // non-parent invoices
                boolean bFoundOne = false;
                // Parent invoices
                CHSC_INVOICE[] invoicesParent = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(o2oContext, doc.getInvoiceNumber(), null, null, mfg.getManufacturerID(), null, null, true);
                // Any existing invoice with this number under the parent stops processing and is
                // left for manual application.
                if (invoicesParent != null && invoicesParent.length > 0) {
                    messages.addErrorCode(2);
                    messages.addErrorMessage("Found " + invoicesParent.length + " matching invoices. Invoice must be applied manually");
                    return null;
                } else {
                    // try other manufacturers
                    ArrayList<CHSC_MANUFACTURERS> almfgs = CHSC_MANUFACTURERS_Factory.getInstance().getRelatedManufacturers(o2oContext, mfg.getManufacturerID());
                    // Stops at the first related manufacturer that has a matching invoice, so
                    // nInvoices is that manufacturer's count, not a total across all of them.
                    for (CHSC_MANUFACTURERS m : almfgs) {
                        invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(o2oContext, doc.getInvoiceNumber(), null, null, m.getManufacturerID(), null, null, true);
                        if (invoices != null && invoices.length > 0) {
                            nInvoices = invoices.length;
                            bFoundOne = true;
                            break;
                        }
                    }
                    if (bFoundOne) {
                        messages.addErrorCode(2);
                        messages.addErrorMessage("Found " + nInvoices + " matching invoices. Invoice must be applied manually");
                        return null;
                    }
                }
            }
            else {
                // No parent record was found, so the duplicate check uses the mapped ID itself.
                invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(o2oContext, doc.getInvoiceNumber(), null, null, strManufacturerID, null, null, true);
                if (invoices != null && invoices.length > 0) {
                    messages.addErrorCode(2);
                    messages.addErrorMessage("Found " + invoices.length + " matching invoices. Invoice must be applied manually");
                    return null;
                }
            }

            // A caller-supplied PO skips the lookup and also skips the extra duplicate check
            // against the PO's own manufacturer.
            if (po == null) {
                // locate po
                CHSC_PO[] pos = Locate.getInstance().locateByPO(o2oContext, null, null, null,
                                                                doc.getYourPODBID(),
                                                                doc.getYourPOID(),
                                                                doc.getPONumber(),
                                                                strManufacturerID);
                // Falls back to the manufacturers related to the mapped ID and takes the first one
                // that yields any PO.
                if (pos == null || pos.length == 0) {
                    // try other manufacturers
                    ArrayList<CHSC_MANUFACTURERS> almfgs = CHSC_MANUFACTURERS_Factory.getInstance().getRelatedManufacturers(o2oContext, strManufacturerID);
                    for (CHSC_MANUFACTURERS m : almfgs) {
                        pos = Locate.getInstance().locateByPO(o2oContext, null, null, null, doc.getYourPODBID(), doc.getYourPOID(), doc.getPONumber(), m.getManufacturerID());
                        if (pos != null && pos.length > 0) {
                            break;
                        }
                    }
                }
                // No PO is found under the mapped manufacturer or any related manufacturer.
                if (pos == null || pos.length == 0) {
                    messages.addErrorCode(4);
                    messages.addErrorMessage("Cound not find PO");
                    return null;
                }
                // Exactly one PO must remain; an ambiguous match is left to a user.
                if (pos.length > 1) {
                    messages.addErrorCode(5);
                    messages.addErrorMessage("Matches multiple POs - must manually apply");
                    return null;
                }
                // The located PO may belong to a related manufacturer rather than the mapped one,
                // so duplicates are checked again under the PO's manufacturer.
                CHSC_INVOICE[] invoicesParent = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(o2oContext, doc.getInvoiceNumber(), null, null, pos[0].getManufacturerID(), null, null, true);
                if (invoicesParent != null && invoicesParent.length > 0) {
                    messages.addErrorCode(2);
                    messages.addErrorMessage("Found " + invoicesParent.length + " matching invoices. Invoice must be applied manually");
                    return null;
                }
                po = pos[0];
            }

            CHSC_INVOICE invoice = null;
            if (po != null) {

                // An EDI-type order is rejected with code 100 unless the global preference
                // O2O_APPLY_EDI_INVOICES is exactly Y; the default is N.
                CHSC_PO_TYPE edi = CHSC_PO_TYPE.getEDI(context.getAnyConnection());
                if (edi != null) {
                    if (po.getOrderType() == edi.getOrderType()) {
                        if (!(context.getGlobalPreferences(null).get("O2O_APPLY_EDI_INVOICES", "N").equals("Y"))) {
                            messages.addErrorCode(100);
                            messages.addErrorMessage("Order marked as EDI");
                            return null;
                        }
                    }
                }

                // Line-UID matching stays on only while every document line has either a UID or a
                // non-blank line code. EDI orders also turn it off further down.
                boolean bUseLineNumbers = true;
                // get the po
                CHSC_PO order = null;
                // For a buy/sell PO, the buy side's parent order drives the transaction set. A
                // sell side leaves order null, so the set falls back to po itself. A PO that is
                // not buy/sell is used directly.
                if (po.isBuySell()) {
                    if (po.isBuy()) {
                        order = CHSC_PO_Factory.getInstance().getPO(o2oContext, po.getParentDBID(), po.getParentID());
                    }
                } else {
                    order = po;
                }
                TransactionSet poSet = null;
                if (order != null) {
                    poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, o2oContext, order);
                } else {
                    poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, o2oContext, po);
                }
                // Without a transaction set there are no rows to invoice against, so the method
                // stops with code 100.
                if (poSet == null) {
                    messages.addErrorCode(100);
                    messages.addErrorMessage("Could not create Transaction Set");
                    return null;
                }
                ingen.oasis.invoices.TransactionSet invSet = null;

                // The invoice is created against po, not order. Its header fields come from the
                // document, and this object is what the method returns on success.
                invoice = poSet.newInvoice(po, -1, doc.isTypeCredit());
                invoice.setInvoiceNumber(doc.getInvoiceNumber());
                invoice.setInvoiceDate(doc.getInvoiceDate());
                invoice.setNotes(doc.getNotes());
                invoice.setCreateUserID(o2oContext.getUserID());
                invoice.setUpdateUserID(o2oContext.getUserID());
                // Resell sets get the vendor-side invoice set and all others the commissioned one;
                // both wrap the same poSet and invoice.
                if (poSet.isResell()) {
                    invSet = new ingen.oasis.invoices.resell.vendor.TransactionSet(poSet, invoice);
                } else {
                    invSet = new ingen.oasis.invoices.commissioned.TransactionSet(poSet, invoice);
                }
                // One document line with neither a UID nor a line code turns off UID matching for
                // every line.
                for (IInvoiceLine il: doc.getLines()) {
                    if (il.getYourLineUID() == null && StringExtras.isBlankNULL(il.getInvoiceLineCode())) {
                        bUseLineNumbers = false;
                        break;
                    }
                }
                
                // Reset quantities and prices on all rows that have an invoice line
                ITransactionSetRow line;
                // Rows that carry a customer invoice line start at quantity 0 and price 0, so rows
                // that no document line matches stay at zero.
                for (ITransactionSetRow row: invSet.getRows()) {
                    if ((row != null) && (row instanceof TransactionSetRow)) {
                        TransactionSetRow invRow = (TransactionSetRow) row;
                        if (invRow.getCustomerInvoiceLine() != null) {
                            invRow.setInvoiceQuantity(0);
                            invRow.setInvoiceNetPrice(new BigDecimal(0));
                            invRow.setInvoiceSellPrice(new BigDecimal(0));
                        }
                    }
                }

                // Line numbers are not used for EDI orders
                if (edi != null) {
                    // Even if every line has a UID, an EDI order is matched by part and fixture
                    // type instead.
                    if (po.getOrderType() == edi.getOrderType()) {
                        bUseLineNumbers = false;
                    }
                }

                ITransactionSetRow poRow;
                int nUID;
                // Each document line picks at most one row. With UID matching it uses the PO line
                // UID and then refines to a split with the same part. Otherwise it matches part
                // and fixture type. Lines with a non-blank code are never matched and become new
                // typed rows.
                for (IInvoiceLine il: doc.getLines()) {
                    poRow = null;
                    if (bUseLineNumbers && il.getYourLineUID() != null) {
                        nUID = il.getYourLineUID().intValue();
                        search:
                        for (ITransactionSetRow r: invSet.getRows()) {
                            // Commissioned rows compare against the UID of their customer PO line.
                            // Resell rows compare against the vendor PO line of their underlying
                            // order row.
                            if (r instanceof ingen.oasis.invoices.commissioned.TransactionSetRow) {
                                CHSC_POLINE poline = ((ingen.oasis.invoices.commissioned.TransactionSetRow) r).getCustomerPOLine();
                                if (poline != null && nUID == poline.getLineUID()) {
                                    poRow = r;
                                    break search;
                                }
                            }
                            else if (r instanceof ingen.oasis.invoices.resell.TransactionSetRow) {
                                ingen.oasis.orders.resell.TransactionSetRow rstsr = ((ingen.oasis.invoices.resell.TransactionSetRow) r).getOrderTSRRS();
                                if (rstsr != null) {
                                    CHSC_POLINE poline = rstsr.getVendorPOLine();
                                    if (poline != null && nUID == poline.getLineUID()) {
                                        poRow = r;
                                        break search;
                                    }
                                }
                            }
                        }
                        // Inside the matched row, a split whose normalized part equals the
                        // document's catalog number replaces the row; fixture type is not compared
                        // here.
                        if (poRow != null) {
                            ArrayList<ITransactionSetRow> splits = poRow.getSplits();
                            if (splits != null) {
                                for (ITransactionSetRow split : splits) {
                                    if (getMatch(split, il, true) != null) {
                                        poRow = split;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // A coded line such as freight or tax always gets its own new row and
                        // never reuses an existing PO row.
                        if (il.getInvoiceLineCode() != null && il.getInvoiceLineCode().trim().length() > 0) {
                            poRow = null;
                        }
                        else {
                            // Rows with splits are searched split by split, and a matching split
                            // is taken. A row without splits is compared itself, and a match ends
                            // the search. Both comparisons need part and fixture type to agree.
                            for (ITransactionSetRow row: invSet.getRows()) {
                                ArrayList<ITransactionSetRow> splits = row.getSplits();
                                if (splits != null && splits.isEmpty() == false) {
                                    for (ITransactionSetRow r: splits) {
                                        ITransactionSetRow tline = getMatch(r, il, false);
                                        if (tline != null) {
                                            poRow = r;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    ITransactionSetRow tline = getMatch(row, il, false);
                                    if (tline != null) {
                                        poRow = row;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    line = null;
                    // An unmatched line adds a row. A blank code gives an invoice-only item, and
                    // codes L, M, F, R and T give lot, misc, freight, restock and tax rows. Any
                    // other code also gives an invoice-only item.
                    if (poRow == null) {
                        if (StringExtras.isBlankNULL(il.getInvoiceLineCode())) {
                            line = invSet.addInvoiceOnlyItemRow();
                        } else {
                            if (il.getInvoiceLineCode().equals("L")) {
                                line = invSet.addLotRow();
                            } else if (il.getInvoiceLineCode().equals("M")) {
                                line = invSet.addMiscRow();
                            } else if (il.getInvoiceLineCode().equals("F")) {
                                line = invSet.addFreightRow();
                            } else if (il.getInvoiceLineCode().equals("R")) {
                                line = invSet.addRestockRow();
                            } else if (il.getInvoiceLineCode().equals("T")) {
                                line = invSet.addTaxRow();
                            } else {
                                line = invSet.addInvoiceOnlyItemRow();
                            }
                        }
                    }
                    else {
                        line = poRow;
                    }
                    // Only invoice rows that carry a customer invoice line are written; any other
                    // row is left unchanged.
                    if (line instanceof TransactionSetRow) {
                        TransactionSetRow invRow = (TransactionSetRow) line;
                        BigDecimal bd = il.getSellPrice();
                        if (invRow.getCustomerInvoiceLine() != null) {
                            // Quantity is set only for uncoded item lines; coded rows keep the
                            // quantity they already had.
                            if (StringExtras.isBlankNULL(il.getInvoiceLineCode())) {
                                if (il.getQuantity() != null) {
                                    // intValue drops any fraction, so a quantity of 2.7 is stored
                                    // as 2.
                                    int n = il.getQuantity().intValue();
                                    invRow.setInvoiceQuantity(n);
                                    if (bd != null) {
                                        // A negative quantity flips the price sign. For example,
                                        // quantity -3 at 10.00 stores quantity -3 with price
                                        // -10.00.
                                        if (n < 0) {
                                            n = -n;
                                            bd = bd.negate();
                                        }
                                    }
                                }
                                else {
                                    invRow.setInvoiceQuantity(0);
                                }
                            }

                            invRow.setInvoicePartNumber(il.getCatalogNumber());
                            // On credits, a non-negative tax, freight or misc price is negated, so
                            // freight of 15.00 becomes -15.00.
                            if (bd != null && doc.isTypeCredit() && BDMath.isNegative(bd) == false) {
                                if (invRow.isTax() || invRow.isFreight() || invRow.isMisc()) {
                                    // only in positives
                                    bd = bd.negate();
                                }
                            }
                            // On credits, a negative restock price is made positive, so -25.00
                            // becomes 25.00.
                            if (bd != null && doc.isTypeCredit() && invRow.isRestock() && BDMath.isNegative(bd)) {
                                bd = bd.negate();
                            }

                            // Net and sell price are both set to the same document price; a null
                            // document price is stored as null.
                            invRow.setInvoiceNetPrice(bd);
                            invRow.setInvoiceSellPrice(bd);
                        }
                    }
                }
                //po status
                CHSC_PO_STATUS poStatusNow = CHSC_PO_STATUS.getByCode(o2oContext.getAnyConnection(), po.getStatus());
                if (poStatusNow == null || poStatusNow.isClosed() == false) {
                    CHSC_PO_STATUS poStatus = CHSC_PO_STATUS.getInvoicedStatus(o2oContext.getAnyConnection());
                    if (poStatus != null) {
                        po.setStatus(poStatus.getStatusID());
                    }
                }

                // For non-credits whose absolute total differs from the document total, a lot row
                // absorbs the difference. For example, a document total of 1000.00 against lines
                // totalling 950.00 adds a 50.00 lot row. Because absolute values are compared, 950
                // against -950 counts as equal.
                BigDecimal bdInvSell = invSet.getCustomerInvoice().getTotalPrice();
                if (BDMath.equal(bdInvSell.abs(), doc.getTotalSellPrice().abs()) == false && doc.isTypeCredit() == false) {
                    BigDecimal bdDifference = BDMath.subtract(doc.getTotalSellPrice(), bdInvSell);
                    line = invSet.addLotRow();
                    if (line instanceof TransactionSetRow) {
                        TransactionSetRow invRow = (TransactionSetRow) line;
                        if (invRow.getCustomerInvoiceLine() != null) {
                            invRow.setInvoicePartNumber("LOT");
                            if (bdDifference != null && doc.isTypeCredit() && BDMath.isNegative(bdDifference) == false) {
                                if (invRow.isTax() || invRow.isFreight() || invRow.isMisc()) {
                                    // only in positives
                                    bdDifference = bdDifference.negate();
                                }
                            }
                            invRow.setInvoiceNetPrice(bdDifference);
                            invRow.setInvoiceSellPrice(bdDifference);

                        }
                    }
                }
                // The invoice set is saved before the invoiced total is read for the
                // close-invoicing check.
                invSet.save();
                
                // Close invoicing when the remaining balance is within the sales allowance
                BigDecimal bdInvTotal = po.getInvoicePrice(context);
                BigDecimal bdPOTotal = po.getTotalSellPrice();
                BigDecimal bdSalBalance = BDMath.subtract(bdPOTotal, bdInvTotal);
                BigDecimal bdSalesAllowance = BigDecimal.ZERO;
                CHSC_MANUFACTURERS mfg1 = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
                if (mfg1 != null) {
                    if (mfg1.getPOSaleTrig() != null) {
                        // The allowance is the manufacturer's trigger value. When the trigger's
                        // unit flag is %, that value is multiplied by the PO total, so a trigger
                        // of 0.02 on 5000 gives 100.
                        bdSalesAllowance = mfg1.getPOSaleTrig();
                        if (StringExtras.isEqualNULL(mfg1.getPOSaleTrigPD(), "%")) {
                            // percentage
                            bdSalesAllowance = BDMath.multiply(bdPOTotal, bdSalesAllowance);
                        }
                    }
                }
                // With no manufacturer, no trigger, or a null product, the allowance is zero.
                if (bdSalesAllowance == null) {
                    bdSalesAllowance = BigDecimal.ZERO;
                }

                // Invoicing closes when the balance is at or below the allowance; a balance of 80
                // against an allowance of 100 closes it. With a zero allowance, only full or
                // over-invoicing closes it. The comparison is done in double precision.
                if (bdSalBalance.doubleValue() <= bdSalesAllowance.doubleValue()) { 
                    po.setCloseInvoicing("Y");
                }
                // The PO is saved with the fixed update user OASIS and committed before the
                // document attachment is saved and committed on its own.
                po.setUpdateUserID("OASIS");
                po.save(o2oContext.getAnyConnection());
                
                o2oContext.commit();
                DBObject dbo = (DBObject) Routines.addDocumentAsAttchment(o2oContext, po, doc);
                dbo.save(o2oContext.getAnyConnection());
                o2oContext.commit();
            }
            o2oContext.commit();
            // Code 0 tells the caller that the returned invoice was created and saved.
            messages.addErrorCode(0);
            return (invoice);
        } else {
            // Reached only when the mapper returned a blank ID; a null ID already returned code
            // 10.
            messages.addErrorCode(3);
            messages.addErrorMessage("No valid manufacturer ID");
            return null;
        }
    } // createInvoice

    /**
     * Returns linePOT when its normalized part number equals the document line's normalized
     * catalog number. Unless bPartOnly is set, the document fixture type must also equal the PO
     * line's fixture type. Otherwise it returns null.
     */
    private CHSC_POLINE getMatch(CHSC_POLINE linePOT, IInvoiceLine il, boolean bPartOnly) {
        CHSC_POLINE linePO = null;
        String strInvPart = Util.normalizePart(il.getCatalogNumber());
        String strPOPart = Util.normalizePart(linePOT.getPartNumber());

        if (bPartOnly && StringExtras.isEqualNULL(strInvPart, strPOPart)) {
            linePO = linePOT;
        }
        else if (StringExtras.isEqualNULL(strInvPart, strPOPart) && StringExtras.isEqualNULL(il.getFixtureType(), linePOT.getFixtureType())) {
            linePO = linePOT;
        }
        return linePO;
    }

    /**
     * Applies the same rule to transaction rows, comparing the document fixture type with the
     * row's type. Split refinement calls it with bPartOnly true, and the search without UIDs calls
     * it with false.
     */
    private ITransactionSetRow getMatch(ITransactionSetRow linePOT, IInvoiceLine il, boolean bPartOnly) {
        ITransactionSetRow linePO = null;
        String strInvPart = Util.normalizePart(il.getCatalogNumber());
        String strPOPart = Util.normalizePart(linePOT.getPartNumber());

        if (bPartOnly && StringExtras.isEqualNULL(strInvPart, strPOPart)) {
            linePO = linePOT;
        }
        else if (StringExtras.isEqualNULL(strInvPart, strPOPart) && StringExtras.isEqualNULL(il.getFixtureType(), linePOT.getType())) {
            linePO = linePOT;
        }
        return linePO;
    }
}
