/*
 * Shows each order row's PAT earnings as a read-only currency column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATEarnings implements ITableModelColumn
{
	OrderModel model;
	public PATEarnings(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "PAT Earnings";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		// This is the sum over all the row's predictions, and it is null when there are none.
		return model.getOrderData(nRow).getPATEarnings();
	}

	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
