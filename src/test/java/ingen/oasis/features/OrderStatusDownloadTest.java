/*
 * Checks that status documents placed in a manufacturer's inbox folder end up in
 * downloads.dir/OrderStatus. rows() adds a maker whose specialization FTCONN names its folder
 * under inbox.dir and creates that folder, kept in inbox. The first test presses Receive Order
 * Status, reads the result dialog through dialogStarting and lists, checks the file moved, and
 * then opens the download folder listing. The second runs the background process's main with its
 * own rows and folders.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.datatransfer.Transaction;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Receive Order Status (and its background process) takes the status documents of the manufacturers with a connection into the download folder; the download folders list what was received. */
class OrderStatusDownloadTest
{
	static File inbox;

	@BeforeAll
	static void rows() throws Exception
	{
		TestDB.context();
		if(System.getProperty("inbox.dir") == null)
			System.setProperty("inbox.dir", "target/inbox");
		if(System.getProperty("downloads.dir") == null)
			System.setProperty("downloads.dir", "target/downloads");
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTD2', 'Dune Lighting', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('FTD2', 'FTCONN')");
		inbox = new File(System.getProperty("inbox.dir"), "FTCONN");
		inbox.mkdirs();
	}

	/** The showing dialog whose title starts with the text. */
	static JDialog dialogStarting(String strTitle) throws Exception
	{
		// Polls every 100 ms up to 100 times, about ten seconds. It matches a prefix because the
		// title ends with a count.
		for(int n = 0; n < 100; n++)
		{
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && ((JDialog)w).getTitle().startsWith(strTitle))
					return (JDialog)w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + strTitle);
	}

	/** Whether the envelope dialog lists the order's status document; closes the dialog. */
	static boolean lists(JDialog dlg, String strPONumber)
	{
		// Every element of the first list is cast to Transaction, so the list must hold only
		// transactions. An empty list gives false. The dialog is disposed before returning, so the
		// next press can open a fresh one.
		ListModel<?> model = Desktop.all(dlg, JList.class).get(0).getModel();
		boolean b = false;
		for(int n = 0; n < model.getSize(); n++)
			b |= ((Transaction)model.getElementAt(n)).getXML(true).contains("<PONumber>" + strPONumber + "</PONumber>");
		dlg.dispose();
		return b;
	}

	@Test
	void receivedStatusGoesToTheDownloadFolder() throws Exception
	{
		Files.writeString(new File(inbox, "FT-D1-status.xml").toPath(), "<OrderStatus><PONumber>FT-D1</PONumber><ManufacturerID>FTD2</ManufacturerID></OrderStatus>");
		PanelListing panel = Desktop.panel("Orders");
		Desktop.press(panel, "Receive Order Status");
		assertTrue(lists(dialogStarting("Order Status Download ("), "FT-D1"));
		assertFalse(new File(inbox, "FT-D1-status.xml").exists());
		// Downloaded names carry a prefix before the original name, so the filter matches only the
		// end. listFiles returns null when the folder is missing, hence the null check.
		File[] got = new File(System.getProperty("downloads.dir"), "OrderStatus").listFiles((d, s) -> s.endsWith("-FT-D1-status.xml"));
		assertTrue(got != null && got.length > 0);

		// the download folder shows it again later
		Desktop.press(panel, "Show Order Download Folder");
		assertTrue(lists(dialogStarting("Downloads ("), "FT-D1"));
		// Removes this run's downloads so they are not counted by later runs.
		Arrays.stream(got).forEach(File::delete);
	}

	@Test
	void backgroundProcessReceivesFromItsMain() throws Exception
	{
		File in = new File(System.getProperty("inbox.dir"), "FTCONN3");
		in.mkdirs();
		// A separate folder and maker. FTD3 exists only in the db.data script handed to the
		// process.
		Files.writeString(new File(in, "FT-D3-status.xml").toPath(), "<OrderStatus><PONumber>FT-D3</PONumber><ManufacturerID>FTD3</ManufacturerID></OrderStatus>");
		File rows = new File("target/order-status-rows.sql");
		Files.writeString(rows.toPath(), "INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTD3', 'Dusk Lighting', 'Y');\n"
			+ "INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('FTD3', 'FTCONN3');\n");
		// The script and both folder paths are passed to main as key=value arguments.
		TestDB.runMain("ingen.oasis.orders.feature.orderstatus.OrderStatusBackgroundProcess", "db.data=" + rows,
			"inbox.dir=" + System.getProperty("inbox.dir"), "downloads.dir=" + System.getProperty("downloads.dir"));
		assertFalse(new File(in, "FT-D3-status.xml").exists());
		File[] got = new File(System.getProperty("downloads.dir"), "OrderStatus").listFiles((d, s) -> s.endsWith("-FT-D3-status.xml"));
		// Exactly one file is expected, and it is deleted so a rerun again finds one.
		assertTrue(got != null && got.length == 1);
		got[0].delete();
	}
}
