/*
 * Switches the order's BOM to its shipping view, then opens the schedule dialog for the editor.
 * The feature passes "o5a:AddSchedule" as the last constructor argument.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class Schedule
      extends ingen.oasis.core.FeatureWrapper
{
   OrderEditor ed;

   public Schedule(OrderEditor oe)
   {
      super("ingen.oasis.orders.editor.feature.Schedule",
          "Schedule",
          "1.0",
          "Add / adjust line schedule.",
          "o5a:AddSchedule");
      ed = oe;
   }


     public void action(FeatureAction action)
     {
    	 BOM bom = ed.getControls().getBOM();
    	 bom.viewShipping();
    	 ScheduleDialog.activate(ed);
     }


}
