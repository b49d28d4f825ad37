/*
 * Supplies the read-only Tax Account text column of the collected-tax totals table. Unlike the
 * amount columns, it asks the model for the row's account directly, not through the totals object.
 */
package ingen.oasis.invoices.awi.reports.collected_tax.columns;

import ingen.oasis.invoices.awi.reports.collected_tax.CollectedTaxTotalsModel;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class CTTMTaxAccount implements ITableModelColumn
{
	CollectedTaxTotalsModel model;
	public CTTMTaxAccount(CollectedTaxTotalsModel model)
	{
		this.model = model;
	}

	@Override
	public String getColumnName()
	{
		return "Tax Account";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		return this.model.getTaxAccount(nRow);
	}

	/**
	 * Edits are discarded, so the cell always shows the model's value.
	 */
	public void setValueAt(Object value, int nRow)
	{}
}
