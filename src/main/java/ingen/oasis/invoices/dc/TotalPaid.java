package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Amount paid is read from the database, so it needs the user context.
 */
public class TotalPaid extends Text {

	//Necessary for opening a database connection
	UserContext context;

	/**
	 * collects usercontext instance and sets justification to right
	 */
	public TotalPaid(UserContext context)
	{
		this.context = context;
		setJustifyRight();
	}

	/**
	 * calculates total paid on a selected invoice
	 */
	public void setValues()
	{
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;

			try
			{
				// A fresh connection is taken from the context on each refresh. On SQL failure the
				// error is only logged and the old caption stays.
				BigDecimal bd = invoice.getAmountPaid(context.getAnyConnection(), true);
				setCaptionDollars(bd);
			}
			catch(SQLException ex)
			{
				Debug.log(ex);
			}
		}
	}
}
