/*
 * Gives a monetary value for each invoice row in a read-only currency column. For a sell invoice
 * the value is the invoice's total price. For any other invoice it is the expected earnings, which
 * need a user context.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class Value implements ITableModelColumn
{
	InvoiceModel model;

	public Value(InvoiceModel model)
	{
		this.model = model;
	}

	@Override
	public String getColumnName()
	{
		return "Value";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}

	BigDecimal getValue(CHSC_INVOICE invoice)
	{
		BigDecimal bdValue = null;
		// The transaction is opened from the model's context and closed by try-with-resources even
		// when a lookup throws; only the earnings call uses it.
		try (UserContext context = model.getContext().startTransaction())
		{
			if (invoice.isSell())
				bdValue = invoice.getTotalPrice();
			else
				bdValue = invoice.getExpectedEarnings(context);
		}
		catch (Exception ex)
		{
			Debug.getInstance().log(ex);
		}
		// Null when an exception was logged, which leaves the cell empty.
		return bdValue;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = model.getInvoiceData(nRow).getInvoice();
		return getValue(invoice);
	}

	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
