/*
 * Read-only currency column showing the amount paid, taken from the row's payment link rather than
 * from the payment itself.
 */
package ingen.oasis.invoices.awi.reports.payment_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class Received implements ITableModelColumn
{
	PaymentModel model;

	public Received( PaymentModel model )
	{
		this.model = model;
	}

	@Override
	public String getColumnName()
	{
		return "Received";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}

	@Override
	public Object getValueAt( int nRow )
	{
		return model.getPaymentData( nRow ).getPaymentLink().getAmountPaid();
	}

	/**
	 * Ignores the value, so the amount cannot be changed through the table.
	 */
	public void setValueAt( Object value, int nRow )
	{
		// Do nothing

	}
}
