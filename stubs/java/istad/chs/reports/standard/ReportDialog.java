// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.swing.DateField;
import istad.swing.Message;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A standard report: asks for a period and a printer, runs its query (two parameters: the
 * period's start and end) and prints the rows as a table.
 */
class ReportDialog extends JDialog {
	private final String strTitle;
	private final String strSQL;
	private final DateField dfFrom = new DateField();
	private final DateField dfTo = new DateField();
	private final PrinterSelector cmbPrinter = new PrinterSelector();

	ReportDialog(Component cmp, String strTitle, String strSQL) {
		super(SwingUtilities.getWindowAncestor(cmp), strTitle, ModalityType.APPLICATION_MODAL);
		this.strTitle = strTitle;
		this.strSQL = strSQL;
		Calendar cal = Calendar.getInstance();
		dfTo.setValue(cal.getTime());
		cal.set(Calendar.DAY_OF_YEAR, 1);
		dfFrom.setValue(cal.getTime());
		JPanel pnl = new JPanel(new GridLayout(3, 2, 4, 4));
		pnl.add(new JLabel("From:"));
		pnl.add(dfFrom);
		pnl.add(new JLabel("To:"));
		pnl.add(dfTo);
		pnl.add(new JLabel("Printer:"));
		pnl.add(cmbPrinter);
		JButton cmdPrint = new JButton("Print");
		cmdPrint.addActionListener(e -> print());
		JButton cmdCancel = new JButton("Cancel");
		cmdCancel.addActionListener(e -> dispose());
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(cmdPrint);
		pnlButtons.add(cmdCancel);
		getContentPane().add(pnl, "Center");
		getContentPane().add(pnlButtons, "South");
		pack();
		setLocationRelativeTo(cmp);
	}

	/** Shows the report dialog. */
	static void show(Component cmp, String strTitle, String strSQL) {
		new ReportDialog(cmp, strTitle, strSQL).setVisible(true);
	}

	private void print() {
		String strPrinter = cmbPrinter.getPrinter(this);
		if (strPrinter == null)
			return;
		try {
			Date dFrom = dfFrom.getDateValue(), dTo = dfTo.getDateValue();
			Calendar cal = Calendar.getInstance();
			cal.setTime(dTo == null ? new Date() : dTo);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			Document doc = report(UserLogin.getContext(), strTitle, strSQL, dFrom == null ? new Date(0) : dFrom, cal.getTime());
			doc.setData("Period", DateField.format(dFrom) + " - " + DateField.format(dTo));
			PrinterJob job = new PrinterJob(UserLogin.getContext(), this, strPrinter);
			job.setAttachmentFactory(UserLogin.getContext(), "Report", null, strTitle);
			job.print(doc);
			job.closePrinter();
			dispose();
		} catch (Exception ex) {
			Message.msg(this, "Error printing " + strTitle, ex);
		}
	}

	/** The report document: title, period and the query's rows. */
	static Document report(UserContext context, String strTitle, String strSQL, Date dFrom, Date dTo) throws Exception {
		Document doc = new Document("<Report><Text bold=\"true\" size=\"14\" align=\"center\">${Title}</Text>"
				+ "<Text align=\"center\">${Period}</Text><Rule/><Table name=\"Rows\"/></Report>");
		doc.setData("Title", strTitle);
		try (PreparedStatement ps = context.getAnyConnection().prepareStatement(strSQL)) {
			ps.setTimestamp(1, new Timestamp(dFrom.getTime()));
			ps.setTimestamp(2, new Timestamp(dTo.getTime()));
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				DynamicTable dt = new DynamicTable(md.getColumnCount());
				for (int c = 0; c < md.getColumnCount(); c++)
					dt.setHeader(c, md.getColumnLabel(c + 1));
				while (rs.next()) {
					dt.addRow();
					for (int c = 0; c < md.getColumnCount(); c++)
						dt.set(c, rs.getObject(c + 1));
				}
				doc.setData("Rows", dt);
			}
		}
		context.commit();
		return doc;
	}
}
