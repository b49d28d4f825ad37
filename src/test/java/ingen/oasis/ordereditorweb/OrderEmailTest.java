/*
 * Drives the order mail handler and the editor's RMA actions against the test database and checks
 * the rows and files they leave behind. Each test builds its own order through Orders.order, using
 * a POID no other test uses. It then calls the handlers through TestDB.api, feeding one reply into
 * the next call. The send-direct tests start a background send and poll its thread ID until the
 * send reports complete. rmaItem builds the one RMA row the requests carry, and
 * OrderPrintPagesTest reuses it.
 */
package ingen.oasis.ordereditorweb;

import static ingen.oasis.ordereditorweb.Orders.call;
import static ingen.oasis.ordereditorweb.Orders.column;
import static ingen.oasis.ordereditorweb.Orders.editor;
import static ingen.oasis.ordereditorweb.Orders.order;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mailing an order from the web editor (OrderEmailAPIHandler) and the RMA request (OrderEditorActions CreateRMA). */
class OrderEmailTest
{
	/**
	 * Runs once for the class, before any test opens mail for an order, so territory 0 has a mail
	 * name by then.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		// the workgroup the orders are made in (CREATETERRITORYID 0) has no name
		TestDB.exec("INSERT INTO CHSC_TERRITORY (TERRITORYID, MAILNAME) VALUES (0, 'EW Agency')");
	}

	@Test
	void emailOrderMakesTheMessagesThenMarksTheOrderSent() throws Exception
	{
		// order gives "uri=po:1:70401", and every handler query below appends it so the handler
		// finds the order by DBID 1 and this POID.
		String uri = order(70401, "EW-4001", "admin");
		// call sends "{}" when the data is null; the OrderData it returns is passed back unchanged
		// as the input of GetSendMessages.
		JSONObject orderData = call("OrderEmailAPIHandler", "api=GetOrderData&" + uri, null).getJSONObject("OrderData");
		assertEquals("EW-4001", orderData.getString("PONumber"));
		assertEquals("PDF", orderData.getJSONObject("PrintOptions").getString("OrderSendFormat"));

		// Two prints are chosen by id, and one message comes back for each in the same order, so
		// index 1 is the manufacturer copy.
		JSONObject r = call("OrderEmailAPIHandler", "api=GetSendMessages&" + uri, new JSONObject().put("OrderData", orderData)
			.put("SelectedPrints", new JSONArray().put(new JSONObject().put("id", "customer_copy")).put(new JSONObject().put("id", "manufacturer_copy"))));
		JSONArray messages = r.getJSONArray("messages");
		assertEquals(2, messages.length(), r.toString());
		JSONObject mfg = messages.getJSONObject(1);
		assertEquals("SendMessageVendorPO", mfg.getString("MessageType"));
		// The attachment's Uri is a local file path; File.length is 0 for a missing file, so a
		// positive length shows the PDF was written.
		String strPDF = mfg.getJSONArray("Attachments").getJSONObject(0).getString("Uri");
		assertTrue(new File(strPDF).length() > 0, strPDF);

		// the user sent them: the order is transmitted and keeps the PDF
		JSONObject sent = new JSONObject(TestDB.api("OrderEmailAPIHandler", "api=SetMessageAsSent&" + uri,
			new JSONObject().put("data", new JSONObject().put("POID", 70401).put("DBID", "1")).put("messages", messages).toString()));
		// SetMessageAsSent is called through TestDB.api rather than call, because its body carries
		// data and messages at the top level instead of under a "data" key.
		assertTrue(sent.getBoolean("Complete"), sent.toString());
		assertEquals("Y", column("SELECT TRANSMITTED FROM CHSC_PO WHERE POID=70401"));
		assertEquals("Sent in message", column("SELECT NOTE FROM CHSC_PO_ATTACHMENTS WHERE POID=70401"));
		// GetUpdateIDs reads the transmitted state as the editor shows it, so the mark is checked
		// from the editor's side as well as in CHSC_PO.
		assertEquals("Transmitted", editor("GetUpdateIDs", uri, null).getString("transmittedState"));
	}

	/**
	 * Builds one grid row in the editor's shape, where each column is an object holding a value;
	 * Select true picks the row, and Quantity and Release both take nQuantity; part NF-200 at 80
	 * net, 10 commission and 100 sell matches the line Orders.order inserts, so rmaItem(2) later
	 * reads back as "2/2".
	 */
	static JSONObject rmaItem(int nQuantity)
	{
		return new JSONObject().put("Select", new JSONObject().put("value", true)).put("Quantity", new JSONObject().put("value", nQuantity))
			.put("Release", new JSONObject().put("value", nQuantity)).put("Catalog", new JSONObject().put("value", "NF-200"))
			.put("Net Price", new JSONObject().put("value", 80)).put("Commission", new JSONObject().put("value", 10))
			.put("Overage", new JSONObject().put("value", 0)).put("Sell", new JSONObject().put("value", 100));
	}

