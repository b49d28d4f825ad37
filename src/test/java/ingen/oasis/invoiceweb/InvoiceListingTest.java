/*
 * Calls the invoice listing, settings, find and export APIs through TestDB.api with JSON bodies,
 * and checks the JSON they return against the IW rows that Rows inserts. Each listing request
 * joins the fixed COLUMNS fragment with a search fragment. numbers then cuts the returned rows
 * down to the IW-INV-3x invoice numbers, so rows made by other test classes never change the lists
 * compared. One test marks a row disputed and restores it in finally. Another rewrites
 * CREATEUSERID and the user's stored day count, settings and columns, so these tests change shared
 * state.
 */
package ingen.oasis.invoiceweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The web invoice listing, its settings, the invoice find APIs and the invoice export. */
class InvoiceListingTest
{
	/**
	 * COLUMNS has no braces of its own: two columns sorted by invoice number ascending,
	 * myInvoicesOnly off and poType -1. "-1" occurs only at poType, so a replace of "-1" changes
	 * that value alone.
	 */
	static final String COLUMNS = "\"dataFields\": [{\"columnName\": \"Invoice Number\", \"sortOrder\": \"ASC\", \"dataType\": \"Text\"},"
		+ " {\"columnName\": \"Customer\", \"sortOrder\": \"NONE\", \"dataType\": \"Text\"}], \"myInvoicesOnly\": false, \"poType\": -1";

	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
	}

	/** The IW invoice numbers of the listing's rows, in their order. */
	static List<String> numbers(JSONArray rows, String column)
	{
		List<String> numbers = new ArrayList<>();
		for(int n = 0; n < rows.length(); n++)
		{
			// A cell is either a plain value or an object holding it under "value". opt gives null
			// for a missing key, valueOf turns that into "null", and the prefix test then drops
			// it.
			Object o = rows.getJSONObject(n).get(column);
			String number = String.valueOf(o instanceof JSONObject ? ((JSONObject)o).opt("value") : o);
			// Only IW-INV-30, 31 and 32 pass, in the order the listing gave them.
			if(number.startsWith("IW-INV-3"))
				numbers.add(number);
		}
		return numbers;
	}

	static JSONObject listing(String search) throws Exception
	{
		// The body is "{" + COLUMNS + ", " + search + "}". For example, with the search
		// "filterKey": "today" it becomes one object holding the columns, both flags and that key.
		return new JSONObject(TestDB.api("InvoicesListingService", "", "{" + COLUMNS + ", " + search + "}"));
	}

	@Test
	void listingForTheLastDaysShowsOnlyTheInvoicesDatedWithinThem() throws Exception
	{
		// The test invoices are 3, 10 and 400 days old. So 7 days lists only 30, 30 days lists 30
		// and 31, and 32 falls outside both.
		JSONObject week = listing("\"filterKey\": \"7_days\"");
		assertEquals("Search: 7 Days", week.getString("searchString"));
		assertEquals(List.of("IW-INV-30"), numbers(week.getJSONArray("tableData"), "Invoice Number"));
		// The customer column carries the id IWC1 as a quoted JSON string.
		assertTrue(week.getJSONArray("tableData").toString().contains("\"IWC1\""));

		JSONObject days = listing("\"filterKey\": \"nDays\", \"days\": \"30\"");
		assertEquals("Search: 30 Days", days.getString("searchString"));
		assertEquals(List.of("IW-INV-30", "IW-INV-31"), numbers(days.getJSONArray("tableData"), "Invoice Number"));

		JSONObject today = listing("\"filterKey\": \"today\"");
		assertEquals("Search: Today", today.getString("searchString"));
		// None of the 30-series rows is dated today, so the filtered list is empty.
		assertTrue(numbers(today.getJSONArray("tableData"), "Invoice Number").isEmpty());
		// IW-INV-10, made by Rows with zero days, is in the response even though numbers would
		// filter it out.
		assertTrue(today.toString().contains("IW-INV-10"));
		// The type filter: vendor (buy side) invoices only.
		JSONObject vendor = new JSONObject(TestDB.api("InvoicesListingService", "", "{" + COLUMNS.replace("-1", "3") + ", \"filterKey\": \"30_days\"}"));
		// Only poType changes, to 3. With it no IW invoice appears at all, not even 30 and 31,
		// which the 30 days range covers.
		assertFalse(vendor.toString().contains("IW-INV-"));

		// Any other key searches by number.
		JSONObject number = listing("\"filterKey\": \"number\", \"InvoiceNumber\": \"IW-INV-3\", \"PONumber\": \"\"");
		// An empty PONumber beside the number prefix still yields all three, including the
		// 400-day-old IW-INV-32, so this search ignores dates.
		assertEquals(List.of("IW-INV-30", "IW-INV-31", "IW-INV-32"), numbers(number.getJSONArray("tableData"), "Invoice Number"));
	}

	@Test
	void filterFieldListsTheDisputedInvoices() throws Exception
	{
		// Disputed only while this test runs: other classes count the disputed rows.
		TestDB.exec("UPDATE CHSC_INVOICE SET DISPUTED='Y' WHERE DBID='1' AND INVOICEID=50031");
		// finally puts DISPUTED back to NULL even when the listing call or an assertion throws.
		try
		{
			JSONObject disputed = listing("\"filterKey\": \"filterField-Disputed\"");
			assertEquals("Search: Showing disputed invoices", disputed.getString("searchString"));
			// Only invoice 50031 was flagged, so IW-INV-31 alone of the 30 series is listed.
			assertEquals(List.of("IW-INV-31"), numbers(disputed.getJSONArray("tableData"), "Invoice Number"));
		}
		finally
		{
			TestDB.exec("UPDATE CHSC_INVOICE SET DISPUTED=NULL WHERE DBID='1' AND INVOICEID=50031");
		}
	}

	@Test
	void listingSettingsAndColumnsAreKeptInTheUsersPreferences() throws Exception
	{
		// The day count is stored for the signed-in user, and the Get API reads it back.
		assertEquals("Success", new JSONObject(TestDB.api("SetDefaultInvoiceListingDays", "", "{\"days\": 14}")).getString("Status"));
		assertEquals(14, new JSONObject(TestDB.api("GetDefaultInvoiceListingDays", "", "{}")).getInt("days"));
		// A day count that is not positive keeps the one stored.
		TestDB.api("SetDefaultInvoiceListingDays", "", "{\"days\": 0}");
		assertEquals(14, new JSONObject(TestDB.api("GetDefaultInvoiceListingDays", "", "{}")).getInt("days"));

		// With no settings saved yet, the built defaults, sent back with the columns, list the user's invoices of the stored day count.
		TestDB.exec("UPDATE CHSC_INVOICE SET CREATEUSERID='" + TestDB.context().getUserID() + "' WHERE INVOICENUMBER LIKE 'IW-INV-3%'");
		// The settings come back without columns, so COLUMNS' dataFields are added before the
		// settings are posted to the listing service.
		JSONObject defaults = new JSONObject(TestDB.api("getInvoiceListingSettings", "", "{}"));
		defaults.put("dataFields", new JSONObject("{" + COLUMNS + "}").getJSONArray("dataFields"));
		JSONObject listed = new JSONObject(TestDB.api("InvoicesListingService", "", defaults.toString()));
		// The defaults take the 14 days stored above. IW-INV-30 (3 days) and 31 (10 days) are
		// listed, and 32 (400 days) is not.
		assertEquals("Search: 14 Days", listed.getString("searchString"));
		assertEquals(List.of("IW-INV-30", "IW-INV-31"), numbers(listed.getJSONArray("tableData"), "Invoice Number"));
		// Once a search model is saved, getInvoiceListingSettings returns it as sent, with days as
		// a string.
		TestDB.api("SaveInvoiceListingSettings", "", "{\"searchModel\": {\"filterKey\": \"nDays\", \"days\": \"14\", \"myInvoicesOnly\": false}}");
		JSONObject model = new JSONObject(TestDB.api("getInvoiceListingSettings", "", "{}"));
		assertEquals("nDays", model.getString("filterKey"));
		assertEquals("14", model.getString("days"));

		// The full column catalogue has more than ten entries. The user's saved set holds just the
		// two columns sent, in the order sent.
		JSONArray all = new JSONObject(TestDB.api("InvoicesListingColumns", "", "{}")).getJSONArray("columns");
		assertTrue(all.length() > 10);
		TestDB.api("SaveInvoicesListingColumns", "", "{\"columns\": [{\"columnName\": \"Invoice Number\", \"sortOrder\": \"ASC\", \"dataType\": \"Text\"},"
			+ " {\"columnName\": \"Project\", \"sortOrder\": \"NONE\", \"dataType\": \"Text\"}]}");
		JSONArray mine = new JSONObject(TestDB.api("InvoicesListingUserColumns", "", "{}")).getJSONArray("columns");
		assertEquals(2, mine.length(), mine.toString());
		assertEquals("Project", mine.getJSONObject(1).getString("columnName"));
	}

	@Test
	void findApiGivesHelpAndRowsAndTheEditorsSearchIsTheSame() throws Exception
	{
		// A help key makes the API describe its fields in a Find array instead of searching;
		// InvoiceNumber comes first.
		JSONArray help = new JSONObject(TestDB.api("InvoiceListing", "", "{\"help\": \"\"}")).getJSONArray("Find");
		assertEquals("InvoiceNumber", help.getJSONObject(0).getString("Name"));

		JSONObject found = new JSONObject(TestDB.api("InvoiceListing", "", "{\"InvoiceNumber\": \"IW-INV-3\"}"));
		// This API returns its matches under "Rows" and ignores dates, so all three numbers come
		// back.
		assertEquals(List.of("IW-INV-30", "IW-INV-31", "IW-INV-32"), numbers(found.getJSONArray("Rows"), "Invoice Number"));
		// Commissioned invoices without a BuySell code are found as commissioned.
		JSONObject commissioned = new JSONObject(TestDB.api("InvoiceListing", "", "{\"InvoiceNumber\": \"IW-INV-3\", \"Commissioned\": \"Y\"}"));
		assertEquals(List.of("IW-INV-30", "IW-INV-31", "IW-INV-32"), numbers(commissioned.getJSONArray("Rows"), "Invoice Number"));

		// The editor handler, with api=GetInvoiceNotes in its query string, finds the same three
		// invoices for the same number.
		JSONObject editor = new JSONObject(TestDB.api("InvoiceEditorHandler", "uri=x&api=GetInvoiceNotes", "{\"InvoiceNumber\": \"IW-INV-3\"}"));
		assertEquals(3, numbers(editor.getJSONArray("Rows"), "Invoice Number").size());
	}

	@Test
	void findApiV2NeedsAKeyFieldOrATimeframeWithinTwoYears() throws Exception
	{
		// Customer alone is neither a key field nor a timeframe, so an Error comes back along with
		// the five valid key search options.
		JSONObject bare = new JSONObject(TestDB.api("InvoiceListing_V2", "", "{\"Customer\": \"IWC1\"}"));
		assertTrue(bare.getString("Error").startsWith("Must provide a valid Date timeframe or Key Search field"), bare.toString());
		assertEquals(5, bare.getJSONArray("ValidKeySearchOptions").length());

		// The timeframe is two dates joined by a colon. A span of three years is refused, and no
		// Rows key is sent back.
		JSONObject threeYears = new JSONObject(TestDB.api("InvoiceListing_V2", "", "{\"Customer\": \"IWC1\", \"InvoiceDate\": \"01/01/2023:01/01/2026\"}"));
		assertEquals("Date timeframe must be within a 2 year timeframe.", threeYears.getString("Error"));
		assertFalse(threeYears.has("Rows"));

		JSONObject key = new JSONObject(TestDB.api("InvoiceListing_V2", "", "{\"InvoiceNumber\": \"IW-INV-3\"}"));
		assertEquals(List.of("IW-INV-30", "IW-INV-31", "IW-INV-32"), numbers(key.getJSONArray("Rows"), "Invoice Number"));
		// Blank key fields beside the filled one still make a key search.
		JSONObject keys = new JSONObject(TestDB.api("InvoiceListing_V2", "", "{\"PO#\": \"\", \"ASO\": \"\", \"MFGOrder\": \"\", \"Project\": \"\", \"InvoiceNumber\": \"IW-INV-3\"}"));
		assertEquals(List.of("IW-INV-30", "IW-INV-31", "IW-INV-32"), numbers(keys.getJSONArray("Rows"), "Invoice Number"), keys.toString());
	}

	@Test
	void exportOfOneInvoiceHasItsHeaderLinesAndReferencedOrder() throws Exception
	{
		// "*" asks for every field of the header, the lines and the referenced order of invoice
		// 50030. That invoice holds one line of 4 at 100, totalling 400.
		JSONObject ts = new JSONObject(TestDB.api("InvoiceTS", "",
			"{\"DBID\": \"1\", \"InvoiceID\": 50030, \"InvoiceHeader\": \"*\", \"InvoiceLine\": \"*\", \"ReferencedPO\": \"*\"}"))
			.getJSONArray("InvoiceTS").getJSONObject(0);
		assertEquals("IW-INV-30", ts.getString("InvoiceNumber"));
		assertEquals("PO", ts.getString("ParentType"));
		// compareTo ignores scale, so 400 and 400.00 compare as equal.
		assertEquals(0, new java.math.BigDecimal("400").compareTo(new java.math.BigDecimal(ts.getString("TotalPrice"))));
		JSONObject line = ts.getJSONArray("InvoiceLines").getJSONObject(0);
		assertEquals(4, line.getInt("Quantity"));
		assertEquals("IWM1", line.getString("ManufacturerID"));
		assertEquals("IW-PO-30", ts.getJSONObject("ReferencedPO").getString("PONumber"));
		assertEquals("Commissioned", ts.getJSONObject("ReferencedPO").getString("POKind"));
	}

	@Test
	void exportTakesTheInvoicesOfAnOrderOrOfAFindAndNeedsTheHeaderSection() throws Exception
	{
		// ParentType 2 with ParentID 50031 selects the invoices of that order. Only InvoiceNumber
		// is asked for and no line section is, so InvoiceLines is absent.
		JSONArray byOrder = new JSONObject(TestDB.api("InvoiceTS", "",
			"{\"InvoiceHeader\": \"InvoiceNumber\", \"ParentType\": \"2\", \"ParentDBID\": \"1\", \"ParentID\": \"50031\"}")).getJSONArray("InvoiceTS");
		assertEquals(1, byOrder.length());
		assertEquals("IW-INV-31", byOrder.getJSONObject(0).getString("InvoiceNumber"));
		assertFalse(byOrder.getJSONObject(0).has("InvoiceLines"));

		// Find nests a listing search, and InvoiceHeader names the fields returned for each match.
		JSONArray byFind = new JSONObject(TestDB.api("InvoiceTS", "",
			"{\"InvoiceHeader\": \"InvoiceNumber,InvoiceID\", \"Find\": {\"InvoiceNumber\": \"IW-INV-3\"}}")).getJSONArray("InvoiceTS");
		assertEquals(List.of("IW-INV-30", "IW-INV-31", "IW-INV-32"), numbers(byFind, "InvoiceNumber"));

		// Without an InvoiceHeader the export answers with this error instead of rows.
		assertEquals("Must specify InvoiceHeader=", new JSONObject(TestDB.api("InvoiceTS", "", "{\"DBID\": \"1\", \"InvoiceID\": 50030}")).getString("Error"));
	}
}
