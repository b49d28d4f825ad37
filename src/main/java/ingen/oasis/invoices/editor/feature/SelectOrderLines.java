/*
 * Selects every order line in the editor's bill-of-materials table; which rows count as order
 * lines is decided by the table's selectOrderLines.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

/******************************************************************************
 * Select all order lines.
*******************************************************************************/
public class SelectOrderLines extends FeatureWrapper
	{
	/**
	 * Editor whose invoice controls supply the table; set once by the constructor.
	 */
	InvoiceEditor ed;
	
	public SelectOrderLines(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.SelectOrderLines",
			"Select Order Lines",
			"1.0",
			"Select all order lines.",
			null);
		
		this.ed=ed;
		}
	
	public void action(FeatureAction action)
		{
		ed.getInvoiceControls().getBOM().selectOrderLines();
		}
	}
