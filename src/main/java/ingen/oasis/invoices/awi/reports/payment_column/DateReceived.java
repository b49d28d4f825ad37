/*
 * Read-only date column showing when the row's payment was received, read straight from the
 * payment held by the model's PaymentData.
 */
package ingen.oasis.invoices.awi.reports.payment_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class DateReceived implements ITableModelColumn
{
	
	PaymentModel model;
	
	public DateReceived( PaymentModel model )
	{
		this.model = model;
		
	}
	
	@Override
	public String getColumnName()
	{
		return "Date Received";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.DATE;
	}

	@Override
	public Object getValueAt( int nRow )
	{
		return model.getPaymentData( nRow ).getPayment().getDateReceived();
	}

	/**
	 * Edits are discarded, so the column never changes the payment.
	 */
	public void setValueAt( Object value, int nRow )
	{
		// Do nothing

	}

}
