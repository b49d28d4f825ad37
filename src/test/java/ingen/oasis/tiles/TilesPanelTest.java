package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J-IAWI-24, J-OAWI-50: the tiles pages of both modules show the signed-in user's tiles. */
class TilesPanelTest
{
	@BeforeAll
	static void tiles() throws Exception
	{
		// An order monitor tile shown to admin, one shown to nobody.
		for (String[] tile : new String[][] {{"J8 panel tile", "[{\"id\": \"admin\"}]"}, {"J8 hidden tile", "[]"}})
		{
			JSONObject tileData = new JSONObject(TestDB.api("OrderMonitorTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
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
			assertTrue(html.contains(">J8 panel tile</li>") && !html.contains("J8 hidden tile"), html);
			assertTrue(html.contains("<input name=\"userid\" value=\"admin\"/>"), html);
		}
	}
}
