/*
 * Supplies the read-only "UpdateDate" date column of an order table, showing the update date of
 * each row's purchase order.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class UpdateDate implements ITableModelColumn {
	OrderModel model;

	public UpdateDate(OrderModel model) {
		this.model = model;
	}

	@Override
	public String getColumnName() {
		return "UpdateDate";
	}

	public ColumnDefinition getColumnDefinition() {
		return ColumnDefinition.DATE;
	}

	@Override
	public Object getValueAt(int nRow) {
		CHSC_PO po = model.getOrderData(nRow).getPO();
		// The date object is returned as is, paired with the DATE column definition instead of
		// being formatted into text here.
		return po.getUpdateDate();
	}
	
	public void setValueAt(Object value, int index) {
	}

}
