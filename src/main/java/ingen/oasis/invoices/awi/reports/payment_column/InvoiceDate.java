/*
 * Read-only date column showing the invoice date of the invoice linked to the row's payment.
 */
package ingen.oasis.invoices.awi.reports.payment_column;

import istad.chs.payments.CHSC_INVOICE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class InvoiceDate implements ITableModelColumn
{
	
	PaymentModel model;
	
	public InvoiceDate( PaymentModel model )
	{
		this.model = model;
		
	}
	
	@Override
	public String getColumnName()
	{
		return "Invoice Date";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.DATE;
	}
		
	@Override
	public Object getValueAt( int nRow )
	{
		// The invoice was resolved when the PaymentData was built, so no context or lookup is
		// needed here.
		CHSC_INVOICE invoice = model.getPaymentData( nRow ).getInvoice();

		return invoice.getInvoiceDate();
	}

	public void setValueAt( Object value, int nRow )
	{
		// Do nothing

	}

}
