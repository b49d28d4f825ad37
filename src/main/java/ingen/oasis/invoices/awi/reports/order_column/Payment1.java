/*
 * Shows each order row's first payment date in a read-only date column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import java.util.Date;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class Payment1 implements ITableModelColumn
{
	OrderModel model;
	
	public Payment1(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "1st Payment Date";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.DATE;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		// The date is taken from the first prediction only, and is null when no prediction has
		// been added.
		Date date = model.getOrderData(nRow).getFirstPaymentDate();
		return date;
	}

	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}

}
