/*
 * Calls the web order editor's handlers through the Orders helpers: editor() for header tabs and
 * actions, bom() for the line grid, and column() to read one database value. Each test inserts its
 * own order with order(POID, number, CSR), which returns the uri query parameter; requests add it
 * after their action. Tab data is fetched with GET, edited and sent back with UPDATE, the way the
 * page saves. Checks cover update counters, validation messages, hold and release, status
 * suggestion, completion, RMA columns and vendor invoice totals on resell orders.
 */
package ingen.oasis.ordereditorweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static ingen.oasis.ordereditorweb.Orders.bom;
import static ingen.oasis.ordereditorweb.Orders.column;
import static ingen.oasis.ordereditorweb.Orders.editor;
import static ingen.oasis.ordereditorweb.Orders.order;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.IControlData;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The order web editor (OrderEditorHandler, OrdersBOM) on orders the tests insert, run as the web server calls it. */
class OrderEditorWebTest
{
	@Test
	void editorShellGivesUpdateIdsStateAndPermissions() throws Exception
	{
		// The request carries only the order's uri parameter, with no action.
		String uri = order(70001, "EW-1001", "admin");
		JSONObject r = editor("GetUpdateIDs", uri, null);
		// A new order's GeneralData update counter starts at 0. The save test below expects 1
		// after one change of that tab.
		assertEquals(0, r.getJSONObject("UpdateIDs").getInt("GeneralData"), r.toString());
		// The order URI has the form po:<DBID>:<POID>, here DBID 1 and POID 70001.
		assertEquals("po:1:70001", r.getString("orderURI"));
		assertTrue(r.getJSONObject("permissionData").getBoolean("Update"));
		// nothing of the line is released yet: the order is on hold
		assertEquals("Hold", r.getString("transmittedState"));
	}

	@Test
	void generalDataUpdateOfTheJobNameShowsInTheNextGet() throws Exception
	{
		String uri = order(70002, "EW-1002", "admin");
		JSONObject g = editor("GeneralData", "action=GET&" + uri, null);
		// Project, customer ID and tax status come from the rows that order() inserted.
		assertEquals("Library", g.getString("Project"));
		assertEquals("EWC1", g.getJSONObject("Customer").getString("CustomerID"));
		assertEquals("Taxable", g.getJSONObject("Customer").getJSONObject("OrderTerms").getString("TaxStatus"));
		g.put("Project", "Library Annex");
		// with a search tag typed in: its text value is stored with the order
		g.put("searchTagsData", new JSONObject().put("searchTagsDataRows", new org.json.JSONArray().put(new JSONObject().put("TagKey", "Region").put("TagValue", "West"))));
		// Updated is true because the Project and the tag differ from what is stored.
		assertTrue(editor("GeneralData", "action=UPDATE&" + uri, g).getBoolean("Updated"));
		// The tag value is stored in CHSC_PO_ATTACHMENTS, keyed by TAGKEY.
		assertEquals("West", column("SELECT TAGVALUE FROM CHSC_PO_ATTACHMENTS WHERE POID=70002 AND TAGKEY='Region'"));
		assertEquals("Library Annex", editor("GeneralData", "action=GET&" + uri, null).getString("Project"));
		// Both the next GET and the CHSC_PO row show the new Project.
		assertEquals("Library Annex", column("SELECT PROJECT FROM CHSC_PO WHERE POID=70002"));
		// the same data again changes nothing
		assertFalse(editor("GeneralData", "action=UPDATE&" + uri, editor("GeneralData", "action=GET&" + uri, null)).getBoolean("Updated"));
	}

	@Test
	void addressAndNotesTabsSaveTheirFields() throws Exception
	{
		String uri = order(70003, "EW-1003", "admin");
		JSONObject a = editor("AddressData", "action=GET&" + uri, null);
		// Only two fields of the fetched ShipToAddress change; the rest go back as GET gave them.
		a.getJSONObject("ShipToAddress").put("Line1", "12 Dock Road").put("City", "Portsmouth");
		editor("AddressData", "action=UPDATE&" + uri, a);
		JSONObject ship = editor("AddressData", "action=GET&" + uri, null).getJSONObject("ShipToAddress");
		assertEquals("12 Dock Road", ship.getString("Line1"));
		assertEquals("Portsmouth", ship.getString("City"));

		// Internal notes round-trip the same way and land in CHSC_PO.INTERNALNOTES.
		JSONObject n = editor("InternalNotesData", "action=GET&" + uri, null);
		n.put("InternalNotes", "Call before delivery");
		editor("InternalNotesData", "action=UPDATE&" + uri, n);
		assertEquals("Call before delivery", editor("InternalNotesData", "action=GET&" + uri, null).getString("InternalNotes"));
		assertEquals("Call before delivery", column("SELECT INTERNALNOTES FROM CHSC_PO WHERE POID=70003"));
	}

