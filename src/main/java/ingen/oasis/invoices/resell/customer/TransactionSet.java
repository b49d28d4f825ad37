/*
 * Invoice-side transaction set for resell customer invoices, layered on the generic invoice set
 * and backed by a resell order set. For a new customer invoice, the constructor first rebuilds the
 * tax lines from the distributor's tax calculator and then adjusts the profit and deposit lines.
 * Rows are built by matching customer invoice lines to order rows through the PO line UID
 * (newRowWrapper), and leftover invoice lines then get rows of their own (addInoviceOnlyLines).
 * Each row also carries its vendor invoice line, found through a lazily built cache of vendor
 * invoices taken from the order set. The add*Row methods append tagged invoice lines, and
 * makeChanges pads part lines with zero-quantity invoice lines before the base class applies
 * changes.
 */
package ingen.oasis.invoices.resell.customer;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.taxes.Calculator;
import ingen.oasis.interapp.taxes.TaxAccount;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.interapp.taxes.TaxCharge;
import ingen.oasis.taxes.v2.TaxableBOM_invoice;

import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.util.Debug;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import norian.util.NString;

public class TransactionSet extends ingen.oasis.invoices.TransactionSet
{
    /**
     * Cache of the vendor invoices referenced by customer invoice lines; it is null until
     * getVendorInvoices builds it. getVendorInvoiceL iterates it directly, so that lookup needs
     * the list built first, which getVendorInvoice takes care of.
     */
    ArrayList<CHSC_INVOICE> vVendorInvoices = null;

    public TransactionSet(ingen.oasis.orders.TransactionSet set, CHSC_INVOICE invoiceCustomer) throws Exception
    {
        super(set, invoiceCustomer);
        
        // Tax lines are rebuilt only for a new invoice; an existing invoice keeps the tax lines it
        // was stored with.
        if (invoiceCustomer.isNew())
            addTaxIfTaxable();

        // do this AFTER addTaxIfTaxable()
        if (invoiceCustomer != null && invoiceCustomer.isNew())
        {
            // Profit first, then deposit, the same order recalculate uses.
            adjustProfitLine();
            adjustDepositLine();
        }
    }

    Calculator getTaxCalculator() throws SQLException
    {
        // Null when there is no distributor or it is not taxable; isTaxChange then treats any
        // existing tax line as a change, and addTaxIfTaxable leaves the tax lines alone.
        Calculator calc = null;
        CHSC_DISTRIBUTORS dist = getDistributor();
        if (dist != null && dist.isTaxable())
        {
            // Rates depend on the distributor plus the invoice's ship-to city, state, zip and
            // country.
            calc = TaxAccounts.getInstance(getContext()).newCalculator(getContext(), dist, 
                    getCustomerInvoice().getShipCity(), getCustomerInvoice().getShipState(), getCustomerInvoice().getShipZip(), getCustomerInvoice().getShipCountry());
        }
        return calc;
    }

    public boolean isTaxChange() throws SQLException
    {
        // Returns true when some current tax line has no calculated account at the same rate. Keys
        // are the account ID, ":" and the rate as a double, so rates such as 0.070 and 0.07 give
        // one key. Example: the invoice has "ST:0.07" and "CO:0.01", the calculator returns only
        // ST at 0.07, so "CO:0.01" is left over and the result is true. Only leftover existing
        // lines count.
        boolean bChange = false;
        
        HashSet<String> hs = new HashSet<String>();
        CHSC_INVOICE invC = getCustomerInvoice();
        for (int nIndex = invC.getRowCount() - 1; nIndex >= 0; nIndex--)
        {
            CHSC_INVOICELINE line = invC.getLine(nIndex);
            if (line.isTax())
            {
                // A null rate counts as 0.0, both here and for calculated accounts.
                double d = line.getTaxRate() == null ? 0.0 : line.getTaxRate().doubleValue();
                hs.add(line.getAccountID()+":"+d);
            }
        }

        Calculator calc = getTaxCalculator();
        // With no calculator, any existing tax line counts as a change.
        if (calc == null)
        {
            if (! hs.isEmpty())
                bChange = true;
        }
        else
        {
            TaxableBOM_invoice bom = new TaxableBOM_invoice(getContext(), getCustomerInvoice());
            // The second argument is true when the PO carries a nonblank tax exemption number.
            calc.calculate(bom, ! NString.isBlank(getCustomerInvoice().getPO(getCustomerInvoice().getContext()).getTaxExemptionNumber()));
            // A calculation that yields no accounts is handled like having no calculator.
            if (calc.getTaxAccounts() == null || calc.getTaxAccounts().isEmpty())
            {
                if (! hs.isEmpty())
                    bChange = true;
            }
            else
            {
                for (String strTax : calc.getTaxAccounts())
                {
                    BigDecimal bd = calc.getTaxCharge(strTax).getTaxAccount().getTaxRate();
                    double d = bd == null ? 0.0 : bd.doubleValue();
                    String strKey = strTax+":"+d;
                    // Removing every matched key leaves only the invoice tax lines that the
                    // calculation no longer produces.
                    hs.remove(strKey);
                }
                if (! hs.isEmpty())
                    bChange = true;
            }
        }
        return (bChange);
    }


