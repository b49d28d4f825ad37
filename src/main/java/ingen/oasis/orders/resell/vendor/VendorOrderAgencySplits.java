/*
 * Menu or toolbar feature that opens the agency commission split dialog for the vendor PO held by
 * one VendorOrderEditor. When fired, it finds the frame that encloses the component that raised
 * the action. Only if that frame is an OrderEditor does it run AgencySplits_dialog on the editor's
 * transaction set and vendor PO, and then it calls updateState on the frame.
 */
package ingen.oasis.orders.resell.vendor;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.representatives.feature.AgencySplits_dialog;

import istad.swing.GUI;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class VendorOrderAgencySplits extends FeatureWrapper {
    
    VendorOrderEditor voe;
    
    // ----------------------------------------------------------------------
    public VendorOrderAgencySplits(VendorOrderEditor voe) {
        super(
                "VendorOrderAgencySplits",
                "Agency Splits", // visible name
                "1.0",
                "Setup commision splits between agencies", // hover text
                null
        );
        // The editor supplies the transaction set and vendor PO at action time, so the dialog
        // always sees whatever PO was bound last.
        this.voe = voe;
    }
    
    JTabbedPane tabs = null;
    
    public void action(FeatureAction action) {
        
        // The triggering component can be a menu item or button, so the owning window is looked up
        // rather than assumed.
        Component cmp = GUI.locateJFrame(action.getComponent());
        
        if (cmp instanceof OrderEditor) {
            
            OrderEditor ed = (OrderEditor) cmp;
            
            AgencySplits_dialog.activate(voe, voe.getTransactionSet(), voe.getVendorPO());
            
            ed.updateState();
            
        }
        
    }
    
}
