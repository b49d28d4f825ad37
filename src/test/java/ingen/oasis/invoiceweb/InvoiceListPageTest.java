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
		Rows.insert();
	}

	@Test
	void pageOpenedWithASearchListsItsInvoicesAndTheTaskBarSearchesToo() throws Exception
	{
		PageFrame page = WebPages.open(TestDB.context(), "InvoicesIndex:Find=7 days");
		String html = page.render();
		assertTrue(html.contains("J5-INV-30") && !html.contains("J5-INV-31"), html);
		assertTrue(html.contains("notaskbar"));

		page.getControlRegistry().setControlValue("InvoiceNumber", "J5-INV-3*");
		page.action("go");
		html = page.render();
		assertTrue(html.contains("J5-INV-30") && html.contains("J5-INV-31") && html.contains("J5-INV-32"), html);
		assertFalse(html.contains("J5-INV-10"), html);
	}

	@Test
	void findPanelOkListsTheInvoicesMatchingItsFields() throws Exception
	{
		PageFrame page = WebPages.open(TestDB.context(), "InvoicesIndex");
		page.getControlRegistry().setControlValue("Customer", "J5C1");
		page.getControlRegistry().setControlValue("InvoiceNumber", "J5-INV-3");
		page.action("Ok");
		String html = page.render();
		assertTrue(html.contains("J5-INV-31") && html.contains("J5-INV-32") && !html.contains("J5-INV-10"), html);
	}
}
