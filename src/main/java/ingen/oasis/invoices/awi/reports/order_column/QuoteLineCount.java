/*
 * Shows, as text, the number of rows on the quote behind each order row.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class QuoteLineCount implements ITableModelColumn
{
	OrderModel model;
	public QuoteLineCount(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Quote Line Count";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		Object result = null;
		// A transaction is opened for the quote lookup and closed afterwards, even on failure.
		try (UserContext context = model.getContext().startTransaction())
		{
			CHSC_QUOTE quote = model.getOrderData(nRow).getQuote(context);
			// With no quote the cell stays null; a count of 3 is shown as "3".
			if (quote != null)
				result = ""+quote.getRowCount();
		}
		catch (Exception ex)
		{
			// The error is logged and the cell is left blank.
			Debug.getInstance().log(ex);
		}
		return result;
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
