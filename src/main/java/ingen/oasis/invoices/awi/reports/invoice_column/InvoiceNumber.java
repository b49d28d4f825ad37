/*
 * Supplies the read-only Invoice Number text column of an invoice table. Each cell is the number
 * of the invoice held in the model's InvoiceData for that row.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.payments.CHSC_INVOICE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class InvoiceNumber implements ITableModelColumn
{
	InvoiceModel model;
	public InvoiceNumber(InvoiceModel model)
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
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = this.model.getInvoiceData(nRow).getInvoice();
		return invoice.getInvoiceNumber();
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}

}
