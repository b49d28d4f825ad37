/*
 * Pairs a customer (sell) invoice with its vendor (buy) invoice for a resell order and keeps their
 * lines linked row by row. Four static resolvers find one invoice of a pair from the other, either
 * inside an order transaction set or through the invoice factory and a query. The constructors use
 * them to fill the base class's customer invoice and the invoiceVendor field. newVendorInvoice,
 * makeChanges and the add*Row methods create vendor and customer lines together, writing the
 * vendor line's DBID, invoice ID and line UID into the customer line. save cross-links the two
 * headers, saves the vendor invoice, then runs the base save.
 */
package ingen.oasis.invoices.resell;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.taxes.Calculator;
import ingen.oasis.interapp.taxes.TaxAccount;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.interapp.taxes.TaxCharge;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import norian.util.Debug;
import norian.util.NString;

public class TransactionSet extends ingen.oasis.invoices.TransactionSet {
    /**
     * Buy-side invoice of the pair. It may be null when no partner could be resolved; save then
     * does nothing, and newVendorInvoice creates one.
     */
    CHSC_INVOICE          invoiceVendor;

    /**
     * Both invoices are resolved from whichever one is passed in. The customer invoice has to be
     * found by a static call inside the super arguments, because the base constructor needs it
     * before any field can be set.
     */
    public TransactionSet(ingen.oasis.orders.TransactionSet set, CHSC_INVOICE invoice) throws SQLException {
        super(set, getCustomerInvoice(set, invoice));
        this.invoiceVendor = getVendorInvoice(set, invoice);
    }

    /**
     * @throws SQLException
     * @see ingen.oasis.invoices.TransactionSet#save()
     */
    public boolean save() throws SQLException {
        // Stays false when there is no vendor invoice, so nothing at all is saved in that case.
        boolean         b = false;
        
        if (invoiceVendor != null) {
            // Each header stores the other's DBID and invoice ID as its gold link; the resolvers
            // read exactly these two values to find the partner later.
            getCustomerInvoice().setGoldInvoiceDBID(invoiceVendor.getDBID());
            getCustomerInvoice().setGoldInvoiceInvoiceID(invoiceVendor.getInvoiceID());
            invoiceVendor.setGoldInvoiceDBID(getCustomerInvoice().getDBID());
            invoiceVendor.setGoldInvoiceInvoiceID(getCustomerInvoice().getInvoiceID());
            // The vendor invoice is written on the base class's connection before the base save
            // runs; the returned flag reflects only the base save.
            invoiceVendor.save(getConnection());

            b = super.save();
        }

        return b;
    }

    /**
     * Finds the buy invoice paired with invoice among set.getVendorInvoices(). A non gold-screen
     * invoice yields null, and a buy invoice is its own vendor invoice. A sell invoice with a
     * complete gold link is matched on that link; otherwise the first line with a positive vendor
     * invoice ID supplies the DBID and ID to match. Example: lines with vendor IDs 0, 0 and 42 use
     * the third line's pair. No match returns null.
     */
    public static CHSC_INVOICE getVendorInvoice(ingen.oasis.orders.TransactionSet set, CHSC_INVOICE invoice) throws SQLException {
        CHSC_INVOICE ink = null;

        if (invoice.isGoldScreenInvoice()) {            
            if (!invoice.isBuy()) {
                // The gold link counts as missing when either part is unset: a zero invoice ID or
                // a blank DBID.
                if (invoice.getGoldInvoiceInvoiceID() == 0 
                        || NString.isBlank(invoice.getGoldInvoiceDBID())) {
                    String          strDBID = null;
                    int             nInvoiceID = 0;
                    CHSC_INVOICELINE    lineInvoice;
                    for (int index = 0; index < invoice.getRowCount(); index++) {
                        lineInvoice = invoice.getLine(index);
                        if (lineInvoice.getVendorInvoiceID() > 0) {
                            strDBID = lineInvoice.getVendorInvoiceDBID();
                            nInvoiceID = lineInvoice.getVendorInvoiceID();
                            break;
                        }
                    }

                    // strDBID is still null when no line names a vendor invoice, and then no
                    // search is made and the result stays null.
                    if (strDBID != null) {
                        CHSC_INVOICE    inv;
                        Iterator            it = set.getVendorInvoices().iterator();
                        while (it.hasNext()) {
                            inv = (CHSC_INVOICE) it.next();
                            // A candidate matches only when both its DBID and its invoice ID equal
                            // the values taken from the line.
                            if (inv.getDBID().equals(strDBID)
                                    && inv.getInvoiceID() == nInvoiceID) {
                                ink = inv;
                                break;
                            }
                        }
                    }
                } else {
                    CHSC_INVOICE    inv;
                    Iterator            it = set.getVendorInvoices().iterator();
                    while (it.hasNext()) {
                        inv = (CHSC_INVOICE) it.next();
                        // With a complete gold link the same two-field match is made directly
                        // against the link.
                        if (inv.getDBID().equals(invoice.getGoldInvoiceDBID())
                                && inv.getInvoiceID() == invoice.getGoldInvoiceInvoiceID()) {
                            ink = inv;
                            break;
                        }
                    }
                }
            } else {
                ink = invoice;
            }
        }

        return ink;
    }

