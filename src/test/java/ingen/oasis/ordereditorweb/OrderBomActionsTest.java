/*
 * Exercises the web BOM handler through Orders.bom, with each test creating its own order under a
 * distinct number so the tests share the database without clashing. Reads go through GetOrdersBOM
 * and are reduced to id=partNumber strings, so whole grids can be compared before and after an
 * action. Writes go through BOMActions or UpdateRow. Each is checked both by the Saved flag it
 * returns and directly in the CHSC tables with Orders.column. Undo and redo rely on checkpoint
 * files on disk, which the class clears before any test runs.
 */
package ingen.oasis.ordereditorweb;

import static ingen.oasis.ordereditorweb.Orders.bom;
import static ingen.oasis.ordereditorweb.Orders.column;
import static ingen.oasis.ordereditorweb.Orders.order;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.awi.editor.bom.api.UndoBuffer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** BOM actions of the order web editor (OrdersBOM api=BOMActions) on orders the tests insert. */
class OrderBomActionsTest
{
	/** Undo checkpoints are files kept by order number across runs; drop those of this class's orders from earlier runs. */
	@BeforeAll
	static void freshUndoFiles()
	{
		// The property is cleared straight after the lookup, so it is in force only while the
		// directory is resolved.
		System.setProperty("oasis.mode", "web"); // where the web calls keep their undo files
		// The pattern matches names that begin with P70200 to P70299 followed by a dash or
		// underscore, which covers the order numbers this class uses.
		File[] files = UndoBuffer.getAutoSaveDirectory().listFiles((dir, name) -> name.matches("P702\\d\\d[-_].*"));
		System.clearProperty("oasis.mode");
		// listFiles gives null when the directory is missing or unreadable, and the empty array
		// then makes the loop do nothing. A delete that fails is ignored.
		for(File f : files == null ? new File[0] : files)
			f.delete();
	}

	/**
	 * Gives one element per top-level BOM line. Split rows and shipment rows are nested inside
	 * these elements, under SplitRows and ShipmentRows.
	 */
	static JSONArray lines(String uri) throws Exception
	{
		return bom("GetOrdersBOM", uri, null).getJSONObject("data").getJSONArray("ParentRows");
	}

