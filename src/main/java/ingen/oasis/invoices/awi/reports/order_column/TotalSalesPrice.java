/*
 * Supplies the read-only "Total Sales Price" column of a Pipeline2Model table, returning each
 * row's total sales price as a string formatted by Styles.CFormat.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import ingen.oasis.invoices.awi.reports.pipeline2.Pipeline2Model;

import istad.print.Styles;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class TotalSalesPrice implements ITableModelColumn {
	Pipeline2Model model;

	public TotalSalesPrice(Pipeline2Model model) {
		this.model = model;
	}

	@Override
	public String getColumnName() {
		return "Total Sales Price";
	}

	public ColumnDefinition getColumnDefinition() {
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow) {
		// Formatting happens here, so the table receives text; this matches the TEXT column
		// definition rather than CURRENCY.
		return Styles.getInstance().CFormat(model.getOrderData(nRow).getTotalSalesPrice());
	}

	public void setValueAt(Object value, int index) {
	}
}
