/*
 * Supplies the read-only "Quote Status" text column of an order table. For each row it opens a
 * short transaction on the model's context, loads the row's quote and shows the name looked up
 * from its status code. A row with no quote, or any failure while loading it, leaves the cell
 * null.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_STATUS;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class QuoteStatus implements ITableModelColumn {
	OrderModel model;

	public QuoteStatus(OrderModel model) {
		this.model = model;
	}

	@Override
	public String getColumnName() {
		return "Quote Status";
	}

	public ColumnDefinition getColumnDefinition() {
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow) {
		Object result = null;

		try (UserContext context = model.getContext().startTransaction()) {
			CHSC_QUOTE quote = model.getOrderData(nRow).getQuote(context);
			if(quote != null) {
				CHSC_QUOTE_STATUS status = CHSC_QUOTE_STATUS.getByCode(quote.getStatus());
				// An unknown status code is shown as its raw value, turned into text by
				// concatenation.
				if (status == null)
					result = "" + quote.getStatus();
				else
					result = status.getName();
			}
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return result;
	}

	public void setValueAt(Object value, int index) {
	}
}
