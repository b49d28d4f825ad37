/*
 * Shows the account number of each row's purchase order in a read-only text column of an order
 * table.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class AccountNumber implements ITableModelColumn
{
	OrderModel model;
	public AccountNumber(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Accout Number";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		// The order is taken from the OrderData that the model holds for the row.
		CHSC_PO po = model.getOrderData(nRow).getPO();
		return po.getAccountNumber();
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
