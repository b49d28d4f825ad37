/*
 * Supplies the read-only "Resell" text column of an order table, showing the buy/sell value of
 * each row's purchase order.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class Resell implements ITableModelColumn {

	OrderModel model;

	public Resell(OrderModel model) {
		this.model = model;
	}

	@Override
	public String getColumnName() {
		return "Resell";
	}

	public ColumnDefinition getColumnDefinition() {
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow) {
		CHSC_PO po = model.getOrderData(nRow).getPO();
		// Concatenating with an empty string always yields a String, whatever type getBuySell
		// returns.
		return "" + po.getBuySell();
	}
	
	public void setValueAt(Object value, int index) {}

}
