/*
 * Exposes one column of a SummaryModel by index, reading cells straight from the model's row
 * arrays.
 */
package ingen.oasis.invoices.awi.reports.pat_aging.sum;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class SummaryModelColumn implements ITableModelColumn {
	SummaryModel model;
	String strName;
	int nCol;
	
	public SummaryModelColumn(
		SummaryModel model, 
		String strName,
		int nCol
		) 
	{
		this.model = model;
		this.strName = strName;
		this.nCol = nCol;
	}

	@Override
	public String getColumnName() {
		return strName;
	}

	@Override
	public ColumnDefinition getColumnDefinition() {
		// Index 0 is the label column and is shown as text; all others hold formatted amounts.
		if (nCol > 0) {
			return ColumnDefinition.CURRENCY;
		} else {
			return ColumnDefinition.TEXT;
		}
	}

	@Override
	public Object getValueAt(int row) {
		return model.alRows.get(row)[nCol];
	}

	@Override
	public void setValueAt(Object value, int row) {
	}
	
}
