/*
 * Shows one tax account as a read-only currency column. The header is the account string passed
 * in, and each cell is the row's tax for that same account, so a table needs one instance per
 * account it lists.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class TaxAmount implements ITableModelColumn
{
	InvoiceModel model;
	/**
	 * Serves as both the header text and the key for the per-row tax lookup, so the two always
	 * match.
	 */
	String strAccount;

	public TaxAmount(InvoiceModel model, String strAccount)
	{
		this.model = model;
		this.strAccount = strAccount;
	}

	@Override
	public String getColumnName()
	{
		return strAccount;
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.CURRENCY;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		return model.getInvoiceData(nRow).getTax(strAccount);
	}

	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
