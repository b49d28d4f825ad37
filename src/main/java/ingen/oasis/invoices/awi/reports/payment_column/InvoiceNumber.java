/*
 * Read-only text column showing the number of the invoice that the row's payment link points to.
 */
package ingen.oasis.invoices.awi.reports.payment_column;

import istad.chs.payments.CHSC_INVOICE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class InvoiceNumber implements ITableModelColumn
{

	PaymentModel model;

	public InvoiceNumber( PaymentModel model )
	{
		this.model = model;

	}

	@Override
	public String getColumnName()
	{
		return "Invoice Number";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt( int nRow )
	{
		CHSC_INVOICE invoice = model.getPaymentData( nRow ).getInvoice();

		// Reads the invoice cached in PaymentData; editing the cell has no effect because
		// setValueAt ignores its value.
		return invoice.getInvoiceNumber();
	}

	public void setValueAt( Object value, int nRow )
	{
		// Do nothing

	}

}
