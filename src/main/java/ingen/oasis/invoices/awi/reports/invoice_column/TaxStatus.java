/*
 * Sorts each invoice row into a tax-status label for a read-only text column. It first looks up
 * the invoice's distributor through the distributor factory. A zero total tax gives an exemption
 * label, and a nonzero total gives Taxable.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.util.StringExtras;

import java.math.BigDecimal;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class TaxStatus implements ITableModelColumn
{
	InvoiceModel model;

	public TaxStatus(InvoiceModel model)
	{
		this.model = model;
	}

	@Override
	public String getColumnName()
	{
		return "Tax Status";
	}

	public ColumnDefinition getColumnDefinition()
	{
		return ColumnDefinition.TEXT;
	}

	@Override
	public Object getValueAt(int nRow)
	{
		// Stays null when any lookup throws, so the cell is blank instead of breaking the table.
		Object result = null;
		try
		{
			CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(model.getContext(), model.getInvoiceData(nRow).getInvoice().getDistributorID());
			if (dist == null)
			{
				result = "** NOT FOUND **";
			}
			else
			{
				CHSC_INVOICE invoice = model.getInvoiceData(nRow).getInvoice();
				BigDecimal bdTax = invoice.getTotalTax();
				// The total is compared as a double, so a stored 0.00 also counts as zero.
				if (bdTax.doubleValue() == 0)
				{
					String strTax = "Exempt";
					// The plain "Exempt" label is kept only when the distributor is not taxable
					// and the invoice has no tax lines.
					if (dist.isTaxable() || invoice.hasTaxLines())
					{
						// The exemption number comes from the invoice's purchase order. A blank or
						// null number adds a second line asking for a check, and a number such as
						// E12 gives "Exempt - E12".
						if (StringExtras.isBlankNULL(invoice.getPO(model.getContext()).getTaxExemptionNumber()))
							strTax += "\ncheck transaction!";
						else
							strTax += " - " + invoice.getPO(model.getContext()).getTaxExemptionNumber();
					}
					result = strTax;
				}
				else
				{
					result = "Taxable";
				}
			}
		}
		catch (Exception ex)
		{
			Debug.getInstance().log(ex);
		}
		return result;
	}

	public void setValueAt(Object value, int nRow)
	{
		//Not Editable
	}
}
