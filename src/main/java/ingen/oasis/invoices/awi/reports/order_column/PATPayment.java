/*
 * Shows each order row's PAT payment date in a read-only date column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATPayment implements ITableModelColumn
{
	OrderModel model;
	public PATPayment(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "PAT Payment Date";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.DATE;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		// The date is taken from the first prediction only, and is null when the row has none.
		return model.getOrderData(nRow).getPATPaymentDate();
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
