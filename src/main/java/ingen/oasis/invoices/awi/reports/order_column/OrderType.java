/*
 * Shows each order's type as a read-only text column. It looks up the order-type code to get a
 * description, and it falls back to the code itself.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_TYPE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class OrderType implements ITableModelColumn
{
	OrderModel model;
	public OrderType(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "OrderType";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_PO po = model.getOrderData(nRow).getPO();
		// The numeric code as text is the fallback when no type matches or the lookup throws.
		String description = "" + po.getOrderType();
		// A transaction is opened only to borrow a connection for the lookup and is closed
		// afterwards.
		try (UserContext context = model.getContext().startTransaction())
		{
			CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(context.getAnyConnection(), po.getOrderType());
			if (type != null)
				description = type.getDescription();
		}
		catch (Exception ex)
		{
			// The error is logged and the code text is kept.
			Debug.getInstance().log(ex);
		}
		return description;
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
