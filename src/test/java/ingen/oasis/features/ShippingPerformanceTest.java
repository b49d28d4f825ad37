/*
 * Measures manufacturer lead times in the Manage Shipping Performance dialog and checks both the
 * on-screen table and its printed form. The @BeforeAll rows give each line a release and estimate
 * date 30 days back and shipment dates 18/16 days back (Drift Lighting) and 28/16 days back (Drift
 * Optics), plus one invoice 18 days back. update opens the dialog, ticks options and returns its
 * table; values joins chosen columns of a row into one string for a single assertion; typeAndSave
 * edits a cell and saves. The print test scans the rendered pages pixel by pixel, using same to
 * compare cell regions.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.Cells;
import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.sql.SQL;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Manage Shipping Performance: lead times from release to shipment per manufacturer, edited and saved. */
class ShippingPerformanceTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// The user profile insert is guarded by NOT EXISTS so a profile row already made for
		// 'admin' is left alone instead of duplicated.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('FTV1', 'Drift Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTV2', 'Drift Lighting', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTV3', 'Drift Optics', 'Y')",
			// the printing user's workgroup, unless another test already gave the user one
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, MAILNAME) VALUES (41001, 'Drift Office')",
			"INSERT INTO OASIS_USER_PROFILE (USERID, TERRITORYID) SELECT 'admin', '41001' WHERE NOT EXISTS (SELECT 1 FROM OASIS_USER_PROFILE WHERE USERID='admin')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41001, 'FT-SP1', 'N', 'FTV1', 'FTV2', 0, DATEADD('DAY', -30, CURRENT_TIMESTAMP), DATEADD('DAY', -30, CURRENT_TIMESTAMP), 300),"
				+ " ('1', 41002, 'FT-SP2', 'N', 'FTV1', 'FTV3', 0, DATEADD('DAY', -30, CURRENT_TIMESTAMP), DATEADD('DAY', -30, CURRENT_TIMESTAMP), 200)",
			// each line estimated to ship on its release date
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, RELEASEDDATE, ESTIMATEDDATE, SELLPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41001, 1, 1, 'FTV2', 'DL-1', 1, 1, DATEADD('DAY', -30, CURRENT_DATE), DATEADD('DAY', -30, CURRENT_DATE), 100, 100),"
				+ " ('1', 41001, 2, 2, 'FTV2', 'DL-2', 2, 2, DATEADD('DAY', -30, CURRENT_DATE), DATEADD('DAY', -30, CURRENT_DATE), 100, 200),"
				+ " ('1', 41002, 1, 1, 'FTV3', 'DO-1', 1, 1, DATEADD('DAY', -30, CURRENT_DATE), DATEADD('DAY', -30, CURRENT_DATE), 100, 100),"
				+ " ('1', 41002, 2, 2, 'FTV3', 'DO-2', 1, 1, DATEADD('DAY', -30, CURRENT_DATE), DATEADD('DAY', -30, CURRENT_DATE), 100, 100)",
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 41001, 2, '1', 41001, 'FTV2'), ('1', 41002, 2, '1', 41002, 'FTV3')",
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, PARENTLINEUID, DATETYPE, QUANTITYSHIPPED, DATESHIPPED)"
				+ " VALUES ('1', 41001, 1, 1, 2, 1, DATEADD('DAY', -18, CURRENT_DATE)), ('1', 41001, 2, 2, 2, 2, DATEADD('DAY', -16, CURRENT_DATE)),"
				+ " ('1', 41002, 1, 1, 2, 1, DATEADD('DAY', -28, CURRENT_DATE)), ('1', 41002, 2, 2, 2, 1, DATEADD('DAY', -16, CURRENT_DATE))",
			// Drift Lighting's order invoiced 12 days after its lines were released and estimated
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE)"
				+ " VALUES ('1', 41001, 'FT-SPI', 'FTV1', 'FTV2', 2, '1', 41001, DATEADD('DAY', -18, CURRENT_DATE))");
	}

	@Test
	void leadTimesAreMeasuredAndTheSettingSaved() throws Exception
	{
		JTable table = update();
		TableModel model = table.getModel();
		// Starts at -1 so the assertion below fails if no row is named Drift Lighting; if several
		// were, the last one would be used.
		int nRow = -1;
		for(int n = 0; n < model.getRowCount(); n++)
			if("Drift Lighting".equals(String.valueOf(model.getValueAt(n, 0))))
				nRow = n;
		assertTrue(nRow >= 0);
		// released 30 days ago, shipped after 12 and 14 days; suggested 13 x (1 + 1.41%)
		assertEquals("Standard 2 12 14 13.00 1.41 13", values(model, nRow, "OrderType", "Count", "Min", "Max", "Avg", "StdDev", "Suggested"));

		// the user types the lead time into the Setting cell and saves
		typeAndSave(table, "Setting", "15");
		// Order type 0 is the one every order above was given, so the saved value lands in that
		// row of CHSC_MANUFACTURERS_PO_TYPE.
		assertEquals(15, SQL.getInt(context.getAnyConnection(), "SELECT LEADTIME FROM CHSC_MANUFACTURERS_PO_TYPE WHERE MANUFACTURERID='FTV2' AND ORDERTYPE=0"));
		// run by shipping program, the order type's lead time is typed into its own column
		typeAndSave(update("Run by manufacturer shipping program"), "Set Order Type", "16");
		// A fresh dialog with the program option ticked edits a different column but must
		// overwrite the same stored lead time, 15 becoming 16.
		assertEquals(16, SQL.getInt(context.getAnyConnection(), "SELECT LEADTIME FROM CHSC_MANUFACTURERS_PO_TYPE WHERE MANUFACTURERID='FTV2' AND ORDERTYPE=0"));
	}

	@Test
	void invoicedLateByProgramShowsAPositiveEstErr() throws Exception
	{
		// by shipping program from invoice data: invoiced 12 days after the estimate is 12 days late, as by shipments
		JTable table = update("Run by manufacturer shipping program", "Use invoice data (not shipping records)");
		TableModel model = table.getModel();
		int nRow = 0;
		// Runs past the table's end and throws if the row is absent, instead of failing an
		// assertion.
		while(!"Drift Lighting".equals(model.getValueAt(nRow, 0)))
			nRow++;
		// Both lines of order 41001 share the one invoice date 18 days back against estimates 30
		// days back, so each errs by 12: Min, Est Err Min and Max are 12 and Avg 12.00.
		assertEquals("2 12 12 12 12.00", values(model, nRow, "Count", "Min", "EST Err Min", "Est Err Max", "Est Err Avg"));
		SwingUtilities.getWindowAncestor(table).dispose();
	}

	@Test
	void printShowsEachRowsOwnEstErr() throws Exception
	{
		// estimated on their release dates, the lines err by their lead times, so each row's Est Err
		// Min/Max/Avg (Drift Lighting 12/14/13.00, Drift Optics 2/14/8.00) print as its Min/Max/Avg do
		JTable table = update();
		List<File> before = Desktop.outbox();
		Desktop.press(SwingUtilities.getWindowAncestor(table), "Print");
		// An empty task queued behind the print lets events already waiting on the event thread
		// run before the outbox is read.
		SwingUtilities.invokeAndWait(() -> { });
		List<File> printed = Desktop.outboxSince(before);
		assertEquals(1, printed.size(), Desktop.seen.toString());
		int nRows = 0;
		// nTop lives inside the per-page loop, so an inked run never spans two pages, and one
		// still open at a page's bottom edge is not counted.
		for(BufferedImage page : TestDB.printedPages(printed.get(0)))
		{
			// the table's 11 columns are 49 points wide from the 36 point margin (2 pixels a point); each
			// line showing text in EST Err Min is compared with the cells 4 columns to its left
			for(int y = 0, nTop = -1; y < page.getHeight(); y++)
			{
				boolean bInk = false;
				// EST Err Min is column index 7: x runs from 2 × (36 + 343) = 758 to 2 × (36 +
				// 392) = 856 pixels.
				for(int x = 2 * (36 + 7 * 49); x < 2 * (36 + 8 * 49); x++)
					bInk |= (page.getRGB(x, y) & 0xff) < 128;
				if(bInk && nTop < 0)
					nTop = y;
				else if(!bInk && nTop >= 0)
				{
					// Runs 6 pixels tall or less are dropped as too short for a text line; taller
					// ones count only if same finds the Est Err cells drawn like the Min/Max/Avg
					// cells.
					nRows += y - nTop > 6 && same(page, nTop, y) ? 1 : 0;
					nTop = -1;
				}
			}
		}
		// One matching line for each manufacturer row; for Drift Lighting, for example,
		// 12/14/13.00 appears in both the Min/Max/Avg and the Est Err cells.
		assertEquals(2, nRows);
		SwingUtilities.getWindowAncestor(table).dispose();
	}

	/** Whether the lines' EST Err Min, Max and Avg cells print as their Min, Max and Avg cells (up to the print's grain). */
	static boolean same(BufferedImage page, int yFrom, int yTo)
	{
		// Scans columns 3 to 5 (x 366 to 652, stopping 8 pixels short of column 6) and compares
		// each pixel with the one 2 × 4 × 49 = 392 pixels to the right, the Est Err cell four
		// columns over.
		for(int x = 2 * (36 + 3 * 49); x < 2 * (36 + 6 * 49) - 8; x++)
			for(int y = yFrom; y < yTo; y++)
				if(Math.abs((page.getRGB(x, y) & 0xff) - (page.getRGB(x + 2 * 4 * 49, y) & 0xff)) > 32)
					return false;
		return true;
	}

	/** Opens Manage Shipping Performance from the Orders panel, ticks the boxes named, and presses Update. */
	static JTable update(String... astrTicks) throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.press(panel, "Manage Shipping Performance");
		JDialog dlg = Desktop.dialog("Manage Shipping Performance", 10);
		for(String strTick : astrTicks)
			Desktop.press(dlg, strTick);
		Desktop.press(dlg, "Update");
		// After the short settle, the empty invokeAndWait flushes pending table updates so the
		// returned table already holds the refreshed rows.
		Desktop.settle(1);
		SwingUtilities.invokeAndWait(() -> { });
		// The first JTable found in the dialog is the results table that the tests read and edit.
		return Desktop.all(dlg, JTable.class).get(0);
	}

	/** Types into the column's cell of Drift Lighting's row through the cell's editor, presses Enter, then Save. */
	static void typeAndSave(JTable table, String strColumn, String strText) throws Exception
	{
		// The row search and the edit both run on the event thread because they touch the live
		// table and its cell editor.
		SwingUtilities.invokeAndWait(() -> {
			int nRow = 0;
			while(!"Drift Lighting".equals(table.getValueAt(nRow, 0)))
				nRow++;
			Cells.type(table, nRow, table.getColumnModel().getColumnIndex(strColumn), strText);
		});
		// Save is found on the table's own window, the dialog update opened.
		Desktop.press(SwingUtilities.getWindowAncestor(table), "Save");
		Desktop.settle(5);
	}

	static String values(TableModel model, int nRow, String... astrColumns)
	{
		// Values follow the order of the names given, one space apart; a name matching no column
		// adds nothing. For example, Count and Min on Drift Lighting's row give "2 12".
		StringBuilder sb = new StringBuilder();
		for(String str : astrColumns)
			for(int c = 0; c < model.getColumnCount(); c++)
				if(model.getColumnName(c).equals(str))
					sb.append(sb.length() == 0 ? "" : " ").append(model.getValueAt(nRow, c));
		return sb.toString();
	}
}
