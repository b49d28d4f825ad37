/*
 * Drives the Orders panel entries that open the host's report dialogs, the configuration dialog,
 * the quick print and the audit preview, all against one seeded order. Each entry is pressed, and
 * the test waits for the dialog it must open by title. The dialog is then dismissed and the
 * desktop is allowed to settle, so the next press starts from a quiet screen. The print tests
 * compare the outbox before and after a press to find the file it produced.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Orders panel's entries that open the host's reports, quick print, audit and configuration. */
class OrderHostReportsTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('FTU1', 'Umber Supply')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41501, 'FT-HR1', 'N', 'FTU1', 'FTU2', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 500)");
	}

	@Test
	void reportEntriesOpenTheHostReports() throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		// Each pair holds a panel button label and the title of the dialog that pressing it must
		// open.
		String[][] reports = {{"Close and File Report", "Orders to close: orders of the period and their invoicing"},
			{"Shipping Date Request Reports", "Manufacturer shipments"}, {"Order Summary", "Order summary by manufacturer"},
			{"Order Transaction Report", "Order listing"}, {"PO Detail Reports", "Order item detail"}, {"Product Sales Report", "Product sales"},
			{"Compare Order Status", "Order lines against shipments"}};
		for(String[] report : reports)
		{
			Desktop.press(panel, report[0]);
			// Waits for the dialog by title and cancels it. If the dialog never appears, the test
			// stops here.
			Desktop.press(Desktop.dialog(report[1], 10), "Cancel");
			Desktop.settle(5);
		}
		// Registers "Cancel" as the reply for the dialog with this title before it opens, because
		// no explicit press follows for it.
		Desktop.answers.put("Orders Configuration", "Cancel");
		Desktop.press(panel, "Configuration");
		// Only checks that the configuration dialog appears. The longer settle gives the
		// registered reply time to close it.
		Desktop.dialog("Orders Configuration", 10);
		Desktop.settle(10);
	}

	@Test
	void quickReportPrintsTheListing() throws Exception
	{
		// Snapshots the outbox so that outboxSince returns only files written by this print.
		List<File> before = Desktop.outbox();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41501));
		Desktop.press(panel, "Print Quick Report");
		Desktop.settle(10);
		List<File> printed = Desktop.outboxSince(before);
		// Exactly one new file is expected, and it must be a PDF. The failure message adds what
		// Desktop has seen.
		assertTrue(printed.size() == 1 && printed.get(0).getName().endsWith(".pdf"), printed + " " + Desktop.seen);
		// the title, the header and the listed order
		assertTrue(TestDB.printedLines(printed.get(0)) >= 3);
	}

	@Test
	void auditTransactionPreviewsTheSelectedOrder() throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41501));
		// Audit Transaction is a popup menu entry rather than a panel button, and it must open a
		// print preview.
		Desktop.popup(panel, "Audit Transaction");
		Desktop.press(Desktop.dialog("Print preview", 10), "Close");
		Desktop.settle(5);
	}
}
