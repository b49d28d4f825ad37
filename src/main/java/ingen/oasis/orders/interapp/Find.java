/*
 * Supplies a purchase-order specific find panel by overriding the inherited panel factory.
 */
package ingen.oasis.orders.interapp;

import ingen.oasis.core.FindPanel;
import ingen.oasis.orders.POFindPanel;

public class Find extends ingen.oasis.interapp.orders.Find {
    
    public FindPanel newFindPanel() {
        return new POFindPanel();
    }  
    
}
