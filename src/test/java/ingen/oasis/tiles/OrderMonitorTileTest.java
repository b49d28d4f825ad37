/*
 * Makes an order monitor tile through its handler's GetTileData and CreateTile calls, snapshots
 * it, then checks which orders it flags, that the editor reads its settings back, and that a recap
 * message was saved and listed. The @BeforeAll method inserts three orders for one CSR and keeps
 * the uri returned by the snapshot; every test finds the tile's history or pages through that uri.
 * The tests carry no order because each only reads what the single snapshot left.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.orders.awi.tile.monitor.ControlData;
import ingen.oasis.orders.awi.tile.monitor.results.History;
import ingen.oasis.orders.awi.tile.monitor.results.ResultOrder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The order monitor tile, made through its handler and filled by its snapshot job. */
class OrderMonitorTileTest
{
	/**
	 * The uri returned by Tiles.snapshot; the monitor's control data, the handler's edit call and
	 * the detail page are all addressed by it.
	 */
	private static String uri;

	@BeforeAll
	static void rows() throws Exception
	{
		// Adds a closed status only when no status named Closed exists yet, so the insert does not
		// add a second one.
		TestDB.exec("INSERT INTO CHSC_PO_STATUS (STATUSID, CLOSED, NAME) SELECT 80001, 'Y', 'Closed' FROM DUAL"
				+ " WHERE NOT EXISTS (SELECT 1 FROM CHSC_PO_STATUS WHERE UPPER(NAME)='CLOSED')",
			"INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIMC', 'Monitor Customer', 'Monitor Customer')",
			"INSERT INTO CHSC_USERS (USERID, FULLNAME) VALUES ('TICSR', 'Casey Service')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('TIMM', 'Monitor Maker')",
			// 80011 held for 20 days; 80012 transmitted, released, agency date to ship passed; 80013 fine
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE, UPDATEDATE) VALUES"
				+ " ('1', 80011, 'TI-HELD', 'N', 1, 'TIMC', 'TIMM', 'TICSR', 'N', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, DATEADD('DAY', -20, CURRENT_TIMESTAMP)),"
				+ " ('1', 80012, 'TI-LATE', 'N', 1, 'TIMC', 'TIMM', 'TICSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, DATEADD('DAY', -3, CURRENT_TIMESTAMP)),"
				+ " ('1', 80013, 'TI-FINE', 'N', 1, 'TIMC', 'TIMM', 'TICSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, DATEADD('DAY', -20, CURRENT_TIMESTAMP))",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, ESTIMATEDDATE, RELEASEDDATE, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80011, 1, 1, 'Y', 'TIMM', 'H-1', 10, 0, NULL, NULL, 10, 100),"
				+ " ('1', 80012, 1, 1, 'Y', 'TIMM', 'L-1', 10, 10, DATEADD('DAY', -5, CURRENT_TIMESTAMP), DATEADD('DAY', -10, CURRENT_TIMESTAMP), 10, 100),"
				+ " ('1', 80013, 1, 1, 'Y', 'TIMM', 'F-1', 10, 10, DATEADD('DAY', 30, CURRENT_TIMESTAMP), DATEADD('DAY', -10, CURRENT_TIMESTAMP), 10, 100)");

		// The settings GetTileData returns with no uri are edited in place and posted back whole
		// to CreateTile.
		JSONObject tileData = new JSONObject(TestDB.api("OrderMonitorTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
		tileData.getJSONObject("VisualDetails").put("DisplayName", "TI order monitor").put("SendDailyRecap", true);
		// Only the hold and unshipped checks are switched on. The editor test expects
		// MissedShippingDate to read back off.
		tileData.getJSONObject("Source").put("HoldOrdersSevenDays", true).put("UnshippedOrders", true);
		// The CSR filter is a list of objects with an id, here TICSR, the CSR of all three
		// inserted orders.
		tileData.getJSONObject("Filters").put("CSRFilter", new JSONArray().put(new JSONObject().put("id", "TICSR")));
		String created = TestDB.api("OrderMonitorTileHandler", "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		assertTrue(new JSONObject(created).getBoolean("Created"), created);
		METRIC metric = Tiles.metric("TI order monitor");
		assertNotNull(metric);
		uri = Tiles.snapshot(metric);
	}

	@Test
	void flagsTheHeldAndTheLateUnshippedOrdersAndNoOthers() throws Exception
	{
		ControlData cd = new ControlData();
		cd.setContext(TestDB.context());
		cd.setURI(uri);
		History history = cd.getHistory(TestDB.context());
		List<String> flagged = new ArrayList<>();
		// The ids become strings, so the sort below is by text; both ids have five digits, so the
		// order matches their numbers.
		for (ResultOrder o : history.getOrders(TestDB.context()))
			flagged.add(o.getPOID() + "");
		Collections.sort(flagged);
		// 80011 is untransmitted, has nothing released, and was last updated 20 days ago. 80012's
		// estimated date passed 5 days ago. 80013's estimated date is 30 days ahead, so it is not
		// flagged.
		assertEquals("[80011, 80012]", flagged.toString());
		assertEquals("[Hold Order Reminder, Unshipped Item]", Arrays.toString(history.getIssueList()));
		assertEquals(80011, history.getOrdersWithIssue(TestDB.context(), "Hold Order Reminder").get(0).getPOID());
		assertEquals(80012, history.getOrdersWithIssue(TestDB.context(), "Unshipped Item").get(0).getPOID());
		// All three of TICSR's orders are counted as scanned, flagged or not.
		assertEquals(3, history.getOrdersScanned());
	}

	@Test
	void editorReadsTheTileSettingsBack() throws Exception
	{
		JSONObject tileData = new JSONObject(TestDB.api("OrderMonitorTileHandler", "api=GetTileData&uri=" + uri, "")).getJSONObject("tileData");
		assertEquals("Edit", tileData.getJSONObject("VisualDetails").getString("Action"));
		assertEquals("TI order monitor", tileData.getJSONObject("VisualDetails").getString("DisplayName"));
		JSONObject source = tileData.getJSONObject("Source");
		assertTrue(source.getBoolean("HoldOrdersSevenDays") && source.getBoolean("UnshippedOrders") && !source.getBoolean("MissedShippingDate"), source.toString());
		assertEquals("TICSR", tileData.getJSONObject("Filters").getJSONArray("CSRFilter").getJSONObject(0).getString("id"));
	}

	@Test
	void newIssuesSendTheDailyRecap() throws Exception
	{
		// The recap is found as a saved conversation message whose subject is the display name
		// plus - update.
		try (PreparedStatement ps = TestDB.context().getAnyConnection().prepareStatement(
			"SELECT m.Message FROM CONVERSATION_HEADER h JOIN CONVERSATION_MESSAGE m ON m.DBID=h.DBID AND m.ConversationID=h.ConversationID WHERE h.Subject=?"))
		{
			ps.setString(1, "TI order monitor - update");
			try (ResultSet rs = ps.executeQuery())
			{
				assertTrue(rs.next(), "no recap email saved");
				String message = rs.getString(1);
				// Each flagged order is named by DBID:POID, and the held order's age comes from
				// its UPDATEDATE, 20 days back.
				assertTrue(message.contains("Order 1:80011") && message.contains("Order 1:80012")
					&& message.contains("Hold order updated 20 days ago."), message);
			}
		}
		// the tiles page and the tile's detail page list the mail in SentEmails
		for (String page : new String[] {"POTilesPanel", "OrderMonitorTileDetail:" + uri})
		{
			String html = WebPages.open(TestDB.context(), page).render();
			assertTrue(html.contains("TI order monitor - update"), html);
		}
	}
}
