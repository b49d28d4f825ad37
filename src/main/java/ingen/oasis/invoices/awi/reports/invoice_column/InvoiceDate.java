/*
 * Supplies the read-only Invoice Date date column of an invoice table. Each cell is the invoice
 * date of the invoice held in the model's InvoiceData for that row.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.payments.CHSC_INVOICE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class InvoiceDate implements ITableModelColumn
{
	InvoiceModel model;
	public InvoiceDate(InvoiceModel model)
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
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = this.model.getInvoiceData(nRow).getInvoice();
		return invoice.getInvoiceDate();
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}

}