    public void addTaxIfTaxable() throws Exception
    {
        // Skipped only when DONT_TAX_DEPOSITS is on and this is a deposit invoice; in every other
        // case tax handling proceeds.
        if ( (! getContext().getGlobalPreferences(null).get("DONT_TAX_DEPOSITS", false)) || ! getCustomerInvoice().isDepositInvoice())
        {
            // An exempt PO gets its exemption number prepended to the invoice notes, and no tax
            // lines are added or removed.
            if (! StringExtras.isBlankNULL(getCustomerPO().getTaxExemptionNumber()))
            {
                getCustomerInvoice().setNotes("TAX EXEMPTION NUMBER: " + getCustomerPO().getTaxExemptionNumber() + "\n" 
                            + StringExtras.blankNULL(getCustomerInvoice().getNotes()));
            }
            else
            {
                Calculator calc = getTaxCalculator();
                if (calc != null)
                {
                    // In this branch the exemption number is blank, so the flag passed is false,
                    // and no BOM is given.
                    calc.calculate(null, ! NString.isBlank(getCustomerPO().getTaxExemptionNumber()));
                    // first delete
                    {
                        CHSC_INVOICE invC = getCustomerInvoice();
                        // Walks backward so that removing a line does not shift lines not yet
                        // visited; this delete runs only when a calculator exists.
                        for (int nIndex = invC.getRowCount() - 1; nIndex >= 0; nIndex--)
                        {
                            if (invC.getLine(nIndex).isTax())
                                invC.removeLine(nIndex);
                        }
                    }
                    // then add
                    for (String strTax : calc.getTaxAccounts())
                    {
                        TaxCharge tc = calc.getTaxCharge(strTax);
                        TaxAccount acct = tc.getTaxAccount();
                        {
                            CHSC_INVOICELINE lineCustomer = getCustomerInvoice().addLine(-1);
                            lineCustomer.setQuantityCode("T");
                            lineCustomer.setQuantity(1);
                            lineCustomer.setAccountID(acct.getAccountID());
                            lineCustomer.setPartNumber(acct.getAccountID() + " @ " + Styles.getInstance().P4Format100(acct.getTaxRate()));
                            lineCustomer.setTaxRate(acct.getTaxRate());
                        }
                    }
                }
            }
        }
    }

    public void recalculate()
    {
        // Profit and deposit lines are brought up to date first, so the base recalculation runs on
        // the adjusted lines.
        adjustProfitLine();
        adjustDepositLine();

        super.recalculate();
    }

