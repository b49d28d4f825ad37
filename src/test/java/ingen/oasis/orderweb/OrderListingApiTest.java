/*
 * Tests for the orders web services, called by name through TestDB.api with hand-built JSON
 * request bodies, and for the legacy OrdersIndex list page. A one-time setup seeds a customer, a
 * manufacturer and orders 60101–60104 whose entry dates are today, 3, 20 and 400 days back; the
 * date-based searches rely on those spreads. column flattens a JSON array of rows into one list of
 * strings for a field. listing builds the standard listing request, and listPage drives the legacy
 * page and reads its table model. Several tests insert more rows (60105–60109, splits, commission
 * opportunities) into the same database, and tests that count results are written so that these
 * rows do not change their expected lists.
 */
package ingen.oasis.orderweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Orders web API: listing, quick find, external listing, order export and order status. */
class OrderListingApiTest
{
	/**
	 * Runs once for the class. 60101 is entered today and 60102 three days ago; 60103 is entered
	 * and updated 20 days ago; 60104 is entered 400 days ago. 60101 has 4 of its 12 QL-10 shipped
	 * with tracking TRK-OW. 60104 ships its 2 of 2, but its shipment line leaves PARENTDBID and
	 * PARENTID empty, so it is tied to the order only through CHSC_SHIPMENT. OWSM has no
	 * manufacturer row.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('OWL1', 'OW Harbor Supply', 'OW Harbor Supply')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('OWLM', 'OW Lamp Works')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, UPDATEDATE, TOTALSELLPRICE, AGENCYTOTALPRICE, CREATETERRITORYID) VALUES"
				+ " ('1', 60101, 'OWL-101', 'N', 0, 'OWL1', 'OWLM', 'Quillfield Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1200, 1200, 0),"
				+ " ('1', 60102, 'OWL-102', 'N', 0, 'OWL1', 'OWLM', 'Quillfield Annex', DATEADD('DAY', -3, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 300, 300, 0),"
				+ " ('1', 60103, 'OWL-103', 'N', 0, 'OWL1', 'OWLM', 'Old Quarry', DATEADD('DAY', -20, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, DATEADD('DAY', -20, CURRENT_TIMESTAMP), 500, 500, 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 60101, 1, 1, 'OWLM', 'QL-10', 12, 100, 80, 1200), ('1', 60102, 1, 1, 'OWLM', 'QL-20', 3, 100, 80, 300),"
				+ " ('1', 60103, 1, 1, 'OWLM', 'QL-30', 5, 100, 80, 500)",
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 60101, 2, '1', 60101, 'OWLM')",
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, PARENTLINEUID, PARENTDBID, PARENTID, PARTNUMBER, QUANTITYSHIPPED, DATETYPE, DATESHIPPED, PRONUMBER, UPDATEDATE)"
				+ " VALUES ('1', 60101, 1, 1, '1', 60101, 'QL-10', 4, 2, TIMESTAMP '2026-03-02 00:00:00', 'TRK-OW', CURRENT_TIMESTAMP)",
			// 60104 shipped in full, its shipment lines written as the program writes them (through the shipment only)
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, UPDATEDATE) VALUES"
				+ " ('1', 60104, 'OWS-104', 'N', 0, 'OWL1', 'OWSM', 'Shipped Depot', DATEADD('DAY', -400, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, DATEADD('DAY', -400, CURRENT_TIMESTAMP))",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY) VALUES ('1', 60104, 1, 1, 'OWSM', 'QS-40', 2)",
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 60104, 2, '1', 60104, 'OWSM')",
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, PARENTLINEUID, QUANTITYSHIPPED, DATETYPE, UPDATEDATE) VALUES ('1', 60104, 1, 1, 2, 2, DATEADD('DAY', -400, CURRENT_TIMESTAMP))");
	}

	/**
	 * Each row's field may be a plain value or an object holding a "value" member; either way the
	 * result is String.valueOf of it, so a missing field shows up as the text "null" rather than
	 * failing.
	 */
	static List<String> column(JSONArray rows, String name)
	{
		List<String> l = new ArrayList<>();
		for(int i = 0; i < rows.length(); i++)
		{
			Object v = rows.getJSONObject(i).opt(name);
			l.add(String.valueOf(v instanceof JSONObject ? ((JSONObject)v).opt("value") : v));
		}
		return l;
	}

