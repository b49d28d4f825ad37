/*
 * Shows the manufacturer name for each order row in a read-only text column. It takes the order's
 * manufacturer ID and looks up its name through the manufacturer factory with the model's context.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.SQLException;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class ManufacturerName implements ITableModelColumn
{
	OrderModel model;
	public ManufacturerName(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Manufacturer Name";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_PO po = model.getOrderData(nRow).getPO();
		// The ID is kept as the shown value if the lookup throws.
		String name = po.getManufacturerID();
		try {
			name = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(model.getContext(), name);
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
