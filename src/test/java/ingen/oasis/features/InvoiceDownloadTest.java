/*
 * Checks that invoices waiting in a connected manufacturer's inbox folder are taken in. Before
 * anything starts, it writes a data file with one active manufacturer and its connection name, and
 * points the program at that file and at its inbox and download folders through system properties.
 * One test works the Invoices panel buttons and the download dialogs; the other runs the
 * background process main. Both check that the inbox file is gone and that the invoice arrived.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.datatransfer.Transaction;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Receive Invoices and its background process take in the invoices waiting for each manufacturer
 * with a connection (rows of the data file the program starts with); the invoice download folder
 * lists what came in.
 */
class InvoiceDownloadTest
{
	/**
	 * Data file handed to the program on start, both through db.data and as an argument to the
	 * background main.
	 */
	static final String ROWS = "target/invoice-download-rows.sql";
	static File inbox;

	@BeforeAll
	static void rows() throws Exception
	{
		Files.writeString(new File(ROWS).toPath(), "INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTN2', 'Nettle Lighting', 'Y');\n"
			+ "INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('FTN2', 'FTNCONN');\n");
		// The properties are set before TestDB.context is called below.
		System.setProperty("db.data", ROWS);
		System.setProperty("inbox.dir", "target/inbox");
		System.setProperty("downloads.dir", "target/downloads");
		TestDB.context();
		// The folder name is the connection name given to FTN2 in the data file.
		inbox = new File("target/inbox/FTNCONN");
		inbox.mkdirs();
	}

	/** Whether the envelope dialog (title starting with the text) lists the invoice; closes the dialog. */
	static boolean lists(String strTitle, String strInvoice) throws Exception
	{
		// Matched by title prefix, because the text after "(" varies.
		JDialog dlg = OrderStatusDownloadTest.dialogStarting(strTitle);
		ListModel<?> model = Desktop.all(dlg, JList.class).get(0).getModel();
		boolean b = false;
		// Checks every transaction in the list. Each element is cast to Transaction, so an element
		// of another type would throw.
		for(int n = 0; n < model.getSize(); n++)
			b |= ((Transaction)model.getElementAt(n)).getXML(true).contains("<InvoiceNumber>" + strInvoice + "</InvoiceNumber>");
		// Closed here so the next title search does not find this dialog again.
		dlg.dispose();
		return b;
	}

	@Test
	void receiveInvoicesTakesInWhatTheDownloadFolderShows() throws Exception
	{
		Files.writeString(new File(inbox, "FT-NI1.xml").toPath(), "<Invoice><InvoiceNumber>FT-NI1</InvoiceNumber><ManufacturerID>FTN2</ManufacturerID></Invoice>");
		PanelListing panel = Desktop.panel("Invoices");
		Desktop.press(panel, "Receive Invoices");
		assertTrue(lists("Invoice Download (", "FT-NI1"));
		// The inbox file is removed once taken in. Its absence shows the button did the download,
		// not only the listing.
		assertFalse(new File(inbox, "FT-NI1.xml").exists());
		Desktop.press(panel, "Show Invoice Download Folder");
		assertTrue(lists("Downloads (", "FT-NI1"));
	}

	@Test
	void backgroundProcessReceivesFromItsMain() throws Exception
	{
		Files.writeString(new File(inbox, "FT-NI2.xml").toPath(), "<Invoice><InvoiceNumber>FT-NI2</InvoiceNumber><ManufacturerID>FTN2</ManufacturerID></Invoice>");
		// Settings are passed as key=value arguments, so the background main works without this
		// test's system properties.
		TestDB.runMain("ingen.oasis.invoices.feature.background.InvoiceDownloadBackgroundProcess", "db.data=" + ROWS, "inbox.dir=target/inbox", "downloads.dir=target/downloads");
		assertFalse(new File(inbox, "FT-NI2.xml").exists());
		// Saved names carry a prefix before "-FT-NI2.xml"; exactly one match is expected.
		File[] got = new File("target/downloads/Invoice").listFiles((d, s) -> s.endsWith("-FT-NI2.xml"));
		assertTrue(got != null && got.length == 1);
		// Removed so a later run, which writes the same invoice again, still finds exactly one.
		got[0].delete();
	}
}
