/*
 * Wraps one transaction set row for the RMA table, adding a check flag and the RMA row made from
 * it. isEditable and getNote decide whether a row can be returned and say why not. makeRMA writes
 * the user's edited values into an RMA row of the set, creating it on the first call and reusing
 * it after that.
 */
package ingen.oasis.orders.editor.rma;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;

import istad.chs.orders.CHSC_PO;

import java.sql.SQLException;
import java.util.Vector;

public class Request_model_row extends Row {
    /**
     * The flag is boxed so getCheckObject can hand the table a Boolean; isChecked treats null as
     * unchecked.
     */
    Boolean bCheck = false;
    /**
     * The RMA row created by makeRMA, null until its first successful call.
     */
    ITransactionSetRow row = null;
    
    /** Creates a new instance of Request_model_row */
    public Request_model_row(TransactionSetRow tsr) {
        super(tsr);
    }
    
    public boolean isEditable() {
        return tsr.isPart() && tsr.isTransmitted() && tsr.getPicks().isEmpty();
    }
    
    public String getNote() {
        // The checks run in order and later ones overwrite earlier ones, so the last failing
        // reason wins: a non-part row that is also untransmitted shows "Item not transmitted". An
        // editable row gets null.
        String str = null;
        
        if(!tsr.isPart())
            str = "Not part";
        
        if(!tsr.isTransmitted())
            str = "Item not transmitted";
        
        if(!tsr.getPicks().isEmpty())
            str = "Picks not implemented";
        
        return str;
    }
    
    public void setCheck(Object o) {
        // Non-Boolean values, including null, are ignored, so the flag keeps its previous value.
        if(o instanceof Boolean)
            bCheck = (Boolean)o;
    }
    
    @Override
    public void setChecked(boolean b) {
        bCheck = b;
    }
    
    /**
     *
     * @return checked object
     */
    public Boolean getCheckObject() {
        return bCheck;
    }
    
    /**
     *
     * @return checked
     */
    public boolean isChecked() {
        return bCheck == null ? false : bCheck.booleanValue();
    }
    
    public void makeRMA(Vector<CHSC_PO> vPOs,String strNote) throws SQLException {
        // If newRMA returns null, the row is skipped silently and adds no PO to vPOs.
        if(row == null) {
            row = this.tsr.newRMA();
            if(row == null) //prevent crash if we can't make an RMA row
                return;
        }
        
        //set these before anything else.
        row.setReleased(getQuantity());
        row.setQuantity(getQuantity());
        row.setPartNumber(getPart());
        row.setNetPrice(getNetPrice());
        row.setCommission(getCommission());
        row.setOverage(getOverage());
        row.setMargin(getMarkup());
        row.setSellPrice(getSellPrice());
        
        if(row.getTransactionSet().isResell()) {
            // The cast applies to the RMA row, and this local name hides the inherited tsr. Vendor
            // POs are compared by identity, so each PO object enters vPOs only once and gets the
            // notes only on its first entry.
            ingen.oasis.orders.resell.TransactionSetRow tsr = (ingen.oasis.orders.resell.TransactionSetRow)row;
            
            tsr.confirmCustomerChange();
            
            CHSC_PO poVendor = tsr.getVendorPOLine().getPO();
            
            if(poVendor != null) {
                boolean bFound = false;
                for(CHSC_PO poT: vPOs) {
                    if(poT == poVendor)
                        bFound = true;
                }
                
                if(!bFound) {
                    vPOs.add(poVendor);
                    poVendor.setDeltaNotes(strNote);
                    poVendor.setPONotes(strNote);
                }
            }
        }
    }
}
