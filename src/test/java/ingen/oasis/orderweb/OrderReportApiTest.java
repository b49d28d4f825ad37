/*
 * Exercises the order web reports against one shared database, seeded once with three orders for
 * distributor OWR1 across two manufacturers. Only order 60301 has a shipment line with a scheduled
 * date. Most tests post JSON bodies to a report handler through TestDB.api and read the JSON
 * reply. The shipping status renderer and the order detail generator are driven directly so their
 * table rows can be checked. No test adds rows, so every test sees the same data whatever the run
 * order.
 */
package ingen.oasis.orderweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.awi.reports.orderdetail.api.OrderDetailGenerator;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Orders web reports: order status, shipping status, order detail. */
class OrderReportApiTest
{
	/**
	 * Keys take the form "po:<DBID>:<POID>" and match the DBID '1' rows inserted below. 60301 and
	 * 60302 belong to OWRA and 60303 to OWRB, so OWRA appears twice.
	 */
	static final String ORDERS = "[\"po:1:60301\", \"po:1:60302\", \"po:1:60303\"]";

	/**
	 * Runs once before all tests. Only the admin insert is guarded by NOT EXISTS, so that row may
	 * already be present. Order 60303 deliberately gets no shipment, so its line has no scheduled
	 * date.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		// the signed-in user's own row (the reports are sent from and to the user)
		TestDB.exec("INSERT INTO CHSC_USERS (USERID, FULLNAME, EMAIL) SELECT 'admin', 'Administrator', 'admin@example.com' WHERE NOT EXISTS (SELECT 1 FROM CHSC_USERS WHERE USERID = 'admin')",
			"INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, EMAIL) VALUES ('OWR1', 'OW Ridge Supply', 'OW Ridge Supply', 'ridge@example.com')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('OWRA', 'OW Arc Lighting'), ('OWRB', 'OW Beam Lighting')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID, TRANSMITTED) VALUES"
				+ " ('1', 60301, 'OWR-301', 'N', 0, 'OWR1', 'OWRA', 'Ridge Hall', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 0, 'Y'),"
				+ " ('1', 60302, 'OWR-302', 'N', 0, 'OWR1', 'OWRA', 'Ridge Gym', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 250, 0, 'Y'),"
				+ " ('1', 60303, 'OWR-303', 'N', 0, 'OWR1', 'OWRB', 'Ridge Pool', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 400, 0, 'Y')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 60301, 1, 1, 'Y', 'OWRA', 'ARC-1', 10, 100, 80, 1000), ('1', 60302, 1, 1, 'Y', 'OWRA', 'ARC-2', 5, 50, 40, 250),"
				+ " ('1', 60303, 1, 1, 'Y', 'OWRB', 'BEAM-1', 4, 100, 80, 400)",
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 60301, 2, '1', 60301, 'OWRA')",
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, PARENTLINEUID, PARENTDBID, PARENTID, PARTNUMBER, QUANTITYSHIPPED, DATETYPE, SCHEDULEDATE, UPDATEDATE)"
				+ " VALUES ('1', 60301, 1, 1, '1', 60301, 'ARC-1', 10, 1, TIMESTAMP '2026-04-15 00:00:00', CURRENT_TIMESTAMP)");
	}

	@Test
	void manufacturersOfTheChosenOrders() throws Exception
	{
		// Both handlers answer GetManufacturers in the same shape, so one set of assertions covers
		// both.
		for(String api : new String[] {"OrderStatusReport", "ShippingStatusReport"})
		{
			JSONArray mfgs = new JSONObject(TestDB.api(api, "api=GetManufacturers", "{\"data\": {\"orders\": " + ORDERS + "}}")).getJSONArray("Manufacturers");
			// Three orders yield two manufacturers because 60301 and 60302 share OWRA. OWRA comes
			// first and OWRB (OW Beam Lighting) second.
			assertEquals(2, mfgs.length(), mfgs.toString());
			assertEquals("OWRA", mfgs.getJSONObject(0).getString("ID"));
			assertEquals("OW Beam Lighting", mfgs.getJSONObject(1).getString("Name"));
		}
	}

	@Test
	void orderStatusReportMakesOneMessagePerCustomer() throws Exception
	{
		// Only OWRA is chosen, and every order belongs to the one customer OWR1, so exactly one
		// message is expected.
		String res = TestDB.api("OrderStatusReport", "api=OrderStatusReportPrint", "{\"data\": {\"printOptions\": {\"orders\": " + ORDERS
			+ ", \"option\": \"MFGSort\", \"suppressCancelled\": true, \"manufacturers\": [\"OWRA\"]}}}");
		JSONObject jo = new JSONObject(res);
		assertTrue(jo.getBoolean("Complete"));
		assertEquals(1, jo.getJSONArray("messages").length());
		assertEquals("Order status update", jo.getJSONArray("messages").getJSONObject(0).getString("Subject"));
		// no manufacturer chosen: nothing to send
		assertFalse(new JSONObject(TestDB.api("OrderStatusReport", "api=OrderStatusReportPrint", "{\"data\": {\"printOptions\": {\"orders\": " + ORDERS
			+ ", \"manufacturers\": []}}}")).getBoolean("Complete"));
	}

	@Test
	void shippingStatusReportIsAPdfMessage() throws Exception
	{
		// With a single order, the subject carries that order's PO number, OWR-301.
		String res = TestDB.api("ShippingStatusReport", "api=ShippingStatusReportPrint", "{\"data\": {\"printOptions\": {\"orders\": [\"po:1:60301\"], \"option\": \"MFGSort\"}}}");
		JSONObject msg = new JSONObject(res).getJSONArray("messages").getJSONObject(0);
		assertEquals("Shipping Status for PO OWR-301", msg.getString("Subject"));
		// The attachment Uri is read as a local file path.
		java.io.File pdf = new java.io.File(msg.getJSONArray("Attachments").getJSONObject(0).getString("Uri"));
		// A real PDF starts with the five bytes "%PDF-", which is stronger evidence than a
		// non-empty file.
		assertTrue(pdf.length() > 0 && new String(java.nio.file.Files.readAllBytes(pdf.toPath()), 0, 5).equals("%PDF-"), pdf.toString());
	}

	@Test
	void shippingStatusListsTheOpenLinesWithTheirDates() throws Exception
	{
		// Orders are added one at a time. Order 60302 is left out, so only 60301 and 60303 can
		// produce rows.
		ingen.oasis.orders.reports.status.ShippingStatus_renderer prt = new ingen.oasis.orders.reports.status.ShippingStatus_renderer(TestDB.context());
		prt.add(CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", 60301));
		prt.add(CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", 60303));
		// Rows are gathered from every table in the first document's TABLES vector, in order.
		Document doc = (Document)prt.getDocuments("OW").get(0);
		List<String> lines = new ArrayList<>();
		for(Object o : (Vector<?>)doc.getData("TABLES"))
		{
			DynamicTable dt = (DynamicTable)o;
			for(int r = 0; r < dt.getRowCount(); r++)
				lines.add(dt.get(r, "PONumber") + " " + dt.get(r, "CatalogNumber") + " " + dt.get(r, "Quantity") + " " + dt.get(r, "ScheduledDate"));
		}
		// There is one row per open line. ARC-1 of 60301 carries its 2026-04-15 schedule. BEAM-1
		// of 60303 has no shipment line, so its date concatenates as "null".
		assertEquals(2, lines.size(), lines.toString());
		// startsWith allows for a time part after the date.
		assertTrue(lines.get(0).startsWith("OWR-301 ARC-1 10 2026-04-15"), lines.toString());
		assertEquals("OWR-303 BEAM-1 4 null", lines.get(1));
	}

	/**
	 * Builds the body the order detail APIs expect, with every numeric and date range present but
	 * empty. The extra filter text is spliced in first and must end with ", ". For example,
	 * "\"Project\": \"Ridge\", " gives {"data": {"Project": "Ridge", "Sale": {...}, ...,
	 * "Commissioned": true}}.
	 */
	static String detailRequest(String extra)
	{
		String range = "{\"startDate\": \"\", \"endDate\": \"\"}";
		StringBuilder sb = new StringBuilder("{\"data\": {" + extra);
		for(String k : new String[] {"Sale", "Commission", "Overage", "Profit"})
			sb.append("\"").append(k).append("\": {\"startNumber\": \"\", \"endNumber\": \"\"}, ");
		for(String k : new String[] {"Timeframe", "ReleasedDate", "CreateDate", "UpdateDate", "ScheduleDate", "ShipDate", "ShipmentUpdated", "InvoiceDate", "PaymentReceived"})
			sb.append("\"").append(k).append("\": ").append(range).append(", ");
		return sb.append("\"Commissioned\": true}}").toString();
	}

