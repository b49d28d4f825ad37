/*
 * Supplies the read-only PAT Sales currency column. It reads the sales credit from the prediction
 * attached to each row's InvoiceData, so setInvoicePrediction must have been called for that row
 * first.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATSalesCredit implements ITableModelColumn
{
	InvoiceModel model;
	public PATSalesCredit(InvoiceModel model)
	{
		this.model = model;
	}


	@Override
	public String getColumnName()
	{
		return "PAT Sales";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}


	@Override
	public Object getValueAt(int nRow)
	{
		return this.model.getInvoiceData(nRow).getInvoicePrediction().getPATSalesCredit();
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}
}
