/*
 * Supplies the read-only Tax currency column of the collected-tax totals table. Each cell is the
 * row's total tax, read from the CollectedTaxTotalsModel passed to the constructor.
 */
package ingen.oasis.invoices.awi.reports.collected_tax.columns;

import ingen.oasis.invoices.awi.reports.collected_tax.CollectedTaxTotalsModel;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class CTTMTaxAmount implements ITableModelColumn
{
	CollectedTaxTotalsModel model;
	public CTTMTaxAmount(CollectedTaxTotalsModel model)
	{
		this.model = model;
	}

	@Override
	public String getColumnName()
	{
		return "Tax";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		return this.model.getTotals(nRow).getTotalTax();
	}

	/**
	 * Edits are discarded, so the cell always shows the model's value.
	 */
	public void setValueAt(Object value, int nRow)
	{}
}