	@Test
	void orderDetailCountAndPrint() throws Exception
	{
		// All three projects (Ridge Hall, Ridge Gym, Ridge Pool) match "Ridge", so the estimate is
		// 3.
		String count = TestDB.api("OrderDetailAPIHandler", "api=OrderDetailCountEstimate", detailRequest("\"Project\": \"Ridge\", "));
		assertEquals("Approximate number of records: 3", new JSONObject(count).getString("Message"));
		// The selection-parameters message is expected to echo the Project filter back.
		String params = new JSONObject(TestDB.api("OrderDetailAPIHandler", "api=OrderDetailSelectionParameters", detailRequest("\"Project\": \"Ridge\", "))).getString("Message");
		assertTrue(params.contains("Ridge"), params);
		String print = TestDB.api("OrderDetailAPIHandler", "api=OrderDetailPrint", detailRequest("\"Project\": \"Ridge\", "));
		JSONObject msg = new JSONObject(print).getJSONArray("messages").getJSONObject(0);
		assertEquals("Order Detail", msg.getString("Subject"));
		assertTrue(new java.io.File(msg.getJSONArray("Attachments").getJSONObject(0).getString("Uri")).length() > 0, print);
	}

	@Test
	void orderDetailGroupedByManufacturerCountsAndTotalsEachGroup() throws Exception
	{
		// Loads all three orders so that both manufacturer groups have members.
		List<CHSC_PO> pos = new ArrayList<>();
		for(int id : new int[] {60301, 60302, 60303})
			pos.add(CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", id));
		OrderDetailGenerator gen = new OrderDetailGenerator(TestDB.context(), pos.toArray());
		// The layout holds two fields and one manufacturer grouping with neither page breaks nor
		// split.
		gen.setCurrentXML("<Report><Field name=\"PONumber\"/><Field name=\"SellPrice\"/><Group name=\"Manufacturer\" pageBreak=\"N\" split=\"N\"/></Report>");
		ArrayList<Document> docs = gen.getDocuments(null);
		List<String> totals = new ArrayList<>();
		List<String> details = new ArrayList<>();
		for(Document doc : docs)
			for(Object o : (Vector<?>)doc.getData("DetailTables"))
			{
				DynamicTable dt = (DynamicTable)o;
				// Rows are sorted by their __LINETYPE__ tag. Group totals and detail rows are
				// kept, and any other row types are ignored.
				for(int r = 0; r < dt.getRowCount(); r++)
					if("Group Total".equals(dt.get(r, "__LINETYPE__")))
						totals.add(dt.get(r, "SUBTOTAL") + " | " + dt.get(r, "SUBTOTAL_COUNT") + " | " + dt.get(r, "SellPrice"));
					else if("Detail".equals(dt.get(r, "__LINETYPE__")))
						details.add(dt.get(r, "PONumber") + " " + dt.get(r, "SellPrice"));
			}
		// OWRA totals 1000 + 250 = 1250 over two orders, and OWRB totals 400 over one. The count
		// label switches to the singular "transaction" for one.
		assertEquals(List.of("OWRA | Totals (2 transactions) | $1,250.00", "OWRB | Totals (1 transaction) | $400.00"), totals, details.toString());
		assertTrue(details.contains("OWR-302 $250.00"), details.toString());
	}
}
