/*
 * Shows the part number of the order line matched to each row's first prediction in a read-only
 * text column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class CatalogNumber implements ITableModelColumn
{
	OrderModel model;
	public CatalogNumber(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Catalog Number";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		String catalogNumber;

		// getLine gives null when the row has no predictions or the line UID is not on the order,
		// and "Unknown" is shown then.
		if (model.getOrderData(nRow).getLine() == null)
			catalogNumber = "Unknown";
		else
			catalogNumber = model.getOrderData(nRow).getLine().getPartNumber();

		return catalogNumber;
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
