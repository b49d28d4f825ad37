/*
 * Shows the customer name for each order row in a read-only text column. It takes the order's
 * distributor ID and looks up the distributor's name with the model's context.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;

import java.sql.SQLException;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class CustomerName implements ITableModelColumn
{
	OrderModel model;
	public CustomerName(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Customer Name";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_PO po = model.getOrderData(nRow).getPO();
		// The ID is the fallback value if the name lookup fails.
		String name = po.getDistributorID();
		try {
			name = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName(model.getContext(), name);
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
		}
		return name;
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
