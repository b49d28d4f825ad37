/*
 * Prints order status from the Orders panel and checks both outputs. rows() seeds two customers,
 * three orders and a shipment on order FT-K1. One test prints FT-K1 to a PDF in outbox.dir and
 * reads the status text kept as an attachment on the order. The other selects all three orders,
 * switches the printer to "Send as message" and groups the new outbox messages by recipient. pdf()
 * pulls the attached PDF out of a message so its page count can be checked.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.swing.PrinterSelector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Order Status from the Orders panel sent as messages: one message per customer with the status PDF of its orders. */
class OrderStatusReportTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, EMAIL) VALUES ('FTK1', 'Kite Supply', 'buyer@kite.example'), ('FTK3', 'Kestrel Supply', 'buyer@kestrel.example')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('FTK2', 'Kite Lighting')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41101, 'FT-K1', 'N', 'FTK1', 'FTK2', 'Kite Hall', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100),"
				+ " ('1', 41102, 'FT-K2', 'N', 'FTK1', 'FTK2', 'Kite Annex', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100),"
				+ " ('1', 41103, 'FT-K3', 'N', 'FTK3', 'FTK2', 'Kestrel Yard', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41101, 1, 1, 'FTK2', 'KT-1', 1, 100, 100), ('1', 41102, 1, 1, 'FTK2', 'KT-2', 1, 100, 100), ('1', 41103, 1, 1, 'FTK2', 'KT-3', 1, 100, 100)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41101, 2, 2, 'FTK2', 'KT-4', 3, 100, 300)",
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 41101, 2, '1', 41101, 'FTK2')",
			// of line 2 (3 ordered): 2 shipped, 1 scheduled
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, LINENUMBER, PARENTLINEUID, QUANTITYSHIPPED, DATETYPE, DATESHIPPED, SCHEDULEDATE, MFGORDER, SCAC, PRONUMBER)"
				+ " VALUES ('1', 41101, 1, 1, 2, 2, 2, DATE '2026-12-01', NULL, 'SO-77', 'RDWY', 'PRO-5'), ('1', 41101, 2, 2, 2, 1, 1, NULL, DATE '2026-12-20', 'SO-77', NULL, NULL)");
	}

	@Test
	void printsTheOrdersLinesAndShipments() throws Exception
	{
		// The PDF is deleted first so that isFile proves this run printed it.
		File pdf = new File(System.getProperty("outbox.dir"), "Order_Status_for_PO__FT-K1.pdf");
		pdf.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41101));
		Desktop.press(panel, "Order Status");
		Desktop.press(Desktop.dialog("Print order status", 10), "Ok");
		Desktop.settle(10);
		// the title, the project, a line for each of its two lines (what has shipped of them) and line 2's shipment and schedule
		assertTrue(pdf.isFile() && TestDB.printedLines(pdf) >= 6, Desktop.seen + " " + Arrays.toString(pdf.getParentFile().list()));
		// as kept with the order
		assertEquals("3 x FTK2 KT-4  - shipped 2\n  shipped 12/01/2026: 2, SO# SO-77, carrier RDWY, PRO PRO-5\n  scheduled 12/20/2026: 1, SO# SO-77\n",
			new String((byte[])istad.sql.DBObject.rows(istad.chs.orders.CHSC_PO_ATTACHMENTS.class, "POID=41101 AND NAME='ProjectStatus.txt'")[0].getValue("ATTACHMENT")).replaceAll("(?s).*(3 x)", "$1"));
	}

	@Test
	void oneMessagePerCustomer() throws Exception
	{
		// Snapshot of the outbox, so only files written by this send are counted.
		List<File> before = Desktop.outbox();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41101), CHSC_PO_Factory.getInstance().getPO(context, "1", 41102),
			CHSC_PO_Factory.getInstance().getPO(context, "1", 41103));
		Desktop.press(panel, "Order Status");
		JDialog dlg = Desktop.dialog("Print order status", 10);
		// The printer selector is changed on the event thread before Ok.
		SwingUtilities.invokeAndWait(() -> Desktop.all(dlg, PrinterSelector.class).get(0).setSelectedItem("Send as message"));
		Desktop.press(dlg, "Ok");
		Desktop.settle(10);
		List<String> sent = new ArrayList<>();
		// Only .xml files in the outbox are taken as messages.
		for(File f : Desktop.outboxSince(before))
			if(f.getName().endsWith(".xml"))
				sent.add(Files.readString(f.toPath()));
		assertEquals(2, sent.size(), Desktop.seen.toString());
		// A missing message becomes "" and fails the checks below with an empty text.
		String strKite = sent.stream().filter(m -> m.contains("<To>buyer@kite.example</To>")).findFirst().orElse("");
		String strKestrel = sent.stream().filter(m -> m.contains("<To>buyer@kestrel.example</To>")).findFirst().orElse("");
		// two orders of one customer: one message to the customer, their status in one PDF of two pages
		assertTrue(strKite.contains("Subject=\"Order status update\"") && pdf(strKite).contains("/Count 2"), strKite);
		// A single order's subject names its job and PO, while the two-order message gets the
		// generic subject. /Count in the PDF's page tree gives 2 pages and 1 page respectively.
		assertTrue(strKestrel.contains("Subject=\"Job Name: Kestrel Yard PO# FT-K3 Order status update\"") && pdf(strKestrel).contains("/Count 1"), strKestrel);
	}

	/** The text of the message's attached PDF. */
	static String pdf(String strMessage)
	{
		// Finds the attachment by its file name and returns "" when it is absent.
		int n = strMessage.indexOf("FileName=\"ShippingStatus.pdf\">");
		if(n < 0)
			return "";
		String str = strMessage.substring(strMessage.indexOf('>', n) + 1);
		// Takes the base64 text between the tag's '>' and the next '<', dropping the whitespace of
		// its line breaks.
		str = str.substring(0, str.indexOf('<')).replaceAll("\\s", "");
		// ISO_8859_1 maps each byte to one char, so the binary PDF can be searched as text.
		return new String(Base64.getDecoder().decode(str), StandardCharsets.ISO_8859_1);
	}
}
