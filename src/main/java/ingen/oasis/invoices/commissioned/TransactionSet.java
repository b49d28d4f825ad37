/*
 * Builds the invoice side of a commissioned transaction set over an order transaction set, using
 * one invoice (getCustomerInvoice) as both the customer and the vendor invoice. newRowWrapper
 * pairs each order row and its splits with invoice lines whose parent UID is the PO line UID, and
 * records the matched line UIDs in hIncluded. addInoviceOnlyLines then skips those UIDs and wraps
 * only the leftover invoice lines. The add*Row methods append new invoice lines, and makeChanges
 * makes sure every PO part or lot line has an invoice line before the base class runs.
 */
package ingen.oasis.invoices.commissioned;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.util.Debug;

import java.sql.SQLException;
import java.util.HashSet;

import norian.util.NString;

/**
 * The four is* overrides below fix this set's kind: an invoice set that is commissioned, not a
 * base set and not a resell set.
 */
public class TransactionSet extends ingen.oasis.invoices.TransactionSet
{

    /**
     *
     * @param set The TransactionSet containing the orders for which the
     * Invoices are to be generated.
     *
     * @param inv The CHSC_INVOICE setup for the Transaction Set already.
     *
     * @throws SQLException Indicating any and all SQL errors that may occur
     * when writing to or reading from the database.
     */
    public TransactionSet(ingen.oasis.orders.TransactionSet set, CHSC_INVOICE inv)
            throws SQLException
    {
        // The base constructor does all the setup, so any SQLException it raises reaches the
        // caller.
        super(set, inv);
    }

    @Override
    public boolean isBaseTS()
    {
        return false;
    }

    @Override
    public boolean isInvoiceTS()
    {
        return true;
    }

    @Override
    public boolean isResell()
    {
        return false;
    }

    @Override
    public boolean isCommissioned()
    {
        return true;
    }

    @Override
    protected void addInoviceOnlyLines(HashSet<Integer> hIncluded)
    {
        TransactionSetRow rowI;
        CHSC_INVOICELINE lineCustomer;

        CHSC_INVOICE invoiceCustomer = getCustomerInvoice();

        if(invoiceCustomer != null ) {
            for(int nIndex=0; nIndex<invoiceCustomer.getRowCount(); nIndex++) {
                lineCustomer = invoiceCustomer.getLine(nIndex);

                if(!hIncluded.contains(lineCustomer.getLineUID())) {
                    rowI = new TransactionSetRow(this, invoiceCustomer, lineCustomer, null, false);
                    addRow(rowI);
                }
            }
        }
    }


    public CHSC_INVOICE newVendorInvoice(CHSC_PO po, boolean bCredit)
            throws SQLException
    {
        // Returns the set's existing customer invoice, which serves here as the vendor invoice;
        // getRows() is called and its result discarded before returning.
        CHSC_INVOICE invoiceVendor = getCustomerInvoice();

        getRows();

        return invoiceVendor;
    }

    @Override
    protected TransactionSetRow newRowWrapper(
            ITransactionSetRow row,
            HashSet<Integer> hIncluded)
    {
        boolean bHaveInvoice = false;
        ingen.oasis.orders.TransactionSetRow rowC;

        rowC = (ingen.oasis.orders.TransactionSetRow)row;

        CHSC_INVOICELINE lineInvoiceSplit;
        // The customer invoice is searched as though it were the vendor invoice.
        CHSC_INVOICE invoiceVendor = getCustomerInvoice();

        CHSC_POLINE linePO = rowC.getCustomerPOLine();

        CHSC_INVOICELINE lineVendor = null;

        if(linePO != null && invoiceVendor != null) {
            lineVendor = invoiceVendor.getLineByParentUID(linePO.getLineUID());
        }

        TransactionSetRow ret = null;
        TransactionSetRowSplit tsrSplit;

        if(lineVendor != null) {
            bHaveInvoice = true;
            ret = new TransactionSetRow(this, invoiceVendor, lineVendor, row, false);

            // hIncluded may be null, in which case matches are simply not recorded.
            if(hIncluded != null) {
                hIncluded.add(lineVendor.getLineUID());
            }
        }

        for(ITransactionSetRow rowSplit : row.getSplits()) {
            lineInvoiceSplit = null;

            CHSC_POLINE linePOSplit = rowSplit.getCustomerPOLine();

            if(linePOSplit != null && invoiceVendor != null) {
                lineInvoiceSplit = invoiceVendor.getLineByParentUID(linePOSplit.getLineUID());

                if(lineInvoiceSplit != null) {
                    bHaveInvoice = true;
                }
            }

            // A split wrapper is made even when no invoice line matched, with lineInvoiceSplit
            // null.
            tsrSplit = new TransactionSetRowSplit(this, lineInvoiceSplit, rowSplit);

            if((lineInvoiceSplit != null) && (hIncluded != null)) {
                hIncluded.add(lineInvoiceSplit.getLineUID());
            }

            if(tsrSplit != null) {
                if(ret == null) {
                    // If the main row had no invoice line, a row with null invoice and line still
                    // wraps the order row, so the splits have a parent.
                    ret = new TransactionSetRow(this, null, null, row, false);
                }

                ret.addSplit(tsrSplit);
            }
        }

        return (bHaveInvoice ? ret : null);
    }


