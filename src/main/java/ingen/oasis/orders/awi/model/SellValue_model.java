/*
 * Offers a combo box with two fixed choices, sell price and territory sales, each shown and stored
 * as the same string from OrderValueOptions. bind and setModelData do nothing, so the model keeps
 * no state.
 */
package ingen.oasis.orders.awi.model;

import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.orders.awi.tile.goals.enums.OrderValueOptions;

public class SellValue_model implements IComboModel {

	@Override
	public int getItemCount() {
		return 2;
	}

	@Override
	public String getItemStringValue(int n) {
		switch(n) {
		case 0: return OrderValueOptions.SELL_PRICE.getValue();
		case 1: return OrderValueOptions.TERRITORY_SALES.getValue();
		// Any index other than 0 or 1, including a negative one, falls back to sell price.
		default: return OrderValueOptions.SELL_PRICE.getValue();
		}
	}

	@Override
	public Object getNativeValue(int n) {
		switch(n) {
		case 0: return OrderValueOptions.SELL_PRICE.getValue();
		case 1: return OrderValueOptions.TERRITORY_SALES.getValue();
		default: return OrderValueOptions.SELL_PRICE.getValue();
		}
	}

	@Override
	public void bind(IControlData cd, int nRow) throws Exception {
		
	}

	@Override
	public void setModelData(String strData) {

	}
}
