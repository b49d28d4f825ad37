/*
 * One change row for the shipping marks, following the same pattern as call-ahead. It is offered
 * only when the marks differ and the vendor PO is new or has no marks. It is ticked when the
 * customer has marks, and accept copies the customer's marks.
 */
package ingen.oasis.orders.resell.vendor.change;

import istad.chs.orders.CHSC_PO;
import istad.util.StringExtras;

import java.sql.SQLException;

public class Markings extends Change {
    
    public Markings(VendorOrder vo) throws SQLException {
        super(vo);
        
        String strCustomerNow = flatten(vo.getCustomerPONow());
        String strVendor = flatten(vo.getVendorPO());
        
        // Existing vendor marks on an order that is not new are never offered for overwrite; a
        // blank vendor value always can be.
        if (!strCustomerNow.equals(strVendor) && (vo.getVendorPO().isNewOrder() || strVendor.length() == 0)) {
            
            setCustomerDetail("Customer Markings: " + strCustomerNow);
            setVendorDetail("Vendor Markings: " + strVendor);
            
            vo.addChange(this);
            // A blank customer value is offered but unticked, so blanking the vendor marks needs
            // the user's choice.
            setChecked(!StringExtras.isBlankNULL(strCustomerNow));
            
        }
        
    }
    
    public void accept() throws SQLException {
        if (isChecked()) {
            vo.getVendorPO().setShipMark(vo.getCustomerPONow().getShipMark());
        }
    }
    
    String flatten(CHSC_PO po) throws SQLException {
        return StringExtras.blankNULL(po.getShipMark());
    }
    
}
