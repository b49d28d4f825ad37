/*
 * Feature that opens a new, empty order in the resell order editor, using the current login
 * context.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.resell.OrderEditor;

import istad.chs.UserLogin;
import istad.swing.Message;

public class ResellPOEditor extends FeatureWrapper {
    public ResellPOEditor() {
        super("ingen.oasis.orders.feature.ResellPOEditor", 
              "New Resell Order",
              "1.0",
              "Create order selling material purchased from a vendor",
              "OrdersIcon.jpg"); }
  public void action(FeatureAction action) {
    try {
        // A failure to get the context or to open the editor is shown as a message rather than
        // thrown.
        OrderEditor.newPO(action.getComponent(), 
                          UserLogin.getContext()); }
    catch(Exception ex) {
        Message.msg(action.getComponent(), "Error starting resell editor", ex); } } }
