/*
 * Sends an RMA request and an order cancellation for manufacturer OEKM1, which has a
 * specialization named OEKCONN. Each feature run uses answering, which ticks the first line, types
 * the reason and closes the sending dialog once it is done. Each run must then leave a file at
 * OEKCONN/1-<POID>.xml under the outbox directory, holding the PO and part numbers. It must also
 * save changes: the reason as the RMA order's notes, and quantity code "0" on the cancelled line
 * with the order marked transmitted. The two runs share one test, and each reads its own order's
 * file.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.io.File;
import java.sql.Connection;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** An RMA request and a cancellation to a manufacturer with a connection go out through Send Direct. */
@Timeout(90)
class SendDirectRequestTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('OEKM1', 'OEK Connected', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('OEKM1', 'OEKCONN')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 30710, 'OEK-RMA', 'N', 'OEC1', 'OEKM1', 'RMA Direct', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 30711, 'OEK-CAN', 'N', 'OEC1', 'OEKM1', 'Cancel Direct', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30710, 1, 1, 'OEKM1', 'OEK-CRACKED', 5, 5, '1', 30, 25, 10),"
				+ " ('1', 30711, 1, 1, 'OEKM1', 'OEK-DROP', 3, 3, '1', 20, 16, 10), ('1', 30711, 2, 2, 'OEKM1', 'OEK-KEEP', 2, 2, '1', 50, 40, 10)");
	}

	/** Answers the request dialog (ticks the first line, gives the reason), then sends direct and closes once sent. */
	private static Dialogs answering(String request, String reason)
	{
		// The handler for the progress dialog starts a separate thread so that it can return at
		// once, while closeWhenSent keeps watching the dialog.
		return new Dialogs("Send Now", "OK", "Print", "No", "Skip", "Continue").on(request, dlg -> {
			// Index 0 is OEK-CRACKED on the RMA order and OEK-DROP on the cancellation order,
			// which leaves OEK-KEEP untouched.
			Editors.tick(dlg, 0);
			Editors.find(dlg, JTextArea.class).setText(reason);
		}).on("Sending data direct to manufacturer ...", dlg -> new Thread(() -> closeWhenSent(dlg)).start());
	}

	private static void closeWhenSent(JDialog dlg)
	{
		try
		{
			// Tries up to 200 times at 100 ms intervals, about 20 seconds, and stops as soon as
			// the dialog is no longer showing.
			for(int n = 0; n < 200 && dlg.isShowing(); n++)
			{
				Thread.sleep(100);
				// The button is pressed on the event thread. invokeAndWait makes each press finish
				// before the next check of isShowing.
				SwingUtilities.invokeAndWait(() -> Editors.press(dlg, "Close"));
			}
		}
		catch(Exception e)
		{
			// the dialog went away meanwhile
		}
	}

	@Test
	void rmaRequestAndCancellationAreSentThroughTheConnection() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		// The outbox directory comes from the outbox.dir system property and defaults to "outbox"
		// under the working directory.
		File rma = new File(System.getProperty("outbox.dir", "outbox"), "OEKCONN/1-30710.xml");
		File cancel = new File(System.getProperty("outbox.dir", "outbox"), "OEKCONN/1-30711.xml");
		// Old files are removed so the reads below can only see this run's output. The results of
		// delete are ignored, so a file that is already absent is fine.
		rma.delete();
		cancel.delete();
		try(Dialogs d = answering("Request RMA", "Lens cracked"))
		{
			OrderEditor ed = Editors.open(30710);
			Editors.editorFeature(ed, "RMARequest");
			assertTrue(d.text().contains("Sending RMA to OEK Connected"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// readString throws if the RMA file was never written, which fails the test.
		String sent = Files.readString(rma.toPath());
		assertTrue(sent.contains("<PONumber>OEK-RMA</PONumber>") && sent.contains("<PartNumber>OEK-CRACKED</PartNumber>"), sent);
		assertEquals("Lens cracked", SQL.getString(con, "SELECT PONOTES FROM CHSC_PO WHERE POID = 30710"));

		try(Dialogs d = answering("Request Order Cancellation", "Wrong finish"))
		{
			OrderEditor ed = Editors.open(30711);
			Editors.editorFeature(ed, "CancelOrder");
			assertTrue(d.text().contains("Sending Cancelation to OEK Connected"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		sent = Files.readString(cancel.toPath());
		assertTrue(sent.contains("<PONumber>OEK-CAN</PONumber>") && sent.contains("<PartNumber>OEK-DROP</PartNumber>"), sent);
		// Only the ticked OEK-DROP line is checked for the cancelled quantity code.
		assertEquals("0", SQL.getString(con, "SELECT QUANTITYCODE FROM CHSC_POLINE WHERE POID = 30711 AND PARTNUMBER = 'OEK-DROP'"));
		assertEquals("Y", SQL.getString(con, "SELECT TRANSMITTED FROM CHSC_PO WHERE POID = 30711"));
	}
}