	@Test
	void rmaRequestNeedsATransmittedOrderThenMailsTheManufacturer() throws Exception
	{
		String uri = order(70402, "EW-4002", "admin");
		JSONObject request = new JSONObject().put("ReturnNotes", "Damaged in transit").put("Items", new JSONArray().put(rmaItem(2)))
			.put("EmailTo", "rma@ewmaker.example").put("OutputTo", "PDF");
		// On a fresh order, which is not transmitted, the request is turned back with a "Pending
		// change" header rather than sent.
		JSONObject r = editor("OrderEditorActions", "action=CreateRMA&" + uri, request);
		assertEquals("Pending change", r.getJSONObject("Messages").getString("MessageHeader"), r.toString());

		// Marking the order transmitted in the table gets past that check without sending
		// anything.
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y' WHERE POID=70402");
		// The request is copied through toString so that blanking the notes here leaves the
		// original intact for the final call.
		r = editor("OrderEditorActions", "action=CreateRMA&" + uri, new JSONObject(request.toString()).put("ReturnNotes", ""));
		assertEquals("No return notes", r.getJSONObject("Messages").getString("MessageHeader"));

		// the outbox keeps earlier runs' mail: drop this order's
		File[] old = new File("target/outbox").listFiles((d, n) -> n.contains("EW-4002"));
		// listFiles returns null when the outbox folder does not exist yet, so an empty array
		// stands in; left-over files would push the count checked at the end above one.
		for(File f : old == null ? new File[0] : old)
			f.delete();
		r = editor("OrderEditorActions", "action=CreateRMA&" + uri, request);
		assertTrue(r.getBoolean("sent"), r.toString());
		// The order was created with ACTION 2; after the RMA request it holds 5.
		assertEquals("5", column("SELECT ACTION FROM CHSC_PO WHERE POID=70402"));
		assertEquals("Damaged in transit", column("SELECT DELTANOTES FROM CHSC_PO WHERE POID=70402"));
		// Exactly one RMA line is added, for the requested part, with quantity code R.
		assertEquals("1", column("SELECT COUNT(*) FROM CHSC_POLINE WHERE POID=70402 AND KIND='RMA' AND PARTNUMBER='NF-200' AND QUANTITYCODE='R'"));
		assertEquals("2/2", column("SELECT QUANTITY || '/' || RELEASED FROM CHSC_POLINE WHERE POID=70402 AND KIND='RMA'"));
		// The mailed file's name carries both the PO number and "RMA Request".
		File[] after = new File("target/outbox").listFiles((d, n) -> n.contains("EW-4002") && n.contains("RMA Request"));
		assertEquals(1, after.length);
	}

