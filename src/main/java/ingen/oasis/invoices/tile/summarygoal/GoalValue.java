/*
 * Supplies a combo list built from the InvoiceValueOptions constants: the item count is the number
 * of constants, and for each index, in declaration order, both the shown string and the native
 * value are that constant's value; model data and binding are ignored.
 */
package ingen.oasis.invoices.tile.summarygoal;

import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.invoices.tile.summarygoal.enums.InvoiceValueOptions;

public class GoalValue implements IComboModel {

    @Override
    public void setModelData(String strData) {

    }

    @Override
    public int getItemCount() {
        return InvoiceValueOptions.values().length;
    }

    @Override
    public String getItemStringValue(int index) {
        return InvoiceValueOptions.values()[index].getValue();
    }

    @Override
    public Object getNativeValue(int index) {
        return InvoiceValueOptions.values()[index].getValue();
    }

    @Override
    public void bind(IControlData controlData, int nRow) throws Exception {

    }
}
