/*
 * Checks that starting the program registers the Invoices and Orders applications with their
 * listing handlers. It also checks that the invoice listing handler filters by customer.
 */
package ingen.oasis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.IApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Boots both modules through the program's start and runs a web API handler on rows the test inserts. */
class StartTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Calling TestDB.exec here starts the shared program first, so both tests run after boot.
		// These ids are used only by this class.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('ST1', 'First Customer'), ('ST2', 'Second Customer')",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, INVOICEDATE, TOTALPRICE)"
				+ " VALUES ('1', 9101, 'ST-100', 'ST1', CURRENT_TIMESTAMP, 100), ('1', 9102, 'ST-101', 'ST1', CURRENT_TIMESTAMP, 250),"
				+ " ('1', 9103, 'ST-200', 'ST2', CURRENT_TIMESTAMP, 75)");
	}

	@Test
	void bootsBothModulesWithTheirHandlers()
	{
		List<String> names = new ArrayList<>();
		for(IApplication app : BootSequence.getInstance().getApplications())
			names.add(app.getName());
		// Both names are checked in one assertion whose message lists every name found.
		assertTrue(names.contains("Invoices") && names.contains("Orders"), names.toString());
		assertNotNull(BootSequence.getInstance().getAPI("InvoiceListing"));
		assertNotNull(BootSequence.getInstance().getAPI("POListing"));
	}

	@Test
	void invoiceListingFindsOneCustomersInvoices() throws Exception
	{
		// The query string is empty; the customer filter travels in the JSON request body.
		String text = TestDB.api("InvoiceListing", "", "{\"Customer\": \"ST1\"}");
		assertEquals(2, new JSONObject(text).getJSONArray("Rows").length(), text);
		// ST-200 belongs to ST2, and the row count of 2 already shows it was left out.
		assertTrue(text.contains("ST-100") && text.contains("ST-101"), text);
	}
}
