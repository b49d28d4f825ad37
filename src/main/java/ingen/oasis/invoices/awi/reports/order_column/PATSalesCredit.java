/*
 * Shows each order row's PAT sales credit in a read-only currency column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATSalesCredit implements ITableModelColumn
{
	OrderModel model;
	public PATSalesCredit(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "PAT Sales";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		// Uses the first prediction's credit, not the total over all predictions, and shows zero
		// when there are none.
		return model.getOrderData(nRow).getPATSalesCreditForLineItem();
	}

	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}

}
