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
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Printing orders: sending the order as an e-mail message with its PDF and O2O file. */
class OrderPrintVariantsTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('K3P1', 'Poplar Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, SENDRAW) VALUES ('K3P2', 'Poplar Lighting', 'Y', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 42911, 'K3-PR1', 'N', 'K3P1', 'K3P2', 'Poplar Hall', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 950, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM)"
				+ " VALUES ('1', 42911, 1, 1, 'K3P2', 'PP-100', 'Downlight', 10, 10, 95, 70, 950, 10, 1)");
	}

	@Test
	void sendAsMessageLeavesTheMailWithPDFAndO2OInTheOutbox() throws Exception
	{
		File outbox = new File(System.getProperty("outbox.dir"));
		for(File f : outbox.listFiles((d, n) -> n.contains("K3-PR1")))
			f.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 42911));
		Desktop.popup(panel, "Open");
		JFrame editor = Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, "K3-PR1", 10);
		Desktop.press(editor, "Print");
		JDialog dlg = Desktop.dialog("Print PO", 10);
		SwingUtilities.invokeAndWait(() -> Desktop.all(dlg, PrinterSelector.class).get(0).setSelectedItem("Send as message"));
		Desktop.press(dlg, "Ok");
		Desktop.settle(15);
		File[] mails = outbox.listFiles((d, n) -> n.endsWith(".xml") && n.contains("K3-PR1"));
		assertEquals(1, mails == null ? 0 : mails.length, Desktop.seen + " " + Arrays.toString(outbox.list()));
		String strMail = Files.readString(mails[0].toPath(), StandardCharsets.UTF_8);
		assertTrue(strMail.contains("Subject=\"Poplar Customer PO# K3-PR1 - Poplar Hall\""), strMail);
		Matcher pdf = Pattern.compile("FileName=\"[^\"]*K3-PR1\\.pdf\">([^<]*)<").matcher(strMail);
		assertTrue(pdf.find() && new String(Base64.getMimeDecoder().decode(pdf.group(1)), StandardCharsets.ISO_8859_1).startsWith("%PDF"), strMail);
		Matcher o2o = Pattern.compile("FileName=\"[^\"]*\\.o2o\">([^<]*)<").matcher(strMail);
		assertTrue(o2o.find(), strMail);
		String strO2O = new String(Base64.getMimeDecoder().decode(o2o.group(1)), StandardCharsets.UTF_8);
		assertTrue(strO2O.contains("<NewOrder>") && strO2O.contains("<PONumber>K3-PR1</PONumber>") && strO2O.contains("<CatalogNumber>PP-100</CatalogNumber>"), strO2O);
		assertTrue(CHSC_PO_Factory.getInstance().getPO(context, "1", 42911).isTransmitted());
		editor.dispose();
	}
}
