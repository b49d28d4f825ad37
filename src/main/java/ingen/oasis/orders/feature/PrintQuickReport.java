/*
 * Feature that opens a quick-print view of the order list it is invoked from.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.POListPanel;

import istad.chs.swing.QuickPrint;

public class  PrintQuickReport extends FeatureWrapper {
    public PrintQuickReport() {
        super("ingen.oasis.orders.feature.PrintQuickReport",
              "Print Quick Report",
              "1.0",
              "",
              null); }
  public void action(FeatureAction action) {
      // Acts only when invoked from a POListPanel, building the quick print from that table's
      // projection model; from any other component it does nothing.
      if (action.getComponent() instanceof POListPanel) {
        POListPanel plp = (POListPanel) action.getComponent();
        
        QuickPrint.activate(action.getComponent(), "Order Quick Print", plp.getTable().getProjectionModel()); } 
    
  } }