    /**
     * Same decision tree as the set-based overload, but the partner is loaded through
     * CHSC_INVOICE_Factory with the user context instead of being searched for in a set's vendor
     * invoice list.
     */
    public static CHSC_INVOICE getVendorInvoice(UserContext ctx, CHSC_INVOICE invoice) throws SQLException {
        CHSC_INVOICE ink = null;

        if (invoice.isGoldScreenInvoice()) {
            if (invoice.isBuy()) {
                ink = invoice;
            } else {
                if (invoice.getGoldInvoiceInvoiceID() == 0 
                        || NString.isBlank(invoice.getGoldInvoiceDBID())) {
                    String          strDBID = null;
                    int             nInvoiceID = 0;
                    CHSC_INVOICELINE    lineInvoice;
                    for (int index = 0; index < invoice.getRowCount(); index++) {
                        lineInvoice = invoice.getLine(index);
                        if (lineInvoice.getVendorInvoiceID() > 0) {
                            strDBID = lineInvoice.getVendorInvoiceDBID();
                            nInvoiceID = lineInvoice.getVendorInvoiceID();
                            break;
                        }
                    }

                    if (strDBID != null) {
                        // Only the first line's vendor reference is used, even if later lines name
                        // a different vendor invoice.
                        ink = CHSC_INVOICE_Factory.getInstance().getInvoice(ctx, strDBID, nInvoiceID);
                    }
                } else {
                    // A complete gold link is loaded directly by its DBID and invoice ID.
                    ink = CHSC_INVOICE_Factory.getInstance()
                    .getInvoice(ctx, invoice.getGoldInvoiceDBID(), invoice.getGoldInvoiceInvoiceID());
                }
            }
        }

        return ink;
    }

