/*
 * Checks the web order editor's read and update calls for the accounting, notes, problems, vendor,
 * revisions and conversations views, each test working on its own order. Invoice, history, problem
 * and conversation rows are inserted straight into the tables. The editor or conversation call is
 * then made through Orders, and its JSON answer is checked by key. resellOrder builds a linked
 * customer and vendor order pair that OrderEditorWebTest reuses.
 */
package ingen.oasis.ordereditorweb;

import static ingen.oasis.ordereditorweb.Orders.call;
import static ingen.oasis.ordereditorweb.Orders.editor;
import static ingen.oasis.ordereditorweb.Orders.order;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The order editor's other tabs (accounting, notes, problems) and its conversations list. */
class OrderEditorTabsTest
{
	@Test
	void accountingTabListsTheOrdersInvoices() throws Exception
	{
		String uri = order(70301, "EW-3001", "admin");
		// PARENTDBID and PARENTID tie the invoice to the order. The uri checked below is built
		// from the invoice's own DBID and INVOICEID.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, TOTALPRICE)"
			+ " VALUES ('1', 70301, 'EW-INV301', 'EWC1', 'EWM1', 2, '1', 70301, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 400)");
		JSONObject r = editor("AccountingData", "action=GET&" + uri, null);
		JSONArray invoices = r.getJSONArray("CustomerInvoices");
		assertEquals(1, invoices.length(), r.toString());
		assertEquals("EW-INV301", invoices.getJSONObject(0).getJSONObject("Invoice").getString("value"));
		assertEquals("invoice:1:70301", invoices.getJSONObject(0).getJSONObject("uri").getString("value"));
		// A plain order is not a resell order, so isResell is false. The resell case is checked
		// further down.
		assertFalse(r.getBoolean("isResell"));
	}

	@Test
	void externalNotesUpdateKeepsRemarksAndInstructions() throws Exception
	{
		String uri = order(70302, "EW-3002", "admin");
		// The UPDATE body is the GET answer with fields changed, the same round trip the editor
		// makes.
		JSONObject n = editor("ExternalNotesData", "action=GET&" + uri, null);
		n.put("Remarks", "Use dock 4").put("ShippingInstructions", "Liftgate needed");
		assertTrue(editor("ExternalNotesData", "action=UPDATE&" + uri, n).getBoolean("Updated"));
		JSONObject g = editor("ExternalNotesData", "action=GET&" + uri, null);
		assertEquals("Use dock 4", g.getString("Remarks"));
		assertEquals("Liftgate needed", g.getString("ShippingInstructions"));
	}

	@Test
	void externalNotesTypedAreSavedOnTheOrder() throws Exception
	{
		String uri = order(70309, "EW-3009", "admin");
		JSONObject n = editor("ExternalNotesData", "action=GET&" + uri, null);
		n.put("ExternalNotes", "Ship with the lamps");
		assertTrue(editor("ExternalNotesData", "action=UPDATE&" + uri, n).getBoolean("Updated"));
		assertEquals("Ship with the lamps", editor("ExternalNotesData", "action=GET&" + uri, null).getString("ExternalNotes"));
	}

	@Test
	void problemFollowUpIsListedWithItsEntry() throws Exception
	{
		String uri = order(70303, "EW-3003", "admin");
		// The follow-up carries the problem's description as well as the note, so a single UPDATE
		// creates both the problem and its first entry. The problem's real id is read back from
		// the GET answer.
		JSONObject followUp = new JSONObject().put("ProblemID", -1).put("Description", "Wrong finish").put("Resolved", false)
			.put("Note", "Called the factory").put("ForUser", "admin").put("Company", new JSONObject().put("Type", "Manufacturer").put("CompanyID", "EWM1"));
		JSONObject r = editor("ProblemsData", "action=UPDATE&type=FOLLOWUP&" + uri, followUp);
		assertTrue(r.has("UpdateIDs"), r.toString());

		r = editor("ProblemsData", "action=GET&" + uri, null);
		assertTrue(r.getBoolean("hasProblems"));
		JSONObject problem = r.getJSONArray("Problems").getJSONObject(0);
		assertEquals("Wrong finish", problem.getString("Description"));
		JSONObject entry = problem.getJSONArray("Entries").getJSONObject(0);
		assertEquals("Called the factory", entry.getString("Note"));
		// The entry names the company by its name rather than by the CompanyID that was sent, so
		// this check relies on the manufacturer name from the shared setup rows.
		assertEquals("EW Maker", entry.getString("Company"));

		// the responsibility of the problem: amounts by party
		JSONObject resp = new JSONObject().put("ProblemID", problem.getInt("ProblemID")).put("Description", "Wrong finish").put("Factory", "$150.00")
			.put("Contractor", "0").put("Distributor", "0").put("Agency", "$25.00").put("Splits", new JSONArray());
		// The amounts are sent as formatted money text, and the GET returns them in the same form.
		assertTrue(editor("ProblemsData", "action=UPDATE&type=RESPONSIBILITY&" + uri, resp).getBoolean("Updated"));
		problem = editor("ProblemsData", "action=GET&" + uri, null).getJSONArray("Problems").getJSONObject(0);
		assertEquals("$150.00", problem.getString("Factory"));
		assertEquals("$25.00", problem.getString("Agency"));
	}

	@Test
	void conversationsOfTheOrderForTheUser() throws Exception
	{
		order(70304, "EW-3004", "admin");
		// Both conversations are tied to the order, but only the first has the current user as
		// recipient. The call must filter on both the order and the user, so exactly one comes
		// back.
		TestDB.exec("INSERT INTO CONVERSATION_HEADER (DBID, CONVERSATIONID, SUBJECT, CREATEDATE) VALUES ('1', 70304, 'Late shipment', CURRENT_TIMESTAMP), ('1', 70305, 'Not mine', CURRENT_TIMESTAMP)",
			"INSERT INTO CONVERSATION_TRANSACTION (DBID, CONVERSATIONID, PARENTTYPE, PARENTDBID, PARENTID) VALUES ('1', 70304, 2, '1', 70304), ('1', 70305, 2, '1', 70304)",
			"INSERT INTO CONVERSATION_MESSAGE (DBID, CONVERSATIONID, MESSAGEID, CREATEDATE, USERID, MESSAGE) VALUES ('1', 70304, 1, CURRENT_TIMESTAMP, 'admin', 'Where is it?')",
			"INSERT INTO CONVERSATION_MESSAGE_RECIPIENT (DBID, CONVERSATIONID, USERID) VALUES ('1', 70304, 'admin'), ('1', 70305, 'EWOTHER')");
		JSONObject r = call("GetByUserAndOrder", "transactionUri=po:1:70304", null);
		JSONArray conversations = r.getJSONArray("conversations");
		assertEquals(1, conversations.length(), r.toString());
		assertEquals("Late shipment", conversations.getJSONObject(0).getString("subject"));
	}

	/** A resell order (customer side) and its vendor order, linked as the program links them. */
	static String resellOrder(int nPOID, int nVendorPOID) throws Exception
	{
		// The shared reference rows are set up first, because the raw inserts below refer to them.
		Orders.rows();
		// BUYSELL is 'Y' on the customer order and 'B' on the vendor order. The vendor order and
		// its line point back to the customer order through their PARENT columns, and
		// CHSC_PO_TRIGGER links the two as source and target.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, PROJECT, ENTRYDATE, CREATETERRITORYID, CSRUSERID, ACTION, UPDATEACTION)"
				+ " VALUES ('1', " + nPOID + ", 'EW-R" + nPOID + "', 'Y', 'EWC1', 'Clinic', CURRENT_TIMESTAMP, 0, 'admin', 2, 'U')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE) VALUES ('1', " + nPOID + ", 1, 1, 'EWM1', 'NF-500', 4, 50, 30)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATETERRITORYID, ACTION, UPDATEACTION, PARENTTYPE, PARENTDBID, PARENTID)"
				+ " VALUES ('1', " + nVendorPOID + ", 'EW-V" + nVendorPOID + "', 'B', 'EWC1', 'EWM1', 'Clinic', CURRENT_TIMESTAMP, 0, 2, 'U', 2, '1', " + nPOID + ")",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, PARENTDBID, PARENTID, PARENTLINEUID)"
				+ " VALUES ('1', " + nVendorPOID + ", 1, 1, 'EWM1', 'NF-500', 4, 30, 30, '1', " + nPOID + ", 1)",
			"INSERT INTO CHSC_PO_TRIGGER (ROWUID, DBID, POID, TARGETDBID, TARGETPOID) VALUES (" + nPOID + ", '1', " + nPOID + ", '1', " + nVendorPOID + ")");
		// Returns the customer order's uri in query form, ready to be joined with other
		// parameters.
		return "uri=po:1:" + nPOID;
	}

	@Test
	void vendorPOsTabAndResellAccountingShowTheVendorOrder() throws Exception
	{
		String uri = resellOrder(70306, 70307);
		JSONObject r = editor("VendorPOsData", "action=GET&" + uri, null);
		JSONArray vendors = r.getJSONArray("VendorOrders");
		assertEquals(1, vendors.length(), r.toString());
		assertEquals("EW-V70307", vendors.getJSONObject(0).getString("PONumber"));
		assertEquals("EW Maker", vendors.getJSONObject(0).getString("Vendor"));

		// The vendor order is opened by its own uri, without the customer order's.
		JSONObject selected = editor("SelectedVendorPOData", "action=GET&uri=po:1:70307", null);
		assertEquals("EW-V70307", selected.getJSONObject("GeneralData").getString("PONumber"));

		JSONObject accounting = editor("AccountingData", "action=GET&" + uri, null);
		assertTrue(accounting.getBoolean("isResell"));
		JSONObject vendor = accounting.getJSONArray("VendorPOs").getJSONObject(0);
		// Sell is the customer line's 4 × 50 = 200, and Vend Open is the vendor line's 4 × 30 =
		// 120. No invoice is inserted for the vendor order.
		assertEquals(200, vendor.getJSONObject("Sell").getInt("value"));
		assertEquals(120, vendor.getJSONObject("Vend Open").getInt("value"));
	}

	@Test
	void revisionsTabListsTheOrdersHistory() throws Exception
	{
		String uri = order(70308, "EW-3008", "admin");
		TestDB.exec("INSERT INTO CHSC_PO_HISTORY (DBID, POID, HISTORYID, REVISION, UPDATEDATE, UPDATEUSERID, PONOTES) VALUES ('1', 70308, 1, 1, CURRENT_TIMESTAMP, 'admin', 'first release'),"
			+ " ('1', 70308, 2, 2, CURRENT_TIMESTAMP, 'admin', 'quantity change')");
		JSONObject r = editor("RevisionsData", "action=GET&" + uri, null);
		JSONArray rows = r.getJSONArray("tableModel");
		assertEquals(2, rows.length());
		// Rows come back in revision order, so index 1 is revision 2. Its value is compared as
		// text through toString, whatever JSON type it holds.
		assertEquals("2", rows.getJSONObject(1).getJSONObject("Revision").get("value").toString());
		assertEquals("quantity change", rows.getJSONObject(1).getJSONObject("PONotes").getString("value"));
	}
}
