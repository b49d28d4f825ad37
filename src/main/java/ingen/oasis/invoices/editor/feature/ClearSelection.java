/*
 * Menu feature that clears the marked lines in the BOM of the invoice controls, for the editor
 * passed at construction.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

public class ClearSelection extends FeatureWrapper 
{
    /**
     * Editor whose BOM is cleared, set once in the constructor.
     */
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public ClearSelection(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.ClearSelection",
             "Clear Selection",
             "1.0",
             "Clear all line selection",
             null);
       this.ed = ed;
     }//end top

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
         // Only the line marks are cleared here, and nothing is saved.
         ed.getInvoiceControls().getBOM().clearMarked();
     }
}
