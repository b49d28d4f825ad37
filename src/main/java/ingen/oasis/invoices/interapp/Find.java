/*
 * Swaps the invoice-specific find panel into the shared interapp Find by overriding its panel
 * factory.
 */
package ingen.oasis.invoices.interapp;

import ingen.oasis.interapp.invoices.FindPanel;
import ingen.oasis.invoices.InvoiceFindPanel;

public class Find extends ingen.oasis.interapp.invoices.Find
{
	public Find()
	{
	}

	@Override
	public FindPanel newFindPanel()
	{
		return new InvoiceFindPanel();
	}
}
