/*
 * Prints four kinds of order for one customer and maker and checks what each leaves in the outbox
 * directory. The four are a plain order sent as an e-mail message, an RMA request (action 5), a
 * resell order with the vendor order it buys from (PARENTTYPE 2 pointing at the resell order), and
 * a consolidation order (BUYSELL 'C'). The open helper selects an order in the Orders panel and
 * waits for the editor of the given class. The printed helper clears earlier outbox files, runs
 * the print steps and then polls until matching files appear. The message test pulls the PDF and
 * O2O attachments out of the mail XML by their base64 content.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.swing.PrinterSelector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Printing orders: sent as an e-mail message with its PDF and O2O order, an RMA request, a resell order's office copy and a consolidation order. */
class OrderPrintVariantsTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, ACTIVE, RESELLOK) VALUES ('K3P1', 'Poplar Customer', 'Poplar Customer', 'Y', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, SENDRAW, RESALEOK) VALUES ('K3P2', 'Poplar Lighting', 'Y', 'Y', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 42911, 'K3-PR1', 'N', 'K3P1', 'K3P2', 'Poplar Hall', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 950, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM)"
				+ " VALUES ('1', 42911, 1, 1, 'K3P2', 'PP-100', 'Downlight', 10, 10, 95, 70, 950, 10, 1)",
			// an RMA request (action 5) not sent yet
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ACTION, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 42912, 'K3-RM1', 'N', 'K3P1', 'K3P2', 'Poplar Hall', 0, 5, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 190, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM)"
				+ " VALUES ('1', 42912, 1, 1, 'K3P2', 'PP-100', 'Downlight', 2, 2, 95, 70, 190, 10, 1)",
			// a resell order (sell 'Y') and the vendor order it buys from (buy 'B')
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID, PARENTTYPE, PARENTDBID, PARENTID)"
				+ " VALUES ('1', 42921, 'K3-RS1', 'Y', 'K3P1', 'K3P2', 'Poplar Barn', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600, 'admin', 0, NULL, NULL),"
				+ " ('1', 42922, 'K3-RS1-V', 'B', 'K3P1', 'K3P2', 'Poplar Barn', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 400, 'admin', 2, '1', 42921)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, ENTRYSYSTEM, PARENTLINEUID)"
				+ " VALUES ('1', 42921, 1, 1, 'K3P2', 'PP-200', 'Wallwash', 5, 5, 120, 80, 600, 1, NULL), ('1', 42922, 1, 1, 'K3P2', 'PP-200', 'Wallwash', 5, 5, 80, 80, 400, 1, 1)",
			// a consolidation order
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 42931, 'K3-CN1', 'C', 'K3P1', 'K3P2', 'Poplar Depot', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 200, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, ENTRYSYSTEM)"
				+ " VALUES ('1', 42931, 1, 1, 'K3P2', 'PP-300', 'Track head', 4, 4, 50, 30, 200, 1)");
	}

	@Test
	void sendAsMessageLeavesTheMailWithPDFAndO2OInTheOutbox() throws Exception
	{
		// The outbox.dir system property names the directory that the print writes into.
		File outbox = new File(System.getProperty("outbox.dir"));
		// Earlier K3-PR1 files are removed so that exactly one mail is found afterwards.
		for(File f : outbox.listFiles((d, n) -> n.contains("K3-PR1")))
			f.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 42911));
		Desktop.popup(panel, "Open");
		JFrame editor = Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, "K3-PR1", 10);
		Desktop.press(editor, "Print");
		JDialog dlg = Desktop.dialog("Print PO", 10);
		// The printer selector is switched to "Send as message" on the event thread before Ok is
		// pressed.
		SwingUtilities.invokeAndWait(() -> Desktop.all(dlg, PrinterSelector.class).get(0).setSelectedItem("Send as message"));
		Desktop.press(dlg, "Ok");
		Desktop.settle(15);
		// The message is left as an .xml file whose name contains the order number.
		File[] mails = outbox.listFiles((d, n) -> n.endsWith(".xml") && n.contains("K3-PR1"));
		assertEquals(1, mails == null ? 0 : mails.length, Desktop.seen + " " + Arrays.toString(outbox.list()));
		String strMail = Files.readString(mails[0].toPath(), StandardCharsets.UTF_8);
		// The subject combines the customer's company name, "PO#" with the order number, and the
		// project.
		assertTrue(strMail.contains("Subject=\"Poplar Customer PO# K3-PR1 - Poplar Hall\""), strMail);
		// Captures an attachment's base64 text, which runs from its FileName attribute to the next
		// '<'. The MIME decoder skips any line breaks inside it.
		Matcher pdf = Pattern.compile("FileName=\"[^\"]*K3-PR1\\.pdf\">([^<]*)<").matcher(strMail);
		assertTrue(pdf.find() && new String(Base64.getMimeDecoder().decode(pdf.group(1)), StandardCharsets.ISO_8859_1).startsWith("%PDF"), strMail);
		Matcher o2o = Pattern.compile("FileName=\"[^\"]*\\.o2o\">([^<]*)<").matcher(strMail);
		assertTrue(o2o.find(), strMail);
		String strO2O = new String(Base64.getMimeDecoder().decode(o2o.group(1)), StandardCharsets.UTF_8);
		// The O2O attachment is an XML new order carrying the order number and the line's part as
		// its catalog number.
		assertTrue(strO2O.contains("<NewOrder>") && strO2O.contains("<PONumber>K3-PR1</PONumber>") && strO2O.contains("<CatalogNumber>PP-100</CatalogNumber>"), strO2O);
		// Sending the order by message also marks it transmitted.
		assertTrue(CHSC_PO_Factory.getInstance().getPO(context, "1", 42911).isTransmitted());
		editor.dispose();
	}

	/** The outbox files of an order, after deleting the old ones. */
	static File[] printed(String strPO, Runnable print) throws Exception
	{
		File outbox = new File(System.getProperty("outbox.dir"));
		for(File f : outbox.listFiles((d, n) -> n.contains(strPO) || n.matches("print(-[0-9]+)?\\.pdf")))
			f.delete();
		print.run();
		Desktop.settle(15);
		File[] files = null;
		// The sleep sits in the update clause, so the first check happens immediately and each
		// later one follows a failed check.
		for(int n = 0; n < 50 && (files == null || files.length == 0); n++, Thread.sleep(100))
			files = outbox.listFiles((d, n2) -> n2.contains(strPO) || n2.matches("print(-[0-9]+)?\\.pdf"));
		return files;
	}

	/**
	 * Opens the order from the Orders panel and returns the editor frame of the given class that
	 * matches the order number.
	 */
	static JFrame open(Class<? extends JFrame> type, int nPOID, String strPO) throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", nPOID));
		Desktop.popup(panel, "Open");
		return Desktop.frame(type, strPO, 10);
	}

	@Test
	void rmaRequestPrintsTheRMAForm() throws Exception
	{
		JFrame editor = open(ingen.oasis.orders.commissioned.OrderEditor.class, 42912, "K3-RM1");
		// Runnable cannot throw checked exceptions, so a failure in the dialog lookup is rethrown
		// wrapped in IllegalStateException.
		File[] files = printed("K3-RM1", () -> {
			Desktop.press(editor, "Print");
			try
			{
				Desktop.press(Desktop.dialog("Print PO", 10), "Ok");
			}
			catch(Exception ex)
			{
				throw new IllegalStateException(ex);
			}
		});
		// An order with action 5 has to produce a PDF whose name starts with RMA_.
		assertTrue(Arrays.stream(files).anyMatch(f -> f.getName().startsWith("RMA_") && f.getName().endsWith(".pdf")), Desktop.seen + " " + Arrays.toString(files));
		editor.dispose();
	}

	@Test
	void resellOfficeCopyPrintsTheVendorOrder() throws Exception
	{
		// The NO EARNINGS! reply is registered before opening the resell editor, which may raise
		// that prompt.
		Desktop.answers.put("NO EARNINGS!", "Continue");
		JFrame editor = open(ingen.oasis.orders.resell.OrderEditor.class, 42921, "K3-RS1");
		File[] files = printed("K3-RS1", () -> {
			Desktop.press(editor, "Print");
			try
			{
				JDialog dlg = Desktop.dialog("Print order", 10);
				// Every combo except the printer selector is set to "Office Copy" on the event
				// thread. A non-editable combo that lacks the item keeps its current selection.
				SwingUtilities.invokeAndWait(() -> {
					for(javax.swing.JComboBox<?> c : Desktop.all(dlg, javax.swing.JComboBox.class))
						if(!(c instanceof PrinterSelector))
							c.setSelectedItem("Office Copy");
				});
				Desktop.press(dlg, "Ok");
			}
			catch(Exception ex)
			{
				throw new IllegalStateException(ex);
			}
		});
		// the office copy is printed (not kept as an attachment) and the vendor order stays unsent
		assertEquals("[print.pdf]", Arrays.toString(Arrays.stream(files).map(File::getName).toArray()), Desktop.seen.toString());
		assertTrue(Files.readString(files[0].toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		// Printing the office copy leaves the vendor order 42922 unsent.
		assertFalse(CHSC_PO_Factory.getInstance().getPO(context, "1", 42922).isTransmitted());
		editor.dispose();
	}

	@Test
	void consolidationOrderIsPrintedAndMarkedSent() throws Exception
	{
		JFrame editor = open(ingen.oasis.orders.consolidation.OrderEditor.class, 42931, "K3-CN1");
		File[] files = printed("K3-CN1", () -> {
			Desktop.press(editor, "Print");
			try
			{
				JDialog dlg = Desktop.dialog("Print PO", 10);
				// Ticks every checkbox whose label starts with "Manufacturer Copy" before Ok is
				// pressed.
				SwingUtilities.invokeAndWait(() -> Desktop.all(dlg, javax.swing.JCheckBox.class).stream()
					.filter(c -> c.getText().startsWith("Manufacturer Copy")).forEach(c -> c.setSelected(true)));
				Desktop.press(dlg, "Ok");
			}
			catch(Exception ex)
			{
				throw new IllegalStateException(ex);
			}
		});
		// Exactly one PDF is expected, found either by the order number or as print.pdf.
		assertTrue(files.length == 1 && files[0].getName().endsWith(".pdf"), Desktop.seen + " " + Arrays.toString(files));
		assertTrue(Files.readString(files[0].toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		// Printing the consolidation order marks it transmitted.
		assertTrue(CHSC_PO_Factory.getInstance().getPO(context, "1", 42931).isTransmitted(), Desktop.seen.toString());
		editor.dispose();
	}
}
