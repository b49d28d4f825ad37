/*
 * Sets up a goals tile for one brand and one customer through the creator and goals pages, then
 * checks its gauge, its drill-down charts and detail pages, its editor, and two company-wide tiles
 * made with no brand picked. The @BeforeAll method inserts one order line of 400 (10 at 40), split
 * to account TIACC. It then builds and snapshots the tile into the shared static metric. Tests run
 * in @Order sequence because later ones change shared rows: order 4 edits the goals, order 6 marks
 * every manufacturer inactive, and order 7 adds an order and snapshots again. The chart helpers
 * pull the chart JSON out of a handler's HTML, and bars flattens that JSON into one comparable
 * string.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.orders.awi.tile.goals.ControlGoalsData;
import ingen.oasis.orders.awi.tile.goals.controldata.TileCD;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.jfree.chart.plot.MeterPlot;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The order goals tile, set up through its creator pages, filled by its job, shown as a gauge, drilled into and edited. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OrderGoalsTileTest
{
	/**
	 * Set once in rows and read by the tests of order 1 to 3, each of which asks it for its
	 * current snapshot.
	 */
	private static METRIC metric;

	/**
	 * Runs once before all tests. Brand TIGOM gets one order for customer TIGO, split to TIACC,
	 * and a second sales account TIACD gets no orders, so the account views show one filled bar
	 * and one empty bar.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('TIGOM', 'Goals Maker')",
			"INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TIGO', 'Goals Customer', 'Goals Customer')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80091, 'TI-GO1', 'N', 1, 'TIGO', 'TIGOM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_ACCOUNT (ACCOUNTID, DESCRIPTION, SALES) VALUES ('TIACC', 'Goals Account', 'Y'), ('TIACD', 'Goals Other Account', 'Y')",
			"INSERT INTO CHSC_POSPLIT (DBID, POID, ACCOUNTID) VALUES ('1', 80091, 'TIACC')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80091, 1, 1, 'Y', 'TIGOM', 'GO-1', 10, 10, 40, 400)");

		// The creator page: the tile's name, period, value and filters (one brand, one customer).
		int year = LocalDate.now().getYear();
		PageFrame creator = WebPages.open(TestDB.context(), "OrderGoalCreator");
		ControlRegistry cr = creator.getControlRegistry();
		cr.setControlValue("manualsetup", "N");
		cr.setControlValue("displayName", "TI goals");
		// The timeframe is the current year written as year-01-01:year-12-31, so the orders
		// entered at CURRENT_TIMESTAMP fall inside it.
		cr.setControlValue("timeframe", year + "-01-01:" + year + "-12-31");
		cr.setControlValue("goalValue", "SellPrice");
		cr.setControlValue("customerFilter", "TIGO");
		cr.setControlValue("childManufacturer", "TIGOM");
		// Create Goals does not open the goals page itself; it only names the next page, which is
		// opened below by that name.
		creator.action("Create Goals");
		assertEquals("SalesAccountGoals", creator.getNextPage());

		// The goals page of the brand: its goal and stretch goal, then Done (the tile is made in the background).
		PageFrame goals = WebPages.open(TestDB.context(), creator.getNextPage());
		goals.getControlRegistry().setControlValue("totalGoal", "1000");
		goals.getControlRegistry().setControlValue("totalStretchGoal", "2000");
		// and a goal for each sales account: the page makes their inputs
		goals.getControlRegistry().setControlValue("individualGoal:TIACC", "600");
		goals.getControlRegistry().setControlValue("stretchGoal:TIACC", "1200");
		// TIACD gets a goal but no stretch goal, so the sales-account chart shows 0 for its
		// stretch bar.
		goals.getControlRegistry().setControlValue("individualGoal:TIACD", "400");
		goals.action("Done");
		assertEquals("Home", goals.getNextPage());
		// The background threads have names starting with OG:, and each one is joined for up to 30
		// seconds before the tile is looked up by name. A thread that has already ended is not in
		// the set, and a join that times out lets the test go on regardless.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("OG:"))
				t.join(30000);
		metric = Tiles.metric("TI goals");
		assertNotNull(metric);
		// Takes the snapshot that the gauge and the charts of the tests read through
		// getCurrentSnapshot.
		Tiles.snapshot(metric);
	}

	/** The drill-down chart of the tile's detail page in a view ("Manufacturer" or "Sales Account"), as its handler returns it. */
	private static JSONObject chart(METRIC m, String view) throws Exception
	{
		// The tile's control data gives the detail page id under detailpageuri at row 0, and that
		// id becomes the page of the agency handler's request.
		Object link = new TileCD(TestDB.context(), m, m.getCurrentSnapshot(TestDB.context())).getValue("detailpageuri", 0);
		return chart("OrderGoalAgencyController", String.valueOf(link), view);
	}

	/** The chart (its data and its bars' links) that a drill-down handler returns for a detail page in a view. */
	private static JSONObject chart(String handler, String page, String view) throws Exception
	{
		// The view goes in dataTypeFilter and the page goes in oasisuri as home?PageID= plus the
		// page id. Both are URL-encoded because views hold spaces and page ids hold colons and
		// equals signs.
		String query = "dataTypeFilter=" + URLEncoder.encode(view, StandardCharsets.UTF_8) + "&oasisuri=" + URLEncoder.encode("home?PageID=" + page, StandardCharsets.UTF_8);
		String html = new JSONObject(TestDB.api(handler, query, "{}")).getString("html");
		// When no graph element is rendered, the assertion fails and shows the whole HTML as its
		// message.
		assertTrue(html.contains("id=\"graph\""), html);
		// The chart JSON sits HTML-escaped in the data-chart attribute. The 12 skips the attribute
		// name, its equals sign and its opening quote. The text is cut at the next quote, and the
		// &quot; entities are turned back into quotes before parsing.
		String chart = html.substring(html.indexOf("data-chart=\"") + 12);
		return new JSONObject(chart.substring(0, chart.indexOf('"')).replace("&quot;", "\""));
	}

	/** Whether the page shows its gauge (control id) as a drawn image. */
	private static boolean showsGauge(String html, String id) throws Exception
	{
		// Finds the element with this id whose only child is an img and captures that img's src.
		// The src must be a file URI: new File(URI) rejects any other scheme. ImageIO.read returns
		// null for a file it cannot decode, so an unreadable image makes the check false.
		Matcher m = Pattern.compile("id=\"" + id + "\"><img src=\"([^\"]+)\"/>").matcher(html);
		return m.find() && ImageIO.read(new File(URI.create(m.group(1)))) != null;
	}

	/** The chart's labels, then each data set as "label=[values]". */
	private static String bars(JSONObject chart)
	{
		// With labels Goals Maker and data sets 400, 1000 and 2000, this builds the exact string
		// the agency test expects; JSON arrays print without spaces.
		JSONObject data = chart.getJSONObject("data");
		StringBuilder sb = new StringBuilder(data.getJSONArray("labels").toString());
		for (int n = 0; n < data.getJSONArray("datasets").length(); n++)
		{
			JSONObject set = data.getJSONArray("datasets").getJSONObject(n);
			sb.append(' ').append(set.getString("label")).append('=').append(set.getJSONArray("data"));
		}
		return sb.toString();
	}

	/** The creator page of a goals tile of that name with no brand picked, after Create Goals (for the TIGO customer, this year). */
	private static PageFrame createGoalsWithNoBrand(String strName) throws Exception
	{
		int year = LocalDate.now().getYear();
		PageFrame creator = WebPages.open(TestDB.context(), "OrderGoalCreator");
		ControlRegistry cr = creator.getControlRegistry();
		cr.setControlValue("manualsetup", "N");
		cr.setControlValue("displayName", strName);
		// Clearing both brand controls is what makes the goal company-wide instead of tied to one
		// brand.
		cr.setControlValue("childManufacturer", "");
		cr.setControlValue("parentManufacturer", "");
		cr.setControlValue("timeframe", year + "-01-01:" + year + "-12-31");
		cr.setControlValue("goalValue", "SellPrice");
		cr.setControlValue("customerFilter", "TIGO");
		creator.action("Create Goals");
		return creator;
	}

	/** Done on the goals page, then the gauge value of the tile it made, once the tile is made and snapped. */
	private static double doneAndGauge(PageFrame goals, String strName) throws Exception
	{
		// Ends the same way as rows does: it waits on the OG: threads, then looks up and snapshots
		// the tile by its name.
		goals.action("Done");
		assertEquals("Home", goals.getNextPage());
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("OG:"))
				t.join(30000);
		METRIC metric = Tiles.metric(strName);
		assertNotNull(metric);
		Tiles.snapshot(metric);
		Gauge gauge = (Gauge)new TileCD(TestDB.context(), metric, metric.getCurrentSnapshot(TestDB.context())).getValue("MetricImage", 0);
		// The gauge value is the MeterPlot dataset's value, sales as a fraction of the goal; for
		// example, 400 sold against 2000 gives 0.20.
		return ((MeterPlot)gauge.createChart().getPlot()).getDataset().getValue().doubleValue();
	}

	@Test
	@Order(1)
	void gaugeShowsSalesAgainstTheGoalSetForTheBrand() throws Exception
	{
		Gauge gauge = (Gauge)new TileCD(TestDB.context(), metric, metric.getCurrentSnapshot(TestDB.context())).getValue("MetricImage", 0);
		// 400 divided by the goal of 1000 gives 0.40, so the stretch goal of 2000 does not enter
		// the gauge.
		assertEquals(0.40, ((MeterPlot)gauge.createChart().getPlot()).getDataset().getValue().doubleValue(), 0.001, "400 sold against 1000");
	}

	@Test
	@Order(2)
	void agencyDrillDownChartsTheBrandsSalesGoalAndStretch() throws Exception
	{
		// The Manufacturer view has one label per brand and three data sets: sales, goal and
		// stretch goal.
		assertEquals("[\"Goals Maker\"] Current Sales=[400] Goal=[1000] Stretch Goal=[2000]", bars(chart(metric, "Manufacturer")));
	}

	@Test
	@Order(3)
	void salesAccountDrillDownListsEachAccountsSalesAgainstItsGoal() throws Exception
	{
		// the order's split gives its 400 to the first account; the goals are those entered per account
		assertEquals("[\"Goals Account\",\"Goals Other Account\"] Current Sales=[400,0] Goal=[600,400] Stretch Goal=[1200,0]",
			bars(chart(metric, "Sales Account")));
	}

	@Test
	@Order(3)
	void brandDrillDownShowsTheBrandsSalesAgainstItsGoal() throws Exception
	{
		// The agency chart's bar of the brand links to the brand's detail page.
		String tile = "metric:" + metric.getDBID() + ":" + metric.getMetricID();
		String brandPage = chart(metric, "Manufacturer").getJSONObject("uris").getString("0");
		assertEquals("AgencyBrandDetail:" + tile + ":Manufacturer=Goals Maker", brandPage);
		// Its handler charts the brand's sales by account; the page shows them against the brand's and each account's goal.
		assertEquals("[\"Goals Account\"] Current Sales=[400]", bars(chart("OrderGoalAgencyBrandController", brandPage, "Sales Account")));
		String html = WebPages.open(TestDB.context(), brandPage).render();
		// Money renders three ways on this page: sales as $400, the goal as $1,000.00, and table
		// cells as plain 400.00.
		assertTrue(html.contains("<label>Sales</label> <span>$400</span>") && html.contains("<label>Goal</label> <span>$1,000.00</span>")
			&& showsGauge(html, "gauge") && html.contains("<tr><td>Goals Account</td><td>400.00</td><td>$600.00</td><td>$1,200.00</td>"), html);
		// The brand's page of one account: the account's sales against its goal for the brand.
		String accountPage = "AccountBrandDetail:" + tile + ":SalesAccount=Goals Account:Manufacturer=Goals Maker";
		// Grouped by Customer, the label is the customer id TIGO and not its name, and the second
		// data set is Earnings, which is 0 here.
		assertEquals("[\"TIGO\"] SellPrice=[400] Earnings=[0]", bars(chart("OrderGoalAccountBrandController", accountPage, "Customer")));
		html = WebPages.open(TestDB.context(), accountPage).render();
		assertTrue(html.contains("<label>Sales</label> <span>$400</span>") && html.contains("<label>Goal</label> <span>$600.00</span>")
			&& showsGauge(html, "gauge"), html);
	}

	@Test
	@Order(3)
	void salesAccountBarOpensTheAccountsGoalsPage() throws Exception
	{
		String tile = "metric:" + metric.getDBID() + ":" + metric.getMetricID();
		// Bar links are keyed by bar index, so key 0 is the first label, Goals Account.
		String accountPage = chart(metric, "Sales Account").getJSONObject("uris").getString("0");
		assertEquals("AccountGoalDetail:" + tile + ":SalesAccount=Goals Account", accountPage);
		// the account's sales against its goal, by brand; the brand's bar links to the account's brand page
		String html = WebPages.open(TestDB.context(), accountPage).render();
		// On this page sales show with cents ($400.00), unlike the $400 on the brand page.
		assertTrue(html.contains("<label>Sales</label> <span>$400.00</span>") && html.contains("<label>Goal</label> <span>$600.00</span>")
			&& showsGauge(html, "gauge") && html.contains("AccountBrandDetail:" + tile + ":SalesAccount=Goals Account:Manufacturer=Goals Maker"), html);
	}

	@Test
	@Order(3)
	void agencyPageAndTilesPageDrawTheGauge() throws Exception
	{
		String html = WebPages.open(TestDB.context(), "AgencyGoalSplits:metric:" + metric.getDBID() + ":" + metric.getMetricID()).render();
		assertTrue(showsGauge(html, "gauge"), html);
		// the tiles page shows the tile's own view: its name, update time and gauge
		html = WebPages.open(TestDB.context(), "POTilesPanel").render();
		assertTrue(html.contains("<span>TI goals</span>") && showsGauge(html, "MetricImage"), html);
	}

	@Test
	@Order(4)
	void editorSavesNewBrandAndAccountGoalsThatTheTileThenShows() throws Exception
	{
		// The editor is addressed by the tile's metric ids and shows the brand the tile was made
		// for, TIGOM.
		String uri = "OrderGoalEditor:metric:" + metric.getDBID() + ":" + metric.getMetricID();
		PageFrame editor = WebPages.open(TestDB.context(), uri);
		assertTrue(editor.render().contains("<input name=\"childManufacturer\" value=\"TIGOM\"/>"));
		editor.action("Edit Goals");
		assertEquals("SalesAccountGoalsEditor", editor.getNextPage());
		PageFrame goals = WebPages.open(TestDB.context(), editor.getNextPage());
		assertTrue(goals.render().contains("<label>Goals Account goal</label> <input name=\"individualGoal:TIACC\""));
		// Only the total goal and TIACC's goal are entered; TIACD's goal is left unset on this
		// page.
		goals.getControlRegistry().setControlValue("totalGoal", "800");
		goals.getControlRegistry().setControlValue("individualGoal:TIACC", "700");
		goals.action("Done");
		assertEquals("Home", goals.getNextPage());
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("OG:"))
				t.join(30000);
		METRIC edited = Tiles.metric("TI goals");
		Tiles.snapshot(edited);
		Gauge gauge = (Gauge)new TileCD(TestDB.context(), edited, edited.getCurrentSnapshot(TestDB.context())).getValue("MetricImage", 0);
		// 400 against the new total of 800 gives 0.50.
		assertEquals(0.50, ((MeterPlot)gauge.createChart().getPlot()).getDataset().getValue().doubleValue(), 0.001, "400 sold against 800");
		// The regex keeps only the Goal data set. TIACD's goal, 400 before the edit, is expected
		// to read 0 after an edit that left it unset.
		assertEquals("Goal=[700,0]", bars(chart(edited, "Sales Account")).replaceAll(".* (Goal=\\S+) .*", "$1"));
	}

	@Test
	@Order(5)
	void companyWideGoalWithNoBrandPickedSetsUpTheActiveBrandsAndGaugesTheirSales() throws Exception
	{
		// The tile gets its own name so that Tiles.metric finds it and not TI goals.
		PageFrame creator = createGoalsWithNoBrand("TI company goals");
		// With no brand picked the goal is set up for every active brand (here the one brand), one goals page each.
		PageFrame goals = WebPages.open(TestDB.context(), creator.getNextPage());
		// The page brings up the only active brand's name in upper case.
		assertEquals("GOALS MAKER", ((ControlGoalsData)goals.getControlRegistry().getControlData()).getCurrentBrandToSetUpName());
		goals.getControlRegistry().setControlValue("totalGoal", "2000");
		assertEquals(0.20, doneAndGauge(goals, "TI company goals"), 0.001, "400 sold against 2000");
	}

	@Test
	@Order(6)
	void companyWideGoalWithNoActiveBrandIsDrawnFromEveryBrandsOrders() throws Exception
	{
		// No brand is active any more: the goal set up with no brand picked is one company-wide goal.
		TestDB.exec("UPDATE CHSC_MANUFACTURERS SET INACTIVE = 'Y'",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80092, 'TI-GO2', 'N', 1, 'TIGO', 'TIGON', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80092, 1, 1, 'Y', 'TIGON', 'GO-2', 1, 1, 100, 100)");
		PageFrame creator = createGoalsWithNoBrand("TI all brands goals");
		PageFrame goals = WebPages.open(TestDB.context(), creator.getNextPage());
		goals.getControlRegistry().setControlValue("totalGoal", "1000");
		// 400 from TIGOM plus 100 from TIGON, against 1000, gives 0.50.
		assertEquals(0.50, doneAndGauge(goals, "TI all brands goals"), 0.001, "400 + 100 sold against 1000");
	}

	@Test
	@Order(7)
	void brandPageGroupsLeaveOutTheGoalOfAnOrderWithNoSalesAccountGoal() throws Exception
	{
		// a second order of the brand's customer, split to no sales account, so it has no goal of its own
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 80093, 'TI-GO3', 'N', 1, 'TIGO', 'TIGOM', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80093, 1, 1, 'Y', 'TIGOM', 'GO-3', 1, 1, 50, 50)");
		// The first tile again, snapshotted anew so the 50 from TI-GO3 is counted.
		METRIC tile = Tiles.metric("TI goals");
		Tiles.snapshot(tile);
		// The TIGO row's 450 is 400 from TI-GO1 plus 50 from TI-GO3. Its 700 holds only because
		// the order-4 edit ran first.
		String html = WebPages.open(TestDB.context(), "AgencyBrandDetail:metric:" + tile.getDBID() + ":" + tile.getMetricID() + ":Manufacturer=Goals Maker").render();
		// the customer's goal is its account's (700), the order's own row shows none
		assertTrue(html.contains("<tr><td>TIGO</td><td>450.00</td><td>0.00</td><td>0.00</td><td>450.00</td><td>700.00</td>")
			&& html.contains("<tr><td>TI-GO3</td><td>50.00</td><td>0.00</td><td>0.00</td><td>50.00</td><td></td>"), html);
	}
}
