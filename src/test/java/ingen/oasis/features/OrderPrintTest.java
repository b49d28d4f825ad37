/*
 * Prints orders from the commissioned order editor through the Print PO dialog and checks the PDF
 * left in target/outbox. The data is the example rows plus two orders of this class, one of them
 * belonging to a territory without a name. The print helper runs the sequence: open from the
 * Orders panel, optionally choose a CSR, press Print, tick the given boxes, press Ok, then wait
 * for the expected file. The form test also renders the manufacturer's document directly through
 * PrintRenderer and checks its header, totals and bill of materials.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import istad.print.templates.DynamicTable;
import istad.sql.SQL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Print an order from its editor, opened from the Orders panel. */
class OrderPrintTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		// the README's example rows, as a new user starts with them
		System.setProperty("db.data", "data/example.sql");
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('FTP1', 'Print Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTP2', 'Print Maker', 'Y')",
			"INSERT INTO CHSC_USERS (USERID, FULLNAME, CSR) VALUES ('FTPCSR', 'Print CSR', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 40301, 'FT-PR1', 'N', 'FTP1', 'FTP2', 'Print Hall', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 950, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM)"
				+ " VALUES ('1', 40301, 1, 1, 'FTP2', 'PM-100', 'Downlight', 10, 95, 70, 950, 10, 1)",
			// an order of a workgroup that has no name
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, MAILNAME) VALUES (40302, 'Unnamed Agency')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID, CREATETERRITORYID)"
				+ " VALUES ('1', 40302, 'FT-PR2', 'N', 'FTP1', 'FTP2', 'Print Hall', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 950, 'admin', 40302)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM)"
				+ " VALUES ('1', 40302, 1, 1, 'FTP2', 'PM-100', 'Downlight', 10, 95, 70, 950, 10, 1)");
	}

	/** Opens the order from the Orders panel, chooses its CSR in the editor when given, prints it from there (Print PO, the boxes given ticked, Ok) and gives the PDF it leaves, named for the order's action. */
	static File print(int nPOID, String strPONumber, String strAction, String strCSR, String... boxes) throws Exception
	{
		// The expected name comes from the action, number and revision 0. For example, SalesOrder
		// and FT-PR1 give SalesOrder_FT-PR1_Rev_0.pdf. Deleting it first stops a file from an
		// earlier run from passing the isFile check.
		File pdf = new File("target/outbox/" + strAction + "_" + strPONumber + "_Rev_0.pdf");
		pdf.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", nPOID));
		Desktop.popup(panel, "Open");
		ingen.oasis.orders.commissioned.OrderEditor editor = Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, strPONumber, 10);
		// The CSR is set on the event thread with invokeAndWait, so the choice is in place before
		// Print is pressed.
		if(strCSR != null)
			SwingUtilities.invokeAndWait(() -> ((ingen.oasis.swing.dc.LabeledComboBox)editor.getControls().getComponent("CSR")).getField().setSelectedItem(strCSR));
		Desktop.press(editor, "Print");
		JDialog dlg = Desktop.dialog("Print PO", 10);
		// Each label is pressed in the order given and must match the dialog's text exactly,
		// including any trailing space as in "As new order ".
		for(String str : boxes)
			Desktop.press(dlg, str);
		Desktop.press(dlg, "Ok");
		Desktop.settle(15);
		// On failure, the message lists what was seen and the outbox directory's contents.
		assertTrue(pdf.isFile(), Desktop.seen + " " + java.util.Arrays.toString(pdf.getParentFile().list()));
		return pdf;
	}

	@Test
	void printsTheExampleOrderAndAnOrderOfAWorkgroupWithoutAName() throws Exception
	{
		// PO-1001 of data/example.sql: an active customer, a named workgroup, a released line
		assertTrue(TestDB.printedLines(print(1, "PO-1001", "SalesOrder", null)) > 20);
		// No "Inactive" prompt may appear, because the example order's customer is active.
		assertTrue(!Desktop.seen.toString().contains("Inactive"), Desktop.seen.toString());
		// The nameless workgroup's order only has to produce its PDF, which print() already
		// asserts.
		print(40302, "FT-PR2", "SalesOrder", null);
	}

	@Test
	void printsTheOrderForm() throws Exception
	{
		File pdf = new File("target/outbox/SalesOrder_FT-PR1_Rev_0.pdf");
		pdf.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 40301));
		Desktop.popup(panel, "Open");
		JFrame editor = Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, "FT-PR1", 10);
		Desktop.press(editor, "Print");
		JDialog dlg = Desktop.dialog("Print PO", 10);
		Desktop.press(dlg, "Ok");
		Desktop.settle(15);
		assertTrue(pdf.isFile(), Desktop.seen + " " + java.util.Arrays.toString(pdf.getParentFile().list()));
		// ISO-8859-1 maps every byte to one character, so the binary PDF can be searched as text.
		String strPDF = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
		// "%PDF" is the file header. "/Count 1" is a page-tree count of one, meaning the form
		// printed on a single page.
		assertTrue(strPDF.startsWith("%PDF") && strPDF.contains("/Count 1"));
		// Printing marks the order as transmitted.
		assertTrue(CHSC_PO_Factory.getInstance().getPO(context, "1", 40301).isTransmitted());

		// the manufacturer's form the print rendered: the order's header and lines
		ingen.oasis.orders.PrintRenderer pr = new ingen.oasis.orders.PrintRenderer(context, CHSC_PO_Factory.getInstance().getPO(context, "1", 40301), null);
		// Choosing the manufacturer audience selects the manufacturer's form over other copies.
		pr.getControl().setAudienceManufacturer(true);
		istad.print.templates.Document doc = (istad.print.templates.Document)pr.getDocuments().get(0);
		assertEquals("FT-PR1", doc.getData("PONumber"));
		// The total is the line's 10 × 95 = 950.00.
		assertEquals("950.00", doc.getData("TotalSellPrice"));
		// no margin on its line: the agency earns its commission (10 % of 700.00) and no markup
		assertEquals("0.00/70.00", doc.getData("AgencyTotalMarkup") + "/" + doc.getData("AgencyTotalEarnings"));
		// Every BOM cell is collected as a string, so the part and description are found whatever
		// their columns.
		DynamicTable bom = (DynamicTable)doc.getData("BOM");
		List<String> cells = new ArrayList<>();
		for(int n = 0; n < bom.getRowCount(); n++)
			for(Object o : bom.getRow(n))
				cells.add(String.valueOf(o));
		assertTrue(cells.contains("PM-100") && cells.contains("Downlight"), cells.toString());
	}

	@Test
	void manufacturerCopyListsTheLinesOfAnOrderMadeInTheProgram() throws Exception
	{
		// an O2O order dropped on the Orders panel becomes a stock order whose lines the program makes
		Desktop.answers.put("Create stock order?", "Create");
		Desktop.answers.put("NO EARNINGS!", "Continue");
		// Reuses O2OOrderTest's order text with its customer, maker and number replaced by this
		// class's rows and the number FT-PR3.
		O2OOrderTest.dropAndCreate(O2OOrderTest.ORDER.replace("FTO1", "FTP1").replace("FTO2", "FTP2").replace("FT-O2O-1", "FT-PR3"));
		// the user opens it, chooses its CSR and prints it for the maker as a new order (Print PO: As new order, Ok)
		File pdf = print(SQL.getInt(context.getAnyConnection(), "SELECT POID FROM CHSC_PO WHERE PONUMBER='FT-PR3'"), "FT-PR3", "HoldOrder", "FTPCSR", "As new order ");
		// the form's header and totals alone print 44 bands; its rows OK-1 and OK-2 add to them
		int nLines = TestDB.printedLines(pdf);
		// Only the band count is checked, because the dropped order's lines are made by the
		// program and not seeded here.
		assertTrue(nLines > 44, nLines + " bands of print");
	}
}
