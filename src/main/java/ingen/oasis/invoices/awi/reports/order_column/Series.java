/*
 * Supplies the read-only "Series" text column of an order table by deriving a short series code
 * from the part number of each row's line. Rows with no line show "Unknown".
 */
package ingen.oasis.invoices.awi.reports.order_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.NString;

public class Series implements ITableModelColumn {
	OrderModel model;

	public Series(OrderModel model) {
		this.model = model;
	}

	
	@Override
	public String getColumnName() {
		return "Series";
	}
	
	public ColumnDefinition getColumnDefinition() {
		return ColumnDefinition.TEXT;
	}

	
	@Override
	public Object getValueAt(int nRow) {
		String series;
		if (model.getOrderData(nRow).getLine() == null)
			series = "Unknown";
		else
		{
			series = model.getOrderData(nRow).getLine().getPartNumber();
			series = getSeries(series);
		}
		return series;
	}
	
	public void setValueAt(Object value, int index) {}

	
	/**
	 * Strips #, *, ' and double quotes, splits on space, period, comma, hyphen and slash, and
	 * returns the first token. A lone token is cut to three characters, and no tokens give "none".
	 * For example, "AB-123" gives "AB" and "ABCDE" gives "ABC".
	 */
	public String getSeries(String partNumber) {
		partNumber = NString.removeChars(partNumber, "#*'\"");

		String strSeries;
		String[] strs = NString.tokenize(partNumber, " .,-/");
		switch (strs.length) {
		case 0:
			strSeries = "none";
			break;
		case 1:
			// a single token is cut to its first three characters
			strSeries = strs[0];
			if (strSeries.length() > 3)
				strSeries = strSeries.substring(0, 3);
			break;
		default:
			strSeries = strs[0];
			break;
		}

		return strSeries;
	}
}
