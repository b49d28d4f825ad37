/*
 * Extends the editor control factory for consolidation orders. It registers a customer invoice
 * listing and a customer PO listing under their names and fills both whenever the factory is bound
 * to a transaction set.
 */
package ingen.oasis.orders.consolidation;

import ingen.oasis.orders.dc.CustomerInvoiceListing;
import ingen.oasis.orders.dc.CustomerPOListing;

import istad.chs.UserContext;

public class ControlFactory extends ingen.oasis.orders.editor.ControlFactory
{
  CustomerInvoiceListing cinv = new CustomerInvoiceListing();
  CustomerPOListing cpo = new CustomerPOListing();

  public ControlFactory(OrderEditor ed)
  {
    super(ed);

    add("CustomerInvoiceListing", cinv);
    add("CustomerPOListing", cpo);
  }
  /**
   * The superclass binds first. The invoice listing is filled for any set, with `false` passed.
   * The PO listing is filled only when the set is a consolidation `TransactionSet`.
   */
  public void bind(UserContext context, ingen.oasis.orders.TransactionSet set) throws java.sql.SQLException
  {
    super.bind(context, set);
    cinv.setValues(set, false);
    if(set instanceof TransactionSet)
    {
      cpo.setValues((TransactionSet)set);
    }
  }
}
