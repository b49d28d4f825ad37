/*
 * One change row for the order type. It is offered for any vendor PO whose type code differs from
 * the customer's and is checked by default. The labels show type descriptions looked up from the
 * database, and accept copies the customer's type code.
 */
package ingen.oasis.orders.resell.vendor.change;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_TYPE;

import java.sql.SQLException;

public class OrderTypeChange extends Change {
    
    public OrderTypeChange(VendorOrder vo) throws SQLException {
        super(vo);
        
        if (vo.getCustomerPONow().getOrderType() != vo.getVendorPO().getOrderType()) {
            
            setCustomerDetail("Customer order type: " + getTypeName(vo.getCustomerPONow()));
            setVendorDetail("Vendor order type: " + getTypeName(vo.getVendorPO()));
            
            vo.addChange(this);
            setChecked(true);
            
        }
        
    }
    
    public void accept() throws SQLException {
        if (isChecked()) {
            vo.getVendorPO().setOrderType(vo.getCustomerPONow().getOrderType());
        }  
    }
    
    // Convenience
    
    String getTypeName(CHSC_PO po) throws SQLException {
        // An unknown code gives an empty description rather than failing, so the row still shows
        // with a bare label.
        String str = "";
        CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(vo.getContext().getAnyConnection(), po.getOrderType());
        if (type != null) str= type.getDescription();
        return str;
    }
    
}
