/*
 * Exercises the order summary tile through its handler, its snapshot, its tile control data, the
 * detail controller, the history control data and the editor page. The setup creates three orders
 * for CSR TISUM: two dated now worth 400 and 200, and one dated a year back worth 400. It then
 * creates a tile filtered on that CSR and takes one snapshot, kept in the static metric field that
 * the later tests read.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.orders.awi.tile.orderSummary.OrderSummaryTile;
import ingen.oasis.orders.awi.tile.orderSummary.controlData.TileCD;
import ingen.oasis.orders.awi.tile.orderSummary.history.HistoricSnapshotsCD;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultData;

import norian.util.Styles;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The order summary tile, made through its handler, filled by its snapshot job, drilled into by its detail controller. */
class OrderSummaryTileTest
{
	/**
	 * Set by the setup, and holds the single snapshot that the history test counts.
	 */
	private static METRIC metric;

	@BeforeAll
	static void rows() throws Exception
	{
		// TOTALSELLPRICE matches quantity times sell price: 10 × 40 = 400 and 5 × 40 = 200.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TISC', 'Summary Customer', 'Summary Customer')",
			// two orders today (400 + 200), one a year ago (400); all of CSR TISUM
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, CSRUSERID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80041, 'TI-S1', 'N', 1, 'TISC', 'TISM', 'TISUM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 80042, 'TI-S2', 'N', 1, 'TISC', 'TISM', 'TISUM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 80043, 'TI-S0', 'N', 1, 'TISC', 'TISM', 'TISUM', DATEADD('YEAR', -1, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POSPLIT (DBID, POID, ACCOUNTID) VALUES ('1', 80041, 'TIACC'), ('1', 80042, 'TIACC'), ('1', 80043, 'TIACC')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80041, 1, 1, 'Y', 'TISM', 'S-1', 10, 10, 40, 400),"
				+ " ('1', 80042, 1, 1, 'Y', 'TISM', 'S-2', 5, 5, 40, 200),"
				+ " ('1', 80043, 1, 1, 'Y', 'TISM', 'S-0', 10, 10, 40, 400)");

		JSONObject tileData = new JSONObject(TestDB.api("OrderSummaryTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
		tileData.getJSONObject("VisualDetails").put("DisplayName", "TI order summary");
		// The CSR is the only filter set, so all three orders fall in the tile's scope.
		tileData.getJSONObject("HeaderLevel").put("CSR", new JSONArray().put(new JSONObject().put("id", "TISUM")));
		String created = TestDB.api("OrderSummaryTileHandler", "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		assertTrue(new JSONObject(created).getBoolean("Created"), created);
		metric = Tiles.metric("TI order summary");
		assertNotNull(metric);
		Tiles.snapshot(metric);
	}

	@Test
	void salesThisYearAgainstLastYear() throws Exception
	{
		OrderSummaryResultData data = new OrderSummaryResultData(metric.getCurrentSnapshot(TestDB.context()).getRawData(TestDB.context()));
		// This year's orders give 400 + 200 = 600; the year-old order counts only as last year's
		// figure.
		assertEquals("600.00", data.getYearlySellPrice());
		assertEquals("+50%", data.getYearlyPercentDifference(), "600 against 400 a year ago");
		// Both current orders are dated today, so the daily figure equals the yearly one.
		assertEquals("600.00", data.getDailySellPrice());
		// One table row per order this year.
		assertEquals(2, data.getYearlyOrdersTableData().getRowCount());
	}

	@Test
	void detailChartsTheSalesPerOrder() throws Exception
	{
		// The tile links its yearly figure to the detail page.
		Object link = new TileCD(TestDB.context(), metric, metric.getCurrentSnapshot(TestDB.context())).getValue("yearlyDetailPage", 0);
		// The link is the detail page id followed by the metric DBID, the metric id and the
		// snapshot's sequence id, so it names one snapshot.
		assertEquals("OrderSummaryDetail:Yearly:metric:" + metric.getDBID() + ":" + metric.getMetricID() + ":"
			+ metric.getCurrentSnapshot(TestDB.context()).getSequenceID(), link);
		String html = new JSONObject(TestDB.api("OrderSummaryDetailController", "",
			new JSONObject().put("dataTypeFilter", "Top 50 Transactions").put("uri", "home?PageID=" + link).toString())).getString("html");
		assertTrue(html.contains("<label>Sales</label> <span>600.00</span>"), html);
		String chart = html.substring(html.indexOf("data-chart=\"") + 12);
		// Only &quot; is unescaped here; the labels are plain PO numbers.
		JSONObject data = new JSONObject(chart.substring(0, chart.indexOf('"')).replace("&quot;", "\"")).getJSONObject("data");
		// One bar per current order, labelled by PO number: TI-S1 with 400 and TI-S2 with 200.
		assertEquals("[\"TI-S1\",\"TI-S2\"]", data.getJSONArray("labels").toString());
		assertEquals("[400,200]", data.getJSONArray("datasets").getJSONObject(0).getJSONArray("data").toString());
	}

	@Test
	void historyListsTheMonthsLastSnapshot() throws Exception
	{
		HistoricSnapshotsCD history = new HistoricSnapshotsCD();
		history.setContext(TestDB.context());
		history.setURI("OrderSummaryHistory:metric:" + metric.getDBID() + ":" + metric.getMetricID());
		// The setup took only one snapshot, so the count is 1 and row 0 is that snapshot.
		assertEquals(1, history.getHistoricSnapShotCount());
		assertNotNull(history.getValue("tileView", 0));
		// The row's date is the snapshot's update date in the Styles date format.
		assertEquals(Styles.getInstance().DFormat(metric.getCurrentSnapshot(TestDB.context()).getUpdateDate()), history.getValue("snapShotDate", 0));
	}

	@Test
	void theEditorMakesABrandNewTile() throws Exception
	{
		// the editor page opened for no tile: a new one, saved as a tile of the order summary metric
		PageFrame editor = WebPages.open(TestDB.context(), "OrderSummaryEditor");
		assertTrue(editor.render().contains("New Order Summary Tile"), editor.render());
		editor.getControlRegistry().setControlValue("displayName", "TI editor summary");
		editor.getControlRegistry().setControlValue("releaseStatusFilter", "Released");
		editor.action("Save");
		METRIC made = Tiles.metric("TI editor summary");
		assertNotNull(made);
		// The stored class name is the one OrderSummaryTile reports as its metric class path, and
		// the release status chosen on the page is kept in the calculation parameters.
		assertEquals(new OrderSummaryTile().getMetricClassPath(), made.getClassName());
		assertTrue(made.getCalculationParameters().contains("Released"), made.getCalculationParameters());
	}
}
