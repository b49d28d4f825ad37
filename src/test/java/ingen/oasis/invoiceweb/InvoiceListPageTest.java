/*
 * Drives the legacy invoice list web page through a PageFrame against the shared IW rows, and
 * checks the rendered HTML for which invoice numbers appear and which do not.
 */
package ingen.oasis.invoiceweb;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The legacy web invoice list page: its task bar searches and its find panel. */
class InvoiceListPageTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Rows.insert has a once-only flag, so every test class can call it from its own set-up.
		Rows.insert();
	}

	@Test
	void pageOpenedWithASearchListsItsInvoicesAndTheTaskBarSearchesToo() throws Exception
	{
		// The page opens with a 7 days Find: IW-INV-30 is dated 3 days back and IW-INV-31 10 days
		// back, so only the first may show.
		PageFrame page = WebPages.open(TestDB.context(), "InvoicesIndex:Find=7 days");
		String html = page.render();
		assertTrue(html.contains("IW-INV-30") && !html.contains("IW-INV-31"), html);
		assertTrue(html.contains("notaskbar"));

		// The task bar number search takes a wildcard: IW-INV-3* lists 30, 31 and 32 whatever
		// their dates, while IW-INV-10 stays out.
		page.getControlRegistry().setControlValue("InvoiceNumber", "IW-INV-3*");
		page.action("go");
		html = page.render();
		assertTrue(html.contains("IW-INV-30") && html.contains("IW-INV-31") && html.contains("IW-INV-32"), html);
		assertFalse(html.contains("IW-INV-10"), html);
	}

	@Test
	void findPanelOkListsTheInvoicesMatchingItsFields() throws Exception
	{
		PageFrame page = WebPages.open(TestDB.context(), "InvoicesIndex");
		// Both fields must match, and the number is given without a star yet still finds 31 and
		// 32.
		page.getControlRegistry().setControlValue("Customer", "IWC1");
		page.getControlRegistry().setControlValue("InvoiceNumber", "IW-INV-3");
		page.action("Ok");
		String html = page.render();
		assertTrue(html.contains("IW-INV-31") && html.contains("IW-INV-32") && !html.contains("IW-INV-10"), html);
	}
}