	static String listing(String filterKey) throws Exception
	{
		// filterKey is spliced into the JSON unescaped, so a key containing a quote would break
		// the request. -10000 is the status value that GetOrderStatuses offers. Only the PONumber
		// and Project columns are requested.
		return TestDB.api("OrdersListingService", "", "{\"data\": {\"filterKey\": \"" + filterKey + "\", \"poStatus\": -10000, \"poType\": 0, \"myOrdersOnly\": false,"
			+ " \"dataFields\": [{\"columnName\": \"PONumber\"}, {\"columnName\": \"Project\"}]}}");
	}

	@Test
	void sevenDayListingReturnsOnlyOrdersEnteredInThoseDays() throws Exception
	{
		// Seven days takes 60101 (today) and 60102 (3 days back) but not 60103 (20 days back).
		JSONObject res = new JSONObject(listing("7_days"));
		List<String> numbers = column(res.getJSONArray("tableData"), "PONumber");
		assertTrue(numbers.contains("OWL-101") && numbers.contains("OWL-102"), numbers.toString());
		assertFalse(numbers.contains("OWL-103"), numbers.toString());
		assertEquals("Search: 7 Days", res.getString("searchString"));
		// the search is kept as the previous search
		assertTrue(TestDB.api("OrdersListingPreviousSearch", "", "{}").contains("7_days"));
	}

	@Test
	void listingTodayAndSearchStrings() throws Exception
	{
		// "today" leaves out 60102, which was entered three days back.
		List<String> today = column(new JSONObject(listing("today")).getJSONArray("tableData"), "PONumber");
		assertTrue(today.contains("OWL-101") && !today.contains("OWL-102"), today.toString());
		// no quick filter: the PO number and project typed
		JSONObject typed = new JSONObject(TestDB.api("OrdersListingService", "", "{\"data\": {\"filterKey\": \"\", \"poNumber\": \"OWL-10*\", \"project\": \"Quill\", \"myOrdersOnly\": false,"
			+ " \"dataFields\": [{\"columnName\": \"PONumber\"}]}}"));
		// "OWL-10*" matches all three seeded numbers, and "Quill" keeps the two Quillfield
		// projects while dropping Old Quarry. The list is sorted because the service's row order
		// is not asserted. The search string joins the two typed criteria with " & ".
		assertEquals(List.of("OWL-101", "OWL-102"), column(typed.getJSONArray("tableData"), "PONumber").stream().sorted().toList());
		assertEquals("Search: OWL-10* & Quill", typed.getString("searchString"));
		// a named filter with nothing to show
		assertEquals("Search: No Results found", new JSONObject(listing("filterField-DisputedOrders")).getString("searchString"));
	}

