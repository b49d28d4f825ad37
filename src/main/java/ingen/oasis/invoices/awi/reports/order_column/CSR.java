/*
 * Shows the CSR user ID stored on each row's purchase order in a read-only text column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class CSR implements ITableModelColumn
{
	OrderModel model;

	public CSR(OrderModel model)
	{
		this.model = model;
	}

	@Override
	public String getColumnName()
	{
		return "CSR";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_PO po = model.getOrderData(nRow).getPO();
		// This is the raw user ID, not a display name.
		return po.getCSRUserID();
	}

	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
