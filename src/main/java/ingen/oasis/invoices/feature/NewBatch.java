/*
 * Feature action that hands the action's component to BatchEditor.newBatch; no context is
 * requested and no exception is caught here.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.payments.BatchEditor;

public class NewBatch extends FeatureWrapper
{
	/**
	 * Constructor
	 */
	public NewBatch()
	{
		super( "ingen.oasis.invoices.feature.NewBatch", "New Batch", "1.0", "Create a new transaction batch to group invoices and/or payments.", null );
	}
	
	/**
	 * Actions
	 */
	public void action( FeatureAction action )
	{
		BatchEditor.newBatch( action.getComponent());
	}
}
