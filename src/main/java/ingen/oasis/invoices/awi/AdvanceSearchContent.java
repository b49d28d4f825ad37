/*
 * Panel built from the same InvoiceFindPanel_AWI.xml layout that InvoiceFindPanel uses.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.Panel;

public class AdvanceSearchContent extends Panel
  {
  public AdvanceSearchContent()
    {
    super("InvoiceFindPanel_AWI.xml");
    }
  }