	/** What the editor sends on Save: every tab's data as its GET gave it, with the user's edits. */
	static JSONObject tabs(String uri) throws Exception
	{
		JSONObject all = new JSONObject();
		// Each of the four tabs is fetched by its own GET and keyed by its API name, the shape
		// SaveOrderUpdates reads.
		for(String api : new String[] {"GeneralData", "AddressData", "ExternalNotesData", "InternalNotesData"})
			all.put(api, editor(api, "action=GET&" + uri, null));
		return all;
	}

	@Test
	void saveOrderUpdatesSavesTheRowAndCountsTheChangedTabs() throws Exception
	{
		String uri = order(70004, "EW-1004", "admin");
		JSONObject all = tabs(uri);
		// The first save changes only ExternalNotesData.
		all.getJSONObject("ExternalNotesData").put("Remarks", "Deliver to back door");
		JSONObject r = editor("SaveOrderUpdates", "action=UPDATE&" + uri, all);
		assertTrue(r.getBoolean("Saved"), r.toString());
		assertEquals("Deliver to back door", column("SELECT REMARKS FROM CHSC_PO WHERE POID=70004"));

		// The tabs are fetched again, so the second save starts from the saved state.
		all = tabs(uri);
		all.getJSONObject("GeneralData").put("Project", "Library East");
		r = editor("SaveOrderUpdates", "action=UPDATE&" + uri, all);
		assertTrue(r.getBoolean("Saved"), r.toString());
		// Only GeneralData changed in this save, so its counter reads 1 and AddressData's stays 0.
		// The first save changed only notes and left GeneralData at 0.
		assertEquals(1, r.getJSONObject("UpdateIDs").getInt("GeneralData"), r.toString());
		assertEquals(0, r.getJSONObject("UpdateIDs").getInt("AddressData"));
		assertEquals("Library East", column("SELECT PROJECT FROM CHSC_PO WHERE POID=70004"));
	}

	@Test
	void saveOrderUpdatesRefusesAnOrderWithoutCsrOrNumber() throws Exception
	{
		// A null CSR leaves the order without one.
		String uri = order(70005, "EW-1005", null);
		JSONObject all = tabs(uri);
		all.getJSONObject("ExternalNotesData").put("Remarks", "x");
		JSONObject r = editor("SaveOrderUpdates", "action=UPDATE&" + uri, all);
		assertFalse(r.getBoolean("Saved"));
		assertTrue(r.toString().contains("Must assign a CSR to the order"), r.toString());

		// Once a CSR is given, a PO number of a single space is refused next, so whitespace counts
		// as blank.
		all.getJSONObject("GeneralData").put("CSR", "admin").put("PONumber", " ");
		r = editor("SaveOrderUpdates", "action=UPDATE&" + uri, all);
		assertFalse(r.getBoolean("Saved"));
		assertTrue(r.toString().contains("PO number may not be 'blank'"), r.toString());
		// Neither refused save wrote the Remarks "x".
		assertEquals(null, column("SELECT REMARKS FROM CHSC_PO WHERE POID=70005"));
	}

	@Test
	void bomGridListsLinesAndUpdateRowRecomputesTheExtendedPrice() throws Exception
	{
		String uri = order(70006, "EW-1006", "admin");
		// The first parent row is the order's line. Each cell is an object keyed by column caption
		// and holds a value.
		JSONObject line = bom("GetOrdersBOM", uri, null).getJSONObject("data").getJSONArray("ParentRows").getJSONObject(0);
		assertEquals("NF-200", line.getJSONObject("Catalog").getString("value"));
		assertEquals("800.00", line.getJSONObject("Ext. Net").getString("value"));

		// The edit names the row id, code PART, and the changed field by its display name.
		JSONObject edit = new JSONObject().put("id", line.getString("id")).put("code", "PART").put("updated", new JSONObject().put("name", "Quantity").put("value", "12"));
		assertTrue(bom("UpdateRow", uri, edit).getBoolean("Saved"));
		line = bom("GetOrdersBOM", uri, null).getJSONObject("data").getJSONArray("ParentRows").getJSONObject(0);
		// 12 units at 960.00 are 80 a unit, and at that price the 800.00 shown before the edit is
		// 10 units.
		assertEquals("960.00", line.getJSONObject("Ext. Net").getString("value"));
		assertEquals("12", column("SELECT QUANTITY FROM CHSC_POLINE WHERE POID=70006 AND LINEUID=1"));
		// After the row update GetUpdates reports HasChanges.
		assertTrue(bom("GetUpdates", uri, null).getBoolean("HasChanges"));
	}

