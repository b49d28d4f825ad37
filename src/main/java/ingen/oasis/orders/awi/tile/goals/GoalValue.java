/*
 * Adapts the OrderValueOptions enum to a combo model; the item count and both string and native
 * values come from the enum constants in declaration order, while bind and setModelData do
 * nothing.
 */
package ingen.oasis.orders.awi.tile.goals;

import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.orders.awi.tile.goals.enums.OrderValueOptions;

public class GoalValue implements IComboModel {
	@Override
	public int getItemCount() {
		return OrderValueOptions.values().length;
	}

	@Override
	public String getItemStringValue(int n) {
		return OrderValueOptions.values()[n].getValue();
	}

	@Override
	public Object getNativeValue(int n) {
		return OrderValueOptions.values()[n].getValue();
	}

	@Override
	public void bind(IControlData cd, int nRow) throws Exception {

	}

	@Override
	public void setModelData(String strData) {

	}

}
