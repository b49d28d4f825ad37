/*
 * Selects every invoice line in the editor's bill-of-materials table; which rows count as invoice
 * lines is decided by the table's selectInvoiceLines.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

/******************************************************************************
 * Select all invoice lines.
*******************************************************************************/
public class SelectInvoiceLines extends FeatureWrapper
	{
	/**
	 * Editor whose invoice controls supply the table; set once by the constructor.
	 */
	InvoiceEditor ed;

	public SelectInvoiceLines(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.SelectInvoiceLines",
			"Select Invoice Lines",
			"1.0",
			"Select all invoice lines.",
			null);
		
		this.ed=ed;
		}

	public void action(FeatureAction action)
		{
		ed.getInvoiceControls().getBOM().selectInvoiceLines();
		}
	}
