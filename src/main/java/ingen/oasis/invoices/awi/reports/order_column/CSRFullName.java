/*
 * Shows the CSR's full name for each row in a read-only text column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import ingen.oasis.invoices.awi.reports.pipeline2.Pipeline2Model;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class CSRFullName implements ITableModelColumn
{
	/**
	 * Unlike the other order columns, it is tied to a Pipeline2Model, whose row data supplies the
	 * full name.
	 */
	Pipeline2Model model;
	public CSRFullName(Pipeline2Model model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "CSR Full Name";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		return model.getOrderData(nRow).getFullNameCSR();
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
