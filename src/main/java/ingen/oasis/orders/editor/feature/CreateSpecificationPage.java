/*
 * Looks up the BOM line that has focus and, if there is one, hands the submittal editor the
 * transaction set's user context, the customer PO's project, and the row's manufacturer, type,
 * part number and note to print. When no row has focus, the action does nothing.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.submittals.SubmittalEditor;
import ingen.oasis.orders.editor.OrderEditor;

/**
 * Creates a specification page for an order BOM line
 */
public class CreateSpecificationPage extends FeatureWrapper
{
	private OrderEditor	ed;
	long nLastTime = -1;

	public CreateSpecificationPage(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.CreateSpecificationPage",
				"Create Specification Page",
				"1.0",
				"Create spec sheet from line on order",
				"o5a:SubmittalsApp");
		this.ed = ed;
	}

	public void action(FeatureAction action)
	{
		ITransactionSet	set = ed.getTransactionSet();
		ITransactionSetRow	row = ed.getControls().getBOM().getTransactionSetRowWithFocus();

		if (row != null)
		{
			row.getManufacturer();

			SubmittalEditor.getInstance().printOneItem(
				action.getComponent(),
				set.getContext(),			// user context
				set.getCustomerPO().getProject(),
				row.getManufacturerID(),
				row.getType(),
				row.getPartNumber(),
				row.getNote()
				);
		}
	}
}
