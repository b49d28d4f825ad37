/*
 * Shows the PO number of each row's purchase order in a read-only text column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PONumber implements ITableModelColumn
{
	OrderModel model;
	public PONumber(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "PO Number";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_PO po = model.getOrderData(nRow).getPO();
		// The number is read directly from the order, with no lookup or fallback.
		return po.getPONumber();
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