	@Test
	void sendDirectTransmitsThroughTheManufacturersConnection() throws Exception
	{
		String uri = order(70403, "EW-4003", "admin");
		// The new manufacturer has a specialization row, EWEDI, and both the order header and its
		// line are moved to it.
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('EWM2', 'EW Connected', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('EWM2', 'EWEDI')",
			"UPDATE CHSC_PO SET MANUFACTURERID='EWM2' WHERE POID=70403", "UPDATE CHSC_POLINE SET MANUFACTURERID='EWM2' WHERE POID=70403");
		JSONObject orderData = call("OrderEmailAPIHandler", "api=GetOrderData&" + uri, null).getJSONObject("OrderData");
		// With that row in place, the print options offer SendDirect.
		assertTrue(orderData.getJSONObject("PrintOptions").toString().contains("SendDirect"), orderData.toString());

		// The file is named DBID-POID.xml under the specialization's folder; deleting it first
		// means its existence afterwards proves this run wrote it.
		File sent = new File("target/outbox/EWEDI/1-70403.xml");
		sent.delete();
		// DoSendDirect returns at once with Valid and a ThreadID, and the send itself runs in the
		// background.
		JSONObject r = new JSONObject(TestDB.api("OrderEmailAPIHandler", "api=DoSendDirect&" + uri, new JSONObject().put("orderData", orderData)
			.put("attachments", new JSONArray()).put("printOptions", orderData.getJSONObject("PrintOptions")).toString()));
		assertTrue(r.getBoolean("Valid"), r.toString());
		JSONObject poll = new JSONObject().put("threadID", r.getInt("ThreadID"));
		JSONObject u = null;
		// Polls every 100 ms for up to 50 tries, about 5 seconds, and stops as soon as Complete is
		// true; if it never completes, u holds the last reply and the Status assertion reports it.
		for(int n = 0; n < 50 && (u == null || !u.getBoolean("Complete")); n++)
		{
			Thread.sleep(100);
			u = new JSONObject(TestDB.api("OrderEmailAPIHandler", "api=GetUpdateForSend&" + uri, poll.toString()));
		}
		// Status 1 is the outcome this test expects from a send that finished.
		assertEquals(1, u.getInt("Status"), u.toString());
		assertTrue(sent.exists());
		assertEquals("Y", column("SELECT TRANSMITTED FROM CHSC_PO WHERE POID=70403"));
	}

	@Test
	void sendDirectIsRefusedWithoutAConnection() throws Exception
	{
		// The order stays on EWM1, which has no specialization row, so no send thread starts:
		// Valid is false and ThreadID is -1.
		String uri = order(70404, "EW-4004", "admin");
		JSONObject orderData = call("OrderEmailAPIHandler", "api=GetOrderData&" + uri, null).getJSONObject("OrderData");
		JSONObject r = new JSONObject(TestDB.api("OrderEmailAPIHandler", "api=DoSendDirect&" + uri, new JSONObject().put("orderData", orderData)
			.put("attachments", new JSONArray()).put("printOptions", orderData.getJSONObject("PrintOptions")).toString()));
		assertEquals(false, r.getBoolean("Valid"));
		assertEquals(-1, r.getInt("ThreadID"));
	}

	@Test
	void rmaReplacementOrderCopiesTheLinesFullyReleased() throws Exception
	{
		String uri = order(70405, "EW-4005", "admin");
		// The order must be transmitted, and setting a ship city lets the test check that the copy
		// carries header fields.
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y', SHIPCITY='Portsmouth' WHERE POID=70405");
		JSONObject r = editor("OrderEditorActions", "action=RMARequestCreateReplacementPO&" + uri, null);
		// The returned link's PageID starts with the URL-encoded "po:" (%3A is a colon).
		assertTrue(r.getString("poURI").startsWith("UI?PageID=po%3A"), r.toString());
		// The replacement is numbered with a "-REPL" suffix and points back to the source order
		// through PARENTTYPE 2 and PARENTID.
		assertEquals("1", column("SELECT COUNT(*) FROM CHSC_PO WHERE PONUMBER='EW-4005-REPL' AND PARENTTYPE=2 AND PARENTID=70405 AND SHIPCITY='Portsmouth'"));
		// The copied line has RELEASED equal to QUANTITY, 10 of 10, although the source line had
		// none released.
		assertEquals("NF-200/10/10", column("SELECT l.PARTNUMBER || '/' || l.QUANTITY || '/' || l.RELEASED FROM CHSC_POLINE l JOIN CHSC_PO h ON h.DBID=l.DBID AND h.POID=l.POID"
			+ " WHERE h.PONUMBER='EW-4005-REPL' AND l.PARTNUMBER='NF-200'"));
	}
}