	/** The row ids with their part numbers, in grid order. */
	static List<String> grid(String uri) throws Exception
	{
		List<String> l = new ArrayList<>();
		JSONArray a = lines(uri);
		for(int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i).getString("id") + "=" + a.getJSONObject(i).optString("partNumber"));
		return l;
	}

	static JSONObject action(String strAction, String uri, JSONObject data) throws Exception
	{
		// The action name is joined in front of the given uri, giving a query such as
		// action=InsertRowAbove& followed by the uri.
		return bom("BOMActions", "action=" + strAction + "&" + uri, data);
	}

	@Test
	void insertRowAboveThenUndoAndRedo() throws Exception
	{
		String uri = order(70201, "EW-2001", "admin");
		// the grid opens first (it adds the blank rows at the end: the first undo checkpoint), as the editor does
		List<String> opened = grid(uri);
		assertTrue(action("InsertRowAbove", uri, new JSONObject().put("id", "P:1")).getBoolean("Saved"));
		List<String> inserted = grid(uri);
		// After inserting above P:1, the original line keeps its id and moves to index 1, so index
		// 0 holds the new row.
		assertEquals("P:1=NF-200", inserted.get(1), inserted.toString());
		assertTrue(bom("GetOrdersBOM", uri, null).getBoolean("HasUndo"));

		assertTrue(action("UndoChanges", uri, new JSONObject()).getBoolean("Saved"));
		// Undo must restore the grid exactly as first opened, blank rows included, and redo must
		// bring back the inserted state. For that reason both checks compare full lists rather
		// than single rows.
		assertEquals(opened, grid(uri));
		assertTrue(action("RedoChanges", uri, new JSONObject()).getBoolean("Saved"));
		assertEquals(inserted, grid(uri));
	}

	@Test
	void removeRowDeletesAnUntransmittedLine() throws Exception
	{
		String uri = order(70202, "EW-2002", "admin");
		// edited in the grid first: an order never sent stays in its revision, its lines unsent
		JSONObject edit = new JSONObject().put("id", "P:1").put("code", "PART").put("updated", new JSONObject().put("name", "Quantity").put("value", "12"));
		assertTrue(bom("UpdateRow", uri, edit).getBoolean("Saved"));
		JSONObject removed = action("RemoveRow", uri, new JSONObject().put("id", "P:1"));
		assertTrue(removed.getBoolean("Saved"), removed.toString());
		// The line must be gone from the table and not only hidden from the grid. The count comes
		// back as text because column returns strings.
		assertEquals("0", column("SELECT COUNT(*) FROM CHSC_POLINE WHERE POID=70202 AND PARTNUMBER='NF-200'"));
		assertFalse(grid(uri).contains("P:1=NF-200"));
	}

	@Test
	void sourceChosenInTheGridIsKeptOnTheLine() throws Exception
	{
		String uri = order(70209, "EW-2009", "admin");
		JSONObject edit = new JSONObject().put("id", "P:1").put("code", "PART").put("updated", new JSONObject().put("name", "Source").put("value", "Warehouse Pick"));
		assertTrue(bom("UpdateRow", uri, edit).getBoolean("Saved"));
		// The grid receives the source as display text while the line stores a code. The test
		// expects the stored value 3 for this text.
		assertEquals("3", column("SELECT SOURCEHINT FROM CHSC_POLINE WHERE POID=70209 AND LINEUID=1"));
	}

	@Test
	void voltageTypedOnASplitLineOfAResellOrderIsKept() throws Exception
	{
		// The reference rows are set up before the raw inserts, since this test builds its orders
		// by hand rather than through order.
		Orders.rows();
		// a resell order whose line 1 is split (line 2), and its vendor order's line with its split pointing back
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, PROJECT, ENTRYDATE, CREATETERRITORYID, CSRUSERID, ACTION, UPDATEACTION)"
				+ " VALUES ('1', 70210, 'EW-2010', 'Y', 'EWC1', 'Clinic', CURRENT_TIMESTAMP, 0, 'admin', 2, 'U')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, VOLTAGE, SPLITLINEUID)"
				+ " VALUES ('1', 70210, 1, 1, 'EWM1', 'NF-600', 6, 50, 30, '120', 0), ('1', 70210, 2, 2, 'EWM1', 'NF-600', 4, 50, 30, '120', 1)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATETERRITORYID, ACTION, UPDATEACTION, PARENTTYPE, PARENTDBID, PARENTID)"
				+ " VALUES ('1', 70211, 'EW-V2011', 'B', 'EWC1', 'EWM1', 'Clinic', CURRENT_TIMESTAMP, 0, 2, 'U', 2, '1', 70210)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, VOLTAGE, PARENTDBID, PARENTID, PARENTLINEUID, SPLITLINEUID)"
				+ " VALUES ('1', 70211, 1, 1, 'EWM1', 'NF-600', 6, 30, 30, '120', '1', 70210, 1, 0), ('1', 70211, 2, 2, 'EWM1', 'NF-600', 4, 30, 30, '120', '1', 70210, 2, 1)",
			"INSERT INTO CHSC_PO_TRIGGER (ROWUID, DBID, POID, TARGETDBID, TARGETPOID) VALUES (70210, '1', 70210, '1', 70211)");
		String uri = "uri=po:1:70210";
		JSONObject split = lines(uri).getJSONObject(0).getJSONArray("SplitRows").getJSONObject(0);
		assertEquals("P:2", split.getString("id"));
		// Code SPLIT tells UpdateRow that the id names a split row, where the other tests send
		// PART.
		JSONObject edit = new JSONObject().put("id", "P:2").put("code", "SPLIT").put("updated", new JSONObject().put("name", "Voltage").put("value", "277"));
		assertTrue(bom("UpdateRow", uri, edit).getBoolean("Saved"));
		// both split lines, the customer's and the vendor's, hold the voltage; no line got a type
		assertEquals("277", column("SELECT VOLTAGE FROM CHSC_POLINE WHERE POID=70210 AND LINEUID=2"));
		assertEquals("277", column("SELECT VOLTAGE FROM CHSC_POLINE WHERE POID=70211 AND LINEUID=2"));
		assertEquals("0", column("SELECT COUNT(*) FROM CHSC_POLINE WHERE POID IN (70210, 70211) AND TYPE IS NOT NULL"));
	}

	@Test
	void addShippingThenSaveShipmentDate() throws Exception
	{
		String uri = order(70203, "EW-2003", "admin");
		// AddShipping on P:1 creates one shipment row nested under that line. Its id begins with
		// the line id followed by ':S:'.
		assertTrue(action("AddShipping", uri, new JSONObject().put("id", "P:1")).getBoolean("Saved"));
		JSONArray ships = lines(uri).getJSONObject(0).getJSONArray("ShipmentRows");
		assertEquals(1, ships.length());
		String id = ships.getJSONObject(0).getString("id");
		assertTrue(id.startsWith("P:1:S:"), id);
		// the order is on hold: the shipment is for the whole quantity
		assertEquals("10", column("SELECT QUANTITYSHIPPED FROM CHSC_SHIPMENTLINE WHERE PARENTLINEUID=1 AND SHIPMENTID=(SELECT SHIPMENTID FROM CHSC_SHIPMENT WHERE PARENTID=70203)"));

		// SaveShipmentLines takes a list of lines, each an id with the columns to change by name,
		// so several shipment rows can be saved in one call. The date is sent in month/day/year
		// form and read back from SCHEDULEDATE in year-month-day form.
		JSONObject line = new JSONObject().put("id", id).put("columns", new JSONArray().put(new JSONObject().put("name", "ShipDate").put("value", "01/15/2027")));
		assertTrue(action("SaveShipmentLines", uri, new JSONObject().put("lines", new JSONArray().put(line))).getBoolean("Saved"));
		JSONObject ship = lines(uri).getJSONObject(0).getJSONArray("ShipmentRows").getJSONObject(0);
		assertEquals("01/15/2027", ship.getJSONObject("ShipDate").getString("value"));
		assertTrue(column("SELECT SCHEDULEDATE FROM CHSC_SHIPMENTLINE WHERE SHIPMENTID=(SELECT SHIPMENTID FROM CHSC_SHIPMENT WHERE PARENTID=70203)").startsWith("2027-01-15"));
	}

	@Test
	void copyBomThenPasteOntoAnotherOrder() throws Exception
	{
		String from = order(70204, "EW-2004", "admin");
		String to = order(70205, "EW-2005", "admin");
		// The source line is changed before copying, so the values checked on the target can only
		// have come from the copy. CopyBOM answers Copied, while PasteBOM answers Saved.
		TestDB.exec("UPDATE CHSC_POLINE SET PARTNUMBER='BL-77', QUANTITY=4 WHERE POID=70204");
		assertTrue(action("CopyBOM", from, new JSONObject()).getBoolean("Copied"));
		assertTrue(action("PasteBOM", to, new JSONObject().put("anchorID", "P:1")).getBoolean("Saved"));
		// The checks read LINEUID 1 of the target order, which is the line given as the anchor.
		assertEquals("BL-77", column("SELECT PARTNUMBER FROM CHSC_POLINE WHERE POID=70205 AND LINEUID=1"));
		assertEquals("4", column("SELECT QUANTITY FROM CHSC_POLINE WHERE POID=70205 AND LINEUID=1"));
	}

	@Test
	void changeWorkgroupMovesTheOrder() throws Exception
	{
		String uri = order(70206, "EW-2006", "admin");
		// The workgroup id is sent as text inside a selectedWorkgroup object and is stored as the
		// order's territory number.
		assertTrue(action("ChangeWorkgroup", uri, new JSONObject().put("selectedWorkgroup", new JSONObject().put("WorkgroupID", "7"))).getBoolean("Saved"));
		assertEquals("7", column("SELECT CREATETERRITORYID FROM CHSC_PO WHERE POID=70206"));
	}

	@Test
	void createAllNewShipmentLinesSchedulesTheOpenReleasedQuantity() throws Exception
	{
		String uri = order(70207, "EW-2007", "admin");
		// With quantity 10 and only 6 released, 6 is what is open to schedule. AddShipping, by
		// contrast, ships all 10 on an order that is on hold.
		TestDB.exec("UPDATE CHSC_POLINE SET RELEASED=6 WHERE POID=70207");
		JSONArray columns = new JSONArray().put(new JSONObject().put("name", "ShipDate").put("value", "02/01/2027"));
		assertTrue(action("CreateAllNewShipmentLines", uri, new JSONObject().put("columns", columns)).getBoolean("Saved"));
		JSONArray ships = lines(uri).getJSONObject(0).getJSONArray("ShipmentRows");
		assertEquals(1, ships.length());
		assertEquals("02/01/2027", ships.getJSONObject(0).getJSONObject("ShipDate").getString("value"));
		// only the released 6 of 10 are shipped
		assertEquals("6", column("SELECT QUANTITYSHIPPED FROM CHSC_SHIPMENTLINE WHERE SHIPMENTID=(SELECT SHIPMENTID FROM CHSC_SHIPMENT WHERE PARENTID=70207)"));

		// the targets of the line are accepted on its shipment
		assertTrue(action("AcceptTargets", uri, new JSONObject()).getBoolean("Saved"));
		// AcceptTargets takes an empty body and sets DATESACCEPTED on the order's shipment line.
		assertEquals("Y", column("SELECT DATESACCEPTED FROM CHSC_SHIPMENTLINE WHERE SHIPMENTID=(SELECT SHIPMENTID FROM CHSC_SHIPMENT WHERE PARENTID=70207)"));
	}

	/**
	 * Reduces a column list to its columnName values in order, so that layouts can be compared as
	 * lists.
	 */
	static List<String> names(JSONArray columns)
	{
		List<String> l = new ArrayList<>();
		for(int i = 0; i < columns.length(); i++)
			l.add(columns.getJSONObject(i).getString("columnName"));
		return l;
	}

	@Test
	void userColumnsAreKeptForTheUser() throws Exception
	{
		String uri = order(70208, "EW-2008", "admin");
		// GetAllColumns lists every available column, and GetUsersColumns gives the user's current
		// layout. The layout saved below is taken from the latter, so each entry keeps its other
		// fields.
		List<String> all = names(bom("GetAllColumns", uri, null).getJSONArray("columns"));
		assertTrue(all.containsAll(List.of("Quantity", "Catalog", "Net Price", "Commission")), all.toString());
		JSONArray before = bom("GetUsersColumns", uri, null).getJSONArray("columns");
		try
		{
			JSONArray mine = new JSONArray();
			// Entries keep the order they have in the existing layout. The expected order
			// Quantity, Catalog therefore holds only if Quantity comes first there.
			for(int i = 0; i < before.length(); i++)
				if(List.of("Quantity", "Catalog").contains(before.getJSONObject(i).getString("columnName")))
					mine.put(before.getJSONObject(i));
			bom("SaveUserColumns", uri, new JSONObject().put("columns", mine));
			assertEquals(List.of("Quantity", "Catalog"), names(bom("GetUsersColumns", uri, null).getJSONArray("columns")));
		}
		finally
		{
			// the user's layout as it was (the database is shared)
			bom("SaveUserColumns", uri, new JSONObject().put("columns", before));
		}
		// This runs after the finally block has restored the layout, so it proves the restore
		// worked. It is reached only when the inner assertion passed.
		assertEquals(names(before), names(bom("GetUsersColumns", uri, null).getJSONArray("columns")));
	}
}
