/*
 * Supplies the read-only Freight currency column of an invoice table. Each cell is the total
 * freight of the invoice held in the model's InvoiceData for that row.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.payments.CHSC_INVOICE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class Freight implements ITableModelColumn
{
	InvoiceModel model;
	public Freight(InvoiceModel model)
	{
		this.model = model;
	}


	@Override
	public String getColumnName()
	{
		return "Freight";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}


	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = this.model.getInvoiceData(nRow).getInvoice();
		return invoice.getTotalFreight();
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}

}
