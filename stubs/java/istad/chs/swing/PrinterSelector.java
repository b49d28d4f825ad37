// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import java.awt.Component;
import javax.swing.JComboBox;

/**
 * Picks where to print: the outbox (a PDF file standing in for the printer), a preview, a PDF
 * file the user names, or sending as a message.
 */
public class PrinterSelector extends JComboBox<String> {
	static final String[] NAMES = { "Printer (PDF to outbox)", "Preview", "PDF file...", "Send as message" };

	public PrinterSelector() {
		super(NAMES);
	}

	/** The printer name for PrinterJob; null when the user cancels choosing a file. */
	public String getPrinter(Component cmp) {
		return printerFor(getSelectedIndex(), cmp);
	}

	static String printerFor(int n, Component cmp) {
		switch (n) {
		case 1:
			return PrinterJob.PREVIEW;
		case 2: {
			javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
			fc.setSelectedFile(new java.io.File("print.pdf"));
			if (fc.showSaveDialog(cmp) != javax.swing.JFileChooser.APPROVE_OPTION)
				return null;
			return "file:pdf:" + fc.getSelectedFile().getAbsolutePath();
		}
		case 3:
			return PrinterJob.MESSAGE;
		default:
			return PrinterJob.OUTBOX;
		}
	}

	public boolean isPreviewOnly() {
		return getSelectedIndex() == 1;
	}
}
