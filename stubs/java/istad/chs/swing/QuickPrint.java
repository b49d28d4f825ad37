// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.swing.Message;
import java.awt.Component;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

/** Asks where to print, and prints a table as a quick report. */
public class QuickPrint {
	/** Asks the user for the printer; null when cancelled (or when nobody can be asked). */
	public static String activate(Component cmp, String strTitle) {
		if (Message.noScreen())
			return null;
		PrinterSelector ps = new PrinterSelector();
		int n = JOptionPane.showConfirmDialog(cmp, ps, strTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		return n == JOptionPane.OK_OPTION ? ps.getPrinter(cmp) : null;
	}

	/** Prints the rows and columns of the table under the title, on the printer the user picks. */
	public static void activate(Component cmp, String strTitle, TableModel model) {
		String strPrinter = activate(cmp, strTitle);
		if (strPrinter == null)
			return;
		try {
			Document doc = new Document("<Report><Text bold=\"true\" size=\"14\">${title}</Text><Table name=\"table\"/></Report>");
			doc.setData("title", strTitle);
			doc.setData("table", new DynamicTable(model));
			PrinterJob job = new PrinterJob(null, cmp, strPrinter);
			job.setAttachmentFactory(null, "QuickPrint", null, strTitle);
			job.print(doc);
			job.closePrinter();
		} catch (Exception ex) {
			Message.msg(cmp, "Error printing " + strTitle, ex);
		}
	}
}