	@Test
	void holdAllThenReleaseAllChangesTheOrderStateEachTime() throws Exception
	{
		String uri = order(70007, "EW-1007", "admin");
		assertTrue(editor("OrderEditorActions", "action=ReleaseAll&" + uri, null).getBoolean("Saved"));
		assertEquals("Release", editor("GetUpdateIDs", uri, null).getString("transmittedState"));
		assertEquals("10", column("SELECT RELEASED FROM CHSC_POLINE WHERE POID=70007 AND LINEUID=1"));
		// HoldAll returns the state to Hold and sets the order's HOLDORDER to 'Y'.
		assertTrue(editor("OrderEditorActions", "action=HoldAll&" + uri, null).getBoolean("Saved"));
		assertEquals("Hold", editor("GetUpdateIDs", uri, null).getString("transmittedState"));
		assertEquals("Y", column("SELECT HOLDORDER FROM CHSC_PO WHERE POID=70007"));
	}

	@Test
	void validatePONumberFindsAnotherOrderOfTheSameNumber() throws Exception
	{
		// Order 70008 takes the number EW-DUP, and order 70009 then asks whether that number is
		// free.
		order(70008, "EW-DUP", "admin");
		String uri = order(70009, "EW-1009", "admin");
		JSONObject r = editor("OrderEditorActions", "action=ValidatePONumber&poNumber=EW-DUP&" + uri, null);
		assertTrue(r.getBoolean("Duplicate"), r.toString());
		// Only 70008 carries EW-DUP, so exactly one other PO is reported.
		assertTrue(r.toString().contains("Found 1 other PO(s)"), r.toString());
		assertFalse(editor("OrderEditorActions", "action=ValidatePONumber&poNumber=EW-NEW&" + uri, null).getBoolean("Duplicate"));
	}

	@Test
	void canDoPrintStopsAnOrderWithoutCsr() throws Exception
	{
		// With a null CSR, printing is refused with a hard stop headed "No CSR".
		JSONObject r = editor("CanDoPrint", "action=GET&" + order(70010, "EW-1010", null), null);
		assertFalse(r.getBoolean("CanPrint"));
		assertTrue(r.getJSONObject("Messages").getBoolean("HasHardStop"));
		assertEquals("No CSR", r.getJSONObject("Messages").getString("MessageHeader"));

		// with a CSR and the sales accounts at 100% only the questions remain (no earnings released yet)
		r = bom("CanDoPrint", order(70011, "EW-1011", "admin"), null);
		assertFalse(r.getJSONObject("Messages").optBoolean("HasHardStop"), r.toString());
		// Setting the commission split to 60% leaves the sales accounts short of 100%, and that
		// becomes the message header.
		TestDB.exec("UPDATE CHSC_POSPLIT SET PERCENTOFCOMMISSION=60 WHERE POID=70011");
		// The order already exists, so its uri parameter is written out here rather than inserted
		// again.
		r = bom("CanDoPrint", "uri=po:1:70011", null);
		assertEquals("Sales accounts are not 100%.", r.getJSONObject("Messages").getString("MessageHeader"), r.toString());
	}

	@Test
	void validateOrderStatusAsksToTakeTheSuggestedStatus() throws Exception
	{
		String uri = order(70012, "EW-1012", "admin");
		// Status 70801 carries NEWSTATUS 'Y' and 70803 carries CLOSED 'Y'. The hold row's NOT
		// EXISTS check compares UPPER(NAME), so a hold status of any capitalisation counts as
		// present.
		TestDB.exec("INSERT INTO CHSC_PO_STATUS (STATUSID, NAME, NEWSTATUS) VALUES (70801, 'EW Entered', 'Y')",
			"INSERT INTO CHSC_PO_STATUS (STATUSID, NAME, CLOSED) VALUES (70803, 'EW Done', 'Y')",
			// the hold status, unless the shared database has one already
			"INSERT INTO CHSC_PO_STATUS (STATUSID, NAME, HOLD) SELECT 70802, 'Hold', 'Y' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM CHSC_PO_STATUS WHERE UPPER(NAME)='HOLD')");
		// nothing of the order is released: the hold status is suggested instead of a new one
		JSONObject r = editor("OrderEditorActions", "action=ValidateOrderStatus&status=70801&" + uri, null);
		// AskStatus is true; the hold status is offered, with the requested status given as
		// Current.
		assertTrue(r.getBoolean("AskStatus"), r.toString());
		assertEquals("Hold", r.getJSONObject("Suggested").getString("Name"));
		assertEquals("EW Entered", r.getJSONObject("Current").getString("Name"));
		// a closed status is not questioned
		assertFalse(editor("OrderEditorActions", "action=ValidateOrderStatus&status=70803&" + uri, null).getBoolean("AskStatus"));
	}

