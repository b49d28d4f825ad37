/*
 * One change row for the sales-account credits. Each PO's credit list from the transaction set is
 * flattened to text. If the customer and vendor text differ, the row shows both, registers itself
 * with the VendorOrder and is checked by default. accept replaces the vendor PO's credit list with
 * the customer PO's list.
 */
package ingen.oasis.orders.resell.vendor.change;

import ingen.oasis.interapp.supervisor.ISalesAccountCredit;

import istad.chs.orders.CHSC_PO;
import istad.print.Styles;

import java.sql.SQLException;

public class Account extends Change {
    
    public Account(VendorOrder vo) throws SQLException {
        super(vo);
        
        String strCustomerNow = flatten(vo.getCustomerPONow());
        String strVendor = flatten(vo.getVendorPO());
        
        if (!strCustomerNow.equals(strVendor)) {
            
            setCustomerDetail("Customer Accounts: " + strCustomerNow);
            setVendorDetail("Vendor Accounts: " + strVendor);
            
            vo.addChange(this);
            setChecked(true);
            
        }
        
    }
    
    public void accept() throws SQLException {
        if (isChecked()) {
         
            // The whole list is copied as returned for the customer PO, not only the entries that
            // differ.
            vo.getTransactionSet().setSalesAccounts(vo.getVendorPO(), vo.getTransactionSet().getSalesAccounts(vo.getCustomerPONow()));
            
        }
    }
    
    /**
     * Builds text of the form ID pct, ID pct in list order, using P2Format100 for each percentage.
     * An empty list gives an empty string, so the same credits in a different order still count as
     * a change.
     */
    String flatten(CHSC_PO po) throws SQLException {
        
        String str = null;
        
        for (ISalesAccountCredit sac : vo.getTransactionSet().getSalesAccounts(po)) {
            // The first entry starts from an empty string, so there is no leading separator.
            if (str == null) str="";
            else str += ", ";
            str += sac.getAccountID() + " " + Styles.getInstance().P2Format100(sac.getSalesPercentage());            
        }
        
        if (str == null) str="";        
        return str;
        
    }
    
    
}