	@Test
	void advancedSearchKeepsOrdersOfTheSaleRangeEnteredThoseDays() throws Exception
	{
		// Both dates are formatted MM/dd/yyyy, as the advanced search's date ranges take them; the
		// week is counted back in milliseconds.
		String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
		String weekAgo = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() - 7 * 86400000L));
		// Every range the advanced search reads is sent, left blank except two. Sale starts at
		// 1000, which keeps 60101 (1200) and drops 60102 (300). The last-week Timeframe drops
		// 60103, which is also outside the Quillfield project.
		StringBuilder sb = new StringBuilder("{\"data\": {\"filterKey\": \"advanceSearch\", \"Project\": \"Quillfield\", \"dataFields\": [{\"columnName\": \"PONumber\"}], ");
		for(String k : new String[] {"Commission", "Overage", "Profit"})
			sb.append("\"").append(k).append("\": {\"startNumber\": \"\", \"endNumber\": \"\"}, ");
		sb.append("\"Sale\": {\"startNumber\": \"1000\", \"endNumber\": \"\"}, ");
		for(String k : new String[] {"ReleasedDate", "CreateDate", "UpdateDate", "ScheduleDate", "ShipDate", "ShipmentUpdated", "InvoiceDate", "PaymentReceived"})
			sb.append("\"").append(k).append("\": {\"startDate\": \"\", \"endDate\": \"\"}, ");
		sb.append("\"Timeframe\": {\"startDate\": \"" + weekAgo + "\", \"endDate\": \"" + today + "\"}}}");
		JSONObject res = new JSONObject(TestDB.api("OrdersListingService", "", sb.toString()));
		assertEquals(List.of("OWL-101"), column(res.getJSONArray("tableData"), "PONumber"), res.toString());
		assertEquals("Search: Advanced Search", res.getString("searchString"));
		// criteria on the orders' lines: part number and manufacturer
		String lines = sb.toString().replace("\"Project\": \"Quillfield\"", "\"PartNumber\": \"QL-*\", \"Manufacturer\": [{\"id\": \"OWLM\"}]")
			.replace("\"startNumber\": \"1000\"", "\"startNumber\": \"\"");
		// The body differs from the one above only by text replacement: Project becomes PartNumber
		// QL-* with manufacturer OWLM, and the Sale lower bound is blanked. If the builder's
		// spacing changes, replace silently matches nothing. The week's Timeframe still drops
		// 60103, leaving 60101 and 60102.
		res = new JSONObject(TestDB.api("OrdersListingService", "", lines));
		assertEquals(List.of("OWL-101", "OWL-102"), column(res.getJSONArray("tableData"), "PONumber").stream().sorted().toList(), res.toString());
	}

	@Test
	void listingSettingsAreSavedAndReadBack() throws Exception
	{
		// The status list offers -10000, the value the listing requests send as poStatus.
		assertTrue(TestDB.api("GetOrderStatuses", "", "{}").contains("\"value\":-10000"));
		// The saved search model persists for the user, so GetOrderListingSettings returns the 14
		// days and poType 1 just written.
		TestDB.api("SaveOrderListingSettings", "", "{\"data\": {\"searchModel\": {\"days\": 14, \"poStatus\": -10000, \"poType\": 1, \"myOrdersOnly\": false}}}");
		JSONObject settings = new JSONObject(TestDB.api("GetOrderListingSettings", "", "{}"));
		assertEquals(14, settings.getInt("days"));
		assertEquals(1, settings.getInt("poType"));
	}

	@Test
	void listingColumnsAndDaysAreSavedAndReadBack() throws Exception
	{
		// no saved layout: the default columns
		assertEquals("PONumber", new JSONObject(TestDB.api("OrdersListingUserColumns", "", "{}")).getJSONArray("columns").getJSONObject(0).getString("columnName"));
		// Two columns are saved in this order, with Project first and sorted DESC; reading them
		// back must keep both the order and the sort.
		TestDB.api("SaveOrdersListingColumns", "", "{\"data\": {\"columns\": [{\"columnName\": \"Project\", \"sortOrder\": \"DESC\", \"dataType\": \"Text\"},"
			+ " {\"columnName\": \"PONumber\", \"sortOrder\": \"NONE\", \"dataType\": \"Text\"}]}}");
		JSONArray columns = new JSONObject(TestDB.api("OrdersListingUserColumns", "", "{}")).getJSONArray("columns");
		assertEquals(2, columns.length());
		assertEquals("Project", columns.getJSONObject(0).getString("columnName"));
		assertEquals("DESC", columns.getJSONObject(0).getString("sortOrder"));

		// The default day count persists between calls.
		TestDB.api("SetDefaultOrderListingDays", "", "{\"data\": {\"days\": 45}}");
		assertEquals(45, new JSONObject(TestDB.api("GetDefaultOrderListingDays", "", "{}")).getInt("days"));
		// zero days keeps the count
		TestDB.api("SetDefaultOrderListingDays", "", "{\"data\": {\"days\": 0}}");
		assertEquals(45, new JSONObject(TestDB.api("GetDefaultOrderListingDays", "", "{}")).getInt("days"));
	}

	@Test
	void findTextFindsAnOrderByTheFirstWordOfItsJobName() throws Exception
	{
		// Two seeded projects begin with Quillfield (Library and Annex), so a packet size of 1
		// leaves one for a later call.
		JSONObject res = new JSONObject(TestDB.api("OrdersFindText", "", "{\"FindText\": \"Quillfield\", \"PacketSize\": 1}"));
		JSONArray listing = res.getJSONArray("Listing");
		assertEquals(1, listing.length());
		assertTrue(listing.getJSONObject(0).getString("Project").startsWith("Quillfield"));
		assertEquals("OW Harbor Supply", listing.getJSONObject(0).getString("Customer"));
		// a second order matches: the packet says where to continue
		assertEquals(1, res.getInt("ContinueFrom"));
		JSONObject next = new JSONObject(TestDB.api("OrdersFindText", "", "{\"FindText\": \"Quillfield\", \"PacketSize\": 1, \"ContinueFrom\": 1}"));
		assertEquals(1, next.getJSONArray("Listing").length());
		// The packet from position 1 holds the other Quillfield order, not the one already
		// returned.
		assertFalse(next.getJSONArray("Listing").getJSONObject(0).getString("PONumber").equals(listing.getJSONObject(0).getString("PONumber")));
		// past the last order: nothing more
		JSONObject end = new JSONObject(TestDB.api("OrdersFindText", "", "{\"FindText\": \"Quillfield\", \"PacketSize\": 1, \"ContinueFrom\": 2}"));
		assertEquals(0, end.getJSONArray("Listing").length());
		assertEquals(-1, end.getInt("ContinueFrom"));
		// an asterisk is a wildcard
		JSONArray star = new JSONObject(TestDB.api("OrdersFindText", "", "{\"FindText\": \"Quill*Annex\"}")).getJSONArray("Listing");
		// Quill*Annex matches only Quillfield Annex; the array is printed if the assertion fails.
		assertEquals("Quillfield Annex", star.getJSONObject(0).getString("Project"), star.toString());
	}

	@Test
	void poListingFindsByProject() throws Exception
	{
		// The project "Old Quarry" belongs only to 60103.
		JSONObject res = new JSONObject(TestDB.api("POListing", "", "{\"Find\": {\"Project\": \"Old Quarry\"}}"));
		List<String> numbers = column(res.getJSONArray("Rows"), "PONumber");
		assertEquals(List.of("OWL-103"), numbers);
		// a criterion on the orders' lines
		res = new JSONObject(TestDB.api("POListing", "", "{\"Find\": {\"PartNumber\": \"QL-2*\"}}"));
		// Only 60102's line is QL-20, so QL-2* gives that order alone.
		assertEquals(List.of("OWL-102"), column(res.getJSONArray("Rows"), "PONumber"), res.toString());
		// the first key, PO#, matches the number without its punctuation
		res = new JSONObject(TestDB.api("POListing_V2", "", "{\"Find\": {\"PONumber_fnd\": \"OWL10*\"}}"));
		// All three OWL orders match once the hyphen is ignored; sorting makes the assertion
		// independent of row order.
		assertEquals(List.of("OWL-101", "OWL-102", "OWL-103"), column(res.getJSONArray("Rows"), "PONumber").stream().sorted().toList(), res.toString());
		// also as written, with its hyphen
		res = new JSONObject(TestDB.api("POListing_V2", "", "{\"Find\": {\"PONumber_fnd\": \"OWL-102\"}}"));
		assertEquals(List.of("OWL-102"), column(res.getJSONArray("Rows"), "PONumber"), res.toString());
		// The first version of the service accepts the same key written with its hyphen.
		res = new JSONObject(TestDB.api("POListing", "", "{\"Find\": {\"PONumber_fnd\": \"OWL-102\"}}"));
		assertEquals(List.of("OWL-102"), column(res.getJSONArray("Rows"), "PONumber"), res.toString());
		// an order with no BuySell is commissioned
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, STATUS, DISTRIBUTORID, PROJECT, ENTRYDATE, CREATEDATE, UPDATEDATE) VALUES"
			+ " ('1', 60109, 'OWL-109', 0, 'OWL1', 'OW Unkinded', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
		// 60109 leaves BUYSELL and MANUFACTURERID unset, yet the Commissioned "Y" criterion finds
		// it.
		res = new JSONObject(TestDB.api("POListing", "", "{\"Find\": {\"Project\": \"OW Unkinded\", \"Commissioned\": \"Y\"}}"));
		assertEquals(List.of("OWL-109"), column(res.getJSONArray("Rows"), "PONumber"), res.toString());
	}

	@Test
	void poListingV2NeedsAKeyOrAShortTimeframe() throws Exception
	{
		// With no key and no timeframe, V2 answers with an Error member instead of rows.
		assertTrue(new JSONObject(TestDB.api("POListing_V2", "", "{}")).has("Error"));
		JSONObject res = new JSONObject(TestDB.api("POListing_V2", "", "{\"Find\": {\"PONumber_exact\": \"OWL-102\"}}"));
		assertEquals(List.of("OWL-102"), column(res.getJSONArray("Rows"), "PONumber"), res.toString());
	}

	@Test
	void poListingRowsCarryTheirComputedColumns() throws Exception
	{
		// A split giving account OW-ACCT 100 percent of 60103's sales is what the Accounts column
		// reports.
		TestDB.exec("INSERT INTO CHSC_POSPLIT (ROWUID, ACCOUNTID, DBID, POID, SALESPERCENT) VALUES (60100, 'OW-ACCT', '1', 60103, 100)");
		JSONObject row = new JSONObject(TestDB.api("POListing", "", "{\"Find\": {\"Project\": \"Old Quarry\"}}")).getJSONArray("Rows").getJSONObject(0);
		// Three computed columns are checked in one string: the 500 total from the order row, the
		// split's account, and the order type "Standard".
		assertEquals("500/OW-ACCT/Standard", row.get("Total Price") + "/" + row.get("Accounts") + "/" + row.get("OrderType"));
	}

	@Test
	void orderTSOfOneOrderGivesHeaderLinesAndShipments() throws Exception
	{
		// The order is chosen by DBID and POID. The header fields are listed by name, while "*"
		// asks for every line and shipment-line field. Lines and shipment lines come back nested
		// under OrderLines and ShipmentLines.
		JSONObject res = new JSONObject(TestDB.api("OrderTS", "", "{\"DBID\": \"1\", \"POID\": 60101, \"OrderHeader\": \"PONumber,Project,CustomerID\", \"OrderLine\": \"*\", \"ShipmentLine\": \"*\"}"));
		JSONObject ts = res.getJSONArray("OrderTS").getJSONObject(0);
		assertEquals("OWL-101", ts.getString("PONumber"));
		assertEquals("OWL1", ts.getString("CustomerID"));
		JSONObject line = ts.getJSONArray("OrderLines").getJSONObject(0);
		// The line's part number is given as Catalog: QL-10 with quantity 12, and its one shipment
		// line ships 4 under tracking TRK-OW.
		assertEquals("QL-10", line.getString("Catalog"));
		assertEquals(12, line.getInt("Quantity"));
		JSONObject ship = line.getJSONArray("ShipmentLines").getJSONObject(0);
		assertEquals(4, ship.getInt("Quantity"));
		assertEquals("TRK-OW", ship.getString("Tracking"));
	}

	@Test
	void orderTSByFindAndV2ByKey() throws Exception
	{
		JSONArray found = new JSONObject(TestDB.api("OrderTS", "", "{\"OrderHeader\": \"PONumber\", \"Find\": {\"Project\": \"Old Quarry\"}}")).getJSONArray("OrderTS");
		assertEquals(1, found.length(), found.toString());
		assertEquals("OWL-103", found.getJSONObject(0).getString("PONumber"));
		// V2 runs because PONumber_fnd is a key; the raw response is kept for the failure message.
		String v2 = TestDB.api("OrderTS_V2", "", "{\"OrderHeader\": \"PONumber,Project\", \"Find\": {\"PONumber_fnd\": \"OWL-102\"}}");
		JSONArray byKey = new JSONObject(v2).getJSONArray("OrderTS");
		assertEquals(1, byKey.length(), v2);
		assertEquals("Quillfield Annex", byKey.getJSONObject(0).getString("Project"));
		// a find on the orders' lines gives each order once
		found = new JSONObject(TestDB.api("OrderTS", "", "{\"OrderHeader\": \"PONumber\", \"Find\": {\"ParentManufacturer\": \"OWLM\"}}")).getJSONArray("OrderTS");
		// Each of 60101–60103 has one OWLM line, and every order is counted once even though the
		// find is on lines.
		assertEquals(3, found.length(), found.toString());
		// V2 refuses a find with neither a key nor a short timeframe
		assertTrue(new JSONObject(TestDB.api("OrderTS_V2", "", "{\"OrderHeader\": \"PONumber\", \"Find\": {\"Commissioned\": \"Y\"}}")).has("Error"));
		// the release summary's markup is the lines' margin times quantity: none for a commissioned order without margins
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE) VALUES"
				+ " ('1', 60105, 'OWM-105', 'N', 0, 'OWL1', 'OWMM', 'Markup Hall', DATEADD('DAY', -400, CURRENT_TIMESTAMP)), ('1', 60106, 'OWM-106', 'Y', 0, 'OWL1', 'OWMM', 'Markup Hall', DATEADD('DAY', -400, CURRENT_TIMESTAMP))",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, RELEASEDDATE, SELLPRICE, NETPRICE, COMMISSION, BUYPRICE, MARKUP) VALUES"
				+ " ('1', 60105, 1, 1, 'OWMM', 'QM-10', 10, 10, CURRENT_TIMESTAMP, 150, 150, 10, NULL, NULL), ('1', 60106, 1, 1, 'OWMM', 'QM-20', 4, 4, CURRENT_TIMESTAMP, 125, 125, NULL, 100, 25)");
		// The same request runs against both versions. Both orders were entered 400 days back, so
		// V2 accepts them only through the PONumber_fnd key. OWM10* matches OWM-105 and OWM-106
		// once the hyphen is ignored.
		for(String api : new String[] {"OrderTS", "OrderTS_V2"})
		{
			String ts = TestDB.api(api, "", "{\"OrderHeader\": \"PONumber\", \"ReleaseSummary\": \"*\", \"Find\": {\"PONumber_fnd\": \"OWM10*\"}}");
			found = new JSONObject(ts).getJSONArray("OrderTS");
			List<String> markups = new ArrayList<>();
			for(int i = 0; i < found.length(); i++)
				markups.add(found.getJSONObject(i).getString("PONumber") + "/" + found.getJSONObject(i).getJSONArray("ReleaseSummary").getJSONObject(0).get("Markup"));
			// 60105 has neither BUYPRICE nor MARKUP and gives 0; 60106 has a markup of 25 on 4
			// units, 25 × 4 = 100.
			assertEquals(List.of("OWM-105/0", "OWM-106/100"), markups.stream().sorted().toList(), ts);
		}
	}

	@Test
	void exactPONumberFindsAnAllDigitNumberAndNoneForAnUnknownOne() throws Exception
	{
		// The PO number of 60107 is all digits, and it was entered 400 days back, so only the
		// exact key can reach it through the V2 services.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE) VALUES"
			+ " ('1', 60107, '7001', 'N', 0, 'OWL1', 'OWDM', 'Digit Hall', DATEADD('DAY', -400, CURRENT_TIMESTAMP))");
		// For 7001 each service returns that one order, and for the unknown 9999 each returns an
		// empty list. The check covers the two listing versions, the two OrderTS versions and the
		// legacy page's find.
		for(String number : new String[] {"7001", "9999"})
		{
			List<String> expected = number.equals("7001") ? List.of("7001") : List.of();
			String find = "\"Find\": {\"PONumber_exact\": \"" + number + "\"}";
			for(String api : new String[] {"POListing", "POListing_V2"})
				assertEquals(expected, column(new JSONObject(TestDB.api(api, "", "{" + find + "}")).getJSONArray("Rows"), "PONumber"), api);
			for(String api : new String[] {"OrderTS", "OrderTS_V2"})
				assertEquals(expected, column(new JSONObject(TestDB.api(api, "", "{\"OrderHeader\": \"PONumber\", " + find + "}")).getJSONArray("OrderTS"), "PONumber"), api);
			assertEquals(expected, listPage("Ok", "PONumber_exact", number));
		}
		// an opportunity without a representative adds no condition
		JSONArray found = new JSONObject(TestDB.api("OrderTS", "", "{\"OrderHeader\": \"PONumber\", \"Find\": {\"PONumber_exact\": \"7001\", \"RepresentativeWithCredit\": \":SPEC\"}}")).getJSONArray("OrderTS");
		assertEquals(List.of("7001"), column(found, "PONumber"));
	}

	@Test
	void orderTSNeedsAHeaderList() throws Exception
	{
		// Without OrderHeader the service answers with exactly this error text.
		assertEquals("Must specify OrderHeader=", new JSONObject(TestDB.api("OrderTS", "", "{\"DBID\": \"1\", \"POID\": 60101}")).getString("Error"));
		// A help request gives back a non-trivial body.
		assertTrue(TestDB.api("OrderTS", "", "{\"help\": 1}").length() > 20);
	}

	@Test
	void orderTSHelpGivesTheUpdateUserAsText() throws Exception
	{
		// The help lists each OrderHeader field as an object with name and type. If UpdateUserID
		// is missing, type stays null and the assertion fails.
		JSONArray header = new JSONObject(TestDB.api("OrderTS", "", "{\"help\": 1}")).getJSONArray("help").getJSONObject(0).getJSONArray("OrderHeader");
		String type = null;
		for(int i = 0; i < header.length(); i++)
			if(header.getJSONObject(i).getString("name").equals("UpdateUserID"))
				type = header.getJSONObject(i).getString("type");
		assertEquals("text", type);
	}

	@Test
	void orderStatusUpdatedAfterGivesOnlyOrdersChangedSince() throws Exception
	{
		// OWL-102's order row also has a current UPDATEDATE but no shipment, and this test expects
		// it to be left out.
		String yesterday = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
		JSONObject res = new JSONObject(TestDB.api("OrderStatus", "", "{\"UpdatedAfter\": \"" + yesterday + "\"}"));
		List<String> numbers = column(res.getJSONArray("Orders"), "PONumber");
		assertTrue(numbers.contains("OWL-101"), numbers.toString());
		assertFalse(numbers.contains("OWL-102") || numbers.contains("OWL-103"), numbers.toString());
		JSONObject order = res.getJSONArray("Orders").getJSONObject(numbers.indexOf("OWL-101"));
		// The nested shipment reports the 4 units shipped on 60101's first line.
		assertEquals(4, order.getJSONArray("Lines").getJSONObject(0).getJSONArray("Shipments").getJSONObject(0).getInt("Quantity"), order.toString());
	}

	@Test
	void orderStatusByPONumber() throws Exception
	{
		// Here the PO number is wrapped in a Request object.
		JSONObject res = new JSONObject(TestDB.api("OrderStatus", "", "{\"Request\": {\"PONumber\": \"OWL-103\"}}"));
		assertEquals(List.of("OWL-103"), column(res.getJSONArray("Orders"), "PONumber"));
		// since the last sign-in: shipments updated today
		List<String> since = column(new JSONObject(TestDB.api("OrderStatus", "", "{\"UpdatedAfter\": \"LastLogin\"}")).getJSONArray("Orders"), "PONumber");
		assertTrue(since.contains("OWL-101") && !since.contains("OWL-103"), since.toString());
		// the site can turn the API off
		TestDB.context().getGlobalPreferences(null).set("WEB_SHOW_ORDER_STATUS", "N");
		try
		{
			// While the preference is off, the service answers with an Error and no Orders member,
			// whatever the request holds.
			JSONObject off = new JSONObject(TestDB.api("OrderStatus", "", "{\"PONumber\": \"OWL-103\"}"));
			assertEquals("Access not enabled for Order Status API", off.getString("Error"));
			assertFalse(off.has("Orders"));
		}
		finally
		{
			TestDB.context().getGlobalPreferences(null).set("WEB_SHOW_ORDER_STATUS", "Y");
		}
	}

	/** The PO numbers the legacy list page's table shows after a command; its HTML shows them too. */
	static List<String> listPage(String command, String... values) throws Exception
	{
		// Opens the legacy page fresh on each call. values are name/value pairs set as control
		// values before the command runs; an odd count throws when values[i + 1] is read.
		ingen.oasis.core.awi.PageFrame page = ingen.oasis.core.WebPages.open(TestDB.context(), "OrdersIndex");
		for(int i = 0; i < values.length; i += 2)
			page.getControlRegistry().setControlValue(values[i], values[i + 1]);
		page.action(command);
		// Rendering follows the action, so the HTML shows the result of the command.
		String html = page.render();
		// The table control's model is cast to ROTableModel, whose rows are CHSC_PO objects; a
		// null model yields an empty list.
		ingen.oasis.swing.jtable.ROTableModel model = (ingen.oasis.swing.jtable.ROTableModel)((ingen.oasis.core.awi.ITable)page.getControlRegistry().getControl("table")).getModel();
		List<String> l = new ArrayList<>();
		for(int r = 0; model != null && r < model.getRowCount(); r++)
		{
			l.add(((CHSC_PO)model.getRowDBObject(r)).getPONumber());
			// the page as drawn shows each listed order's number
			assertTrue(html.contains(">" + l.get(r) + "<"), html);
		}
		return l;
	}

	@Test
	void legacyListPageQuickSearches() throws Exception
	{
		// The page's action is named by its command text, here its seven-day quick search.
		List<String> week = listPage("7 days");
		assertTrue(week.contains("OWL-101") && week.contains("OWL-102") && !week.contains("OWL-103"), week.toString());
		// "go" runs a find on the Project value that was set, which keeps both Quillfield orders.
		List<String> go = listPage("go", "Project", "Quillfield");
		assertTrue(go.contains("OWL-101") && go.contains("OWL-102") && !go.contains("OWL-103"), go.toString());
		// a PO number as written, by go and by the advanced find
		assertEquals(List.of("OWL-102"), listPage("go", "PONumber", "OWL-102"));
		assertEquals(List.of("OWL-102"), listPage("Ok", "PONumber_fnd", "OWL-102"));
		// unshipped: an order shipped in full through its shipment is not
		List<String> unshipped = listPage("Unshipped");
		// 60101 has shipped 4 of 12 and stays in the list; 60104 has shipped 2 of 2 through a
		// shipment line linked only by its shipment, and is left out.
		assertTrue(unshipped.contains("OWL-101") && !unshipped.contains("OWS-104"), unshipped.toString());
	}

	@Test
	void orderTSFindsTheOrdersWhoseSplitOfAnOpportunityCreditsTheAgency() throws Exception
	{
		// The criterion is "representative:opportunity". 60101 matches OWA1 with SPEC, 60102 has
		// OWA1 only on an ORDER opportunity, and 60103's SPEC credits OWA2, so only 60101 is
		// found.
		TestDB.exec("INSERT INTO CHSC_PO_COMMISSIONOPPORTUNITY (ROWUID, DBID, POID, OPPORTUNITYID, SALESPERCENT, THISAGENCY, OTHERAGENCY) VALUES"
			+ " (60101, '1', 60101, 'SPEC', 40, 'N', 'OWA1'), (60102, '1', 60102, 'ORDER', 40, 'N', 'OWA1'), (60103, '1', 60103, 'SPEC', 40, 'N', 'OWA2')");
		JSONArray found = new JSONObject(TestDB.api("OrderTS", "", "{\"OrderHeader\": \"PONumber\", \"Find\": {\"RepresentativeWithCredit\": \"OWA1:SPEC\"}}")).getJSONArray("OrderTS");
		assertEquals(List.of("OWL-101"), column(found, "PONumber"));
		// representative 32's splits, beside one credited to "Other Agency" as the splits dialog stores it
		TestDB.exec("INSERT INTO CHSC_PO_COMMISSIONOPPORTUNITY (ROWUID, DBID, POID, OPPORTUNITYID, SALESPERCENT, THISAGENCY, OTHERAGENCY) VALUES"
			+ " (60104, '1', 60102, 'DEST', 30, 'N', '32'), (60105, '1', 60103, 'SPEC', 30, 'N', '32'), (60106, '1', 60101, 'DEST', 30, 'N', 'Other Agency')");
		// Only 60102 has a DEST split credited to 32; 60103's split for 32 is SPEC, and 60101's
		// DEST credits "Other Agency".
		found = new JSONObject(TestDB.api("OrderTS", "", "{\"OrderHeader\": \"PONumber\", \"Find\": {\"RepresentativeWithCredit\": \"32:DEST\"}}")).getJSONArray("OrderTS");
		assertEquals(List.of("OWL-102"), column(found, "PONumber"));
		// Without an opportunity, every order with any split credited to 32 matches: 60102 and
		// 60103.
		found = new JSONObject(TestDB.api("OrderTS", "", "{\"OrderHeader\": \"PONumber\", \"Find\": {\"Representative\": \"32\"}}")).getJSONArray("OrderTS");
		assertEquals(List.of("OWL-102", "OWL-103"), column(found, "PONumber").stream().sorted().toList());
		JSONArray rows = new JSONObject(TestDB.api("POListing", "", "{\"Find\": {\"Representative\": \"32\"}}")).getJSONArray("Rows");
		assertEquals(List.of("OWL-102", "OWL-103"), column(rows, "PONumber").stream().sorted().toList());
		// the list page's find
		assertEquals(List.of("OWL-102"), listPage("Ok", "RepresentativeWithCredit", "32:DEST"));
	}
}