    @Override
    public ITransactionSetRow addTaxRow()
    {
        ITransactionSetRow row = null;

        try {
            // Appends a new invoice line via addLine(-1), tags it with quantity code T and wraps
            // it with no order row. Any exception, including a missing customer invoice, is logged
            // and null is returned.
            CHSC_INVOICELINE line = getCustomerInvoice().addLine(-1);
            line.setQuantityCode("T");
            row = new TransactionSetRow(this, getCustomerInvoice(), line, null, false);
            addRow(row);
        }catch(Exception ex){
            Debug.log(ex);
        }

        return row;
    }

    @Override
    public ITransactionSetRow addFreightRow()
    {
        ITransactionSetRow row = null;

        try {
            // Same pattern as addTaxRow, with quantity code F.
            CHSC_INVOICELINE line = getCustomerInvoice().addLine(-1);
            line.setQuantityCode("F");
            row = new TransactionSetRow(this, getCustomerInvoice(), line, null, false);
            addRow(row);
        }catch(Exception ex){
            Debug.log(ex);
        }

        return row;
    }

    @Override
    public ITransactionSetRow addLotRow()
    {
        ITransactionSetRow row = null;

        try {
            // Same pattern as addTaxRow, with quantity code L.
            CHSC_INVOICELINE line = getCustomerInvoice().addLine(-1);
            line.setQuantityCode("L");
            row = new TransactionSetRow(this, getCustomerInvoice(), line, null, false);
            addRow(row);
        }catch(Exception ex){
            Debug.log(ex);
        }

        return row;
    }

    @Override
    public ITransactionSetRow addInvoiceOnlyItemRow()
    {
        ITransactionSetRow row = null;

        try {
            // Unlike the other add*Row methods, this one sets no quantity code on the new line.
            CHSC_INVOICELINE line = getCustomerInvoice().addLine(-1);
            row = new TransactionSetRow(this, getCustomerInvoice(), line, null, false);
            addRow(row);
        }catch(Exception ex){
            Debug.log(ex);
        }

        return row;
    }

    @Override
    public ITransactionSetRow addMiscRow()
    {
        ITransactionSetRow row = null;

        try {
            // Same pattern as addTaxRow, with quantity code M.
            CHSC_INVOICELINE line = getCustomerInvoice().addLine(-1);
            line.setQuantityCode("M");
            row = new TransactionSetRow(this, getCustomerInvoice(), line, null, false);
            addRow(row);
        }catch(Exception ex){
            Debug.log(ex);
        }

        return row;
    }

    @Override
    public ITransactionSetRow addRestockRow()
    {
        ITransactionSetRow row = null;

        try {
            // Same pattern as addTaxRow, with quantity code R.
            CHSC_INVOICELINE line = getCustomerInvoice().addLine(-1);
            line.setQuantityCode("R");
            row = new TransactionSetRow(this, getCustomerInvoice(), line, null, false);
            addRow(row);
        }catch(Exception ex){
            Debug.log(ex);
        }

        return row;
    }

    public ITransactionSetRow addMaterialRow()
    {
        ITransactionSetRow row = null;

        try {
            // Creates an order row first and fills its PO line: quantity 1, released 1, part
            // number Material, entry system 3. It then copies that PO line into a new invoice
            // line, and one row links both. Entry system 3 is what lets the setters in
            // TransactionSetRow write through to this PO line.
            ITransactionSetRow rowPO = getOrderTS().addRow();
            CHSC_POLINE linePO = rowPO.getCustomerPOLine();
            linePO.setQuantity(1);
            linePO.setReleased(1);
            linePO.setPartNumber("Material");
            linePO.setEntrySystem(3);

            CHSC_INVOICELINE line = getCustomerInvoice().addLine(-1);
            line.set(linePO);

            row = new TransactionSetRow(this, getCustomerInvoice(), line, rowPO, false);
            addRow(row);
        }catch(Exception ex){
            Debug.log(ex);
        }

        return row;
    }

    @Override
    public void makeChanges()
            throws SQLException
    {
        // Before delegating to super.makeChanges(), adds a zero-quantity invoice line, copied from
        // the PO line, for each PO line that lacks one. Lines are found by parent UID, so repeated
        // calls create no duplicates.
        CHSC_INVOICE invoice = this.getCustomerInvoice();

        for(ITransactionSetRow row : getOrderTS().getRows()) {
            boolean bWasSplit = false;

            for(ITransactionSetRow split : row.getSplits()) {
                // Any split at all marks the row as split, so the parent PO line is not invoiced;
                // only split lines that are parts get invoice lines, and split lot lines do not.
                bWasSplit = true;
                //If this part line has been split then create an invoice
                // line for the split line
                CHSC_POLINE linePO = split.getCustomerPOLine();

                if(linePO.isPart()) {
                    if(invoice.getLineByParentUID(linePO.getLineUID()) == null) {
                        CHSC_INVOICELINE lineI = invoice.addLine(-1);
                        lineI.set(linePO);
                        lineI.setQuantity(0);
                    }
                }
            }

            if(!bWasSplit) {
                //If this line has not been split then add it to the invoice
                // as long as this is a part or lot line
                CHSC_POLINE linePO = row.getCustomerPOLine();

                // Unsplit rows invoice both part and lot lines.
                if(linePO.isPart() || linePO.isLot()) {
                    if(invoice.getLineByParentUID(linePO.getLineUID()) == null) {
                        CHSC_INVOICELINE lineI = invoice.addLine(-1);
                        lineI.set(linePO);
                        lineI.setQuantity(0);
                    }
                }
            }
        }

        // This runs after the loop, so the base step sees the lines added above.
        super.makeChanges();
    }

    @Override
    public boolean isCustomerOrderTransmitted()
    {
        return NString.convertStringToBoolean(getCustomerPO().getTransmitted());
    }
}
