/*
 * Opens the PO item detail report dialog over the calling component, with no selection, access or
 * error handling of its own.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.reports.standard.POItemDetail_dialog;

public class PODetailReports extends FeatureWrapper {

   public PODetailReports() {
      super("ingen.oasis.orders.feature.PODetailReports", "PO Detail Reports", "1.0", "", null);
   }

   @Override
   public void action(FeatureAction action) {
      POItemDetail_dialog.activate(action.getComponent());
   }
}
