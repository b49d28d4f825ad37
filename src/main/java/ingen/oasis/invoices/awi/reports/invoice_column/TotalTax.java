/*
 * Shows each row invoice's total tax, read straight from the invoice, as a read-only currency
 * column.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.payments.CHSC_INVOICE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class TotalTax implements ITableModelColumn
{
	InvoiceModel model;
	public TotalTax(InvoiceModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Total Tax";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = model.getInvoiceData(nRow).getInvoice();
		// This is the same total that the tax-status column tests against zero.
		return invoice.getTotalTax();
	}

	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
