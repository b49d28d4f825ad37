/*
 * One change row for the alternate address block: when-to-use, name, CO, two lines, city, state
 * and zip. It is offered whenever the flattened blocks differ, whether or not the vendor PO is new
 * or already has values, and is checked by default. accept overwrites all eight vendor fields from
 * the customer PO.
 */
package ingen.oasis.orders.resell.vendor.change;

import istad.chs.orders.CHSC_PO;
import istad.util.StringExtras;

import java.sql.SQLException;

public class Alternate extends Change {
    
    public Alternate(VendorOrder vo) throws SQLException {
        super(vo);
        
        String strCustomerNow = flatten(vo.getCustomerPONow());
        String strVendor = flatten(vo.getVendorPO());
        
        if (!strCustomerNow.equals(strVendor)) {
            
            setCustomerDetail("New alternate: " + strCustomerNow);
            setVendorDetail("Vendor order: " + strVendor);
            
            vo.addChange(this);
            setChecked(true);
            
        }
        
    }
    
    public void accept() throws SQLException {
        if (isChecked()) {
            // All eight fields are copied even if only one differed, so vendor-only values in the
            // block are replaced.
            vo.getVendorPO().setAltWhenToUse(vo.getCustomerPONow().getAltWhenToUse());
            vo.getVendorPO().setAltName(vo.getCustomerPONow().getAltName());
            vo.getVendorPO().setAltCO(vo.getCustomerPONow().getAltCO());
            vo.getVendorPO().setAltLine1(vo.getCustomerPONow().getAltLine1());
            vo.getVendorPO().setAltLine2(vo.getCustomerPONow().getAltLine2());
            vo.getVendorPO().setAltCity(vo.getCustomerPONow().getAltCity());
            vo.getVendorPO().setAltState(vo.getCustomerPONow().getAltState());
            vo.getVendorPO().setAltZip(vo.getCustomerPONow().getAltZip());
        }  
    }
    
    /**
     * Nulls become blanks, so a null field and a blank one compare equal. The fixed ", "
     * separators keep field positions, so AB followed by a blank differs from A followed by B.
     */
    String flatten(CHSC_PO po) {
        return 
        StringExtras.blankNULL(po.getAltWhenToUse()) + ", " +
        StringExtras.blankNULL(po.getAltName()) + ", " +
        StringExtras.blankNULL(po.getAltCO()) + ", " +
        StringExtras.blankNULL(po.getAltLine1()) + ", " +
        StringExtras.blankNULL(po.getAltLine2()) + ", " +
        StringExtras.blankNULL(po.getAltCity()) + ", " +
        StringExtras.blankNULL(po.getAltState()) + ", " +
        StringExtras.blankNULL(po.getAltZip())
        ;
    }
    
}
