/*
 * Supplies the read-only Manufacturer Name text column of an invoice table. It turns each row's
 * manufacturer ID into a name through the manufacturer factory, using the model's context.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.SQLException;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class ManufacturerName implements ITableModelColumn
{
	InvoiceModel model;
	public ManufacturerName(InvoiceModel model)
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
		// Starts as the ID. If the name lookup throws an SQLException, the logged failure leaves
		// the raw ID in the cell.
		String name = this.model.getInvoiceData(nRow).getInvoice().getManufacturerID();
		try
		{
			name = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(this.model.getContext(), name);
		} catch( SQLException ex )
		{
			Debug.getInstance().log(ex);
		}
		return name;
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}
}
