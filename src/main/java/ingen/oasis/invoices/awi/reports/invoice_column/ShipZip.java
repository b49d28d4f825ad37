/*
 * Shows the ship-to zip code of each row's invoice as a read-only text column in an invoice table,
 * taking the invoice from the model's data for that row.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.payments.CHSC_INVOICE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class ShipZip implements ITableModelColumn
{
	InvoiceModel model;
	public ShipZip(InvoiceModel model)
	{
		this.model = model;
	}
	@Override
	public String getColumnName()
	{
		return "Ship Zip";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		CHSC_INVOICE invoice = model.getInvoiceData(nRow).getInvoice();
		return invoice.getShipZip();
	}
	
	/**
	 * Edits are dropped, so the table can never change an invoice through this column.
	 */
	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
