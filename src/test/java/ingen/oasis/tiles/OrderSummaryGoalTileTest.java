/*
 * Creates an order summary goal tile for customer TIOG, with goal 1500 and stretch goal 2000 over
 * the current year, then snapshots it. The @BeforeAll method fills the shared metric. The one test
 * reads the two named snapshots, TileView and DetailView, and the gauge from the tile's control
 * data.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.summarygoal.controldata.TileCD;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.DetailViewData;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.TileViewData;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.jfree.chart.plot.MeterPlot;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The order summary goal tile, set up through its handler and filled by its snapshot job. */
class OrderSummaryGoalTileTest
{
	private static METRIC metric;

	@BeforeAll
	static void rows() throws Exception
	{
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIOG', 'Order Goal Customer', 'Order Goal Customer')",
			// 500 + 250 this year, 300 last year, for customer TIOG
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80051, 'TI-OG1', 'N', 1, 'TIOG', 'TIGM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 80052, 'TI-OG2', 'N', 1, 'TIOG', 'TIGM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 80053, 'TI-OG0', 'N', 1, 'TIOG', 'TIGM', DATEADD('YEAR', -1, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POSPLIT (DBID, POID, ACCOUNTID) VALUES ('1', 80051, 'TIACC'), ('1', 80052, 'TIACC'), ('1', 80053, 'TIACC')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80051, 1, 1, 'Y', 'TIGM', 'G-1', 10, 10, 50, 500),"
				+ " ('1', 80052, 1, 1, 'Y', 'TIGM', 'G-2', 5, 5, 50, 250),"
				+ " ('1', 80053, 1, 1, 'Y', 'TIGM', 'G-0', 6, 6, 50, 300)");

		JSONObject tileData = new JSONObject(TestDB.api("OrderSummaryGoalTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
		// With no uri, GetTileData answers for a new tile, so Action reads New.
		assertEquals("New", tileData.getJSONObject("VisualDetails").getString("Action"));
		tileData.getJSONObject("VisualDetails").put("DisplayName", "TI order goal");
		int year = LocalDate.now().getYear();
		tileData.getJSONObject("Filters").put("Goal", 1500).put("StretchGoal", 2000)
			.put("EffectivePeriod", new JSONObject().put("startDate", year + "-01-01").put("endDate", year + "-12-31"));
		// The customer filter keeps only TIOG's orders; all three inserted orders belong to it.
		tileData.getJSONObject("HeaderLevel").put("Customer", new JSONArray().put(new JSONObject().put("id", "TIOG")));
		String created = TestDB.api("OrderSummaryGoalTileHandler", "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		assertTrue(new JSONObject(created).getBoolean("Created"), created);
		metric = Tiles.metric("TI order goal");
		assertNotNull(metric);
		Tiles.snapshot(metric);
	}

	@Test
	void tileComparesTheOrderedTotalWithTheGoalAndLastYear() throws Exception
	{
		TileViewData tile = new TileViewData(metric.getCurrentSnapshot(TestDB.context(), "TileView").getRawData(TestDB.context()));
		// Only this year's 500 + 250 fall in the effective period. compareTo is used because
		// BigDecimal.equals also compares scale.
		assertEquals(0, new BigDecimal("750").compareTo(tile.getTotalSales()));
		Gauge gauge = (Gauge)new TileCD(TestDB.context(), metric, metric.getCurrentSnapshot(TestDB.context())).getValue("MetricImage", 0);
		// 750 against the goal of 1500 gives 0.50.
		assertEquals(0.50, ((MeterPlot)gauge.createChart().getPlot()).getDataset().getValue().doubleValue(), 0.001);
		DetailViewData detail = new DetailViewData(metric.getCurrentSnapshot(TestDB.context(), "DetailView").getRawData(TestDB.context()));
		// (750 - 300) / 300 gives 150%, written without a plus sign.
		assertEquals("150%", detail.getTotalSalesDiff(), "750 this year against 300 last year");
	}
}
