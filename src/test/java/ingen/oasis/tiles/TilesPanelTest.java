/*
 * Creates two order monitor tiles, one shown to admin and one to nobody, and checks that both the
 * invoice and the order tiles panels list only admin's tile. It then seeds orders and an aged
 * invoice, creates four tiles of other kinds through tile(), and checks each panel renders the
 * views their snapshots filled. tile() is the shared path: default settings from the handler, a
 * name, the caller's edits, creation, then a snapshot.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tiles pages of both modules show the signed-in user's tiles. */
class TilesPanelTest
{
	/**
	 * These two tiles are created without a snapshot; only their listing is checked.
	 */
	@BeforeAll
	static void tiles() throws Exception
	{
		// An order monitor tile shown to admin, one shown to nobody.
		for (String[] tile : new String[][] {{"TI panel tile", "[{\"id\": \"admin\"}]"}, {"TI hidden tile", "[]"}})
		{
			JSONObject tileData = new JSONObject(TestDB.api("OrderMonitorTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
			// SelectedUsers is an array of user ids; the empty array leaves the second tile
			// visible to nobody.
			tileData.getJSONObject("VisualDetails").put("DisplayName", tile[0]).put("SelectedUsers", new org.json.JSONArray(tile[1]));
			TestDB.api("OrderMonitorTileHandler", "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		}
	}

	@Test
	void invoiceAndOrderTilesPagesListTheUsersTiles() throws Exception
	{
		for (String page : new String[] {"InvoiceTilesPanel", "POTilesPanel"})
		{
			String html = WebPages.open(TestDB.context(), page).render();
			// The shown tile appears as list item text, and the hidden tile's name must not appear
			// anywhere on the page.
			assertTrue(html.contains(">TI panel tile</li>") && !html.contains("TI hidden tile"), html);
			// The panel carries the signed-in user's id, which the test context gives as admin.
			assertTrue(html.contains("<input name=\"userid\" value=\"admin\"/>"), html);
		}
	}

	@Test
	void tilesWithASnapshotShowTheirOwnViews() throws Exception
	{
		// Two orders for the day's sales (only 80062 has a line: 10 × 30 = 300) and one payable
		// 200 invoice dated 45 days back for the aged tile.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIPC', 'Panel Customer', 'Panel Customer')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80061, 'TI-PPO', 'Y', 1, 'TIPC', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP), ('1', 80062, 'TI-PSO', 'N', 1, 'TIPC', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POSPLIT (DBID, POID, ACCOUNTID) VALUES ('1', 80062, 'TIACC')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES ('1', 80062, 1, 1, 'Y', 10, 10, 30, 300)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL, PAYABLE) VALUES"
				+ " ('1', 80061, 'TI-P45', 'TIPC', 2, '1', 80061, DATEADD('DAY', -45, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y', 200)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PART, QUANTITY, NETPRICE) VALUES ('1', 80061, 1, 1, 'Y', 1, 200)");
		// Filters the aged invoice tile to customer TIPC.
		tile("AgedInvoiceTileHandler", "TI panel aged", t -> t.getJSONObject("Filters").put("customerFilter", new JSONArray().put(new JSONObject().put("id", "TIPC"))));
		// The goal tile renders as an image, so only an img with a file: source is checked, not
		// its content.
		tile("InvoiceSummaryGoalTileHandler", "TI panel goal", t -> t.getJSONObject("Filters").put("Goal", 1000).put("StretchGoal", 1500));
		tile("OrderMonitorTileHandler", "TI panel monitor", t -> t.getJSONObject("Source").put("HoldOrdersSevenDays", true));
		// Creates the summary tile with its default settings unchanged.
		tile("OrderSummaryTileHandler", "TI panel summary", t -> { });

		String html = WebPages.open(TestDB.context(), "InvoiceTilesPanel").render();
		// The single 45-day-old invoice's 200 lands in the second of four buckets, and the rest
		// stay zero.
		assertTrue(html.contains("<span>TI panel aged</span>") && html.contains("id=\"graphData\"><span>[0,200,0,0]</span>"), html);
		assertTrue(html.contains("<span>TI panel goal</span>") && html.contains("id=\"MetricImage\"><img src=\"file:"), html);
		html = WebPages.open(TestDB.context(), "POTilesPanel").render();
		assertTrue(html.contains("<span>TI panel monitor</span>") && html.contains("id=\"SentEmails\"><table>"), html);
		// The 300 comes from the one line of order 80062 entered today.
		assertTrue(html.contains("<label>Daily sales</label> <span>$300 Sales </span>"), html);
	}

	/** Makes a tile through its handler, named and set as the user sets it, and takes its snapshot. */
	private static void tile(String handler, String name, Consumer<JSONObject> settings) throws Exception
	{
		// Each handler supplies its own default tile data, which is edited and sent back whole.
		JSONObject tileData = new JSONObject(TestDB.api(handler, "api=GetTileData", "")).getJSONObject("tileData");
		tileData.getJSONObject("VisualDetails").put("DisplayName", name);
		settings.accept(tileData);
		TestDB.api(handler, "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		// Looks the tile up by the name just set, so names must be unique within a run for the
		// newest lookup to find this tile.
		Tiles.snapshot(Tiles.metric(name));
	}
}
