/*
 * Drives the Invoices panel through its host-side entries against the shared test database. Each
 * test takes the panel from Desktop, presses a button or popup entry, and answers the dialog that
 * opens, found by its title. It then checks the database or the outbox files, or only that the
 * dialog appeared. The rows from rows() give one sell order and two invoices on it: the
 * commission-request and audit tests select those invoices, and the multiple-entry test invoices
 * the same order by its number.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.Cells;
import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.sql.SQL;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Invoices panel's entries that open the host's reports and entry dialogs. */
class InvoiceHostReportsTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// One order FT-ME1 (POID 41401) and two invoices of 100 and 200, tied to it by PARENTTYPE
		// 2 and PARENTID 41401. The distributor and manufacturer rows give the ids they name
		// something to join to.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('FTR5', 'Reed Supply')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('FTR6', 'Reed Lighting')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41401, 'FT-ME1', 'N', 'FTR5', 'FTR6', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 500)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, TOTALPRICE)"
				+ " VALUES ('1', 41401, 'FT-CR1', 'FTR5', 'FTR6', 2, '1', 41401, CURRENT_TIMESTAMP, 100), ('1', 41402, 'FT-CR2', 'FTR5', 'FTR6', 2, '1', 41401, CURRENT_TIMESTAMP, 200)");
	}

	@Test
	void reportEntriesOpenTheHostReports() throws Exception
	{
		PanelListing panel = Desktop.panel("Invoices");
		// Pairs of panel entry label and the title of the dialog it opens; the first pair is used
		// again below to print the aged invoices report.
		String[][] reports = {{"Aged Invoices", "Aged invoices: invoices of the period by days past due"}, {"Est. Shipping Date", "Estimated shipping dates"},
			{"Invoice Listing", "Invoice listing"}, {"Invoiceable Resell POs", "Invoiceable resell orders: sell orders of the period without an invoice"}};
		for(String[] report : reports)
		{
			Desktop.press(panel, report[0]);
			// The dialog is found by its title and cancelled, which shows the entry opened it
			// without printing anything.
			Desktop.press(Desktop.dialog(report[1], 10), "Cancel");
			Desktop.settle(5);
		}
		// one of them printed: the aged invoices of this year to the outbox
		List<File> before = Desktop.outbox();
		Desktop.press(panel, "Aged Invoices");
		Desktop.press(Desktop.dialog(reports[0][1], 10), "Print");
		Desktop.settle(10);
		// Desktop.seen goes in as the failure message, showing what the desktop recorded when the
		// count is wrong.
		assertEquals(1, Desktop.outboxSince(before).size(), Desktop.seen.toString());
	}

	@Test
	void newBatchStartsABatch() throws Exception
	{
		PanelListing panel = Desktop.panel("Invoices");
		// The entry under the dialog title is taken out again in finally, so it holds only for
		// this press even when a step throws.
		Desktop.answers.put("Input", "-");
		try
		{
			Desktop.press(panel, "New Batch");
			JDialog dlg = Desktop.dialog("Input", 10);
			// The text field is set on the event thread and waited for, so it holds the
			// description before OK is pressed.
			SwingUtilities.invokeAndWait(() -> Desktop.all(dlg, JTextField.class).get(0).setText("FT batch"));
			Desktop.press(dlg, "OK");
			Desktop.settle(5);
		}
		finally
		{
			Desktop.answers.remove("Input");
		}
		// The new batch is found by the description typed into the dialog.
		assertEquals(1, SQL.getInt(context.getAnyConnection(), "SELECT COUNT(*) FROM CHSC_BATCH WHERE DESCRIPTION='FT batch'"));
	}

	@Test
	void multipleEntryInvoicesAnOrderByItsNumber() throws Exception
	{
		PanelListing panel = Desktop.panel("Invoices");
		Desktop.answers.put("Invoices for several POs", "-");
		try
		{
			Desktop.press(panel, "Multiple Commissioned PO/Invoice Entry");
			JDialog dlg = Desktop.dialog("Invoices for several POs", 10);
			SwingUtilities.invokeAndWait(() -> {
				JTable t = Desktop.all(dlg, JTable.class).get(0);
				// Row 0 of the entry table takes the order number, a new invoice number and the
				// amount, in columns 0, 1 and 2.
				Cells.type(t, 0, 0, "FT-ME1");
				Cells.type(t, 0, 1, "FT-ME-INV");
				Cells.type(t, 0, 2, "123.45");
			});
			Desktop.press(dlg, "OK");
			Desktop.settle(5);
		}
		finally
		{
			Desktop.answers.remove("Invoices for several POs");
		}
		// The new invoice is found by its number and by PARENTID 41401, the POID of order FT-ME1,
		// which shows the typed order number was resolved to that order.
		int nID = SQL.getInt(context.getAnyConnection(), "SELECT INVOICEID FROM CHSC_INVOICE WHERE INVOICENUMBER='FT-ME-INV' AND PARENTID=41401");
		// compareTo is used because BigDecimal equals also compares scale, so 123.45 would not
		// equal 123.4500.
		assertEquals(0, new java.math.BigDecimal("123.45").compareTo(CHSC_INVOICE_Factory.getInstance().getInvoice(context, "1", nID).getTotalPrice()));
	}

	@Test
	void commissionRequestPrintsOnePerInvoice() throws Exception
	{
		List<File> before = Desktop.outbox();
		PanelListing panel = Desktop.panel("Invoices");
		// Both invoices from rows() are selected together so that one popup press has two invoices
		// to act on.
		Desktop.select(panel, CHSC_INVOICE_Factory.getInstance().getInvoice(context, "1", 41401), CHSC_INVOICE_Factory.getInstance().getInvoice(context, "1", 41402));
		Desktop.popup(panel, "New Commission Request");
		Desktop.settle(10);
		List<File> printed = Desktop.outboxSince(before);
		// Each invoice must give its own file, named after its invoice number; both prefixes must
		// be among the new files.
		assertTrue(printed.stream().anyMatch(f -> f.getName().startsWith("CommissionRequest-FT-CR1")) && printed.stream().anyMatch(f -> f.getName().startsWith("CommissionRequest-FT-CR2")), printed + " " + Desktop.seen);
	}

	@Test
	void auditTransactionPreviewsTheSelectedInvoice() throws Exception
	{
		PanelListing panel = Desktop.panel("Invoices");
		Desktop.select(panel, CHSC_INVOICE_Factory.getInstance().getInvoice(context, "1", 41401));
		Desktop.popup(panel, "Audit Transaction");
		// Nothing is asserted beyond the preview dialog appearing for the selected invoice and
		// closing.
		Desktop.press(Desktop.dialog("Print preview", 10), "Close");
		Desktop.settle(5);
	}
}
