/*
 * Supplies the read-only PAT Payment Date date column. It reads the payment date from the
 * prediction attached to each row's InvoiceData, so setInvoicePrediction must have been called for
 * that row first.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATPayment implements ITableModelColumn
{
	InvoiceModel model;
	public PATPayment(InvoiceModel model)
	{
		this.model = model;
	}


	@Override
	public String getColumnName()
	{
		return "PAT Payment Date";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.DATE;
	}


	@Override
	public Object getValueAt(int nRow)
	{
		return this.model.getInvoiceData(nRow).getInvoicePrediction().getPATPaymentDate();
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}
}
