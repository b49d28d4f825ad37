/*
 * Shows the bid board of the quote behind each order row in a read-only text column.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class BidBoard implements ITableModelColumn
{
	OrderModel model;
	public BidBoard(OrderModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Bid Board";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		Object result = null;
		// A transaction is opened from the model's context and closed after the quote lookup, even
		// if the lookup throws.
		try (UserContext context = model.getContext().startTransaction())
		{
			CHSC_QUOTE quote = model.getOrderData(nRow).getQuote(context);
			// No quote means the order's parent is not a quote or the lookup found nothing; the
			// cell is then blank.
			if (quote != null)
				result = quote.getBidBoard();
		}
		catch (Exception ex)
		{
			// The error is logged and the cell stays null.
			Debug.getInstance().log(ex);
		}
		return result;
	}
	
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
