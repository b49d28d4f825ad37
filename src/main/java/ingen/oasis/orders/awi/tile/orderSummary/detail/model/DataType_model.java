/*
 * Exposes the DataType constants as combo items by position in declaration order, so index 7 gives
 * the label "Top 50 Transactions" and the TRANSACTION constant as its native value.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail.model;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

public class DataType_model
extends DefaultMultiSelectModel
implements IComboModel {

	public int getItemCount() {
		return DataType.values().length;
	}

	/**
	 * An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
	 */
	public String getItemStringValue(int nIndex) {
		return DataType.values()[nIndex].getValue();
	}
	
	public Object getNativeValue(int nIndex) {
		return DataType.values()[nIndex];
	}

	@Override
	public void bind(IControlData controldata, int nRow) throws Exception {
		super.bind(controldata, nRow);
	}
	
}
