/*
 * Read-only text column that shows the name of the payment's manufacturer, looked up through the
 * manufacturer factory with the model's user context.
 */
package ingen.oasis.invoices.awi.reports.payment_column;

import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.SQLException;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class ManufacturerName implements ITableModelColumn
{

	PaymentModel model;

	public ManufacturerName( PaymentModel model )
	{
		this.model = model;

	}

	@Override
	public String getColumnName()
	{
		return "Manufacturer";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt( int nRow )
	{
		String str = model.getPaymentData( nRow ).getPayment().getManufacturerID();
		try
		{
			// Only SQLException is caught and logged, leaving the raw manufacturer ID as the
			// value; other exceptions reach the caller.
			str = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName( model.getContext(), str );
		}
		catch( SQLException ex )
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
