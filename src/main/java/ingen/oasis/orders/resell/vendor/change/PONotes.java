/*
 * One change row for the PO notes. It is offered only when the notes differ and the vendor PO is
 * new or has none, and unlike the other rows it is always unticked by default. accept copies both
 * the customer's PO notes and its delta notes.
 */
package ingen.oasis.orders.resell.vendor.change;

import istad.chs.orders.CHSC_PO;
import istad.util.StringExtras;

import java.sql.SQLException;

public class PONotes extends Change {
    
    public PONotes(VendorOrder vo) throws SQLException {
        super(vo);
        
        String strCustomerNow = flatten(vo.getCustomerPONow());
        String strVendor = flatten(vo.getVendorPO());
        
        if (!strCustomerNow.equals(strVendor) && (vo.getVendorPO().isNewOrder() || strVendor.length() == 0)) {
            
            setCustomerDetail("Customer Notes: " + strCustomerNow);
            setVendorDetail("Vendor Notes: " + strVendor);
            
            vo.addChange(this);
            // Notes are never pushed unless the user ticks the box, even when the customer notes
            // are not blank.
            setChecked(false);
            
        }
        
    }
    
    public void accept() throws SQLException {
        if (isChecked()) {
            
            // Delta notes are copied along with the PO notes, so a vendor VendorOrderEditor will
            // see them as the last generated notes.
            vo.getVendorPO().setPONotes(vo.getCustomerPONow().getPONotes());
            
            // Also set delta notes.
            vo.getVendorPO().setDeltaNotes(vo.getCustomerPONow().getDeltaNotes());
            
        }
    }
    
    String flatten(CHSC_PO po) throws SQLException {
        return StringExtras.blankNULL(po.getPONotes());
    }
    
}
