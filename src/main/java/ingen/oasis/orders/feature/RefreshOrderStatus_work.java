/*
 * Collects the outcome of refreshing orders one at a time and builds a summary message. Each
 * updatePO call asks the manufacturer's specialization to update the order and adds the order
 * number to one of five outcome lists. getStatus then joins the lists that are not empty. One
 * instance serves one run, since the lists are never cleared.
 */
package ingen.oasis.orders.feature;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

/** 
 *   Helper class to handle errors and messages 
 *
 */
class RefreshOrderStatus_work {
    /**
     * Each list stays null until its first order, which adds the heading. Later orders append ", "
     * and the number, so two applied orders A and B give "Applied to: A, B".
     */
    String strNotFound = null,
            strApplied = null,
            strAttached = null,
            strError = null,
            strNotAvailable = null;
    
    UserContext context;
    
    public RefreshOrderStatus_work(UserContext context) {
        this.context = context; }
    
    public void updatePO(CHSC_PO po) {
        try {
            // Both lookups use the order's manufacturer id. A failure here, like one inside
            // update1Order, lands in the catch and counts as an error.
            Specialization spec = 
                    Specialization.getManufacturerSpecialization(context, po.getManufacturerID());
            
            CHSC_MANUFACTURERS mfg = 
                    CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, 
                                                                             po.getManufacturerID());
            
            // Returns 0 if it was called but is not updatable, -1 if not found and not updated, 
            // 1 if updated from response, 2 if updated from (already) attached file
            int n = 
                    spec.update1Order(context, mfg,
                                      0L,
                                      po);
            switch(n) {
                case -1:
                    if (strNotFound == null)
                        strNotFound = "Not found on server: " + po.getPONumber();
                    else strNotFound += ", " + po.getPONumber();
                    break;
                case 0:
                    if (strNotAvailable == null)
                        strNotAvailable = "Server not available for: " + po.getPONumber();
                    else strNotAvailable += ", " + po.getPONumber();
                    break;
                case 1:
                    if (strApplied == null)
                        strApplied = "Applied to: " + po.getPONumber();
                    else strApplied += ", " + po.getPONumber();
                    break;
                case 2:
                    if (strAttached == null)
                        strAttached = "Attached (manual): " + po.getPONumber();
                    else strAttached += ", " + po.getPONumber();
                    break;
                // Any return value outside -1 to 2 is listed as an error.
                default:
                    if (strError == null)
                        strError = "Errors on: " + po.getPONumber();
                    else strError += ", " + po.getPONumber();
                    break; } }
        catch(Exception exT) {
            // An exception is recorded the same way as an unknown return code and is not rethrown,
            // so the caller's loop goes on with the next order.
            if (strError == null)
                strError = "Errors on: " + po.getPONumber();
            else strError += ", " + po.getPONumber(); } }
    
    public String getStatus() {
        // Sections come in a fixed order (applied, attached, not found, errors, not available),
        // each followed by a blank line. With no sections the text is "Nothing to do.", for
        // example when no selected object was an order.
        String str = "";
        
        if (strApplied != null)
            str += strApplied + "\n\n";
        
        if (strAttached != null)
            str += strAttached + "\n\n";
        
        if (strNotFound != null)
            str += strNotFound + "\n\n";
        
        if (strError != null)
            str += strError + "\n\n";
        
        if (strNotAvailable != null)
            str += strNotAvailable + "\n\n";
        
        if (str.length() == 0)
            str = "Nothing to do.";
        
        return(str); } }
