/*
 * Drives the invoice summary goal tile end to end against the test database: the handler API
 * creates a tile, a snapshot is taken, and the tests read the snapshot's tile and detail views,
 * the gauge, the editor forms and the detail controller's charts. The setup inserts one customer,
 * one maker, one PO and three invoices worth 300 each, two dated now and one a year back. It then
 * creates a tile with a goal of 1000 for the current calendar year and stores its METRIC in a
 * static field. Tests that read that field depend on the setup having run first, while the other
 * tests create their own tiles under distinct display names.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.invoices.tile.summarygoal.controldata.TileCD;
import ingen.oasis.invoices.tile.summarygoal.metric.SummaryGoalMetric;
import ingen.oasis.invoices.tile.summarygoal.snapshot.DetailViewData;
import ingen.oasis.invoices.tile.summarygoal.snapshot.TileViewData;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.jfree.chart.plot.MeterPlot;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The invoice summary goal tile, set up through its handler, filled by its snapshot job, drilled into by its detail controller. */
class InvoiceSummaryGoalTileTest
{
	/**
	 * Shared by the tests that read the stored tile; set once by the setup, after the tile is
	 * created and snapshotted.
	 */
	private static METRIC metric;

	@BeforeAll
	static void rows() throws Exception
	{
		// Invoice line totals are quantity times net price: 2 × 150 and 1 × 300 give the 300 per
		// invoice that every figure below is built from.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIGC', 'Goal Customer', 'Goal Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('TIGM', 'Goal Maker')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80021, 'TI-GPO', 'Y', 'TIGC', 'TIGM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			// two invoices this year (300 each), one the year before (300)
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL) VALUES"
				+ " ('1', 80021, 'TI-G1', 'TIGC', 'TIGM', 2, '1', 80021, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y'),"
				+ " ('1', 80022, 'TI-G2', 'TIGC', 'TIGM', 2, '1', 80021, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y'),"
				+ " ('1', 80023, 'TI-G0', 'TIGC', 'TIGM', 2, '1', 80021, DATEADD('YEAR', -1, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 'Y')",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PART, MANUFACTURERID, QUANTITY, NETPRICE) VALUES"
				+ " ('1', 80021, 1, 1, 'Y', 'TIGM', 2, 150), ('1', 80022, 1, 1, 'Y', 'TIGM', 1, 300), ('1', 80023, 1, 1, 'Y', 'TIGM', 1, 300)");

		// The creator page: default tile data, then the user sets name, period, goals and customer.
		JSONObject tileData = new JSONObject(TestDB.api("InvoiceSummaryGoalTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
		// With no uri the handler returns a blank form marked New; its JSON is edited in place and
		// sent back whole to CreateTile.
		assertEquals("New", tileData.getJSONObject("VisualDetails").getString("Action"));
		tileData.getJSONObject("VisualDetails").put("DisplayName", "TI invoice goal");
		int year = LocalDate.now().getYear();
		// The effective period covers only the current calendar year, so the invoice dated a year
		// back stays out of the tile total but is still there for the detail view's year-on-year
		// comparison.
		tileData.getJSONObject("Filters").put("Goal", 1000).put("StretchGoal", 1500)
			.put("EffectivePeriod", new JSONObject().put("startDate", year + "-01-01").put("endDate", year + "-12-31"));
		// The customer filter is an array of objects with an id, so only TIGC's invoices count.
		tileData.getJSONObject("HeaderLevel").put("Customer", new JSONArray().put(new JSONObject().put("id", "TIGC")));
		String created = TestDB.api("InvoiceSummaryGoalTileHandler", "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		assertTrue(new JSONObject(created).getBoolean("Created"), created);
		// The metric is fetched with the display name set above, and the snapshot then fills the
		// views the tests read.
		metric = Tiles.metric("TI invoice goal");
		assertNotNull(metric);
		Tiles.snapshot(metric);
	}

	@Test
	void tileComparesTheInvoicedTotalWithTheGoal() throws Exception
	{
		TileViewData tile = new TileViewData(metric.getCurrentSnapshot(TestDB.context(), "TileView").getRawData(TestDB.context()));
		// The two current invoices give 300 + 300 = 600; compareTo ignores scale, so 600 and
		// 600.00 both pass.
		assertEquals(0, new BigDecimal("600").compareTo(tile.getTotalSales()), tile.getXML());
		Gauge gauge = (Gauge)new TileCD(TestDB.context(), metric, metric.getCurrentSnapshot(TestDB.context())).getValue("MetricImage", 0);
		// The gauge's dataset holds the total over the goal: 600 / 1000 = 0.60.
		assertEquals(0.60, ((MeterPlot)gauge.createChart().getPlot()).getDataset().getValue().doubleValue(), 0.001);

		DetailViewData detail = new DetailViewData(metric.getCurrentSnapshot(TestDB.context(), "DetailView").getRawData(TestDB.context()));
		assertEquals("100%", detail.getTotalSalesDiff(), "600 this year against 300 last year");
		// One row per invoice in the period, the two current ones.
		assertEquals(2, detail.getTableData().getRowCount());
	}

	@Test
	void aTileOfOneInvoiceTypeCountsOnlyThatType() throws Exception
	{
		JSONObject tileData = new JSONObject(TestDB.api("InvoiceSummaryGoalTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
		tileData.getJSONObject("VisualDetails").put("DisplayName", "TI commissioned goal");
		int year = LocalDate.now().getYear();
		tileData.getJSONObject("Filters").put("Goal", 1000).put("StretchGoal", 1500)
			.put("EffectivePeriod", new JSONObject().put("startDate", year + "-01-01").put("endDate", year + "-12-31"));
		// InvoiceType narrows the tile to invoice type id 1, on top of the same customer and
		// period as the shared tile.
		tileData.getJSONObject("HeaderLevel").put("Customer", new JSONArray().put(new JSONObject().put("id", "TIGC")))
			.put("InvoiceType", new JSONArray().put(new JSONObject().put("id", "1")));
		TestDB.api("InvoiceSummaryGoalTileHandler", "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		METRIC commissioned = Tiles.metric("TI commissioned goal");
		Tiles.snapshot(commissioned);
		// the TI invoices are all resell ('Y'): none is commissioned
		TileViewData tile = new TileViewData(commissioned.getCurrentSnapshot(TestDB.context(), "TileView").getRawData(TestDB.context()));
		assertEquals(0, BigDecimal.ZERO.compareTo(tile.getTotalSales()), tile.getXML());
	}

	@Test
	void editorShowsTheSavedGoals() throws Exception
	{
		// A uri of the form metric:DBID:MetricID loads the stored tile, so the form comes back
		// marked Edit and filled with the saved values.
		JSONObject tileData = new JSONObject(TestDB.api("InvoiceSummaryGoalTileHandler",
			"api=GetTileData&uri=metric:" + metric.getDBID() + ":" + metric.getMetricID(), "")).getJSONObject("tileData");
		assertEquals("Edit", tileData.getJSONObject("VisualDetails").getString("Action"));
		// The goal was sent as the number 1000 but comes back formatted as currency.
		assertEquals("$1,000.00", tileData.getJSONObject("Filters").getString("Goal"));
		assertEquals("TIGC", tileData.getJSONObject("HeaderLevel").getJSONArray("Customer").getJSONObject(0).getString("id"));
	}

	@Test
	void aStoredTileGivesTheFiltersTheBlankFormGives() throws Exception
	{
		JSONObject blank = new JSONObject(TestDB.api("InvoiceSummaryGoalTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
		JSONObject stored = new JSONObject(TestDB.api("InvoiceSummaryGoalTileHandler",
			"api=GetTileData&uri=metric:" + metric.getDBID() + ":" + metric.getMetricID(), "")).getJSONObject("tileData");
		// Equal key sets mean a stored tile yields exactly the filter keys the blank form has,
		// none missing and none extra.
		assertEquals(blank.getJSONObject("Filters").keySet(), stored.getJSONObject("Filters").keySet());
		// This flag was never set when the tile was created, so the stored value is false.
		assertEquals(false, stored.getJSONObject("Filters").getBoolean("ActiveManufacturerFilter"));
	}

	@Test
	void theEditorMakesABrandNewTile() throws Exception
	{
		// the editor page opened for no tile: a new one, saved as a tile of the summary goal metric
		PageFrame editor = WebPages.open(TestDB.context(), "InvoiceSummaryGoalEditor");
		// The rendered page is passed as the failure message so it shows when the heading is
		// missing.
		assertTrue(editor.render().contains("New Invoice Summary Goal Tile"), editor.render());
		// Values go in through the control registry as the page's inputs would set them, and Save
		// then stores the tile.
		editor.getControlRegistry().setControlValue("displayName", "TI editor goal");
		editor.getControlRegistry().setControlValue("goal", "2000");
		editor.action("Save");
		METRIC made = Tiles.metric("TI editor goal");
		assertNotNull(made);
		assertEquals(SummaryGoalMetric.class.getName(), made.getClassName());
		// The goal typed as 2000 is kept in the new metric's calculation parameters.
		assertTrue(made.getCalculationParameters().contains("2000"), made.getCalculationParameters());
	}

	/**
	 * Asks the detail controller for the stored tile's detail page with the given data type filter
	 * and returns the chart JSON held in the page's data-chart attribute; each call also checks
	 * the Sales figure of 600.00, so every chart type is read against the same total.
	 */
	private static JSONObject chart(String dataType) throws Exception
	{
		String page = "home?PageID=InvoiceSummaryGoalDetail:metric:" + metric.getDBID() + ":" + metric.getMetricID();
		String html = new JSONObject(TestDB.api("InvoiceSummaryDetailController", "",
			new JSONObject().put("dataTypeFilter", dataType).put("uri", page).toString())).getString("html");
		assertTrue(html.contains("<label>Sales</label> <span>600.00</span>"), html);
		// 12 is the length of data-chart=" so the substring starts at the attribute value, which
		// runs to the next double quote because quotes inside it are escaped.
		String chart = html.substring(html.indexOf("data-chart=\"") + 12);
		// &quot; is unescaped before &amp;, so a literal &amp;quot; becomes &quot; rather than a
		// double quote.
		return new JSONObject(chart.substring(0, chart.indexOf('"')).replace("&quot;", "\"").replace("&amp;", "&"));
	}

	@Test
	void detailChartsTheSalesPerCustomerAndPerInvoice() throws Exception
	{
		JSONObject perCustomer = chart("Customer").getJSONObject("data");
		// Grouped by customer there is one label, TIGC, with 600, the sum of its two current
		// invoices.
		assertEquals("[\"TIGC\"]", perCustomer.getJSONArray("labels").toString());
		assertEquals(600, perCustomer.getJSONArray("datasets").getJSONObject(0).getJSONArray("data").getInt(0));

		JSONObject perInvoice = chart("Top 50 Transactions").getJSONObject("data");
		// Per invoice there are the two current invoices at 300 each; the year-old one is left out
		// by the period.
		assertEquals(2, perInvoice.getJSONArray("labels").length());
		assertEquals("[300,300]", perInvoice.getJSONArray("datasets").getJSONObject(0).getJSONArray("data").toString());
	}
}
