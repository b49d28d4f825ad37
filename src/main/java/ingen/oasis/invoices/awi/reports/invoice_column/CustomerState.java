/*
 * Supplies the read-only Customer State text column of an invoice table. For each row it looks up
 * the invoice's distributor through the distributor factory and shows its sold-to state.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class CustomerState implements ITableModelColumn
{
	InvoiceModel model;
	public CustomerState(InvoiceModel model)
	{
		this.model = model;
	}


	@Override
	public String getColumnName()
	{
		return "Customer State";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}


	@Override
	public Object getValueAt(int nRow)
	{
		// Stays null if the lookup throws, and the exception is logged rather than passed on to
		// the table.
		Object o = null;
		try
		{
			CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance()
			        .getDistributor(this.model.getContext(), this.model.getInvoiceData(nRow).getInvoice().getDistributorID());
			// A distributor ID with no record shows a fixed marker instead of a state.
			if( dist == null )
			{
				o = "** NOT FOUND **";
			} else
			{
				o = dist.getSoldState();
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
