/*
 * Supplies the read-only "TotalOverage" currency column of an order table, showing the total
 * overage split from each row's purchase order.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class TotalOverage implements ITableModelColumn {
	OrderModel model;

	public TotalOverage(OrderModel model) {
		this.model = model;
	}

	@Override
	public String getColumnName() {
		return "TotalOverage";
	}

	public ColumnDefinition getColumnDefinition() {
		return ColumnDefinition.CURRENCY;
	}

	@Override
	public Object getValueAt(int nRow) {
		CHSC_PO po = model.getOrderData(nRow).getPO();
		// The raw value is returned unformatted. This differs from the Pipeline2Model total
		// columns, which format their totals into text themselves.
		return po.getTotalOverageSplit();
	}
	
	public void setValueAt(Object value, int index) {
	}

}
