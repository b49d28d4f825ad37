/*
 * One change row for the resell company code read through getBSID. It is offered only when the
 * codes differ and the vendor PO is new or has no code, and it is ticked when the customer has
 * one. accept copies the customer's code to the vendor PO.
 */
package ingen.oasis.orders.resell.vendor.change;

import istad.chs.orders.CHSC_PO;
import istad.util.StringExtras;

import java.sql.SQLException;

public class ResellCompany extends Change {
    
    public ResellCompany(VendorOrder vo) throws SQLException {
        super(vo);
        
        String strCustomerNow = flatten(vo.getCustomerPONow());
        String strVendor = flatten(vo.getVendorPO());
        
        if (!strCustomerNow.equals(strVendor) && (vo.getVendorPO().isNewOrder() || strVendor.length() == 0)) {
            
            setCustomerDetail("Resell Company: " + strCustomerNow);
            // Both labels share the same prefix, but the key from getKey still tells customer and
            // vendor apart by position.
            setVendorDetail("Resell Company: " + strVendor);
            
            vo.addChange(this);
            setChecked(!StringExtras.isBlankNULL(strCustomerNow));
            
        }
        
    }
    
    public void accept() throws SQLException {
        if (isChecked()) {
            vo.getVendorPO().setBSID(vo.getCustomerPONow().getBSID());
        }
    }
    
    String flatten(CHSC_PO po) throws SQLException {
        return StringExtras.blankNULL(po.getBSID());
    }
    
}
