/*
 * Drives the Orders panel's Share action end to end and checks the file it writes. rows() seeds a
 * customer, a maker and a two-line order, and stores the context that both tests and share() use
 * to look the order up, so it must run first. Each share selects the order, opens Share from the
 * popup, sets the dialog's check boxes, presses Ok, answers the file chooser and then reads the
 * file from disk. With "Use EDI" ticked the file is an 850 interchange that is unwrapped and
 * mapped back into a PO. Without it the file is the application's own XML.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;
import ingen.oasis.interapp.orders.EDIMapFactory;

import istad.chs.UserContext;
import istad.chs.datatransfer.PO;
import istad.chs.orders.CHSC_PO_Factory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import norian.edi.documents.EDIDocument;
import norian.edi.util.Envelope;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Share an order from the Orders panel as an EDI 850 file, then read that file back as the receiving host does. */
class OrderShareTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		// The context is kept for the tests. In the statements below, MERGE keyed on USERID
		// updates the user when the row already exists instead of adding a second one.
		context = TestDB.context();
		// the signed-in user as the example data file has it (the 850 names its contact)
		TestDB.exec("MERGE INTO CHSC_USERS (USERID, FULLNAME, EMAIL) KEY(USERID) VALUES ('admin', 'Administrator', 'admin@example.com')",
			"INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('FTS1', 'Share Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, AGENTNUMBER, EDIINTERCHANGE) VALUES ('FTS2', 'Share Maker', 'AG40', 'MAKER40')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE,"
				+ " BILLNAME, BILLCITY, SHIPNAME, SHIPLINE1, SHIPCITY, SHIPSTATE, SHIPZIP)"
				+ " VALUES ('1', 40201, 'FT-SH1', 'N', 'FTS1', 'FTS2', 'Harbor Library', 0, DATE '2026-03-04', CURRENT_TIMESTAMP, 1450,"
				+ " 'Share Customer', 'Riverton', 'Harbor Library', '1 Dock St', 'Riverton', 'WA', '98001')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', 40201, 1, 1, 'FTS2', 'SM-100', 'Troffer 2x4', 10, 95.00, 70, 950),"
				+ " ('1', 40201, 2, 2, 'FTS2', 'SM-200', 'Exit sign', 5, 100.00, 80, 500)");
	}

	@Test
	void sharedEDI850ReadsBackAsTheSameOrder() throws Exception
	{
		File file = new File("target/FT-SH1.omta").getAbsoluteFile();
		// Deleting the file first means a share that writes nothing makes readString fail, rather
		// than reading a file left by an earlier run.
		file.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 40201));
		Desktop.popup(panel, "Share");
		JDialog dlg = Desktop.dialog("Share Order", 10);
		// The boxes are changed on the event thread, and invokeAndWait returns only after that, so
		// the Ok press sees "Use EDI" ticked. Unlike share(), this leaves every other box as it
		// was.
		SwingUtilities.invokeAndWait(() -> {
			for(JCheckBox cb : Desktop.all(dlg, JCheckBox.class))
				if(cb.getText().equals("Use EDI"))
					cb.setSelected(true);
		});
		Desktop.press(dlg, "Ok");
		// Ok opens a second dialog holding a file chooser. approveSelection closes it as if the
		// user had chosen the file.
		JFileChooser fc = Desktop.all(Desktop.dialog("Share file:", 10), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		Desktop.settle(10);

		String strEDI = Files.readString(file.toPath());
		// The text must open with an ISA interchange header that uses ^ between elements, and
		// carry the order number in its BEG segment.
		assertTrue(strEDI.startsWith("ISA^") && strEDI.contains("BEG^00^NE^FT-SH1^"), strEDI);
		// The envelope must hold exactly one transaction.
		List<EDIDocument> docs = Envelope.unwrap(strEDI);
		assertEquals(1, docs.size());
		// Maps the transaction back into a PO, as the receiving side does.
		PO po = EDIMapFactory.getInstance().getDataTransfer(docs.get(0));
		String strXML = po.getXML(true);
		assertTrue(strXML.contains("<PONumber>FT-SH1</PONumber>") && strXML.contains("<Project>Harbor Library</Project>"), strXML);
		assertTrue(strXML.contains("<Line><Description>Troffer 2x4</Description><PartNumber>SM-100</PartNumber><Quantity>10</Quantity><NetPrice>95.000000</NetPrice></Line>"
			+ "<Line><Description>Exit sign</Description><PartNumber>SM-200</PartNumber><Quantity>5</Quantity><NetPrice>100.000000</NetPrice></Line>"), strXML);
		// The seeded ship-to columns must come back as one address block with Role 2.
		assertTrue(strXML.contains("<Role>2</Role><Name>Harbor Library</Name><Line1>1 Dock St</Line1><City>Riverton</City><State>WA</State><Zip>98001</Zip>"), strXML);
	}

	/** Shares the order from the Orders panel into the file, ticking the dialog's boxes of those captions. */
	static String share(File file, String... astrTick) throws Exception
	{
		file.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 40201));
		Desktop.popup(panel, "Share");
		JDialog dlg = Desktop.dialog("Share Order", 10);
		SwingUtilities.invokeAndWait(() -> {
			for(JCheckBox cb : Desktop.all(dlg, JCheckBox.class))
				cb.setSelected(java.util.Arrays.asList(astrTick).contains(cb.getText()));
		});
		Desktop.press(dlg, "Ok");
		JFileChooser fc = Desktop.all(Desktop.dialog("Share file:", 10), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		Desktop.settle(10);
		return Files.readString(file.toPath());
	}

	@Test
	void sharedNativeFileLeavesOutEarningsUnlessAsked() throws Exception
	{
		// No captions are given, so the result is a native file rather than EDI.
		String strXML = share(new File("target/FT-SH1-nof.omta").getAbsoluteFile());
		assertTrue(strXML.startsWith("<OASIS>") && strXML.contains("<POID>40201</POID>") && strXML.contains("<Project>Harbor Library</Project>"), strXML);
		assertTrue(strXML.contains("<Quantity>10</Quantity><Released>0</Released><PartNumber>SM-100</PartNumber><Description>Troffer 2x4</Description></Line>"), strXML);
		// Without "Include Earnings" no price or commission element appears anywhere in the file.
		assertFalse(strXML.contains("NetPrice") || strXML.contains("Commission"), strXML);

		strXML = share(new File("target/FT-SH1-nof-earnings.omta").getAbsoluteFile(), "Include Earnings");
		assertTrue(strXML.contains("<PartNumber>SM-100</PartNumber><Description>Troffer 2x4</Description><NetPrice>95.000000</NetPrice>"), strXML);
	}
}
