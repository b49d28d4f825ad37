/*
 * Supplies the read-only Received currency column. For each row it asks the invoice for its paid
 * amount over a connection from a transaction started on the model's context, and that transaction
 * closes when the read ends.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class Received implements ITableModelColumn
{
	InvoiceModel model;
	public Received(InvoiceModel model)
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
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = this.model.getInvoiceData(nRow).getInvoice();
		// Null when the query throws; the error is logged instead of being passed on to the table.
		BigDecimal bdReceived = null;
		try(UserContext context = this.model.getContext().startTransaction())
		{
			bdReceived = invoice.getAmountPaid(context.getAnyConnection(), false);
		} catch( Exception ex )
		{
			Debug.getInstance().log(ex);
		}
		return bdReceived;
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}

}
