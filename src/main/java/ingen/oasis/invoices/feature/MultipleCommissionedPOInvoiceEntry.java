/*
 * Feature action that opens the multiple PO entry window over the action's component, passing
 * false as its second argument; no context is requested and no exception is caught here.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.orders.MultiplePOEntry;

public class MultipleCommissionedPOInvoiceEntry extends FeatureWrapper
{
	/**
	 * Constructor
	 */
	public MultipleCommissionedPOInvoiceEntry()
	{
		super( "ingen.oasis.invoices.feature.MultipleCommissionedPOInvoiceEntry", 
			"Multiple Commissioned PO/Invoice Entry", "1.0", "Create POs, Invoices and/or Payments from a table of information", null );
	}
	
	/**
	 * Actions
	 */
	public void action( FeatureAction action )
	{
		MultiplePOEntry.activate( action.getComponent(), false );
	}
}
