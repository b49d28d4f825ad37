/*
 * Table column that shows the customer for a payment row by looking up the name of the payment's
 * distributor ID; the column ignores edits.
 */
package ingen.oasis.invoices.awi.reports.payment_column;

import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class CustomerName implements ITableModelColumn
{
	
	PaymentModel model;
	
	public CustomerName( PaymentModel model )
	{
		this.model = model;
		
	}
	
	@Override
	public String getColumnName()
	{
		return "Customer";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt( int nRow )
	{
		String str = model.getPaymentData( nRow ).getPayment().getDistributorID();
		try
		{
			// Any exception from the lookup is logged, and the raw distributor ID is shown
			// instead.
			str = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName( model.getContext(), str );
		}
		catch( Exception ex )
		{
			Debug.getInstance().log( ex );
		}
		return str;
	}

	public void setValueAt( Object value, int nRow )
	{
		// Do nothing

	}

}
