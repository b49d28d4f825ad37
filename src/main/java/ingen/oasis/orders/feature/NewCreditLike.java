/*
 * Registers the "New Credit Like" feature with its name, version and description; its action
 * method has an empty body, so invoking it runs no code.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

public class NewCreditLike extends FeatureWrapper
{

	public NewCreditLike()
	{
		super("ingen.oasis.orders.feature.NewCreditLike",
				"New Credit Like",
				"1.0",						//version
				"Creates a new credit from the currently selected order",				//description
				null);
	}

	public void action(FeatureAction action)
	{
	}
}
