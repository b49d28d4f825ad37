/*
 * Supplies a control's user interface only for the norian.web.widgets toolkit. getSwingComponent
 * returns null, and getNWWComponent creates a new nww PhoneView on each call.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.IControlUIFactory;

import java.awt.Component;

// -------------------------------------------------------------------
public class PhoneView implements IControlUIFactory
  {
  
  // -------------------------------------------------------------------
  @Override
  public Component getSwingComponent()
    {
    return null;
    }
  
  // -------------------------------------------------------------------
  @Override
  public norian.web.widgets.Component getNWWComponent()
    {
    return new ingen.oasis.orders.awi.nww.PhoneView();
    }
  
  } // end of class PhoneView
