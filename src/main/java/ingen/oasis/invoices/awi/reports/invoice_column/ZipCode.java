/*
 * Shows, in a read-only text column, the sold-to zip of the distributor named on each row's
 * invoice. This is the distributor's zip, not the invoice's ship zip.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class ZipCode implements ITableModelColumn
{
	InvoiceModel model;
	public ZipCode(InvoiceModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Zip Code";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		Object result = null;
		try
		{
			// The distributor is found by the invoice's distributor ID through the factory, using
			// the model's shared context.
			CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(model.getContext(), model.getInvoiceData(nRow).getInvoice().getDistributorID());
			// An unknown distributor shows a marker text so it stands apart from an empty zip.
			if (dist == null)
				result = "** NOT FOUND **";
			else
				result = dist.getSoldZip();
		}
		catch (Exception ex)
		{
			// Any failure is logged and leaves the cell null.
			Debug.getInstance().log(ex);
		}
		return result;
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
