// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import istad.chs.UserLogin;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.print.templates.Document;
import istad.swing.Message;
import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Asks for notes and prints a request to the manufacturer for an invoice's unpaid commission. */
public class InvoiceCommissionRequest_Dialog {
	static final String TEMPLATE = "<Request><Text bold=\"true\" size=\"14\">Commission request</Text>"
			+ "<Text>Manufacturer: ${Invoice.ManufacturerID}</Text><Text>Invoice# ${Invoice.InvoiceNumber}</Text>"
			+ "<Field name=\"InvoiceDate\" label=\"Invoice date: \"/><Field name=\"Amount\" label=\"Amount: \"/>"
			+ "<Field name=\"Customer\" label=\"Customer: \"/><Rule/><Text>${Notes}</Text><Rule/><Text>${User}</Text></Request>";

	/** True when the request was printed. */
	public static boolean activate(Component cmp, CHSC_INVOICE invoice) {
		JTextArea ta = new JTextArea(8, 40);
		PrinterSelector cmbPrinter = new PrinterSelector();
		JPanel pnl = new JPanel(new BorderLayout(4, 4));
		pnl.add(new JScrollPane(ta), BorderLayout.CENTER);
		pnl.add(cmbPrinter, BorderLayout.SOUTH);
		if (JOptionPane.showConfirmDialog(cmp, pnl, "Commission request, invoice " + invoice.get("INVOICENUMBER"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return false;
		String strPrinter = cmbPrinter.getPrinter(cmp);
		if (strPrinter == null)
			return false;
		try {
			Document doc = new Document(TEMPLATE);
			doc.setData("Invoice", invoice);
			doc.setData("InvoiceDate", invoice.get("INVOICEDATE"));
			doc.setData("Amount", invoice.get("TOTALPRICE"));
			doc.setData("Customer", invoice.get("DISTRIBUTORID"));
			doc.setData("Notes", ta.getText());
			doc.setData("User", UserLogin.getContext() == null ? "" : UserLogin.getContext().getFullName());
			PrinterJob job = new PrinterJob(UserLogin.getContext(), cmp, strPrinter);
			job.setAttachmentFactory(UserLogin.getContext(), "Invoice-CommissionRequest", invoice, "CommissionRequest-" + invoice.get("INVOICENUMBER"));
			job.print(doc);
			job.closePrinter();
			return true;
		} catch (Exception ex) {
			Message.msg(cmp, "Error printing commission request", ex);
			return false;
		}
	}
}
