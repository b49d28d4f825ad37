/*
 * Supplies the read-only 1st Payment Date column. For each row it loads the invoice's payments
 * inside a transaction started from the model's context and shows the earliest received date among
 * them.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;

import java.util.Date;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class Payment1 implements ITableModelColumn
{
	InvoiceModel model;
	public Payment1(InvoiceModel model)
	{
		this.model = model;
	}


	@Override
	public String getColumnName()
	{
		return "1st Payment Date";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.DATE;
	}


	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = this.model.getInvoiceData(nRow).getInvoice();
		Date date = null;
		// Try-with-resources closes the transaction context once the payments are read, including
		// when an exception is thrown.
		try(UserContext context = this.model.getContext().startTransaction())
		{
			CHSC_PAYMENT pmts[] = invoice.getPayments(context);
			if( pmts != null )
			{
				for( CHSC_PAYMENT pmt : pmts )
				{
					// The first payment seeds the minimum even when its date is null, and a later
					// dated payment then replaces it. For example, received dates of null, then
					// day 5, then day 2 end at day 2.
					if( date == null )
					{
						date = pmt.getDateReceived();
					} else
					{
						if( pmt.getDateReceived() != null && date.after(pmt.getDateReceived()) )
						{
							date = pmt.getDateReceived();
						}
					}
				}
			}
		} catch( Exception ex )
		{
			// On failure the error is logged and the earliest date found so far is returned, which
			// may be null.
			Debug.getInstance().log(ex);
		}
		return date;
	}


	/**
	 * Edits are discarded; the column is display only.
	 */
	public void setValueAt(Object value, int nRow)
	{}
}
