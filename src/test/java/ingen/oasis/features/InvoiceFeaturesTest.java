/*
 * Runs the Invoices panel's popup features as a user would and checks the database afterwards.
 * Setup inserts one customer with terms "Net 30", one manufacturer, order 40001 with one line of
 * 10 at 100.00 (1,000.00), plain invoices 40001 and 40002, invoice 40003 under the order with one
 * line, and an 8% tax account for state FT. Every test shares the one panel and the answers map,
 * so each test puts its own answers before it acts.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.sql.SQL;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Invoice list features run from the Invoices panel's popup menu, answering their dialogs as a user. */
class InvoiceFeaturesTest
{
	/**
	 * Shared by all tests for lookups and SQL checks.
	 */
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// Invoice ids 40001–40003 and order 40001 share numbers but live in different tables. The
		// order ships to state FT, the same state as the tax account made at the end.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, TAXABLE, INVOICETERMTEXT) VALUES ('FTC1', 'Lakeside Electric', 'Y', 'Net 30')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('FTM1', 'Ridge Fixtures')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, SHIPSTATE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID)"
				+ " VALUES ('1', 40001, 'FT-PO1', 'Y', 'FTC1', 'FTM1', 'Depot', 0, 'FT', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', 40001, 1, 1, 'FTM1', 'RF-1', 10, 100, 80, 1000)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, INVOICEDATE, STATUS, TOTALPRICE)"
				+ " VALUES ('1', 40001, 'FT-INV1', 'FTC1', 'FTM1', CURRENT_TIMESTAMP, 0, 500), ('1', 40002, 'FT-INV2', 'FTC1', 'FTM1', CURRENT_TIMESTAMP, 0, 300)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, STATUS)"
				+ " VALUES ('1', 40003, 'FT-INV3', 'FTC1', 'FTM1', 2, '1', 40001, CURRENT_TIMESTAMP, 0)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, NETPRICE, COMMISSION)"
				+ " VALUES ('1', 40003, 1, 1, 'FTM1', 'RF-1', 'Ridge troffer', 3, 100, 10)",
			"CREATE TABLE IF NOT EXISTS TAX_ACCOUNT(ACCOUNTID VARCHAR(64), DESCRIPTION VARCHAR(255), TAXRATE DECIMAL(19,6), TAXFREIGHT CHAR(1),"
				+ " CITY VARCHAR(255), STATE VARCHAR(64), ZIP VARCHAR(32), COUNTRY VARCHAR(64))",
			"INSERT INTO TAX_ACCOUNT (ACCOUNTID, DESCRIPTION, TAXRATE, TAXFREIGHT, STATE) VALUES ('FTTAX', 'FT state tax', 0.08, 'N', 'FT')");
	}

	/**
	 * Reads the invoice back from the database, so a test sees what a feature wrote, not the row
	 * object it selected.
	 */
	private static CHSC_INVOICE invoice(int nID) throws Exception
	{
		return CHSC_INVOICE_Factory.getInstance().getInvoice(context, "1", nID);
	}

	@Test
	void closeInvoiceSetsClosedStatusAndNote() throws Exception
	{
		PanelListing panel = Desktop.panel("Invoices");
		// Yes confirms the change; No to "Stop now?" lets it go ahead.
		Desktop.answers.put("Change close flag?", "Yes");
		Desktop.answers.put("Stop now?", "No");
		// Only 40001 is selected, so 40002 must stay at status 0.
		Desktop.select(panel, invoice(40001));
		Desktop.popup(panel, "Close Invoice");
		// Waits until the run reaches its last question, then settle waits for the dialogs to go
		// and the events to finish.
		Desktop.dialog("Stop now?", 10);
		Desktop.settle(10);

		// Status 1 is what closing writes here, and 0 is open.
		assertEquals(1, invoice(40001).getStatus());
		assertEquals(0, invoice(40002).getStatus());
		// Each change leaves a note with the user's name that ends with the new status.
		String strNote = SQL.getString(context.getAnyConnection(), "SELECT NOTE FROM CHSC_INVOICE_ATTACHMENTS WHERE DBID='1' AND INVOICEID=40001");
		assertTrue(strNote.startsWith("Changes made by ") && strNote.endsWith("Status closed."), strNote);

		// Reopen: the same two questions, then status 0 and a second note.
		Desktop.select(panel, invoice(40001));
		// The answers from the close step are still in the map, so the same replies apply.
		Desktop.popup(panel, "Open Invoice");
		Desktop.dialog("Stop now?", 10);
		Desktop.settle(10);
		assertEquals(0, invoice(40001).getStatus());
		// Two notes, one for the close and one for the reopen.
		assertEquals(2, SQL.getInt(context.getAnyConnection(), "SELECT COUNT(*) FROM CHSC_INVOICE_ATTACHMENTS WHERE DBID='1' AND INVOICEID=40001"));
	}

	@Test
	void answeringYesToStopNowChangesNothing() throws Exception
	{
		PanelListing panel = Desktop.panel("Invoices");
		Desktop.answers.put("Change close flag?", "Yes");
		// Yes to "Stop now?" stops the run after the confirmation, so neither status nor notes
		// change.
		Desktop.answers.put("Stop now?", "Yes");
		Desktop.select(panel, invoice(40002));
		Desktop.popup(panel, "Close Invoice");
		Desktop.dialog("Stop now?", 10);
		Desktop.settle(10);
		// 40002 also stays at 0 when the close step is stopped.
		assertEquals(0, invoice(40002).getStatus());
		assertEquals(0, SQL.getInt(context.getAnyConnection(), "SELECT COUNT(*) FROM CHSC_INVOICE_ATTACHMENTS WHERE DBID='1' AND INVOICEID=40002"));
	}

	@Test
	void depositOfAQuarterOfTheOrderWithTax() throws Exception
	{
		PanelListing panel = Desktop.panel("Invoices");
		// An order row is selected, not an invoice; the deposit is made for that order.
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 40001));
		Desktop.popup(panel, "New Deposit Invoice");
		JDialog dlg = Desktop.dialog("Create Deposit Invoice", 10);
		// The amount field is found as the first editable text field 10 columns wide, and it is
		// set on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			// the first text field of the dialog is the deposit amount
			for(JTextField tf : Desktop.all(dlg, JTextField.class))
				if(tf.getColumns() == 10 && tf.isEditable())
				{
					tf.setText("25%");
					break;
				}
		});
		Desktop.press(dlg, "Create");
		Desktop.settle(15);

		// The highest invoice id under order 40001 is the newest. If no deposit was made, this
		// finds 40003 and the deposit checks below fail.
		int nID = SQL.getInt(context.getAnyConnection(), "SELECT MAX(INVOICEID) FROM CHSC_INVOICE WHERE PARENTID=40001 AND PARENTDBID='1'");
		CHSC_INVOICE inv = invoice(nID);
		assertNotNull(inv, Desktop.seen.toString());
		CHSC_INVOICELINE dep = inv.getLine(0);
		assertTrue(dep.isDeposit());
		assertEquals("25% Deposit", dep.getPartNumber());
		// 25% of the order's 1,000.00 is 250.00. compareTo ignores scale, so 250 and 250.00 are
		// equal.
		assertEquals(0, new BigDecimal("250.00").compareTo(dep.getTotalPrice()));
		// Tax is 8% of 250.00, which is 20.00, from the FT tax account.
		assertEquals(0, new BigDecimal("20.00").compareTo(inv.getTotalTax()));
		// 250.00 + 20.00 = 270.00.
		assertEquals(0, new BigDecimal("270.00").compareTo(inv.getTotalPrice()));
		// The terms come from the customer's INVOICETERMTEXT.
		assertEquals("Net 30", inv.getTerms());
	}

	@Test
	void shareWritesTheInvoiceWithoutEarnings() throws Exception
	{
		// Deleted first so a file left by an earlier run cannot pass. The path is absolute so the
		// chooser writes exactly there.
		File file = new File("target/FT-INV3.omta").getAbsoluteFile();
		file.delete();
		PanelListing panel = Desktop.panel("Invoices");
		Desktop.select(panel, invoice(40003));
		Desktop.popup(panel, "Share");
		// Ok on the share options leads to the file chooser, which shows in its own dialog.
		Desktop.press(Desktop.dialog("Share Order", 10), "Ok");
		JFileChooser fc = Desktop.all(Desktop.dialog("Share file:", 10), JFileChooser.class).get(0);
		// The file is chosen and approved on the event thread, as a click on the chooser's approve
		// button would do.
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		Desktop.settle(10);
		String strXML = Files.readString(file.toPath());
		// The total is 3 × 100.00 = 300.00 from the single line. The order number comes from the
		// parent order 40001.
		assertTrue(strXML.startsWith("<OASIS>\n<VERSION>") && strXML.contains("<InvoiceNumber>FT-INV3</InvoiceNumber>")
			&& strXML.contains("<PONumber>FT-PO1</PONumber>") && strXML.contains("<Total>300.00</Total>"), strXML);
		assertTrue(strXML.contains("<Line><Quantity>3</Quantity><PartNumber>RF-1</PartNumber><Description>Ridge troffer</Description><NetPrice>100"), strXML);
		// The line's commission of 10 must not appear in the shared file.
		assertFalse(strXML.contains("Earnings") || strXML.contains("Commission"), strXML);
	}

	@Test
	void printedDepositRecordsThePaymentTakenWithIt() throws Exception
	{
		// Snapshot taken first, so only files printed by this test count.
		java.util.List<File> before = Desktop.outbox();
		PanelListing panel = Desktop.panel("Invoices");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 40001));
		Desktop.popup(panel, "New Deposit Invoice");
		JDialog dlg = Desktop.dialog("Create Deposit Invoice", 10);
		// The amount is the 10-column field outside any LabeledField; the labeled fields are the
		// payment's check number and amount.
		SwingUtilities.invokeAndWait(() -> {
			for(JTextField tf : Desktop.all(dlg, JTextField.class))
				if(tf.getColumns() == 10 && tf.isEditable() && !(tf.getParent() instanceof istad.swing.LabeledField))
				{
					tf.setText("10%");
					break;
				}
			for(istad.swing.LabeledField f : Desktop.all(dlg, istad.swing.LabeledField.class))
			{
				JTextField tf = Desktop.all(f, JTextField.class).get(0);
				// Captions are compared exactly, including the two trailing spaces.
				if("Check Number:  ".equals(caption(f)))
					tf.setText("CK-40");
				else if("Amount Paid NOW:  ".equals(caption(f)))
					tf.setText("108.00");
			}
		});
		// Waits up to 150 × 100 ms = 15 s for the dialog to close or for the refusal message to be
		// answered.
		Desktop.press(dlg, "Print");
		// the dialog closes once printed; it stays open when the printout is refused
		for(int n = 0; n < 150 && dlg.isShowing() && Desktop.seen.stream().noneMatch(m -> m.contains("workgroup was deleted or renamed")); n++)
			Thread.sleep(100);
		// A refused printout leaves the dialog open, so it is cancelled to let settle finish.
		if(dlg.isShowing())
			Desktop.press(dlg, "Cancel");
		Desktop.settle(5);

		// 10% of 1,000.00 with 8% tax, paid in full with the deposit
		int nID = SQL.getInt(context.getAnyConnection(), "SELECT MAX(INVOICEID) FROM CHSC_INVOICE WHERE PARENTID=40001 AND PARENTDBID='1'");
		// 10% of 1,000.00 is 100.00, plus 8% tax, gives 108.00.
		assertEquals(0, new BigDecimal("108.00").compareTo(invoice(nID).getTotalPrice()), Desktop.seen.toString());
		// The payment and its link to the invoice are saved even when the printout is refused.
		// Check CK-40 for 108.00 is posted and pays all 108.00.
		assertEquals("CK-40 108.00 Y 108.00", SQL.getString(context.getAnyConnection(),
			"SELECT p.CHECKNUMBER || ' ' || CAST(p.CHECKAMOUNT AS DECIMAL(10,2)) || ' ' || p.POSTED || ' ' || CAST(l.AMOUNTPAID AS DECIMAL(10,2))"
				+ " FROM CHSC_PAYMENT p JOIN CHSC_PAYMENTLINK l ON l.DBID = p.DBID AND l.PAYMENTID = p.PAYMENTID WHERE l.INVOICEDBID='1' AND l.INVOICEID=?", nID));
		// the three copies print to the outbox; a user without a workgroup is refused the printout (the payment stays)
		boolean bPrinted = Desktop.outboxSince(before).stream().anyMatch(f -> f.getName().endsWith(".pdf"));
		// Passes when a PDF reached the outbox or when the workgroup refusal was answered.
		assertTrue(bPrinted || Desktop.seen.stream().anyMatch(m -> m.contains("workgroup was deleted or renamed")), Desktop.seen.toString());
	}

	/**
	 * Returns the text of the first label found depth-first, or "" when the container has none.
	 */
	static String caption(java.awt.Container c)
	{
		for(javax.swing.JLabel l : Desktop.all(c, javax.swing.JLabel.class))
			return l.getText();
		return "";
	}
}
