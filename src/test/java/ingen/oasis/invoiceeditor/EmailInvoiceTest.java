/*
 * Prints saved invoices through the editor's Print menu with the print dialog's printer set to
 * "Send as message", then reads the message files written to the directory named by the outbox.dir
 * system property. The tests check each message's recipients, subject and attachments. Each test
 * first deletes earlier files whose names contain its invoice number, so the count and the reads
 * afterwards see only this run's output. The print dialog is answered "Ok" for the whole class,
 * while each test registers a prepare hook that sets the printer selector. That hook is removed
 * after each test, together with the open editors.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.commissioned.InvoiceEditor;

import istad.chs.swing.PrinterSelector;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Email of an invoice: the print dialog's "Send as message" printer leaves the message in the outbox. */
@ExtendWith(Dialogs.class)
class EmailInvoiceTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		Dialogs.answers.put("Create invoice?", "Invoice");
		Dialogs.answers.put("Print invoice ....", "Ok");
	}

	@AfterEach
	void close() throws Exception
	{
		Dialogs.prepare.remove("Print invoice ....");
		Desk.dispose(InvoiceEditor.class);
	}

	/**
	 * Searches the component tree depth first and returns the first PrinterSelector it finds, or
	 * null when there is none. A container child is searched recursively, and the first subtree
	 * that holds one wins.
	 */
	static PrinterSelector selector(Container c)
	{
		for(Component k : c.getComponents())
		{
			if(k instanceof PrinterSelector)
				return (PrinterSelector)k;
			if(k instanceof Container && selector((Container)k) != null)
				return selector((Container)k);
		}
		return null;
	}

	@Test
	void sendAsMessageLeavesTheInvoiceMessageWithItsAttachmentsInTheOutbox() throws Exception
	{
		// With SENDEXCEL set for customer IEC1, printing also attaches the .xls file that the last
		// assertion of this test looks for.
		TestDB.exec("UPDATE CHSC_DISTRIBUTORS SET SENDEXCEL = 'Y' WHERE DISTRIBUTORID = 'IEC1'");
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20006);
		CommissionedInvoiceTest.fillAndSave(ed, "IE-E-1");
		File outbox = new File(System.getProperty("outbox.dir"));
		outbox.mkdirs();
		// mkdirs just above makes sure the directory exists, so listFiles returns an array.
		// Deleting earlier files for this invoice number lets the test expect exactly one new
		// message.
		for(File f : outbox.listFiles((dir, name) -> name.contains("INV# IE-E-1")))
			f.delete();
		Dialogs.prepare.put("Print invoice ....", d -> selector(d).setSelectedItem("Send as message"));
		Desk.menu(ed, "Print");

		File[] sent = outbox.listFiles((dir, name) -> name.contains("INV# IE-E-1"));
		// On failure the message lists the whole outbox, which shows what was written instead.
		assertEquals(1, sent.length, Arrays.toString(outbox.list()));
		String text = Files.readString(sent[0].toPath());
		assertTrue(text.contains("Subject=\"IE Maker PO# IE-20006  INV# IE-E-1\"") && text.contains("To: IE Customer"), text);
		// The rendered invoice (a PDF, base64 "JVBERi0" = "%PDF-") and, as the customer asks for Excel, the .xls.
		assertTrue(text.contains("FileName=\"CustomerInvoice.pdf\">JVBERi0") && text.contains("FileName=\"CustomerInvoice.xls\""), text);
	}

	@Test
	void aCustomerInvoiceOfAnOrderWithThisAgencysShareAndAnotherAgencysRepGoesToTheCustomerAndTheRepOnce() throws Exception
	{
		Rows.insertResell(20181, 20182);
		// Order 20181 gets a 60 percent share for this agency and a 40 percent share for another
		// agency whose representative 20701 has an email address. The test expects one message to
		// the customer and one to that representative.
		TestDB.exec("INSERT INTO CHSC_REPRESENTATIVES (REPRESENTATIVEID, REPRESENTATIVENAME, EMAIL) VALUES (20701, 'IE Other Agency', 'rep@ie.test')",
			"INSERT INTO CHSC_PO_COMMISSIONOPPORTUNITY (ROWUID, DBID, POID, SALESPERCENT, THISAGENCY, OTHERAGENCY) VALUES (20701, '1', 20181, 60, 'Y', NULL), (20702, '1', 20181, 40, 'N', '20701')");
		ingen.oasis.invoices.resell.customer.InvoiceEditor ed = ResellInvoiceTest.open(ingen.oasis.invoices.resell.customer.InvoiceEditor.class,
			() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewInvoiceLike(Desk.invoices(), TestDB.context(), ResellInvoiceTest.po(20181)));
		ResellInvoiceTest.fillAndSave(ed, "IE-E-2");
		File outbox = new File(System.getProperty("outbox.dir"));
		outbox.mkdirs();
		for(File f : outbox.listFiles((dir, name) -> name.contains("INV# IE-E-2")))
			f.delete();
		Dialogs.prepare.put("Print invoice ....", d -> selector(d).setSelectedItem("Send as message"));
		Desk.menu(ed, "Print");

		// Each message is read as text, and a read failure becomes the exception's text so the
		// counts below still fail with a readable message. Sorting keeps the array order stable
		// between runs.
		String[] sent = Arrays.stream(outbox.listFiles((dir, name) -> name.contains("INV# IE-E-2"))).map(f -> {
			try { return Files.readString(f.toPath()); } catch(Exception ex) { return ex.toString(); } }).sorted().toArray(String[]::new);
		assertEquals(2, sent.length, Arrays.toString(outbox.list()));
		assertEquals(1, Arrays.stream(sent).filter(t -> t.contains("To: IE Customer")).count(), Arrays.toString(sent));
		// The representative's message must carry the rendered PDF attachment as well as the
		// representative's name in its To line.
		assertEquals(1, Arrays.stream(sent).filter(t -> t.contains("To: IE Other Agency") && t.contains(".pdf\">JVBERi0")).count(), Arrays.toString(sent));
	}

	@Test
	void thePrintedInvoiceCountsItsTaxOnceAndNamesTheOtherAgenciesOnly() throws Exception
	{
		// 4 x 100 and a tax line of 20.00: net amount due and total due are both 420.00 (on the printout);
		// the order's own agency share is no agent, the other agency's rep is
		Rows.order(20191);
		TestDB.exec("UPDATE CHSC_DISTRIBUTORS SET SENDEXCEL = 'Y' WHERE DISTRIBUTORID = 'IEC1'",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, DUEDATE, CREATEDATE)"
				+ " VALUES ('1', 20191, 'IE-E-3', 'IEC1', 'IEM1', 2, '1', 20191, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, KIND, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, PARENTLINEUID)"
				+ " VALUES ('1', 20191, 1, 1, 'PART', 'IEM1', 'NF-200', 4, 100, 1), ('1', 20191, 2, 2, 'TAX', 'IEM1', NULL, 0, 20, NULL)",
			"INSERT INTO CHSC_REPRESENTATIVES (REPRESENTATIVEID, NAME) VALUES (20711, 'Rita Rep')",
			"INSERT INTO CHSC_PO_COMMISSIONOPPORTUNITY (ROWUID, DBID, POID, SALESPERCENT, THISAGENCY, OTHERAGENCY) VALUES (20711, '1', 20191, 60, 'Y', NULL), (20712, '1', 20191, 40, 'N', '20711')");
		assertTrue(Desk.edt(() -> ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editInvoice(Desk.invoices(), TestDB.context(),
			istad.chs.payments.CHSC_INVOICE_Factory.getInstance().getInvoice(TestDB.context(), "1", 20191))));
		InvoiceEditor ed = Desk.window(InvoiceEditor.class);
		File outbox = new File(System.getProperty("outbox.dir"));
		outbox.mkdirs();
		for(File f : outbox.listFiles((dir, name) -> name.contains("INV# IE-E-3")))
			f.delete();
		Dialogs.prepare.put("Print invoice ....", d -> selector(d).setSelectedItem("Send as message"));
		Desk.menu(ed, "Print");

		// Taking element 0 assumes the print wrote at least one message for this invoice number.
		String text = Files.readString(outbox.listFiles((dir, name) -> name.contains("INV# IE-E-3"))[0].toPath());
		// Captures the attachment body of CustomerInvoice.xls, that is everything after the tag up
		// to the next '<'.
		java.util.regex.Matcher xls = java.util.regex.Pattern.compile("FileName=\"CustomerInvoice.xls\">([^<]*)<").matcher(text);
		assertTrue(xls.find(), text);
		java.util.Map<String, String> printed = new java.util.HashMap<>();
		// The MIME decoder accepts the line breaks that a base64 body in a message may contain.
		try(org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(xls.group(1)))))
		{
			// Only rows with exactly two cells are read, as label and value pairs from the first
			// sheet.
			for(org.apache.poi.ss.usermodel.Row r : wb.getSheetAt(0))
				if(r.getLastCellNum() == 2)
					printed.put(r.getCell(0).getStringCellValue(), r.getCell(1).getStringCellValue());
		}
		// 4 × 100 plus the 20.00 tax line gives 420.00. Both totals must show that sum, so the tax
		// is counted once, and Agents must hold only the other agency's representative.
		assertEquals("420.00", printed.get("TotalDue"), printed.toString());
		assertEquals("420.00", printed.get("NetAmtDue"), printed.toString());
		assertEquals("Rita Rep", printed.get("Agents"), printed.toString());
	}
}
