/*
 * Supplies the read-only Customer Name text column of an invoice table. It resolves each row's
 * distributor ID to a distributor name through the distributor factory, using the model's context.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class CustomerName implements ITableModelColumn
{
	InvoiceModel model;
	public CustomerName(InvoiceModel model)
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
		// Stays null if the lookup throws; the exception is logged, so a failing row does not stop
		// the table from reading others.
		Object o = null;
		try
		{
			CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance()
			        .getDistributor(this.model.getContext(), this.model.getInvoiceData(nRow).getInvoice().getDistributorID());
			// With no distributor record, the raw distributor ID is shown so the row still
			// identifies the customer.
			if( dist == null )
			{
				o = this.model.getInvoiceData(nRow).getInvoice().getDistributorID();
			} else
			{
				o = dist.getDistributorName();
			}
		} catch( Exception ex )
		{
			Debug.getInstance().log(ex);
		}
		return o;
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}

}
