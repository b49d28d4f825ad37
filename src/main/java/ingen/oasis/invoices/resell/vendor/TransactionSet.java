/*
 * Specializes the invoice transaction set for resell vendor invoices by pairing rows of an order
 * transaction set with lines of one vendor invoice. The constructor stores the vendor invoice as
 * translated through the order set. newRowWrapper attaches each order row to its vendor and
 * customer invoice lines and records matched vendor line UIDs in a shared hIncluded set, so that
 * addInoviceOnlyLines can add the vendor lines no order row claimed. The add*Row methods append
 * new vendor invoice lines as rows. save writes the vendor invoice, then the base set, then
 * commission representatives, which are lazily loaded from the vendor PO and cached in
 * vRepresentatives.
 */
package ingen.oasis.invoices.resell.vendor;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.representatives.dc.commissionopportunity.AssignedRepresentative;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;
import istad.math.Constants;
import istad.sql.DBObject;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Vector;

public class TransactionSet 
extends ingen.oasis.invoices.TransactionSet
{
    /**
     * Cached representatives. null means they were neither loaded nor set, and saveReps then
     * leaves the database untouched.
     */
    Vector<IAssignedRepresentative>   vRepresentatives;
    /**
     * Holds the object returned by the order set's translate, not necessarily the instance passed
     * to the constructor.
     */
    CHSC_INVOICE                      invoiceVendor;
    
    public TransactionSet(            
        ingen.oasis.orders.TransactionSet set, 
        CHSC_INVOICE invoiceVendor)  
    throws SQLException
    {
        super(set, invoiceVendor);
        // The translated invoice is kept in the field, while setReferencedInvoice receives the
        // constructor argument as given.
        this.invoiceVendor = getOrderTS().translate(invoiceVendor);
        setReferencedInvoice ( invoiceVendor);
    }
    public boolean isBaseTS() { return false;}
    public boolean isInvoiceTS() { return true;}
    public boolean isResell() { return true;}
    public boolean isCommissioned() { return false;}
    /**
     * Checks the base set first and looks at the vendor invoice only when the base set is clean.
     */
    public boolean isDirty()
    {
        boolean b = super.isDirty();
        if (!b)
            b = invoiceVendor.isDirty();
        return b;
    }
    public CHSC_INVOICE getVendorInvoice() { return invoiceVendor;} 
    /**
     * Matches on both POID and DBID. Returns null when there is no vendor invoice or when no PO
     * from getVendorPOs has the invoice's parent IDs.
     */
    public CHSC_PO getVendorOrder() 
    {
        CHSC_PO poRet = null;
        
        if (invoiceVendor != null) {
            for (CHSC_PO po: getVendorPOs()) 
                if (po.getPOID() == invoiceVendor.getParentID() &&
                    po.getDBID().equals(invoiceVendor.getParentDBID())) {

                    poRet = po;
                    break;
                }
        }
        return poRet;
    }
    
    
    @Override
    public boolean save()
    throws SQLException
    {
        // An invalid set writes nothing and returns false. Once valid, the vendor invoice is
        // written before the base set, and saveReps runs whatever super.save returns; the result
        // is super.save's result.
        boolean bSaved = false;
        if (isValid()) {
            if (invoiceVendor != null)
                invoiceVendor.save(getConnection());
            
            bSaved = super.save();
            
            saveReps();
        }
        return bSaved;
    }
    protected void addInoviceOnlyLines( HashSet<Integer> hIncluded)
    throws SQLException
    {
        CHSC_INVOICE invoiceVendorL = getVendorInvoice();
        for (int nIndex = 0; nIndex < invoiceVendorL.getRowCount(); nIndex++) {
            //--- Vendor line ......
            CHSC_INVOICELINE lineVendor = (CHSC_INVOICELINE)invoiceVendorL.getLine(nIndex);
            if (!hIncluded.contains( lineVendor.getLineUID())) {
                    //--- There is no Customer line .....            
                TransactionSetRow rowI = new TransactionSetRow(this, hIncluded, null, lineVendor, null);
                addRow(    rowI);
            }
               
        }
        
    }
    
    /**
     * The PO line for a resell row is its vendor PO line, and for a consolidation row it is its
     * customer PO line, which matches getVendorPOs returning the customer PO for consolidation.
     * Any other row type gets no PO line, so the method returns null.
     */
    @Override
    protected TransactionSetRow newRowWrapper(
        ITransactionSetRow row,
        HashSet<Integer> hIncluded)
    {
        //------------
        //--- Locate vendor line .... ----------------------------------------------
        //--------------------------------------------------------------------------
        //--------------------------------------------------------------------------
        CHSC_POLINE linePO = null;
        if (row instanceof ingen.oasis.orders.resell.TransactionSetRow) {
            ingen.oasis.orders.resell.TransactionSetRow rowRS = 
                (ingen.oasis.orders.resell.TransactionSetRow)row;
            linePO = rowRS.getVendorPOLine();              
        } else
        if (row instanceof ingen.oasis.orders.consolidation.TransactionSetRow) {
            ingen.oasis.orders.consolidation.TransactionSetRow rowCons = 
                (ingen.oasis.orders.consolidation.TransactionSetRow)row;
            linePO = rowCons.getCustomerPOLine();
        }

        CHSC_INVOICELINE lineVendor = null;
        
        // The lookup by parent UID runs only when the vendor invoice's parent PO has the same DBID
        // and POID as the PO line's PO.
        if (linePO != null && 
            invoiceVendor != null &&
            invoiceVendor.getParentDBID().equals(linePO.getPO().getDBID()) &&
            invoiceVendor.getParentID() == linePO.getPO().getPOID()) {
            lineVendor = 
                (CHSC_INVOICELINE)invoiceVendor.getLineByParentUID(linePO.getLineUID());
        }
        
        
        //------------------------
        //--- Locate Customer line ----------------------------------------------
        //--------------------------------------------------------------------------
        //--------------------------------------------------------------------------
        CHSC_INVOICELINE lineCustomer = null;
        
        // Skipped when the customer invoice is the same object as the vendor invoice, so that one
        // invoice is never used as both the customer side and the vendor side.
        if (   getCustomerInvoice() != null &&
            row.getCustomerPOLine() != null &&
            getCustomerInvoice() != invoiceVendor)
        {
            lineCustomer = 
                (CHSC_INVOICELINE)getCustomerInvoice().getLineByParentUID(row.getCustomerPOLine().getLineUID());
        }

        
        //-------------
        //--- Construct TS Row .................
        //--------------------------------------------------------------------------
        //--------------------------------------------------------------------------
        TransactionSetRow ret = null;
        
        // There are three outcomes. A matched vendor line gives a full row, and its UID is
        // recorded in hIncluded. A PO line whose split lines include one on the vendor invoice
        // gives a row with no invoice lines. Anything else returns null, and the order row stays
        // out of this set.
        if (lineVendor != null) {
            ret =  new TransactionSetRow(
                this, 
                hIncluded,
                lineCustomer, 
                lineVendor, 
                row);
            //--------------
            //--- Mark included ....
            if (hIncluded != null)
                hIncluded.add(lineVendor.getLineUID());

        } else
        if (linePO != null) {
            //---- Check if vendor line is in invoice ..... If not, then we don't care
            //---- about it .....            
            CHSC_POLINE[] lines = linePO.getPO().getSplitLines(linePO.getLineUID());
            // Goes over the split lines of the PO line and stops at the first one that belongs to
            // the vendor invoice's PO and has an invoice line.
            for (CHSC_POLINE line : lines) {
                if (getVendorInvoice().getParentID() == line.getPOID() &&
                    getVendorInvoice().getParentDBID().equals(line.getDBID()) &&
                    getVendorInvoice().getLineByParentUID(line.getLineUID()) != null) {
                    ret =  new TransactionSetRow(
                        this, 
                        hIncluded,
                        null, 
                        null, 
                        row);
                    break;
                }
            }
            //------------------
            //--- Vendor line is not part of the invoice ....it is not
            //--- a  part of this TS .....
        }
        
        return ret;
    
    
    }
    /**
     * Returns null when the order set is not a resell set, for example a consolidation set.
     */
    public ingen.oasis.orders.resell.TransactionSet getOrderTSRS()  
    { 
        if (getOrderTS() instanceof ingen.oasis.orders.resell.TransactionSet)
            return (ingen.oasis.orders.resell.TransactionSet)getOrderTS(); 
        else
            return null;
    }
    
    /**
     * A resell order set supplies its vendor POs. A consolidation set gives a one-element array
     * holding its customer PO. Any other order set leaves the result null.
     */
    public CHSC_PO[] getVendorPOs() 
    { 
        CHSC_PO[] pos = null;
        //-------------------
        //--- ResellTS ....
        //--------------------------------------------------------------------------
        //--------------------------------------------------------------------------
        if (getOrderTS() instanceof ingen.oasis.orders.resell.TransactionSet) {
            ingen.oasis.orders.resell.TransactionSet tsrs = 
                 (ingen.oasis.orders.resell.TransactionSet)getOrderTS();
            pos = tsrs.getVendorPOs();
        }
        //-----------------------------
        //--- Consolidated TS ....
        //--------------------------------------------------------------------------
        //--------------------------------------------------------------------------
        if (getOrderTS() instanceof ingen.oasis.orders.consolidation.TransactionSet) {
            ingen.oasis.orders.consolidation.TransactionSet tsc = 
                 (ingen.oasis.orders.consolidation.TransactionSet)getOrderTS();
            pos = new CHSC_PO[1];        
            pos[0] = tsc.getCustomerPO();
        }
        //----------------------
        //--- Return results
        //--------------------------------------------------------------------------
        //--------------------------------------------------------------------------
        return pos;
    }    
    //----------------
    //--- Any row could be an extra one ....
    //----------------
    public ITransactionSetRow addTaxRow()
    {
        // Each add*Row method follows one pattern. It appends a line to the vendor invoice, stamps
        // a quantity code, wraps the line in a row with no customer line, no order row and no
        // hIncluded set, and adds that row. If any of this throws an SQLException, the exception
        // is logged and null is returned.
        try {
            CHSC_INVOICELINE lineVendor = invoiceVendor.addLine(-1);
            lineVendor.setQuantityCode("T");
            TransactionSetRow rowI = new TransactionSetRow(this, null, null, lineVendor, null);
            addRow(    rowI);
            return rowI;
        }catch (SQLException ex) {
            Debug.log(ex);
            return null;
        }
    }
    public ITransactionSetRow addFreightRow()
    {
        try {
            CHSC_INVOICELINE lineVendor = invoiceVendor.addLine(-1);
            // Same pattern as addTaxRow, with quantity code F.
            lineVendor.setQuantityCode("F");
            TransactionSetRow rowI = new TransactionSetRow(this, null, null, lineVendor, null);
            addRow(    rowI);
            return rowI;
        }catch (SQLException ex) {
            Debug.log(ex);
            return null;
        }
    }
    public ITransactionSetRow addLotRow()
    {
        try {
            CHSC_INVOICELINE lineVendor = invoiceVendor.addLine(-1);
            // Same pattern as addTaxRow, with quantity code L.
            lineVendor.setQuantityCode("L");
            TransactionSetRow rowI = new TransactionSetRow(this, null, null, lineVendor, null);
            addRow(    rowI);
            return rowI;
        }catch (SQLException ex) {
            Debug.log(ex);
            return null;
        }
    }
    /**
     * Unlike the sibling methods it sets no quantity code, so the new line keeps whatever code
     * addLine gives it.
     */
    public ITransactionSetRow addInvoiceOnlyItemRow()
    {
        TransactionSetRow row = null;
        try {
            CHSC_INVOICELINE line = invoiceVendor.addLine(-1);
            row = new TransactionSetRow(this, null, null, line, null);
            addRow(row);
        }catch (SQLException ex) {
            Debug.log(ex);
        }
        return row;
    }    
    public ITransactionSetRow addMiscRow()
    {
        try {
            CHSC_INVOICELINE lineVendor = invoiceVendor.addLine(-1);
            // Same pattern as addTaxRow, with quantity code M.
            lineVendor.setQuantityCode("M");
            TransactionSetRow rowI = new TransactionSetRow(this, null, null, lineVendor, null);
            addRow(    rowI);
            return rowI;
        }catch (SQLException ex) {
            Debug.log(ex);
            return null;
        }
    }
    public ITransactionSetRow addRestockRow()
    {
        try {
            CHSC_INVOICELINE lineVendor = invoiceVendor.addLine(-1);
            // Same pattern as addTaxRow, with quantity code R.
            lineVendor.setQuantityCode("R");
            TransactionSetRow rowI = new TransactionSetRow(this, null, null, lineVendor, null);
            addRow(    rowI);
            return rowI;
        }catch (SQLException ex) {
            Debug.log(ex);
            return null;
        }
    }
    public void makeChanges() 
    throws SQLException
    {
        CHSC_INVOICE invoice = getVendorInvoice();
        
        for (ITransactionSetRow row : getOrderTS().getRows()) {
            // Set as soon as any split is seen, so the unsplit branch below is skipped for that
            // row.
            boolean bWasSplit = false;
            for (ITransactionSetRow split: row.getSplits()) {
                bWasSplit = true;
                
                CHSC_POLINE linePO = null;
                //-------------------
                //--- ResellTS ....
                if (split instanceof ingen.oasis.orders.resell.TransactionSetRowSplit) {
                    ingen.oasis.orders.resell.TransactionSetRowSplit tsr = 
                        (ingen.oasis.orders.resell.TransactionSetRowSplit)split;
                        linePO = tsr.getVendorPOLine();
                } else
                if (split instanceof ingen.oasis.orders.consolidation.TransactionSetRowSplit) {
                    //-----------------------------
                    //--- Consolidated TS ....
                    ingen.oasis.orders.consolidation.TransactionSetRowSplit tsr = 
                        (ingen.oasis.orders.consolidation.TransactionSetRowSplit)split;
                        linePO = tsr.getCustomerPOLine();                
                }
                // The existing-line check keeps repeated calls from adding duplicates, and
                // non-part PO lines are ignored.
                if (linePO != null && linePO.isPart() && invoice.getLineByParentUID( linePO.getLineUID()) == null) {
                    CHSC_INVOICELINE lineI = invoice.addLine(-1);
                    lineI.set(linePO);
                    // Overrides whatever quantity set(linePO) copied, so the added line starts at
                    // zero.
                    lineI.setQuantity( 0);                            
                }     
            }
            if (!bWasSplit) {
                CHSC_POLINE linePO = null;
                //-------------------
                //--- ResellTS ....
                //--------------------------------------------------------------------------
                //--------------------------------------------------------------------------
                if (row instanceof ingen.oasis.orders.resell.TransactionSetRow) {
                    ingen.oasis.orders.resell.TransactionSetRow tsr = 
                        (ingen.oasis.orders.resell.TransactionSetRow)row;
                        linePO = tsr.getVendorPOLine();
                } else
                if (row instanceof ingen.oasis.orders.consolidation.TransactionSetRow) {
                    //-----------------------------
                    //--- Consolidated TS ....
                    //--------------------------------------------------------------------------
                    //--------------------------------------------------------------------------
                    ingen.oasis.orders.consolidation.TransactionSetRow tsr = 
                        (ingen.oasis.orders.consolidation.TransactionSetRow)row;
                        linePO = tsr.getCustomerPOLine();                
                }
                // The same guard as in the split loop, applied to the row's own PO line.
                if (linePO != null && linePO.isPart() && invoice.getLineByParentUID( linePO.getLineUID()) == null) {
                    CHSC_INVOICELINE lineI = invoice.addLine(-1);
                    lineI.set(linePO);
                    lineI.setQuantity( 0);                            
                }
            }    
        }
        //---------------------
        //--- Make all the changes .....
        //------------------------
        super.makeChanges();
    }       
    
    /**
     * The first rule that applies decides the status. A PO already in the closed status stays
     * closed. The PO of the vendor invoice, compared by reference, is suggested as invoiced. Any
     * other PO takes the order set's suggestion.
     */
    @Override
    public CHSC_PO_STATUS  getSuggestedStatus(CHSC_PO po)
    throws SQLException
    {
    
        CHSC_PO_STATUS statusClosed = CHSC_PO_STATUS.getClosedStatus(getConnection());
    
        if (statusClosed != null && statusClosed.getStatusID() == po.getStatus())
            return statusClosed;
        else
        if (invoiceVendor != null && po == invoiceVendor.getPO(getContext()))
            return CHSC_PO_STATUS.getInvoicedStatus(getConnection());
        else    
            return getOrderTS().getSuggestedStatus(po);
    }
    /**
     * Replaces the stored list rather than merging with it. All commission opportunity rows of the
     * vendor PO are deleted, then one row is inserted per cached representative; an empty vector
     * leaves none.
     */
    void saveReps() 
    throws SQLException
    {
        if (vRepresentatives != null) {
            CHSC_PO po = getVendorOrder();

            //--- Delete all representatives ....        
            try (Statement stmt = getConnection().createStatement()) {
                // The DBID goes through DBObject.quote, and the numeric POID is appended directly.
                String strQuery = " DELETE FROM CHSC_PO_COMMISSIONOPPORTUNITY  "+
                                  "WHERE DBID = "+DBObject.quote(po.getDBID())+" AND "+
                                  "POID = "+po.getPOID();
                stmt.execute(strQuery);
            }
            //--- Now add representatives .....                
            for (IAssignedRepresentative rep : vRepresentatives) {

                CHSC_PO_COMMISSIONOPPORTUNITY op = new CHSC_PO_COMMISSIONOPPORTUNITY(po);
                op.setOpportunityID(rep.getOpportunityID());
                op.setSalesPercent(rep.getSalesPercent());
                op.setCommissionPercent(rep.getCommissionPercent());
                op.setOveragePercent(rep.getOveragePercent());
                // Stored as Y or N. The other-agency representative ID is written only for
                // representatives outside this agency.
                op.setThisAgency(rep.isThisAgency()?"Y":"N");

                if (!rep.isThisAgency())
                    op.setOtherAgency(rep.getRepresentativeID());

                op.save(getConnection());
            }
        }
    }
    /**
     * Queries only on the first call and then returns the cached vector itself, so a caller's
     * edits to it are what saveReps later writes.
     */
    public Vector<IAssignedRepresentative> getRepresentatives() 
    throws SQLException
    {
        if ( vRepresentatives == null) {
            CHSC_PO_COMMISSIONOPPORTUNITY ops [] = CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities(
                getConnection(), 
                getVendorOrder().getDBID(), 
                getVendorOrder().getPOID());
            
            vRepresentatives = new Vector<IAssignedRepresentative>();
            
            for (CHSC_PO_COMMISSIONOPPORTUNITY op: ops) {
                AssignedRepresentative ar = new 
                    AssignedRepresentative();
                    
                ar.setOpportunityID(op.getOpportunityID());
                ar.setSalesPercent(op.getSalesPercent());
                ar.setCommissionPercent(op.getCommissionPercent());
                ar.setOveragePercent(op.getOveragePercent());
                ar.setThisAgency(op.isThisAgency());
                
                if (!op.isThisAgency())
                    ar.setRepresentativeID(op.getOtherAgency());
                
                vRepresentatives.add(ar);                
            }
            
        }
        return vRepresentatives;
    }
    
    /**
     * Stores v, which saveReps will write, and recomputes the vendor PO's three agency percentages
     * from it.
     */
    public void setRepresentatives(Vector<IAssignedRepresentative> v)
    {
        vRepresentatives = v;
        
        CHSC_PO po = getVendorOrder();
        
        if (po.isCommissioned()) {
            //---- Accumulate all agent PCT .....
            //---- Assume that all needed reps are enlisted .....
        
            BigDecimal bdSales = BigDecimal.ZERO;
            BigDecimal bdCommission = BigDecimal.ZERO;
            BigDecimal bdOverage = BigDecimal.ZERO;
            
            // Only representatives of this agency count toward the totals. Example: this-agency
            // sales of 60 and 40 sum to 100, and another agency's row is ignored.
            for (IAssignedRepresentative ar : v) {
                //-----
                //--- Note, it is possible that rep was reported on different SPL.
                //--- record (item in the purchase order )
                if (ar.isThisAgency()) {
                    bdSales      = BDMath.add(bdSales, ar.getSalesPercent());                
                    bdCommission = BDMath.add(bdCommission, ar.getCommissionPercent());         
                    bdOverage = BDMath.add(bdOverage, ar.getOveragePercent());
                }
            }
            // intValue truncates, so any total below 1 (0, or 0.9) becomes 100. With no
            // this-agency representatives, all three percentages are set to 100.
            if (bdSales.intValue() < 1)
                bdSales = Constants.bd100;
            if (bdCommission.intValue() < 1)
                bdCommission = Constants.bd100;
            if (bdOverage.intValue() < 1)
                bdOverage = Constants.bd100;

            po.setAgencySalesPercentage(bdSales);
            po.setAgencyCommissionPercentage(bdCommission);
            po.setAgencyOveragePercentage( bdOverage);
        
        } else {
                // A PO that is not commissioned always gets 100 for all three percentages.
                po.setAgencySalesPercentage(Constants.bd100);
                po.setAgencyCommissionPercentage(Constants.bd100);
                po.setAgencyOveragePercentage( Constants.bd100);            
        }
    }
    /**
     * Returns null for invoices that are not buy invoices and after a logged SQLException.
     * Otherwise it returns the payable amount paid, limited to posted payments when bPostedOnly is
     * set.
     */
    public BigDecimal getTotalPaid( CHSC_INVOICE invoiceP, boolean bPostedOnly)
    {
        try {
        if (!invoiceP.isBuy())
            return null;
        else
            return invoiceP.getPayableAmountPaid(
                getConnection(), 
                bPostedOnly); 
        } catch (SQLException ex) {
            Debug.log(ex);
            
            return null;
        }
    }
    public BigDecimal getTotalReceived(CHSC_INVOICE invoice, boolean bPostedOnly) 
    { 
        BigDecimal bd = null;
        
        // The vendor invoice is recognized by reference and read directly; any other invoice goes
        // to the base class. A logged SQLException leaves the result null.
        if (invoice == invoiceVendor)  {
                try {
                    bd = invoiceVendor.getAmountPaid(getConnection(), bPostedOnly);
                }catch(SQLException ex){
                    Debug.log(ex);
                }
        } else
            bd = super.getTotalReceived(invoice, bPostedOnly);
        
        return bd;
    }
    public BigDecimal getTotalPaid   (CHSC_PO po, boolean bPostedOnly) 
    { 
        // Delegates to the resell order set returned by getOrderTSRS.
        return getOrderTSRS().getTotalPaid(po, bPostedOnly);  
    }   

}