	@Test
	void completeChangesTransmitsAnInvoiceOnlyOrderOnly() throws Exception
	{
		// an order of a manufacturer that is sent nothing (invoice only) is completed in the editor
		String uri = order(70013, "EW-1013", "admin");
		// EWM3 is marked INVOICEONLY 'Y', and both the order and its line are moved to it before
		// CompleteChanges runs.
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, INVOICEONLY) VALUES ('EWM3', 'EW Invoice Only', 'Y', 'Y')",
			"UPDATE CHSC_PO SET MANUFACTURERID='EWM3' WHERE POID=70013", "UPDATE CHSC_POLINE SET MANUFACTURERID='EWM3' WHERE POID=70013");
		// Completion saves here and marks the order transmitted, which GetUpdateIDs then reports.
		assertTrue(editor("OrderEditorActions", "action=CompleteChanges&" + uri, null).getBoolean("Saved"));
		assertEquals("Y", column("SELECT TRANSMITTED FROM CHSC_PO WHERE POID=70013"));
		assertEquals("Transmitted", editor("GetUpdateIDs", uri, null).getString("transmittedState"));

		// any other order goes to its manufacturer instead: nothing is saved here
		String other = order(70014, "EW-1014", "admin");
		// For an ordinary manufacturer the response has no Saved key at all, and TRANSMITTED stays
		// null.
		assertFalse(editor("OrderEditorActions", "action=CompleteChanges&" + other, null).has("Saved"));
		assertEquals(null, column("SELECT TRANSMITTED FROM CHSC_PO WHERE POID=70014"));
	}

	@Test
	void rmaColumnsShowCommissionOnlyForCommissionedOrders() throws Exception
	{
		JSONObject r = editor("GetCreateRMAColumns", order(70015, "EW-1015", "admin"), null);
		// The columns are searched as JSON text with their quotes, so only a whole "Commission"
		// caption matches.
		String columns = r.getJSONArray("columns").toString();
		assertTrue(columns.contains("\"Commission\"") && columns.contains("\"Overage\""), columns);
		// A resell order made by OrderEditorTabsTest must not list a Commission column.
		JSONObject resell = editor("GetCreateRMAColumns", OrderEditorTabsTest.resellOrder(70016, 70017), null);
		assertFalse(resell.getJSONArray("columns").toString().contains("\"Commission\""));
	}

	/**
	 * A resell order and its vendor order (as OrderEditorTabsTest.resellOrder), the customer's
	 * invoice (tax 12, freight 20) and the vendor's invoice of the vendor order (tax 5, freight 8);
	 * gives the order's uri query parameter.
	 */
	static String resellOrderInvoiced(int nPOID, int nVendorPOID) throws Exception
	{
		String uri = OrderEditorTabsTest.resellOrder(nPOID, nVendorPOID);
		// Each invoice reuses its order's POID as INVOICEID and points at that order through
		// PARENTID, so the two invoices' keys differ. The TAX and FREIGHT lines carry their
		// amounts in NETPRICE with quantity 0.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL) VALUES"
			+ " ('1', " + nPOID + ", 'EW-CI" + nPOID + "', 'EWC1', 'EWM1', 2, '1', " + nPOID + ", CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y'),"
			+ " ('1', " + nVendorPOID + ", 'EW-VI" + nVendorPOID + "', 'EWC1', 'EWM1', 2, '1', " + nVendorPOID + ", CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'R')",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, KIND, QUANTITY, NETPRICE) VALUES"
				+ " ('1', " + nPOID + ", 1, 1, 'TAX', 0, 12), ('1', " + nPOID + ", 2, 2, 'FREIGHT', 0, 20),"
				+ " ('1', " + nVendorPOID + ", 1, 1, 'TAX', 0, 5), ('1', " + nVendorPOID + ", 2, 2, 'FREIGHT', 0, 8)");
		return uri;
	}

	@Test
	void vendorTaxAndFreightAreTheVendorInvoicesOnes() throws Exception
	{
		resellOrderInvoiced(70018, 70019);
		// The general page is opened directly by its ID and order URI. Its control data gives
		// totals to two places: customer tax from the resell order's invoice, vendor tax and
		// freight from the vendor order's invoice.
		IControlData source = WebPages.open(TestDB.context(), "OrderEditorGeneral:po:1:70018").getControlRegistry().getControlData();
		assertEquals("12.00", source.getValue("TotalCustomerTax", 0));
		assertEquals("5.00", source.getValue("TotalVendorTax", 0));
		assertEquals("8.00", source.getValue("TotalVendorFreight", 0));
	}

	@Test
	void bomHeaderTotalsGiveTheVendorInvoicesTaxAndFreight() throws Exception
	{
		// The BOM's header totals must carry the same vendor figures, 5.00 and 8.00.
		JSONObject totals = bom("GetOrdersBOM", resellOrderInvoiced(70020, 70021), null).getJSONObject("headerTotals");
		assertEquals("5.00", totals.getString("TotalVendorTax"), totals.toString());
		assertEquals("8.00", totals.getString("TotalVendorFreight"));
	}
}
