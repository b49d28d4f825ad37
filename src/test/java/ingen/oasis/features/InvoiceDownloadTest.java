package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;
import ingen.oasis.invoices.Specialization;
import ingen.oasis.invoices.feature.background.InvoiceDownloadBackgroundProcess;

import istad.chs.UserContext;
import istad.chs.datatransfer.MasterEnvelope;
import istad.chs.datatransfer.Transaction;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Receive Invoices and its background job ask every manufacturer's invoice connection (the
 * Specialization registered for its connector) to receive; the tree registers none, so the test
 * plugs in one that takes invoice documents from an inbox folder.
 */
class InvoiceDownloadTest
{
	static UserContext context;
	static istad.chs.supervisor.Specialization connection;
	static File inbox;

	/** A connection's invoice receiver: the documents of its inbox folder. */
	static class InboxReceiver extends Specialization
	{
		@Override
		public boolean canReceive()
		{
			return true;
		}

		@Override
		public void receive(UserContext context, CHSC_MANUFACTURERS mfg, MasterEnvelope env, long lID) throws Exception
		{
			File[] a = inbox.listFiles((d, s) -> s.endsWith(".xml"));
			if(a != null)
				for(File f : a)
					env.receive(f, lID + "-" + f.getName());
		}
	}

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		if(System.getProperty("downloads.dir") == null)
			System.setProperty("downloads.dir", "target/downloads");
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('J4N2', 'Nettle Lighting', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('J4N2', 'J4NCONN')");
		inbox = new File("target/inbox-invoices/J4NCONN");
		inbox.mkdirs();
		connection = istad.chs.supervisor.Specialization.getForManufacturerID(context, "J4N2");
		Specialization.add(connection, new InboxReceiver());
	}

	@AfterAll
	static void unplug()
	{
		Specialization.remove(connection);
	}

	@Test
	void receiveInvoicesShowsWhatCameIn() throws Exception
	{
		Files.writeString(new File(inbox, "J4-NI1.xml").toPath(), "<Invoice><InvoiceNumber>J4-NI1</InvoiceNumber><ManufacturerID>J4N2</ManufacturerID></Invoice>");
		PanelListing panel = Desktop.panel("Invoices");
		Desktop.press(panel, "Receive Invoices");
		JDialog dlg = null;
		for(int n = 0; n < 100 && dlg == null; n++)
		{
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && ((JDialog)w).getTitle().startsWith("Invoice Download ("))
					dlg = (JDialog)w;
			Thread.sleep(100);
		}
		assertTrue(dlg != null);
		ListModel<?> model = Desktop.all(dlg, JList.class).get(0).getModel();
		boolean b = false;
		for(int n = 0; n < model.getSize(); n++)
			b |= ((Transaction)model.getElementAt(n)).getXML(true).contains("<InvoiceNumber>J4-NI1</InvoiceNumber>");
		dlg.dispose();
		assertTrue(b);
		assertFalse(new File(inbox, "J4-NI1.xml").exists());
	}

	@Test
	void backgroundJobReceivesIntoTheInvoiceFolder() throws Exception
	{
		Files.writeString(new File(inbox, "J4-NI2.xml").toPath(), "<Invoice><InvoiceNumber>J4-NI2</InvoiceNumber><ManufacturerID>J4N2</ManufacturerID></Invoice>");
		InvoiceDownloadBackgroundProcess job = new InvoiceDownloadBackgroundProcess();
		job.run(context, null);
		assertEquals("", job.getStatuString());
		File[] got = new File(System.getProperty("downloads.dir"), "Invoice").listFiles((d, s) -> s.endsWith("-J4-NI2.xml"));
		assertTrue(got != null && got.length == 1);
		got[0].delete();
	}
}
