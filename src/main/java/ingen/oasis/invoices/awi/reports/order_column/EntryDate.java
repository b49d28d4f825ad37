/*
 * Shows the entry date of each row's purchase order in a read-only date column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class EntryDate implements ITableModelColumn
{
	OrderModel model;
	public EntryDate(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Entry Date";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.DATE;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_PO po = model.getOrderData(nRow).getPO();
		return po.getEntryDate();
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
