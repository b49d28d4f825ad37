/*
 * Drives Send Shipping Status from the Orders panel end to end, once printing and once sending as
 * messages. The @BeforeAll rows give two customers (one with SENDRAW 'Y', one 'N') and two orders:
 * FT-GS1 with lines from two manufacturers and FT-GS2 with one. Each test snapshots the outbox,
 * selects orders, presses the action, answers the "Print order status" dialog and then checks what
 * the outbox gained since the snapshot. Desktop.seen is passed as the failure message so a failed
 * count shows which dialogs came up.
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Send Shipping Status from the Orders panel: the chosen manufacturers' lines of the selected orders, printed or sent to each customer. */
class SendShippingStatusTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// Order 41301's lines come from FTG2 and FTG3 while 41302's one line is FTG2, so the
		// dialog's manufacturer boxes depend on which orders are selected.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, EMAIL, SENDRAW) VALUES ('FTG1', 'Gull Supply', 'buyer@gull.example', 'Y'), ('FTG4', 'Grebe Supply', 'buyer@grebe.example', 'N')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('FTG2', 'Gull Lighting'), ('FTG3', 'Gannet Controls')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41301, 'FT-GS1', 'N', 'FTG1', 'FTG2', 'Gull Pier', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 300),"
				+ " ('1', 41302, 'FT-GS2', 'N', 'FTG4', 'FTG2', 'Grebe Dock', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41301, 1, 1, 'FTG2', 'GL-1', 1, 100, 100), ('1', 41301, 2, 2, 'FTG3', 'GC-2', 2, 100, 200), ('1', 41302, 1, 1, 'FTG2', 'GL-1', 1, 100, 100)");
	}

	@Test
	void printsTheOrdersShippingStatus() throws Exception
	{
		// Taken before anything is pressed, so the later outboxSince call counts only files
		// written by this test's action.
		List<File> before = Desktop.outbox();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41301));
		Desktop.press(panel, "Send Shipping Status");
		// Waits, with 10 as its limit, for the dialog by title; the assertions below read its
		// components.
		JDialog dlg = Desktop.dialog("Print order status", 10);
		// a box per manufacturer of the order's lines, all ticked
		assertEquals("[Gull Lighting, Gannet Controls]", Desktop.all(dlg, JCheckBox.class).stream().filter(JCheckBox::isSelected).map(JCheckBox::getText).toList().toString());
		Desktop.press(dlg, "Ok");
		Desktop.settle(10);
		List<File> printed = Desktop.outboxSince(before);
		assertEquals(1, printed.size(), Desktop.seen.toString());
		// Accepts SendShippingStatus.pdf or a numbered name such as SendShippingStatus-2.pdf.
		assertTrue(printed.get(0).getName().matches("SendShippingStatus(-\\d+)?\\.pdf"), printed.toString());
	}

	@Test
	void sendAsMessageSendsEachCustomerItsStatusAndO2OFile() throws Exception
	{
		List<File> before = Desktop.outbox();
		PanelListing panel = Desktop.panel("Orders");
		// Two orders for two different customers, so two separate messages are expected.
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41301), CHSC_PO_Factory.getInstance().getPO(context, "1", 41302));
		Desktop.press(panel, "Send Shipping Status");
		JDialog dlg = Desktop.dialog("Print order status", 10);
		// The printer choice is set on the event thread because the dialog is live Swing.
		SwingUtilities.invokeAndWait(() -> Desktop.all(dlg, PrinterSelector.class).get(0).setSelectedItem("Send as message"));
		Desktop.press(dlg, "Ok");
		Desktop.settle(10);
		List<String> sent = new ArrayList<>();
		for(File f : Desktop.outboxSince(before))
			sent.add(Files.readString(f.toPath()));
		assertEquals(2, sent.size(), Desktop.seen + " " + sent);
		// Each message is found by its To address rather than by position, since the outbox order
		// is not relied on.
		String strGull = sent.stream().filter(m -> m.contains("<To>buyer@gull.example</To>")).findFirst().orElse("");
		String strGrebe = sent.stream().filter(m -> m.contains("<To>buyer@grebe.example</To>")).findFirst().orElse("");
		// Gull (SENDRAW 'Y') must get a one-page PDF, "/Count 1" being the PDF page count, plus
		// the order's POFT-GS1.o2o attachment.
		assertTrue(OrderStatusReportTest.pdf(strGull).contains("/Count 1") && strGull.contains("FileName=\"POFT-GS1.o2o\""), strGull);
		// Grebe (SENDRAW 'N') gets its one-page status but no .o2o file at all.
		assertTrue(OrderStatusReportTest.pdf(strGrebe).contains("/Count 1") && !strGrebe.contains(".o2o"), strGrebe);
	}
}
