/*
 * Shows AccountBrandView as combo items in declaration order; an index outside 0 to count minus
 * one throws ArrayIndexOutOfBoundsException.
 */
package ingen.oasis.orders.awi.tile.goals.detail.enums;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;

public class AccountBrandViews_model extends DefaultMultiSelectModel implements IComboModel {

	
	public int getItemCount() {
		return AccountBrandView.values().length;
	}

	
	public String getItemStringValue(int index) {
		return AccountBrandView.values()[index].getValue();
	}

	
	public Object getNativeValue(int index) {
		return AccountBrandView.values()[index];
	}

}