    /**
     * Resolves the customer invoice. A sell invoice is returned as is. A buy invoice with a gold
     * link is searched in set.getCustomerInvoices() first and then loaded from the database. Without
     * a gold link, the set's gold-screen customer invoices are scanned for a line that points back
     * at this invoice.
     */
    public static CHSC_INVOICE getCustomerInvoice(ingen.oasis.orders.TransactionSet set, CHSC_INVOICE invoice) throws SQLException {
        CHSC_INVOICE      ink = null;

        if (invoice.isGoldScreenInvoice()) {
            if (invoice.isSell()) {
                ink = invoice;
            } else {
                // Here the invoice is a buy invoice, and a complete gold link lets its partner be
                // matched by DBID and invoice ID.
                if (invoice.getGoldInvoiceInvoiceID() != 0 
                        && !NString.isBlank(invoice.getGoldInvoiceDBID())) {
                    // When the set returns a null customer-invoice list, the factory fallback is
                    // skipped as well and the result is null.
                    if (set.getCustomerInvoices() != null) {
                        for (CHSC_INVOICE inv : set.getCustomerInvoices()) {
                            if (inv.getDBID().equals(invoice.getGoldInvoiceDBID())
                                    && inv.getInvoiceID() == invoice.getGoldInvoiceInvoiceID()) {
                                ink = inv;
                                break;
                            }
                        }
    
                        // Falls back to loading from the database when the linked customer invoice
                        // is not already held in the set.
                        if (ink == null) {
                            ink = CHSC_INVOICE_Factory.getInstance()
                                    .getInvoice(set.getContext(), invoice.getGoldInvoiceDBID(), invoice.getGoldInvoiceInvoiceID());
                        }
                    }
                } else {
                    // Without a gold link the search runs in reverse: a customer invoice owns this
                    // buy invoice if one of its lines stores this invoice's DBID and invoice ID as
                    // its vendor reference.
                    if (set != null) {
                        ArrayList<CHSC_INVOICE> vInvoices = set.getCustomerInvoices();
                        if (vInvoices != null) {
                            for (CHSC_INVOICE inv : vInvoices) {
                                if (inv.isGoldScreenInvoice()) {
                                    for (int index = 0; index < inv.getRowCount(); index++) {
                                        CHSC_INVOICELINE lineInvoice = inv.getLine(index);
                                        // Lines with no vendor DBID are skipped before equals is
                                        // called on it.
                                        if (lineInvoice.getVendorInvoiceDBID() != null
                                            && lineInvoice.getVendorInvoiceDBID().equals(invoice.getDBID())
                                            && lineInvoice.getVendorInvoiceID() == invoice.getInvoiceID()) {
                                            ink = inv;
                                            // This break leaves only the line loop; the outer loop
                                            // keeps scanning, so a later invoice with a matching
                                            // line replaces an earlier one.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return ink;
    }

    /**
     * Context-based counterpart of the set overload. Sell invoices are returned as is, buy
     * invoices with a complete gold link are loaded by that link, and other buy invoices are found
     * with a database query.
     */
    public static CHSC_INVOICE getCustomerInvoice(UserContext ctx, CHSC_INVOICE invoice) throws SQLException {
        CHSC_INVOICE      ink = null;

        if (invoice.isGoldScreenInvoice()) {
            if (invoice.isSell()) {
                ink = invoice;
            } else {
                if (invoice.getGoldInvoiceInvoiceID() == 0 
                        || NString.isBlank(invoice.getGoldInvoiceDBID())) {
                    // The query selects invoices whose BuySell column equals the quoted value and
                    // that have at least one line whose VendorInvoiceDBID and VendorInvoiceID
                    // equal this invoice's DBID and invoice ID.
                    String          strQuery = " SELECT "
                                + CHSC_INVOICE.getSelectListS()
                                + " FROM CHSC_INVOICE "
                                + " WHERE BuySell = "
                                + DBObject.quote("X")
                                + " AND (SELECT COUNT(*) "
                                + " FROM CHSC_INVOICELINE "
                                + " WHERE CHSC_INVOICE.DBID = CHSC_INVOICELINE.DBID "
                                + " AND CHSC_INVOICE.InvoiceID = CHSC_INVOICELINE.InvoiceID "
                                + " AND VendorInvoiceDBID = " + DBObject.quote(invoice.getDBID())
                                + " AND VendorInvoiceID = " + invoice.getInvoiceID()
                                + " ) > 0";

                    CHSC_INVOICE[]      invs = CHSC_INVOICE_Factory.getInstance()
                                                        .loadObjects(ctx, strQuery);
                    // A result is accepted only when exactly one invoice matches; zero or several
                    // matches leave the result null.
                    if (invs.length == 1) {
                        ink = invs[0];
                    }           
                } else {
                    ink = CHSC_INVOICE_Factory.getInstance()
                                            .getInvoice(ctx, invoice.getGoldInvoiceDBID(), invoice.getGoldInvoiceInvoiceID());
                }
            }
        }

        return ink;
    }

    /**
     * Builds the pair from invoices already resolved by the caller, skipping the static lookups;
     * invoiceVendor may be null.
     */
    public TransactionSet(ingen.oasis.orders.TransactionSet set, CHSC_INVOICE invoiceCustomer, 
            CHSC_INVOICE invoiceVendor) throws SQLException {
        super(set, invoiceCustomer);
        this.invoiceVendor = invoiceVendor;
    }

    /**
     * These four fixed flags let shared code tell this set apart: an invoice-level resell set that
     * is neither the base kind nor commissioned.
     */
    public boolean isBaseTS() {
        return false;
    }
    
    public boolean isInvoiceTS() {
        return true;
    }

    public boolean isResell() {
        return true;
    }
    
    public boolean isCommissioned() {
        return false;
    }

    /**
     * Creates the vendor invoice for po only when none exists, then builds a vendor and a customer
     * invoice line for every order row of po and links them. Profit, deposit and tax lines are
     * adjusted afterwards. When a vendor invoice already exists it is returned unchanged and no
     * lines are added.
     */
    public CHSC_INVOICE newVendorInvoice(CHSC_PO po, boolean bCredit)
    throws SQLException
    {
        if (this.invoiceVendor == null) {
            this.invoiceVendor = getOrderTSRS().newVendorInvoice(po, -1, bCredit);
            getRows();

            // Both invoices are marked gold-screen only while the customer invoice is still new;
            // an existing customer invoice keeps its current marking.
            if (getCustomerInvoice().isNew()) {
                getCustomerInvoice().makeGoldScreenInvoice();
                invoiceVendor.makeGoldScreenInvoice();            
            }

            for (ITransactionSetRow row : getOrderTSRS().getRowsForTransaction(po)) {
                CHSC_POLINE              lineVendorPO = null;
                CHSC_POLINE              lineCustomerPO = null;
                CHSC_INVOICELINE             lineVendorInvoice = null;
                CHSC_INVOICELINE             lineCustomerInvoice = null;
                ingen.oasis.orders.resell.TransactionSetRow       rowRSRow = null;
                ingen.oasis.orders.resell.TransactionSetRowSplit  rowRSRowSplit = null;
                // An order row may be a plain resell row or a split row. Whichever it is supplies
                // the vendor PO line, and the typed reference is kept so the new invoice lines can
                // be registered with it.
                if (row instanceof ingen.oasis.orders.resell.TransactionSetRow) {
                    rowRSRow = (ingen.oasis.orders.resell.TransactionSetRow)row;
                    lineVendorPO = rowRSRow.getVendorPOLine();
                }
                
                if (row instanceof ingen.oasis.orders.resell.TransactionSetRowSplit) {
                    rowRSRowSplit = (ingen.oasis.orders.resell.TransactionSetRowSplit)row;
                    lineVendorPO = rowRSRowSplit.getVendorPOLine();

                }

                // A split vendor PO line becomes a parent row with no invoice lines of its own,
                // plus one child row per split that holds its own vendor and customer line, each
                // starting at zero quantity.
                if (lineVendorPO.wasSplit()) {
                    TransactionSetRow       rowI = 
                        new TransactionSetRow(this, null, null, row);
                    addRow(rowI);
                    for (ITransactionSetRow split : row.getSplits()) {
                        ingen.oasis.orders.resell.TransactionSetRowSplit       splitRS = 
                            (ingen.oasis.orders.resell.TransactionSetRowSplit) split;
    
                        // begin vendor line 
                        CHSC_POLINE              lineVendorSplit = splitRS.getVendorPOLine();
                        lineVendorInvoice = invoiceVendor.addLine(-1);
                        lineVendorInvoice.set(lineVendorSplit);
                        lineVendorInvoice.setQuantity(0);
                        // Lines are registered with the order row being processed, not with the
                        // split, so both sides of every split end up on that row.
                        if (rowRSRow != null) {
                            rowRSRow.addInvoice(lineVendorInvoice);
                        } else if (rowRSRowSplit != null) {
                            rowRSRowSplit.addInvoice(lineVendorInvoice);
                        }
                        // end vendor line
                        
                        // begin customer line
                        lineCustomerPO = getCustomerPO().getLineByUID(lineVendorSplit.getParentLineUID());
                        lineCustomerInvoice = getCustomerInvoice().addLine(-1);
                        lineCustomerInvoice.set(lineCustomerPO);
                        lineCustomerInvoice.setQuantity(0);
                        // The customer line records the vendor line's DBID, invoice ID and line
                        // UID; addInoviceOnlyLines later reads the line UID back to find the
                        // vendor line.
                        lineCustomerInvoice.setVendorInvoiceDBID(lineVendorInvoice.getDBID());
                        lineCustomerInvoice.setVendorInvoiceID(lineVendorInvoice.getInvoiceID());
                        lineCustomerInvoice.setVendorInvoiceLineNumber(lineVendorInvoice.getLineUID());
                        if (rowRSRow != null) {
                            rowRSRow.addInvoice(lineCustomerInvoice);
                        } else if (rowRSRowSplit != null) {
                            rowRSRowSplit.addInvoice(lineCustomerInvoice);
                        }
                        // end customer line

                        TransactionSetRowSplit       rowS =
                            new TransactionSetRowSplit(this, lineCustomerInvoice, 
                                lineVendorInvoice, split);
                        // The child row is attached to the parent row, not added to the set
                        // directly.
                        rowI.addSplit(rowS);
                    }
                } else {
                    // begin vendor line
                    lineVendorInvoice = invoiceVendor.addLine(-1);
                    lineVendorInvoice.set(lineVendorPO);
                    // Lot lines are zeroed on net price, other lines on quantity.
                    if (lineVendorInvoice.isLot()) {
                        lineVendorInvoice.setNetPrice(Constants.bd0);
                    } else {
                        lineVendorInvoice.setQuantity(0);
                    }

                    if (rowRSRow != null) {
                        rowRSRow.addInvoice(lineVendorInvoice);
                    } else if (rowRSRowSplit != null) {
                        rowRSRowSplit.addInvoice(lineVendorInvoice);
                    }
                    // end vendor line

                    // begin customer line
                    lineCustomerPO = getCustomerPO().getLineByUID(lineVendorPO.getParentLineUID());
                    // Same linking as in the split branch, but mapped through the vendor PO line's
                    // own parent UID.
                    lineCustomerInvoice = getCustomerInvoice().addLine(-1);
                    lineCustomerInvoice.set(lineCustomerPO);
                    // On the customer side the lot test uses the customer PO line, while the
                    // vendor side tested the invoice line.
                    if (lineCustomerPO.isLot()) {
                        lineCustomerInvoice.setNetPrice(Constants.bd0);
                    } else {
                        lineCustomerInvoice.setQuantity(0);
                    }
                    lineCustomerInvoice.setVendorInvoiceDBID(lineVendorInvoice.getDBID());
                    lineCustomerInvoice.setVendorInvoiceID(lineVendorInvoice.getInvoiceID());
                    lineCustomerInvoice.setVendorInvoiceLineNumber(lineVendorInvoice.getLineUID());
                    if (rowRSRow != null) {
                        rowRSRow.addInvoice(lineCustomerInvoice);
                    } else if (rowRSRowSplit != null) {
                        rowRSRowSplit.addInvoice(lineCustomerInvoice);
                    }
                    // end customer line

                    TransactionSetRow rowI =
                        new TransactionSetRow(this, lineCustomerInvoice, 
                                              lineVendorInvoice,
                                              row);
                    addRow(rowI);                                    
                }
            }

            // These adjustments run once, after every order row has its invoice lines.
            adjustProfitLine();
            adjustDepositLine();
            addTaxIfTaxable();
        }

        return this.invoiceVendor;
    }

    /**
     * Returns this vendor invoice's material total divided by the order's total cost, where the
     * cost is reduced by the net prices of overage lines on the order's other vendor invoices.
     * Example: cost 1000, one 200 overage line on another vendor invoice and a material total of
     * 400 give 400 / 800 = 0.5. A null operand or a zero net cost returns zero.
     */
    public BigDecimal getRemainingRatio() {
        BigDecimal        bdNetCost = getOrderTSRS().getTotalCostPrice();
        BigDecimal        bdInvoice = this.getVendorInvoice().getTotalPriceOfMaterial();

        for (CHSC_INVOICE inv : getOrderTSRS().getVendorInvoices()) {
            // An invoice counts as another one when its ID or its DBID differs; overage lines on
            // this invoice stay in the cost.
            if (inv.getInvoiceID() != this.getVendorInvoice().getInvoiceID()
                || !inv.getDBID().equals(this.getVendorInvoice().getDBID())) {
                for (int nIndex = 0; nIndex < inv.getRowCount(); nIndex++) {
                    CHSC_INVOICELINE        line = inv.getLine(nIndex);
                    if (line.isOverage()) {
                        bdNetCost = BDMath.subtract(bdNetCost, line.getNetPrice());
                    }
                }
            }
        }

        if (bdNetCost == null || bdInvoice == null || bdNetCost.doubleValue() == 0) {
            return Constants.bd0;
        } else {
            // The division goes through double, so the result carries binary floating-point digits
            // rather than a rounded decimal.
            return new BigDecimal(bdInvoice.doubleValue() / bdNetCost.doubleValue());
        }

    }

    /**
     * @see ingen.oasis.invoices.TransactionSet#adjustProfitLine_newRow(istad.chs.payments.CHSC_INVOICELINE)
     */
    public ingen.oasis.invoices.TransactionSetRow adjustProfitLine_newRow(CHSC_INVOICELINE lineCustomer) throws SQLException {
        // Profit lines added by the base class get a row with only a customer line, no vendor line
        // and no order row.
        return new TransactionSetRow(this, lineCustomer, null, null);
    }

    /**
     * @see ingen.oasis.invoices.TransactionSet#adjustDepositLine_newRow(istad.chs.payments.CHSC_INVOICELINE)
     */
    public ingen.oasis.invoices.TransactionSetRow adjustDepositLine_newRow(CHSC_INVOICELINE lineCustomer) throws SQLException {
        // Deposit lines are wrapped the same way as profit lines: customer line only.
        return new TransactionSetRow(this, lineCustomer, null, null);
    }

    /**
     * Returns a calculator built for the distributor and the customer invoice's ship city, state,
     * zip and country. It is null when there is no distributor or the distributor is not taxable,
     * and callers treat null as no tax.
     */
    Calculator getTaxCalculator() throws SQLException {
        Calculator          calc = null;
        CHSC_DISTRIBUTORS       dist = this.getDistributor();
        if (dist != null && dist.isTaxable() ) {
            calc = TaxAccounts.getInstance(getContext()).newCalculator(
                    getContext(),
                    dist,
                    getCustomerInvoice().getShipCity(),
                    getCustomerInvoice().getShipState(),
                    getCustomerInvoice().getShipZip(),
                    getCustomerInvoice().getShipCountry()
                    );
        }

        return calc;
    }
    
    /**
     * Reports whether the customer invoice holds a tax line that the current calculation would not
     * produce. Existing tax lines are keyed as account ID, ':' and rate, each calculated account
     * removes its key, and any key left means a change. Example: lines for ST at 0.06 and CO at
     * 0.01 against a calculation giving only ST at 0.06 leave CO, so the result is true. A
     * calculated tax missing from the invoice does not count.
     */
    public boolean isTaxChange() throws SQLException {
        boolean             bChange = false;
        HashSet<String>     hs = new HashSet<>();
        String              strTax;
        String              strKey;
        CHSC_INVOICELINE        line;
        CHSC_INVOICE            invC = getCustomerInvoice();

        for (int index = invC.getRowCount() - 1; index >= 0; index--) {
            line = invC.getLine(index);
            if (line.isTax()) {
                hs.add(line.getAccountID() + ":" + line.getTaxRate());
            }
        }

        Calculator  calc = getTaxCalculator();

        // Without a calculator, or with no calculated accounts, any existing tax line counts as a
        // change.
        if (calc == null) {
            if (!hs.isEmpty()) {
                bChange = true;
            }
        } else {
            // The second argument is true when the customer PO has a tax exemption number.
            calc.calculate(
                null,
                !NString.isBlank(invC.getPO(invC.getContext()).getTaxExemptionNumber())
                );

            if (calc.getTaxAccounts() == null || calc.getTaxAccounts().isEmpty()) {
                if (!hs.isEmpty()) {
                    bChange = true;
                }
            } else {
                for (Iterator it = calc.getTaxAccounts().iterator(); it.hasNext();) {
                    strTax = (String)it.next();

                    // Built the same way as the invoice-line keys above; both the account and the
                    // rate have to match for the key to be removed.
                    strKey = strTax + ":" +
                        calc.getTaxCharge(strTax).getTaxAccount().getTaxRate();

                    hs.remove(strKey);
                }
                
                if (!hs.isEmpty()) {
                    bChange = true;
                }
            }
        }

        return bChange;
    }

    /**
     * With a tax exemption number on the customer PO, the number is prepended to the invoice notes
     * and the tax lines are left untouched. Otherwise, when a calculator exists, every existing
     * tax line is removed and one new line is added for each calculated tax account, each wrapped
     * in its own row.
     */
    public void addTaxIfTaxable() throws SQLException {
        if (!NString.isBlank(getCustomerPO().getTaxExemptionNumber())) {
            getCustomerInvoice().setNotes("TAX EXEMPTION NUMBER: " + getCustomerPO().getTaxExemptionNumber()
                    + '\n' + NString.trim(getCustomerInvoice().getNotes()));
        } else {
            String                      strTax;
            TaxCharge                   tc;
            Calculator                  calc = getTaxCalculator();
            if (calc != null) {
                calc.calculate(
                    null,
                    !NString.isBlank(getCustomerPO().getTaxExemptionNumber())
                    );

                TaxAccount                  acct;
                CHSC_INVOICELINE                lineCustomer;
                TransactionSetRow           tsr;

                CHSC_INVOICE invC = getCustomerInvoice();
                
                // Removal runs from the end backwards, so deleting a line does not shift indices
                // still to be visited.
                for (int index = invC.getRowCount() - 1; index >= 0; index--) {
                    if (invC.getLine(index).isTax()) {
                        invC.removeLine(index);
                    }
                }

                for (Iterator it = calc.getTaxAccounts().iterator(); it.hasNext(); ) {
                    strTax = (String)it.next();
                    tc = calc.getTaxCharge(strTax);
                    acct = tc.getTaxAccount();

                    // tax lines
                    lineCustomer = invC.addLine(-1);
                    // Tax lines use quantity code T and quantity 1, and the part number shows the
                    // account ID and the rate formatted by Styles.
                    lineCustomer.setQuantityCode("T");
                    lineCustomer.setQuantity(1);
                    lineCustomer.setAccountID(acct.getAccountID());
                    lineCustomer.setPartNumber(
                        acct.getAccountID() + " @ " +
                        Styles.getInstance().P4Format100(acct.getTaxRate())
                    );
                    lineCustomer.setTaxRate(acct.getTaxRate());

                    // Tax rows here get only a customer line; unlike addTaxRow, no vendor line is
                    // created.
                    tsr = new TransactionSetRow(this, lineCustomer, null, null);
                    addRow(tsr);          
                }
            }
        }
    }

    /**
     * @return the invoiceVendor
     */
    public CHSC_INVOICE getVendorInvoice() {
        return invoiceVendor;
    }

    /**
     * Finds the vendor PO through the order set by the vendor invoice's parent DBID and ID; null
     * when either the order set or the vendor invoice is missing.
     */
    public CHSC_PO getVendorPO() {
        if (getOrderTSRS() != null && invoiceVendor != null) {
            return getOrderTSRS().getVendorPO(invoiceVendor.getParentDBID(), invoiceVendor.getParentID());
        } else {
            return null;
        }
    }

    /**
     * Adds rows for customer lines not yet covered by an order row: lines with no parent PO line,
     * or whose UID was not put into hIncluded by newRowWrapper or newRowWrapperI. Each is paired
     * with the vendor line whose UID it stored as its vendor invoice line number, or with none.
     */
    protected void addInoviceOnlyLines(HashSet<Integer> hIncluded) throws SQLException {
        CHSC_INVOICE            invoiceCustomer = getCustomerInvoice();
        CHSC_INVOICELINE            lineCustomer;
        CHSC_INVOICELINE            lineVendor;
        TransactionSetRow           rowI;
        if (invoiceCustomer != null)   {
            for (int index = 0; index < invoiceCustomer.getRowCount(); index++) {
                lineCustomer = invoiceCustomer.getLine(index);
                // A line whose parent UID is 0 is added even when its UID is already in hIncluded.
                if (lineCustomer.getParentLineUID() == 0 
                        || !hIncluded.contains(lineCustomer.getLineUID())) {
                    lineVendor = null;
                    if (invoiceVendor != null) {
                        lineVendor = invoiceVendor.getLineByUID(lineCustomer.getVendorInvoiceLineNumber());
                    }
                    rowI = new TransactionSetRow(this, lineCustomer, lineVendor, null);
                    addRow(rowI);
                }
            }
        }
    }

    /**
     * Wraps an order row for this invoice pair. A row with splits yields a parent row with no
     * invoice lines when at least one split's customer PO line has a customer invoice line, and
     * those lines' UIDs go into hIncluded; if none match, null is returned. A row without splits
     * is passed to newRowWrapperI with its vendor PO line.
     */
    protected TransactionSetRow newRowWrapper(ITransactionSetRow row, HashSet<Integer> hIncluded) {
        // Every row passed here must be a resell TransactionSetRow, or the cast throws
        // ClassCastException.
        ingen.oasis.orders.resell.TransactionSetRow          rowRS = (ingen.oasis.orders.resell.TransactionSetRow)row;
        TransactionSetRow                tsr = null;
        boolean                     bHasSplits = false;

        for (ITransactionSetRow split : row.getSplits()) {
            bHasSplits = true;
            if (getCustomerInvoice() != null
                && split.getCustomerPOLine() != null) {
                CHSC_INVOICELINE    lineCustomer = getCustomerInvoice().getLineByParentUID(split.getCustomerPOLine().getLineUID());
                if (lineCustomer != null) {
                    tsr = new TransactionSetRow(this, null, null, row);
                    hIncluded.add(lineCustomer.getLineUID());
                }
            }
        }
        
        if (!bHasSplits) {
            tsr = newRowWrapperI(row, hIncluded, rowRS.getVendorPOLine());
        }
        
        return tsr;
    }

    /**
     * Returns a row only when both exist: the vendor invoice line whose parent is linePO and the
     * customer invoice line whose parent is the row's customer PO line. Otherwise it returns null
     * and leaves hIncluded unchanged, so addInoviceOnlyLines can still pick the customer line up.
     */
    protected TransactionSetRow newRowWrapperI(ITransactionSetRow row, HashSet<Integer> hIncluded, CHSC_POLINE linePO) {
        CHSC_INVOICELINE            lineVendor = null;
        if (linePO != null
                && invoiceVendor != null) {
            lineVendor = invoiceVendor.getLineByParentUID(linePO.getLineUID());
        }

        CHSC_INVOICELINE            lineCustomer = null;
        if (getCustomerInvoice() != null
                && row.getCustomerPOLine() != null) {
            lineCustomer = getCustomerInvoice().getLineByParentUID(row.getCustomerPOLine().getLineUID());
        }

        TransactionSetRow               ret = null;
        if (lineVendor != null
                && lineCustomer != null) {
            ret = new TransactionSetRow(this, lineCustomer, lineVendor, row);
            hIncluded.add(lineCustomer.getLineUID());
        }

        return ret;
    }

    public ingen.oasis.orders.resell.TransactionSet getOrderTSRS() {
        // The cast requires the order set to be a resell set; the vendor PO, vendor invoice and
        // cost lookups in this class go through it.
        return (ingen.oasis.orders.resell.TransactionSet)getOrderTS();
    }

    /**
     * Sums sell price times net quantity over the restock rows. The rows always come from the
     * customer invoice, because any other invoice passed in is swapped for it. Example: restock
     * rows at 10 × 3 and 5 × 2 give 40.
     */
    public BigDecimal getTotalRestockSellPrice(CHSC_INVOICE invoice) {
        BigDecimal        bd = Constants.bd0;
        BigDecimal        bdE;
        TransactionSetRow     tsr;
        for (ITransactionSetRow row : getRowsForTransaction(invoice != getCustomerInvoice() ? 
                getCustomerInvoice() : invoice)) {
            tsr = (TransactionSetRow) row;
            if (tsr.isRestock()) {
                bdE = BDMath.multiply (tsr.getInvoiceSellPrice(), tsr.getNetQuantity(tsr.getInvoiceQuantity()));
                bd = BDMath.add (bd, bdE);
            }
        }
        return bd;
    }

    /**
     * Restock cost is taken from the order set for the given invoice.
     */
    public BigDecimal getTotalRestockCost(CHSC_INVOICE invoiceT) {
        return getOrderTSRS().getTotalRestockCost(invoiceT);
    }

    /**
     * For this pair's vendor invoice, returns its amount paid read over the shared connection; a
     * SQLException is logged and yields null. Any other invoice is handled by the base class.
     */
    public BigDecimal getTotalReceived(CHSC_INVOICE invoice, boolean bPostedOnly) {
        BigDecimal          bd = null;

        // Identity is tested by DBID and invoice ID, not by object reference.
        if (invoice.getDBID().equals(invoiceVendor.getDBID())
                && invoice.getInvoiceID() == invoiceVendor.getInvoiceID()) {
            try {
                bd = invoiceVendor.getAmountPaid(getConnection(), bPostedOnly);
            } catch (SQLException ex) {
                Debug.getInstance().log(ex);
            }
        } else {
            bd = super.getTotalReceived(invoice, bPostedOnly);
        }

        return bd;
    }


    /**
     * Adds a linked vendor and customer line pair with quantity code T and wraps both in one row.
     * Any exception is logged and null is returned, but lines already added by then stay on the
     * invoices.
     */
    public ITransactionSetRow addTaxRow() {
        try {
            getOrderTSRS().getVendorPO(invoiceVendor.getParentDBID(), invoiceVendor.getParentID());
            
            // begin vendor line
            CHSC_INVOICELINE             lineVendor = invoiceVendor.addLine(-1);
            lineVendor.setQuantityCode("T");

            // begin customer line
            CHSC_INVOICELINE             lineCustomer = getCustomerInvoice().addLine(-1);
            lineCustomer.setQuantityCode("T");
            lineCustomer.setVendorInvoiceDBID(lineVendor.getDBID());
            lineCustomer.setVendorInvoiceID(lineVendor.getInvoiceID());
            lineCustomer.setVendorInvoiceLineNumber(lineVendor.getLineUID());

            TransactionSetRow tsr = 
                new TransactionSetRow(this, lineCustomer, lineVendor, null);
            addRow(tsr);

            return tsr;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }
    
    /**
     * Same pattern as addTaxRow, with quantity code F for both lines.
     */
    public ITransactionSetRow addFreightRow() {
        try {
            getOrderTSRS().getVendorPO(invoiceVendor.getParentDBID(), invoiceVendor.getParentID());

            // begin vendor line
            CHSC_INVOICELINE             lineVendor = invoiceVendor.addLine(-1);
            lineVendor.setQuantityCode("F");

            // begin customer line
            CHSC_INVOICELINE             lineCustomer = getCustomerInvoice().addLine(-1);
            lineCustomer.setQuantityCode("F");
            lineCustomer.setVendorInvoiceDBID(lineVendor.getDBID());
            lineCustomer.setVendorInvoiceID(lineVendor.getInvoiceID());
            lineCustomer.setVendorInvoiceLineNumber(lineVendor.getLineUID());

            TransactionSetRow tsr = 
                new TransactionSetRow(this, lineCustomer, lineVendor, null);
            addRow(tsr);

            return tsr;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }
    
    /**
     * Same pattern with quantity code L; both lines also take the vendor invoice's manufacturer
     * ID.
     */
    public ITransactionSetRow addLotRow() {
        try {
            getOrderTSRS().getVendorPO(invoiceVendor.getParentDBID(), invoiceVendor.getParentID());

            // begin vendor line
            CHSC_INVOICELINE             lineVendor = invoiceVendor.addLine(-1);
            lineVendor.setQuantityCode("L");
            lineVendor.setManufacturerID(invoiceVendor.getManufacturerID());

            // begin customer line
            CHSC_INVOICELINE             lineCustomer = getCustomerInvoice().addLine(-1);
            lineCustomer.setQuantityCode("L");
            lineCustomer.setVendorInvoiceDBID(lineVendor.getDBID());
            lineCustomer.setVendorInvoiceID(lineVendor.getInvoiceID());
            lineCustomer.setVendorInvoiceLineNumber(lineVendor.getLineUID());
            lineCustomer.setManufacturerID(invoiceVendor.getManufacturerID());

            TransactionSetRow tsr = 
                new TransactionSetRow(this, lineCustomer, lineVendor, null);
            addRow(tsr);

            return tsr;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    /**
     * Linked pair with no quantity code set; both lines carry the vendor invoice's manufacturer
     * ID, and no vendor PO lookup runs first.
     */
    public ITransactionSetRow addInvoiceOnlyItemRow() {
        try {
            // begin vendor line
            CHSC_INVOICELINE             lineVendor = invoiceVendor.addLine(-1);
            lineVendor.setManufacturerID(invoiceVendor.getManufacturerID());

            // begin customer line
            CHSC_INVOICELINE             lineCustomer = getCustomerInvoice().addLine(-1);
            lineCustomer.setVendorInvoiceDBID(lineVendor.getDBID());
            lineCustomer.setVendorInvoiceID(lineVendor.getInvoiceID());
            lineCustomer.setVendorInvoiceLineNumber(lineVendor.getLineUID());
            lineCustomer.setManufacturerID(invoiceVendor.getManufacturerID());

            TransactionSetRow tsr = 
                new TransactionSetRow(this, lineCustomer, lineVendor, null);
            addRow(tsr);

            return tsr;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }

    }

    /**
     * Same pattern as addTaxRow, with quantity code M for both lines.
     */
    public ITransactionSetRow addMiscRow() {
        try {
            getOrderTSRS().getVendorPO(invoiceVendor.getParentDBID(), invoiceVendor.getParentID());

            // begin vendor line
            CHSC_INVOICELINE             lineVendor = invoiceVendor.addLine(-1);
            lineVendor.setQuantityCode("M");

            // begin customer line
            CHSC_INVOICELINE             lineCustomer = getCustomerInvoice().addLine(-1);
            lineCustomer.setQuantityCode("M");
            lineCustomer.setVendorInvoiceDBID(lineVendor.getDBID());
            lineCustomer.setVendorInvoiceID(lineVendor.getInvoiceID());
            lineCustomer.setVendorInvoiceLineNumber(lineVendor.getLineUID());


            TransactionSetRow tsr = 
                new TransactionSetRow(this, lineCustomer, lineVendor, null);
            addRow(tsr);
            return tsr;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    /**
     * Same pattern with quantity code R, and no vendor PO lookup first.
     */
    public ITransactionSetRow addRestockRow() {
        try {
            // begin vendor line
            CHSC_INVOICELINE             lineVendor = invoiceVendor.addLine(-1);
            lineVendor.setQuantityCode("R");

            // begin customer line
            CHSC_INVOICELINE             lineCustomer = getCustomerInvoice().addLine(-1);
            lineCustomer.setQuantityCode("R");
            lineCustomer.setVendorInvoiceDBID(lineVendor.getDBID());
            lineCustomer.setVendorInvoiceID(lineVendor.getInvoiceID());
            lineCustomer.setVendorInvoiceLineNumber(lineVendor.getLineUID());
        
            TransactionSetRow tsr = 
                new TransactionSetRow(this, lineCustomer, lineVendor, null);
            addRow(tsr);

            return tsr;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }

    }

    /**
     * Profit and deposit lines are adjusted before the base recalculation runs.
     */
    public void recalculate() {
        adjustProfitLine();
        adjustDepositLine();
        super.recalculate();
    }

    /**
     * Before the base changes run, adds a zero-quantity linked vendor and customer invoice line
     * pair for each part PO line on the vendor PO's rows that has no customer invoice line yet.
     * Split rows are handled per split, unsplit rows once.
     */
    public void makeChanges() throws SQLException {
        CHSC_INVOICE                invoiceCustomer = getCustomerInvoice();
        // This local shadows the field with the same value from getVendorInvoice.
        CHSC_INVOICE                invoiceVendor = getVendorInvoice();
        CHSC_INVOICELINE                lineIVendor;
        CHSC_INVOICELINE                lineICustomer;
        CHSC_POLINE                     linePOVendor;
        CHSC_POLINE                     linePOCustomer;
        boolean                     bWasSplit = false;

        // Rows come from the order set for the PO that the vendor invoice belongs to.
        for (ITransactionSetRow row : getOrderTS().getRowsForTransaction(invoiceVendor.getPO(getOrderTS().getContext()))) {
            bWasSplit = false;
            for (ITransactionSetRow split : row.getSplits()) {
                bWasSplit = true;
                ingen.oasis.orders.resell.TransactionSetRowSplit tsr = (ingen.oasis.orders.resell.TransactionSetRowSplit)split;
                linePOCustomer = split.getCustomerPOLine();
                linePOVendor = tsr.getVendorPOLine();
    
                // Only part lines with a vendor PO line count, and a customer invoice line already
                // found by parent UID is not added twice.
                if (linePOCustomer.isPart() && linePOVendor != null) {
                    if (invoiceCustomer.getLineByParentUID(linePOCustomer.getLineUID()) == null) {
                        lineICustomer = invoiceCustomer.addLine(-1);
                        lineIVendor = invoiceVendor.addLine(-1);
    
                        lineICustomer.set(linePOCustomer);
                        lineICustomer.setQuantity(0);
    
                        lineIVendor.set(linePOVendor);
                        lineIVendor.setQuantity(0);
    
                        lineICustomer.setVendorInvoiceDBID(lineIVendor.getDBID());
                        lineICustomer.setVendorInvoiceID(lineIVendor.getInvoiceID());
                        lineICustomer.setVendorInvoiceLineNumber(lineIVendor.getLineUID());
                    }                
                }
            }

            // The row's own PO lines are used only when it has no splits.
            if (!bWasSplit) {
                ingen.oasis.orders.resell.TransactionSetRow tsr = (ingen.oasis.orders.resell.TransactionSetRow)row;
                linePOCustomer = row.getCustomerPOLine();
                linePOVendor = tsr.getVendorPOLine();
    
                if (linePOCustomer.isPart() && linePOVendor != null) {
                    if (invoiceCustomer.getLineByParentUID(linePOCustomer.getLineUID()) == null) {
                        lineICustomer = invoiceCustomer.addLine(-1);
                        lineIVendor = invoiceVendor.addLine(-1);
    
                        lineICustomer.set(linePOCustomer);
                        lineICustomer.setQuantity(0);
    
                        lineIVendor.set(linePOVendor);
                        lineIVendor.setQuantity(0);
    
                        lineICustomer.setVendorInvoiceDBID(lineIVendor.getDBID());
                        lineICustomer.setVendorInvoiceID(lineIVendor.getInvoiceID());
                        lineICustomer.setVendorInvoiceLineNumber(lineIVendor.getLineUID());
                    }                
                }
            }
        }

        super.makeChanges();
    }

    /**
     * @see ingen.oasis.invoices.TransactionSet#getTotalPaid(istad.chs.payments.CHSC_INVOICE, boolean)
     */
    public BigDecimal getTotalPaid(CHSC_INVOICE invoiceP, boolean bPostedOnly) {
        try {
            if (!invoiceP.isBuy()) {
                return null;
            }

            return invoiceP.getPayableAmountPaid(getConnection(), bPostedOnly);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    /**
     * @see ingen.oasis.invoices.TransactionSet#getTotalPaid(istad.chs.orders.CHSC_PO, boolean)
     */
    public BigDecimal getTotalPaid(CHSC_PO po, boolean bPostedOnly) {
        // PO totals come straight from the order set.
        return getOrderTSRS().getTotalPaid(po, bPostedOnly);
    }

}
