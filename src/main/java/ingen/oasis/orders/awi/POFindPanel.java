/*
 * A panel whose layout and behaviour come entirely from POFindPanel_AWI.xml.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.Panel;

// -------------------------------------------------------------------
public class POFindPanel extends Panel
  {

  // -------------------------------------------------------------------
  public POFindPanel()
    {
    super("POFindPanel_AWI.xml");
    }

  } // end of class POFindPanel
