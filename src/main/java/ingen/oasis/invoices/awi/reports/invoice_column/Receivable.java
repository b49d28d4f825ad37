/*
 * Supplies the Receivable column: the amount from the inherited getValue minus the amount already
 * paid on the invoice. It is computed per row inside a transaction started from the model's
 * context, and the column definition comes from Value.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

import norian.math.BDMath;
import norian.util.Debug;

public class Receivable extends Value
{
	
	public Receivable(InvoiceModel model)
	{
		super(model);
	}

	@Override
	public String getColumnName()
	{
		return "Receivable";
	}


	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = this.model.getInvoiceData(nRow).getInvoice();
		// Stays null if any step throws; the exception is logged.
		BigDecimal bdReceivable = null;
		try(UserContext context = this.model.getContext().startTransaction())
		{
			// Uses the same arguments as the Received column, so both columns count paid amounts
			// the same way.
			BigDecimal bdReceived = invoice.getAmountPaid(context.getAnyConnection(), false);
			BigDecimal bdValue = getValue(invoice);
			
			bdReceivable = BDMath.subtract(bdValue,bdReceived);
			
		} catch( Exception ex )
		{
			Debug.getInstance().log(ex);
		}
		return bdReceivable;
	}
}
