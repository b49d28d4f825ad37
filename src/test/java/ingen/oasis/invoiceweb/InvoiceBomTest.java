/*
 * Drives the invoice BOM grid handler end to end: each call goes through TestDB.api to
 * "InvoicesBOM" with a query naming the invoice as uri=invoice:1:<id> and an api selector, and the
 * JSON reply is checked together with rows read back through TestDB.value. Shared rows come from
 * Rows.insert once per class, while several tests insert their own orders and invoices, through
 * splitOrderInvoiced here and resellOrderInvoiced from the editor source tests. Undo points are
 * snapshot files under the temporary folder's oasis directory, so the setup deletes old ones first
 * and a test's first edit has no earlier snapshot to undo to. Most tests use an invoice number of
 * their own so their edits do not meet.
 */
package ingen.oasis.invoiceweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The invoice BOM grid through the InvoicesBOM dispatcher. */
class InvoiceBomTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		// The undo history of a web session lives in the temporary folder; start these invoices afresh.
		File[] old = new File(System.getProperty("java.io.tmpdir"), "oasis").listFiles((dir, name) -> name.matches("I500[0-9][0-9][-_].*"));
		// listFiles gives null when the oasis folder does not exist yet, as on a first run, and
		// then there is nothing to delete.
		if(old != null)
			for(File f : old)
				f.delete();
	}

	/**
	 * The api argument is pasted straight after "&api=", so callers can pass extra parameters
	 * inside it, as "BOMActions&action=UndoChanges" does; request is the JSON body.
	 */
	static JSONObject bom(int invoice, String api, String request) throws Exception
	{
		return new JSONObject(TestDB.api("InvoicesBOM", "uri=invoice:1:" + invoice + "&api=" + api, request));
	}

	/**
	 * Reads the first invoice row under the first parent row; in the grid test that row carries
	 * the id "P:1:I:1" under parent "P:1".
	 */
	static JSONObject invoiceRow(JSONObject bom)
	{
		return bom.getJSONObject("data").getJSONArray("ParentRows").getJSONObject(0).getJSONArray("InvoiceRows").getJSONObject(0);
	}

	static String quantity(int invoice) throws Exception
	{
		return String.valueOf(TestDB.value("SELECT QUANTITY FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=? AND LINEUID=1", invoice));
	}

	@Test
	void gridListsTheOrderRowWithItsInvoiceLineAndPollingSeesLaterChanges() throws Exception
	{
		JSONObject grid = bom(50023, "GetInvoicesBOM", "{}");
		JSONObject parent = grid.getJSONObject("data").getJSONArray("ParentRows").getJSONObject(0);
		assertEquals("P:1", parent.getString("id"));
		assertEquals("IW-PART", parent.getString("partNumber"));
		assertEquals("10", parent.getJSONObject("Quantity").getString("value"));
		// The test expects 10 ordered less the 4 on the invoice row, which gives 6 still open.
		assertEquals("6", parent.getJSONObject("Inv Open").getString("value"));
		assertEquals("P:1:I:1", invoiceRow(grid).getString("id"));
		assertEquals("4", invoiceRow(grid).getJSONObject("Quantity").getString("value"));
		// Header totals come back as formatted text, with a thousands separator and two decimals.
		assertEquals("1,000.00", grid.getJSONObject("headerTotals").getString("OrderSell"));
		assertEquals("invoice:1:50023", grid.getString("InvoiceURI"));
		// The UpdateID marks the grid state just read; GetUpdates is asked against it whether
		// anything changed since.
		int updateID = grid.getInt("UpdateID");

		JSONObject poll = new JSONObject(TestDB.api("InvoicesBOM", "uri=invoice:1:50023&api=GetUpdates&updateID=" + updateID, "{}"));
		// Polling at once with the same UpdateID must find nothing, which shows the poll does not
		// report changes every time.
		assertFalse(poll.getBoolean("HasChanges"));

		// An edit through UpdateRow names the row id, the cell's code and the changed column with
		// its new value as text.
		bom(50023, "UpdateRow", "{\"data\": {\"id\": \"P:1:I:1\", \"code\": \"INVOICE\", \"updated\": {\"name\": \"Quantity\", \"value\": \"3\"}}}");
		poll = new JSONObject(TestDB.api("InvoicesBOM", "uri=invoice:1:50023&api=GetUpdates&updateID=" + updateID, "{}"));
		// The old UpdateID is polled again, so the poll now reports the edit and carries the
		// refreshed grid under ItemsData, whose row shows 3.
		assertTrue(poll.getBoolean("HasChanges"), poll.toString());
		assertEquals("3", invoiceRow(poll.getJSONObject("ItemsData")).getJSONObject("Quantity").getString("value"));
	}

	@Test
	void headerTotalsGiveTheVendorInvoicesTaxAndFreight() throws Exception
	{
		InvoiceEditorSourceTest.resellOrderInvoiced(50064);
		JSONObject totals = bom(50064, "GetInvoicesBOM", "{}").getJSONObject("headerTotals");
		assertEquals("5.00", totals.getString("TotalVendorTax"), totals.toString());
		assertEquals("8.00", totals.getString("TotalVendorFreight"));
	}

	@Test
	void editedRowIsSavedWithAnUndoPointButAStoredInvoiceLineIsNotUndone() throws Exception
	{
		// the first edit's snapshot is the first kept: nothing before it to undo to; the second edit's can go back to it
		JSONObject first = bom(50020, "UpdateRow", "{\"data\": {\"id\": \"P:1:I:1\", \"code\": \"INVOICE\", \"updated\": {\"name\": \"Quantity\", \"value\": \"6\"}}}");
		assertFalse(first.getJSONObject("bomData").getBoolean("HasUndo"), first.toString());
		JSONObject saved = bom(50020, "UpdateRow", "{\"data\": {\"id\": \"P:1:I:1\", \"code\": \"INVOICE\", \"updated\": {\"name\": \"Quantity\", \"value\": \"5\"}}}");
		assertTrue(saved.getBoolean("Saved"), saved.toString());
		assertTrue(saved.getJSONObject("bomData").getBoolean("HasUndo"));
		// The snapshot is named after the invoice, I50020-C0.xml, in the same folder the setup
		// cleared.
		assertTrue(new File(System.getProperty("java.io.tmpdir"), "oasis/I50020-C0.xml").isFile(), "the snapshot undo goes back to");
		assertEquals("5", quantity(50020));

		// A row whose invoice is already stored counts as transmitted: undo leaves it as saved.
		JSONObject undo = new JSONObject(TestDB.api("InvoicesBOM", "uri=invoice:1:50020&api=BOMActions&action=UndoChanges", "{\"data\": {\"id\": \"P:1\"}}"));
		// Undo answers Saved false, and the line keeps the 5 of the second edit.
		assertFalse(undo.getBoolean("Saved"));
		assertEquals("5", quantity(50020));

		// An unknown row or a blank code changes nothing.
		JSONObject unknown = bom(50020, "UpdateRow", "{\"data\": {\"id\": \"P:9:I:9\", \"code\": \"INVOICE\", \"updated\": {\"name\": \"Quantity\", \"value\": \"1\"}}}");
		assertFalse(unknown.getBoolean("Saved"));
		// The refusal message names the row id that was not found.
		assertTrue(unknown.getString("Message").contains("P:9:I:9"));
	}

	@Test
	void anEditToAResellInvoiceIsUndoneBackToTheLinesBeforeIt() throws Exception
	{
		// A resell sell order with one line and its customer invoice of that line (4 of 10).
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID)"
				+ " VALUES ('1', 50060, 'IW-RPO-60', 'Y', 'IWC1', 'IWM1', 'IW Resell', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE) VALUES ('1', 50060, 1, 1, 'IWM1', 'IW-PART', 10, 100, 80, 1000)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL, TOTALPRICE)"
				+ " VALUES ('1', 50060, 'IW-RINV-60', 'IWC1', 'IWM1', 2, '1', 50060, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 400)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, TOTALPRICE) VALUES ('1', 50060, 1, 1, 1, 'IWM1', 'IW-PART', 4, 100, 400)");
		// The first edit, to 6, only leaves the snapshot that the undo below returns to; its reply
		// is not checked.
		bom(50060, "UpdateRow", "{\"data\": {\"id\": \"P:1:I:1\", \"code\": \"INVOICE\", \"updated\": {\"name\": \"Quantity\", \"value\": \"6\"}}}");
		JSONObject saved = bom(50060, "UpdateRow", "{\"data\": {\"id\": \"P:1:I:1\", \"code\": \"INVOICE\", \"updated\": {\"name\": \"Quantity\", \"value\": \"5\"}}}");
		assertTrue(saved.getJSONObject("bomData").getBoolean("HasUndo"), saved.toString());
		assertEquals("5", quantity(50060));
		// The order's line count is taken after both edits, since each saved edit can pad the
		// unsent order with blank rows; undo must leave that count as it was.
		Object orderLines = TestDB.value("SELECT COUNT(*) FROM CHSC_POLINE WHERE DBID='1' AND POID=50060");

		// Undo goes back to the first edit's snapshot: the invoice's one line at 6, the order left as it was.
		JSONObject undo = bom(50060, "BOMActions&action=UndoChanges", "{\"data\": {\"id\": \"P:1\"}}");
		// Unlike the stored invoice 50020 above, this undo writes back and reports Saved.
		assertTrue(undo.getBoolean("Saved"), undo.toString());
		assertEquals("6", quantity(50060));
		// A single invoice line after undo shows the snapshot replaced the line rather than adding
		// a second one.
		assertEquals(1L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50060")).longValue());
		assertEquals(orderLines, TestDB.value("SELECT COUNT(*) FROM CHSC_POLINE WHERE DBID='1' AND POID=50060"));
		JSONObject grid = bom(50060, "GetInvoicesBOM", "{}");
		assertEquals("6", invoiceRow(grid).getJSONObject("Quantity").getString("value"));
		// Inv Open follows the restored quantity: 10 ordered less 6 gives 4.
		assertEquals("4", grid.getJSONObject("data").getJSONArray("ParentRows").getJSONObject(0).getJSONObject("Inv Open").getString("value"));
	}

	/**
	 * A commissioned order whose line 1 (10) is split into lines 2 (6) and 3 (4), with a line 4 (5)
	 * of its own; its invoice invoices 3 of split 2 (line 1), 4 of split 3 (line 2, shipped in
	 * full) and 5 of line 4 (line 3).
	 */
	static void splitOrderInvoiced(int id, String transmitted) throws Exception
	{
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID, TRANSMITTED)"
				+ " VALUES ('1', " + id + ", 'IW-PO-" + (id - 50000) + "', 'N', 'IWC1', 'IWM1', 'IW Split', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1500, 0, '" + transmitted + "')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, SPLITLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, PART)"
				+ " VALUES ('1', " + id + ", 1, 1, 0, 'IWM1', 'IW-PART', 10, 100, 80, 1000, 'Y'), ('1', " + id + ", 2, 2, 1, 'IWM1', 'IW-PART', 6, 100, 80, 600, 'Y'),"
				+ " ('1', " + id + ", 3, 3, 1, 'IWM1', 'IW-PART', 4, 100, 80, 400, 'Y'), ('1', " + id + ", 4, 4, 0, 'IWM1', 'IW-OTHER', 5, 100, 80, 500, 'Y')",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, TOTALPRICE)"
				+ " VALUES ('1', " + id + ", 'IW-INV-" + (id - 50000) + "', 'IWC1', 'IWM1', 2, '1', " + id + ", CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1200)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, TOTALPRICE)"
				+ " VALUES ('1', " + id + ", 1, 1, 2, 'IWM1', 'IW-PART', 3, 100, 300), ('1', " + id + ", 2, 2, 3, 'IWM1', 'IW-PART', 4, 100, 400), ('1', " + id + ", 3, 3, 4, 'IWM1', 'IW-OTHER', 5, 100, 500)",
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', " + id + ", 2, '1', " + id + ", 'IWM1')",
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, LINENUMBER, PARENTDBID, PARENTID, PARENTLINEUID, MFGORDER, QUANTITYSHIPPED, VENDORINVOICEDBID, VENDORINVOICEID, VENDORINVOICELINENUMBER)"
				+ " VALUES ('1', " + id + ", 1, 1, '1', " + id + ", 3, 'SO-" + id + "', 4, '1', " + id + ", 2)");
	}

	@Test
	void anEditToAnInvoiceOfASplitOrderLineIsSavedWithAnUndoPoint() throws Exception
	{
		// This invoice leaves split 3 to a later one.
		splitOrderInvoiced(50091, "Y");
		TestDB.exec("DELETE FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50091 AND LINEUID=2");
		// With the order transmitted and a line gone, the edit to row "P:3:I:3" still saves and
		// leaves a snapshot file.
		JSONObject saved = bom(50091, "UpdateRow", "{\"data\": {\"id\": \"P:3:I:3\", \"code\": \"INVOICE\", \"updated\": {\"name\": \"Quantity\", \"value\": \"2\"}}}");
		assertTrue(saved.optBoolean("Saved"), saved.toString());
		assertTrue(new File(System.getProperty("java.io.tmpdir"), "oasis/I50091-C0.xml").isFile(), "the snapshot undo goes back to");
	}

	@Test
	void undoBringsBackTheLineAndShipmentOfASplit() throws Exception
	{
		// The freight line's snapshot is the one undo goes back to; then the split's shipment changes and its line is removed.
		splitOrderInvoiced(50092, "N");
		// Adding a freight line comes first, before the shipment and line changes that undo has to
		// reverse.
		bom(50092, "BOMActions&action=AddItemToBOM", "{\"data\": {\"type\": \"Freight\"}}");
		// The shipment is changed straight in the database, outside the grid, from 4 shipped to 1.
		TestDB.exec("UPDATE CHSC_SHIPMENTLINE SET QUANTITYSHIPPED=1 WHERE DBID='1' AND SHIPMENTID=50092");
		bom(50092, "BOMActions&action=RemoveRow", "{\"data\": {\"id\": \"P:3\"}}");
		assertEquals(null, TestDB.value("SELECT QUANTITY FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50092 AND LINEUID=2"));

		JSONObject undo = bom(50092, "BOMActions&action=UndoChanges", "{\"data\": {\"id\": \"P:1\"}}");
		assertTrue(undo.getBoolean("Saved"), undo.toString());
		assertEquals(4, TestDB.value("SELECT QUANTITY FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50092 AND LINEUID=2 AND PARENTLINEUID=3"));
		// Still one shipment line, with its quantity back at 4: the row was restored, not added
		// again.
		assertEquals(1L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_SHIPMENTLINE WHERE DBID='1' AND SHIPMENTID=50092")).longValue());
		assertEquals(4, TestDB.value("SELECT QUANTITYSHIPPED FROM CHSC_SHIPMENTLINE WHERE DBID='1' AND SHIPMENTID=50092 AND VENDORINVOICELINENUMBER=2"));
	}

	@Test
	void theBlankRowsAnEditPadsTheUnsentOrderWithStayThree() throws Exception
	{
		// Each saved edit pads the order with blank rows until three end it; the invoice shows none of them.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID)"
				+ " VALUES ('1', 50070, 'IW-RPO-70', 'Y', 'IWC1', 'IWM1', 'IW Resell', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE) VALUES ('1', 50070, 1, 1, 'IWM1', 'IW-PART', 10, 100, 80, 1000)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL, TOTALPRICE)"
				+ " VALUES ('1', 50070, 'IW-RINV-70', 'IWC1', 'IWM1', 2, '1', 50070, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 400)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, TOTALPRICE) VALUES ('1', 50070, 1, 1, 1, 'IWM1', 'IW-PART', 4, 100, 400)");
		// Three saved edits in a row, 6, 5 and then 3; the last leaves the invoice line at 3.
		for(String quantity : new String[] {"6", "5", "3"})
			assertTrue(bom(50070, "UpdateRow", "{\"data\": {\"id\": \"P:1:I:1\", \"code\": \"INVOICE\", \"updated\": {\"name\": \"Quantity\", \"value\": \"" + quantity + "\"}}}").getBoolean("Saved"));
		assertEquals("3", quantity(50070));
		// Four order lines are the one real line plus three blank ones; padding three per edit
		// would have given 1 + 9 = 10.
		assertEquals(4L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_POLINE WHERE DBID='1' AND POID=50070")).longValue());
		// The grid still lists one parent row, so the blank order lines are not shown.
		assertEquals(1, bom(50070, "GetInvoicesBOM", "{}").getJSONObject("data").getJSONArray("ParentRows").length());
	}

	@Test
	void freightLineIsAddedAndARowRemoved() throws Exception
	{
		// AddItemToBOM with type Freight writes an invoice line whose QUANTITYCODE is 'F', counted
		// to show exactly one was added.
		JSONObject added = new JSONObject(TestDB.api("InvoicesBOM", "uri=invoice:1:50024&api=BOMActions&action=AddItemToBOM", "{\"data\": {\"type\": \"Freight\"}}"));
		assertTrue(added.getBoolean("Saved"), added.toString());
		assertEquals(1L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50024 AND QUANTITYCODE='F'")).longValue());

		JSONObject removed = new JSONObject(TestDB.api("InvoicesBOM", "uri=invoice:1:50024&api=BOMActions&action=RemoveRow", "{\"data\": {\"id\": \"P:1\"}}"));
		assertTrue(removed.getBoolean("Saved"), removed.toString());
		assertEquals(0L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50024 AND LINEUID=1")).longValue());
	}

	@Test
	void aLotValueAppliedToTheOneMaterialRowIsSaved() throws Exception
	{
		// A commissioned order whose one line is the MATERIAL line, and its invoice of that line.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID)"
				+ " VALUES ('1', 50080, 'IW-PO-80', 'N', 'IWC1', 'IWM1', 'IW Lot', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE) VALUES ('1', 50080, 1, 1, 'IWM1', 'MATERIAL', 1, 1000, 1000, 1000)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, TOTALPRICE)"
				+ " VALUES ('1', 50080, 'IW-INV-80', 'IWC1', 'IWM1', 2, '1', 50080, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 400)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, TOTALPRICE) VALUES ('1', 50080, 1, 1, 1, 'IWM1', 'MATERIAL', 4, 100, 400)");
		// QuickApplyLotValue puts the lot value on the one MATERIAL row: its quantity goes from 4
		// to 1 and its net price to 750.
		JSONObject applied = bom(50080, "BOMActions&action=QuickApplyLotValue", "{\"data\": {\"id\": \"P:1\", \"LotValue\": \"750\"}}");
		assertTrue(applied.getBoolean("Saved"), applied.toString());
		assertEquals("1", quantity(50080));
		// compareTo is used because BigDecimal.equals also compares scale, so 750 and 750.00 would
		// not be equal.
		assertEquals(0, new BigDecimal("750").compareTo((BigDecimal)TestDB.value("SELECT NETPRICE FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50080 AND LINEUID=1")));
	}

	@Test
	void usersColumnsAreKeptInTheirPreferences() throws Exception
	{
		JSONArray all = bom(50010, "GetAllColumns", "{}").getJSONArray("columns");
		// More than five columns exist to choose from, so saving two is a real narrowing.
		assertTrue(all.length() > 5);
		// The saved choice keeps its order: GetUsersColumns returns Line first and Net Price
		// second.
		bom(50010, "SaveUserColumns", "{\"columns\": [{\"columnName\": \"Line\"}, {\"columnName\": \"Net Price\"}]}");
		JSONArray mine = bom(50010, "GetUsersColumns", "{}").getJSONArray("columns");
		assertEquals(2, mine.length(), mine.toString());
		assertEquals("Net Price", mine.getJSONObject(1).getString("columnName"));
		// The simple BOM columns are not taken from the saved choice: the first is Quantity, which
		// was not saved.
		assertEquals("Quantity", bom(50010, "GetSimpleBOMColumns", "{}").getJSONArray("columns").getJSONObject(0).getString("columnName"));
	}

	@Test
	void printCheckStopsWithoutFullSalesAccountsAndThenAsksAboutTheOrder() throws Exception
	{
		JSONObject noAccounts = bom(50010, "CanDoPrint", "{}");
		// Invoice 50010's sales accounts do not reach 100%, so printing stops at that check with
		// CanPrint false.
		assertFalse(noAccounts.getBoolean("CanPrint"));
		assertEquals("Sales accounts are not 100%.", noAccounts.getJSONObject("Messages").getString("MessageHeader"));

		// Order 50021 has one sales account at 100%; its order still has no CSR and no earnings.
		JSONObject messages = bom(50021, "CanDoPrint", "{}").getJSONObject("Messages");
		// Once the accounts pass, the later checks surface: a hard stop headed "No CSR" and a
		// question about missing earnings.
		assertTrue(messages.getBoolean("HasHardStop"));
		assertEquals("No CSR", messages.getString("MessageHeader"));
		assertEquals("NO EARNINGS!", messages.getJSONArray("Questions").getJSONObject(0).getString("QuestionHeader"));
	}

	@Test
	void paymentIsReceivedFromTheManufacturerForACommissionedInvoice() throws Exception
	{
		// ReceivePaymentNow records payment on the commissioned invoice and answers with a page
		// URI for the new payment.
		JSONObject paid = bom(50022, "ReceivePaymentNow", "{}");
		assertTrue(paid.getBoolean("PaymentReceived"), paid.toString());
		// The URI has the form "?PageID=payment:<dbid>:<id>"; dropping the prefix and splitting on
		// ':' gives, for example, "payment", "1" and "7".
		String[] uri = paid.getString("PaymentURI").replace("?PageID=", "").split(":");
		assertEquals("payment", uri[0]);
		// The payment is from the invoice's manufacturer IWM1, and CHSC_PAYMENTLINK ties it back
		// to invoice 50022.
		assertEquals("IWM1", TestDB.value("SELECT MANUFACTURERID FROM CHSC_PAYMENT WHERE DBID=? AND PAYMENTID=?", uri[1], Integer.valueOf(uri[2])));
		assertEquals(50022, ((Number)TestDB.value("SELECT INVOICEID FROM CHSC_PAYMENTLINK WHERE DBID=? AND PAYMENTID=?", uri[1], Integer.valueOf(uri[2]))).intValue());
	}
}
