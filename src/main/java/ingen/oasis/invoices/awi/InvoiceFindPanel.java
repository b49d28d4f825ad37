/*
 * Panel built from the InvoiceFindPanel_AWI.xml layout, which AdvanceSearchContent also uses.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.Panel;

public class InvoiceFindPanel extends Panel
  {
  public InvoiceFindPanel()
    {
    super("InvoiceFindPanel_AWI.xml");
    }
  }