    public BigDecimal getRemainingRatio()
    {
        // Returns the ratio of invoiced value to ordered sell value, taken over part and lot rows.
        BigDecimal bdSell = null;

        for (ITransactionSetRow r : getOrderTSRS().getRows())
        {
            if (r.isPart() || r.isLot())
            {
                // Ordered value is each order row's net quantity times its sell price.
                BigDecimal bd = BDMath.multiply(r.getNetQuantity(r.getQuantity()), r.getSellPrice());
                bdSell = BDMath.add(bdSell, bd);
            }
        }

        BigDecimal bdInvoice = null;
        for (ITransactionSetRow r : getRows())
        {
            TransactionSetRow itsr = (TransactionSetRow) r;

            // A row without splits contributes its own invoice quantity and sell price; a split
            // row contributes each split instead, never both.
            if (itsr.getSplits().isEmpty())
            {
                if (itsr.isPart() || itsr.isLot())
                {
                    BigDecimal bd = BDMath.multiply(r.getNetQuantity(itsr.getInvoiceQuantity()), itsr.getInvoiceSellPrice());
                    bdInvoice = BDMath.add(bdInvoice, bd);
                }
            }
            else
            {
                for (ITransactionSetRow rsplit : r.getSplits())
                {
                    TransactionSetRowSplit itsrsplit = (TransactionSetRowSplit) rsplit;

                    BigDecimal bd = BDMath.multiply(itsrsplit.getNetQuantity(itsrsplit.getInvoiceQuantity()), itsrsplit.getInvoiceSellPrice());
                    bdInvoice = BDMath.add(bdInvoice, bd);
                }
            }
        }
        
        // Zero when either total is null or the ordered total is zero; otherwise it divides as
        // doubles, for example 250 invoiced over 1000 ordered gives 0.25. new BigDecimal(double)
        // carries the double's exact binary value, not a rounded scale.
        if (bdSell == null || bdInvoice == null || bdSell.doubleValue() == 0.0)
            return (Constants.bd0);
        else
            return (new BigDecimal(bdInvoice.doubleValue() / bdSell.doubleValue()));
    }

    public ingen.oasis.invoices.TransactionSetRow adjustProfitLine_newRow(CHSC_INVOICELINE lineCustomer)
        throws SQLException
    {
        // Row for the profit line: backed only by the customer line, with no vendor line or order
        // row.
        return new TransactionSetRow(this, lineCustomer, null, null, null);
    }
    
    public ingen.oasis.invoices.TransactionSetRow adjustDepositLine_newRow(CHSC_INVOICELINE lineCustomer)
        throws SQLException
    {
        // Same shape as the profit row, used for the deposit line.
        return new TransactionSetRow(this, lineCustomer, null, null, null);
    }

    /**
     * Type flags: a resell invoice set, not the base set and not commissioned.
     */
    public boolean isBaseTS()
    {
        return (false);
    }

    public boolean isInvoiceTS()
    {
        return true;
    }

    public boolean isResell()
    {
        return true;
    }

    public boolean isCommissioned()
    {
        return (false);
    }

    public ArrayList<CHSC_INVOICE> getVendorInvoices() throws SQLException
    {
        // Built on the first call from the customer invoice lines.
        if (vVendorInvoices == null)
        {
            vVendorInvoices = new ArrayList<CHSC_INVOICE>();

            for (int nIndex = 0; nIndex < getCustomerInvoice().getRowCount(); nIndex++)
            {
                String strDBID = getCustomerInvoice().getLine(nIndex).getVendorInvoiceDBID();
                int nInvoiceID = getCustomerInvoice().getLine(nIndex).getVendorInvoiceID();

                // Lines with no vendor DBID or with invoice ID 0 are skipped, and the
                // getVendorInvoiceL check keeps a vendor invoice shared by several lines from
                // being added twice.
                if (strDBID != null && nInvoiceID != 0 && getVendorInvoiceL(strDBID, nInvoiceID) == null)
                {
                    CHSC_INVOICE invoice = null;
                    {
                        // Vendor invoices are not loaded here; they are matched by DBID and
                        // invoice ID in the resell order set's list, and a reference with no match
                        // there is left out.
                        ingen.oasis.orders.resell.TransactionSet tsrs = (ingen.oasis.orders.resell.TransactionSet) super.getOrderTS();
                        ArrayList<CHSC_INVOICE> vInvoices = tsrs.getVendorInvoices();
                        if (vInvoices != null)
                        {
                            for (CHSC_INVOICE invoiceT : vInvoices)
                            {
                                if (strDBID.equals(invoiceT.getDBID()) && nInvoiceID == invoiceT.getInvoiceID())
                                {
                                    invoice = invoiceT;
                                    break;
                                }
                            }
                        }
                    }

                    if (invoice != null)
                        vVendorInvoices.add(invoice);
                }
            }
        }
        return (vVendorInvoices);
    }

    protected CHSC_INVOICE getVendorInvoiceL(String strDBID, int nInvoiceID)
    {
        CHSC_INVOICE ret = null;
        for (CHSC_INVOICE invoice : vVendorInvoices)
        {
            // A null DBID never matches.
            if (strDBID != null && strDBID.equals(invoice.getDBID()) && nInvoiceID == invoice.getInvoiceID())
            {
                ret = invoice;
                break;
            }
        }
        
        return (ret);
    }

