/*
 * Shows AgencyView as combo items in declaration order, with the label as text and the constant as
 * native value.
 */
package ingen.oasis.orders.awi.tile.goals.detail.enums;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;

public class AgencyViews_model extends DefaultMultiSelectModel implements IComboModel {

	
	public int getItemCount() {
		return AgencyView.values().length;
	}

	
	public String getItemStringValue(int index) {
		return AgencyView.values()[index].getValue();
	}

	
	public Object getNativeValue(int index) {
		return AgencyView.values()[index];
	}

}
