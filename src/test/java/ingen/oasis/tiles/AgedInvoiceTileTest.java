/*
 * Builds an aged invoice tile the way the editor does: GetTileData for defaults, then CreateTile
 * with a name and customer filter. A single snapshot is taken, and every read API is queried
 * against that snapshot's uri. Customer TIAC has unpaid invoices of 100, 200 and 400 aged 10, 45
 * and 100 days. A 50-day invoice for 800 is fully covered by a payment link. A 900 invoice belongs
 * to TIAD, which the filter excludes. The tests only read, so they depend solely on setup.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.metric.METRIC;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The aged customer invoice tile, made through its handler and filled by its snapshot job. */
class AgedInvoiceTileTest
{
	/**
	 * Set once by setup from Tiles.snapshot and appended to every handler call, so it stays null
	 * if setup fails.
	 */
	private static String uri;

	@BeforeAll
	static void rows() throws Exception
	{
		// PaymentLink 80001 pays invoice 80004's whole 800, so that invoice counts as settled.
		// Each PAYABLE value equals its line's net price.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIAC', 'Aged Customer', 'Aged Customer'),"
				+ " ('TIAD', 'Other Customer', 'Other Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('TIAM', 'Aged Maker')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80001, 'TI-PO1', 'Y', 'TIAC', 'TIAM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 80002, 'TI-PO2', 'Y', 'TIAD', 'TIAM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			// invoiced 10, 45 and 100 days ago and unpaid; one more paid in full; one of another customer
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL, PAYABLE) VALUES"
				+ " ('1', 80001, 'TI-A10', 'TIAC', 'TIAM', 2, '1', 80001, DATEADD('DAY', -10, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y', 100),"
				+ " ('1', 80002, 'TI-A45', 'TIAC', 'TIAM', 2, '1', 80001, DATEADD('DAY', -45, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y', 200),"
				+ " ('1', 80003, 'TI-A100', 'TIAC', 'TIAM', 2, '1', 80001, DATEADD('DAY', -100, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y', 400),"
				+ " ('1', 80004, 'TI-APAID', 'TIAC', 'TIAM', 2, '1', 80001, DATEADD('DAY', -50, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y', 800),"
				+ " ('1', 80005, 'TI-AOTHER', 'TIAD', 'TIAM', 2, '1', 80002, DATEADD('DAY', -50, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y', 900)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PART, QUANTITY, NETPRICE) VALUES"
				+ " ('1', 80001, 1, 1, 'Y', 1, 100), ('1', 80002, 1, 1, 'Y', 1, 200), ('1', 80003, 1, 1, 'Y', 1, 400),"
				+ " ('1', 80004, 1, 1, 'Y', 1, 800), ('1', 80005, 1, 1, 'Y', 1, 900)",
			"INSERT INTO CHSC_PaymentLink (DBID, PaymentID, InvoiceDBID, InvoiceID, AmountPaid) VALUES ('1', 80001, '1', 80004, 800)");

		// The tile editor: default tile data, then the user names the tile and picks the customer.
		JSONObject tileData = new JSONObject(TestDB.api("AgedInvoiceTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
		// With no uri, the handler returns default data in "New" mode.
		assertEquals("New", tileData.getJSONObject("VisualDetails").getString("Action"));
		tileData.getJSONObject("VisualDetails").put("DisplayName", "TI aged invoices");
		// Restricting the tile to TIAC keeps TI-AOTHER (900) out of every figure.
		tileData.getJSONObject("Filters").put("customerFilter", new JSONArray().put(new JSONObject().put("id", "TIAC")));
		String created = TestDB.api("AgedInvoiceTileHandler", "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		assertTrue(new JSONObject(created).getBoolean("Created"), created);
		// The tile is found again by the display name set above, so names must stay unique across
		// tests sharing the database.
		METRIC metric = Tiles.metric("TI aged invoices");
		assertNotNull(metric);
		// The read APIs answer from this snapshot, so it must exist before any test runs.
		uri = Tiles.snapshot(metric);
	}

	/**
	 * Every test passes an empty uriTail and an empty JSON body.
	 */
	private static JSONObject api(String api, String uriTail) throws Exception
	{
		return new JSONObject(TestDB.api("AgedInvoiceTileHandler", "api=" + api + "&uri=" + uri + uriTail, "{}"));
	}

	@Test
	void headerCardsPutUnpaidInvoicesInTheirAgeBuckets() throws Exception
	{
		JSONArray cards = api("GetTileHeaderData", "").getJSONArray("tileHeaderData");
		// Triples of dueLevel, main and sub content, one per card. The total is 100 + 200 + 400 =
		// 700 over 3 invoices. The 61-90 bucket is empty. The paid 800 and TIAD's 900 appear
		// nowhere. The sub content reads "1 invoices" exactly as the tile produces it.
		String[] expected = {"total", "$700.00", "3 invoices", "under30", "$100.00", "1 invoices", "30-60", "$200.00", "1 invoices",
			"61-90", "$0.00", "0 invoices", "over90", "$400.00", "1 invoices"};
		for (int n = 0; n < 5; n++)
		{
			JSONObject card = cards.getJSONObject(n);
			assertEquals(expected[3 * n], card.getString("dueLevel"));
			assertEquals(expected[3 * n + 1], card.getString("mainContent"), card.toString());
			assertEquals(expected[3 * n + 2], card.getString("subContent"), card.toString());
		}
		assertEquals(3, api("GetTotalOutstandingInvoiceCount", "").getInt("TotalOutstandingInvoiceCount"));
	}

	@Test
	void tablesListTheCustomerTotalsAndEachBucketsInvoices() throws Exception
	{
		JSONArray rows = api("GetTotalsTableData", "").getJSONObject("TotalsTableData").getJSONObject("TotalsTableContent").getJSONArray("totalsTableRows");
		// Only TIAC passes the customer filter, so there is one customer row.
		assertEquals(1, rows.length(), rows.toString());
		JSONObject row = rows.getJSONObject(0);
		assertEquals("Aged Customer", row.getJSONObject("Customer Name").getString("value"));
		assertEquals("$100.00", row.getJSONObject("Under 30").getString("value"));
		assertEquals("$200.00", row.getJSONObject("30 - 60").getString("value"));
		assertEquals("$400.00", row.getJSONObject("Over 90").getString("value"));
		assertEquals("$700.00", row.getJSONObject("Total").getString("value"));

		JSONArray tables = api("GetDetailsPerAgeTableData", "").getJSONObject("DetailsTableData").getJSONObject("DetailsTableContent").getJSONArray("tables");
		// The four age tables come in bucket order, and the empty 61 - 90 bucket still has a
		// table.
		String[] keys = {"Under 30", "30 - 60", "61 - 90", "Over 90"};
		String[] invoices = {"[TI-A10]", "[TI-A45]", "[]", "[TI-A100]"};
		for (int n = 0; n < 4; n++)
		{
			JSONObject table = tables.getJSONObject(n);
			assertEquals(keys[n], table.getString("key"));
			JSONArray numbers = new JSONArray();
			for (Object r : table.getJSONArray("detailsTableRows"))
				numbers.put(((JSONObject)r).getString("invoiceNumber"));
			// Stripping the quotes lets the JSON array compare to a plain bracket form such as
			// [TI-A10].
			assertEquals(invoices[n], numbers.toString().replace("\"", ""));
		}

		JSONArray datasets = api("GetTrendsChartData", "").getJSONObject("AgedInvoiceLineChart").getJSONObject("data").getJSONArray("datasets");
		// The fourth dataset's first point is expected to be 400, the over-90 amount.
		assertEquals(400, datasets.getJSONObject(3).getJSONArray("data").getInt(0));
	}

	@Test
	void invoiceDataShowsTheRowChosenInTheDetailTable() throws Exception
	{
		// TI-A100 is searched for in the first per-customer table. If it is missing, chosen stays
		// null and the assertion below fails.
		JSONArray tables = api("GetDetailsPerCustomerTableData", "").getJSONObject("DetailsTableData").getJSONObject("DetailsTableContent").getJSONArray("tables");
		JSONObject chosen = null;
		for (Object r : tables.getJSONObject(0).getJSONArray("detailsTableRows"))
			if (((JSONObject)r).getString("invoiceNumber").equals("TI-A100"))
				chosen = (JSONObject)r;
		assertNotNull(chosen, tables.toString());
		// The chosen row is sent back unchanged as selectedRow. GetInvoiceData needs no uri.
		JSONObject request = new JSONObject().put("data", new JSONObject().put("selectedRow", chosen));
		JSONObject data = new JSONObject(TestDB.api("AgedInvoiceTileHandler", "api=GetInvoiceData", request.toString()));
		assertEquals("TI-A100", data.getJSONObject("invoiceData").getString("invoiceNumber"), data.toString());
	}
}