    protected CHSC_INVOICE getVendorInvoice(String strDBID, int nInvoiceID) throws SQLException
    {
        // Builds the cache if needed before the plain lookup.
        getVendorInvoices();
        return (getVendorInvoiceL(strDBID, nInvoiceID));
    }

    protected CHSC_INVOICELINE getVendorInvoiceLine(String strDBID, int nInvoiceID, int nVendorInvoiceLineUID) throws SQLException
    {
        CHSC_INVOICELINE ret = null;
        CHSC_INVOICE invoice = getVendorInvoice(strDBID, nInvoiceID);
        // The line is looked up by UID; the result is null when the invoice is not cached or has
        // no such line.
        if (invoice != null)
            ret = invoice.getLineByUID(nVendorInvoiceLineUID);
        return (ret);
    }
    
    protected void addInoviceOnlyLines(HashSet<Integer> hIncluded) throws SQLException
    {
        CHSC_INVOICE invoiceCustomer = getCustomerInvoice();
        if (invoiceCustomer != null)
        {
            for (int nIndex = 0; nIndex < invoiceCustomer.getRowCount(); nIndex++)
            {
                CHSC_INVOICELINE lineCustomer = invoiceCustomer.getLine(nIndex);
                // hIncluded holds UIDs of customer lines already attached to order rows by
                // newRowWrapper; every other line gets a row with its vendor line and no order
                // row. hIncluded must not be null here.
                if (! hIncluded.contains(lineCustomer.getLineUID()))
                {
                    CHSC_INVOICELINE lineVendor = getVendorInvoiceLine(lineCustomer.getVendorInvoiceDBID(), lineCustomer.getVendorInvoiceID(), lineCustomer.getVendorInvoiceLineNumber());
                    TransactionSetRow rowI = new TransactionSetRow(this, lineCustomer, lineVendor, null, null);
                    addRow(rowI);
                }
            }
        }
    }

    protected TransactionSetRow newRowWrapper(ITransactionSetRow row, HashSet<Integer> hIncluded) throws SQLException
    {
        TransactionSetRow ret = null;
        CHSC_INVOICELINE lineCustomer = null;
        // Looks for the invoice line whose parent UID is the order row's PO line.
        if (getCustomerInvoice() != null && row.getCustomerPOLine() != null)
        {
            // this will find the invoice line ONLY if NOT split line
            int nParentLineUID = row.getCustomerPOLine().getLineUID();
            lineCustomer = getCustomerInvoice().getLineByParentUID(nParentLineUID);
            if (lineCustomer == null)
            {
                // order line split case: a row is created only if
                // one of the splits was used on the invoice
                for (CHSC_POLINE line : row.getCustomerPOLine().getPO().getSplitLines(nParentLineUID))
                {
                    if (getCustomerInvoice().getLineByParentUID(line.getLineUID()) != null)
                    {
                        // Stops at the first invoiced split; this row has no customer or vendor
                        // line of its own.
                        ret = new TransactionSetRow(this, null, null, row, hIncluded);
                        break;
                    }
                }
            }
        }
                    
        // Non-split match: the vendor line is resolved through the cache and the customer line's
        // UID is recorded so addInoviceOnlyLines skips it. When hIncluded is null, nothing is
        // recorded.
        if (lineCustomer != null)
        {
            try
            {
                CHSC_INVOICELINE lineVendor = getVendorInvoiceLine(lineCustomer.getVendorInvoiceDBID(), lineCustomer.getVendorInvoiceID(), lineCustomer.getVendorInvoiceLineNumber());
                ret = new TransactionSetRow(this, lineCustomer, lineVendor, row, hIncluded);
                if (hIncluded != null)
                    hIncluded.add(lineCustomer.getLineUID());
            }
            catch (SQLException ex)
            {
                // An SQL failure is logged and ret stays null, so this order row gets no wrapper.
                Debug.log(ex);
            }
        }
        // Null when the order row has no PO line, no invoice line for it or any split, or a lookup
        // failed.
        return (ret);
    }
    
    public ingen.oasis.orders.resell.TransactionSet getOrderTSRS()
    {
        // The cast requires the backing order set to be the resell kind.
        return (ingen.oasis.orders.resell.TransactionSet) getOrderTS();
    }

