/*
 * Lets the user choose a territory and stores its ID as the create territory of the invoice's
 * customer PO, then refreshes the PO controls so they show the new workgroup.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.TerritorySelector;

import javax.swing.JTabbedPane;

public class ChangeWorkgroup extends FeatureWrapper 
{
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public ChangeWorkgroup(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.ChangeWorkgroup",
             "Change Workgroup",
             "1.0",
             "Change workgroup assigned to the order",
             null);
       this.ed = ed;
     }//end top


     JTabbedPane tabs = null;

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
       CHSC_TERRITORY trty = TerritorySelector.activate(ed);

       // A null selection leaves the PO unchanged.
       if (trty != null)
       {
         CHSC_PO po = ed.getTransactionSet().getCustomerPO();
         po.setCreateTerritoryID(trty.getTerritoryID());
         // The PO controls are refreshed only after the PO changes, so they show the new territory
         // ID.
         ed.getPOControls().setValues();
       }
     }

}
