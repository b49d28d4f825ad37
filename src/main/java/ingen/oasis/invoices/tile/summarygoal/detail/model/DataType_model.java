/*
 * Presents every DataType as a combo item: item n shows the label of the n-th constant in
 * declaration order and returns the constant itself as its value.
 */
package ingen.oasis.invoices.tile.summarygoal.detail.model;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

public class DataType_model extends DefaultMultiSelectModel implements IComboModel{

	@Override
	public int getItemCount() {
		return DataType.values().length;
	}

	@Override
	public String getItemStringValue(int nItem) {
		// An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
		return DataType.values()[nItem].getValue();
	}

	@Override
	public Object getNativeValue(int nItem) {
		return DataType.values()[nItem];
	}

	@Override
	public void bind(IControlData cd, int nValue) throws Exception {
		super.bind(cd, nValue);
		
	}

	
}