    public BigDecimal getTotalRestockCost(CHSC_INVOICE invoiceT)
    {
        return getOrderTSRS().getTotalRestockCost(invoiceT);
    }

    public ITransactionSetRow addTaxRow()
    {
        try
        {
            // Pattern shared by the add*Row methods: append a customer invoice line, tag it with a
            // quantity code, wrap it in a row with no vendor line or order row and add it. On
            // SQLException the error is logged and null is returned.
            CHSC_INVOICELINE lineCustomer = getCustomerInvoice().addLine(-1);
            lineCustomer.setQuantityCode("T");
            TransactionSetRow rowI = new TransactionSetRow(this, lineCustomer, null, null, null);
            addRow(rowI);
            return (rowI);
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
            return null;
        }
        
    }

    public ITransactionSetRow addFreightRow()
    {
        try
        {
            CHSC_INVOICELINE lineCustomer = getCustomerInvoice().addLine(-1);
            // Same pattern with quantity code "F".
            lineCustomer.setQuantityCode("F");
            TransactionSetRow rowI = new TransactionSetRow(this, lineCustomer, null, null, null);
            addRow(rowI);
            return (rowI);
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
            return null;
        }
    }

    public ITransactionSetRow addLotRow()
    {
        try
        {
            CHSC_INVOICELINE lineCustomer = getCustomerInvoice().addLine(-1);
            // Same pattern with quantity code "L".
            lineCustomer.setQuantityCode("L");
            TransactionSetRow rowI = new TransactionSetRow(this, lineCustomer, null, null, null);
            addRow(rowI);
            return (rowI);
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
            return null;
        }
    }

    public ITransactionSetRow addInvoiceOnlyItemRow()
    {
        ITransactionSetRow row = null;
        try
        {
            // Unlike the other add methods, no quantity code is set here.
            CHSC_INVOICELINE lineCustomer = getCustomerInvoice().addLine(-1);
            row = new TransactionSetRow(this, lineCustomer, null, null, null);
            addRow(row);
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
        }
        return (row);
    }
    
    public ITransactionSetRow addMiscRow()
    {
        try
        {
            CHSC_INVOICELINE lineCustomer = getCustomerInvoice().addLine(-1);
            // Same pattern with quantity code "M".
            lineCustomer.setQuantityCode("M");
            TransactionSetRow rowI = new TransactionSetRow(this, lineCustomer, null, null, null);
            addRow(rowI);
            return (rowI);
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
            return null;
        }
    }

    public ITransactionSetRow addRestockRow()
    {
        try
        {
            CHSC_INVOICELINE lineCustomer = getCustomerInvoice().addLine(-1);
            // Same pattern with quantity code "R".
            lineCustomer.setQuantityCode("R");
            TransactionSetRow rowI = new TransactionSetRow(this, lineCustomer, null, null, null);
            addRow(rowI);
            return (rowI);
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
            return null;
        }
    }

    public void makeChanges() throws SQLException
    {
        // Ensures that each part PO line, or each part split line of a split order row, has an
        // invoice line. Missing ones are added as copies of the PO line with quantity 0.
        CHSC_INVOICE invoice = getCustomerInvoice();
        for (ITransactionSetRow row : getOrderTS().getRows())
        {
            boolean bWasSplit = false;
            for (ITransactionSetRow split : row.getSplits())
            {
                // Once any split is seen, the parent line itself is not padded.
                bWasSplit = true;
                CHSC_POLINE linePO = split.getCustomerPOLine();
                if (linePO.isPart())
                {
                    if (invoice.getLineByParentUID(linePO.getLineUID()) == null)
                    {
                        CHSC_INVOICELINE lineI = invoice.addLine(-1);
                        lineI.set(linePO);
                        // this is a "dummy level" insert
                        lineI.setQuantity(0);
                    }
                }
            }
            if (! bWasSplit)
            {
                CHSC_POLINE linePO = row.getCustomerPOLine();
                if (linePO.isPart())
                {
                    if (invoice.getLineByParentUID(linePO.getLineUID()) == null)
                    {
                        CHSC_INVOICELINE lineI = invoice.addLine(-1);
                        lineI.set(linePO);
                        // this is a "dummy level" insert
                        lineI.setQuantity(0);
                    }
                }
            }
        }
        // The base call comes last so it sees the padded lines.
        super.makeChanges();
    }
}
