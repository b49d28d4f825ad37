/*
 * One change row for the shipping call-ahead text, compared with nulls treated as blank. It is
 * offered only when the texts differ and the vendor PO is new or has no call-ahead of its own, and
 * accept copies the customer's value.
 */
package ingen.oasis.orders.resell.vendor.change;

import istad.chs.orders.CHSC_PO;
import istad.util.StringExtras;

import java.sql.SQLException;

public class CallAhead extends Change {
    
    public CallAhead(VendorOrder vo) throws SQLException {
        super(vo);
        
        String strCustomerNow = flatten(vo.getCustomerPONow());
        String strVendor = flatten(vo.getVendorPO());
        
        // Example: an existing vendor PO with call-ahead X against a customer value of Y is not
        // offered, because the existing vendor value is kept.
        if (!strCustomerNow.equals(strVendor) && (vo.getVendorPO().isNewOrder() || strVendor.length() == 0)) {
            
            setCustomerDetail("Customer Call Ahead: " + strCustomerNow);
            setVendorDetail("Vendor Call Ahead: " + strVendor);
            
            vo.addChange(this);
            // Checked by default only when the customer has a value, so clearing the vendor's
            // call-ahead needs an explicit tick.
            setChecked(!StringExtras.isBlankNULL(strCustomerNow));
            
        }
        
    }
    
    public void accept() throws SQLException {
        if (isChecked()) {
            vo.getVendorPO().setShipCallAhead(vo.getCustomerPONow().getShipCallAhead());
        }
    }
    
    String flatten(CHSC_PO po) throws SQLException {
        return StringExtras.blankNULL(po.getShipCallAhead());
    }
    
}
