/*
 * Selects every shipment line in the editor's bill-of-materials table; which rows count as
 * shipment lines is decided by the table's selectShipmentLines.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

/******************************************************************************
 * Select all shipment lines.
*******************************************************************************/
public class SelectShipmentLines extends FeatureWrapper
	{
	/**
	 * Editor whose invoice controls supply the table; set once by the constructor.
	 */
	InvoiceEditor ed;

	public SelectShipmentLines(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.SelectShipmentLines",
			"Select Shipment Lines",
			"1.0",
			"Select all shipment lines.",
			null);
		
		this.ed=ed;
		}

	public void action(FeatureAction action)
		{
		ed.getInvoiceControls().getBOM().selectShipmentLines();
		}
	}
