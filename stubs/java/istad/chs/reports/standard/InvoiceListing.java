// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.swing.PrinterJob;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;

/** Prints a list of invoices under a title. */
public class InvoiceListing {
	private static final String[] COLUMNS = { "INVOICENUMBER", "INVOICEDATE", "DUEDATE", "MANUFACTURERID", "DISTRIBUTORID", "TOTALPRICE" };
	private static final String[] HEADERS = { "Invoice#", "Date", "Due", "Manufacturer", "Customer", "Amount" };
	private final UserContext context;
	private final String strPrinter;
	private final String strTitle;
	private final CHSC_INVOICE[] invoices;

	public InvoiceListing(UserContext context, String strPrinter, String strTitle, CHSC_INVOICE[] invoices) {
		this.context = context;
		this.strPrinter = strPrinter;
		this.strTitle = strTitle;
		this.invoices = invoices;
	}

	public void print() throws Exception {
		Document doc = new Document("<Listing><Text bold=\"true\" size=\"14\">${Title}</Text><Rule/><Table name=\"Invoices\"/></Listing>");
		doc.setData("Title", strTitle);
		DynamicTable dt = new DynamicTable(COLUMNS.length);
		for (int c = 0; c < COLUMNS.length; c++)
			dt.setHeader(c, HEADERS[c]);
		for (CHSC_INVOICE inv : invoices == null ? new CHSC_INVOICE[0] : invoices) {
			dt.addRow();
			for (int c = 0; c < COLUMNS.length; c++)
				dt.set(c, inv.get(COLUMNS[c]));
		}
		doc.setData("Invoices", dt);
		PrinterJob job = new PrinterJob(context, null, strPrinter);
		job.setAttachmentFactory(context, "InvoiceListing", null, strTitle);
		job.print(doc);
		job.closePrinter();
	}
}
