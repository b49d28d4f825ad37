/*
 * Selects every invoice line in the editor's BOM. Unlike the order-line feature, it does not
 * switch the BOM to its shipping view first.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class SelectInvoiceLines
      extends ingen.oasis.core.FeatureWrapper
{
   OrderEditor ed;

   public SelectInvoiceLines(OrderEditor oe)
   {
      super("ingen.oasis.orders.editor.feature.SelectInvoiceLines",
            "Select Invoice Lines",
            "1.0",
            "Select all invoice lines.",
            null);
      ed = oe;
   }

   public void action(FeatureAction action)
   {
      BOM bom = ed.getControls().getBOM();
      bom.selectInvoiceLines();
   }



}
