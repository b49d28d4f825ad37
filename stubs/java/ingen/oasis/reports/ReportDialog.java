// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import istad.chs.UserContext;
import istad.chs.swing.PrinterJob;
import istad.swing.WaitForMeMonitor;

/**
 * Runs a report: shows its settings panel, then makes its documents and prints each to a PDF in
 * the outbox folder (system property outbox.dir, default "outbox").
 */
public class ReportDialog extends JDialog {
	final UserContext context;
	final IReport rpt;
	final ReportParameterPanel ui;
	final JTextField tfTitle = new JTextField(30);
	final JLabel lblStatus = new JLabel(" ");

	ReportDialog(Component parent, UserContext context, IReport rpt, String strXML) throws Exception {
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), "Report", ModalityType.MODELESS);
		this.context = context;
		this.rpt = rpt;
		this.ui = rpt.getUI();
		ui.setValues(context, rpt, strXML, standardLayout(rpt));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Title"));
		top.add(tfTitle);
		JButton btnRun = new JButton("Run"), btnCancel = new JButton("Cancel"), btnClose = new JButton("Close");
		btnRun.addActionListener(e -> new Thread(this::run).start());
		btnCancel.addActionListener(e -> rpt.cancel());
		btnClose.addActionListener(e -> dispose());
		JPanel bottom = new JPanel(new BorderLayout());
		JPanel buttons = new JPanel();
		buttons.add(btnRun);
		buttons.add(btnCancel);
		buttons.add(btnClose);
		bottom.add(lblStatus, BorderLayout.CENTER);
		bottom.add(buttons, BorderLayout.EAST);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(ui, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/** The text of the report's standard form (beside its class), or "" when it has none. */
	static String standardLayout(IReport rpt) throws java.io.IOException {
		java.net.URL url = rpt.getClass().getResource(rpt.getFormName());
		if (url == null) return "";
		try (java.io.InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Opens the dialog; a null context (no access) opens nothing. */
	public static void activate(Component parent, UserContext context, IReport rpt, String strXML) throws Exception {
		if (context == null) return;
		new ReportDialog(parent, context, rpt, strXML).setVisible(true);
	}

	void run() {
		try {
			status("Running ...");
			WaitForMeMonitor monitor = new WaitForMeMonitor();
			Vector docs = rpt.getDocuments(context, monitor, tfTitle.getText(), ui.getValues(), ui.getReportXML());
			File dir = new File(System.getProperty("outbox.dir", "outbox"));
			dir.mkdirs();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < docs.size(); i++) {
				File f = new File(dir, rpt.getFormName().replace(".xml", "") + "_" + System.currentTimeMillis() + "_" + i + ".pdf");
				PrinterJob job = new PrinterJob(context, this, "file:pdf:" + f.getAbsolutePath());
				job.print(java.util.Collections.singletonList(docs.get(i)));
				job.closePrinter();
				sb.append(f.getPath()).append('\n');
			}
			status("Done: " + sb.toString().trim());
		} catch (Exception ex) {
			status("Failed: " + ex);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, String.valueOf(ex), "Report", JOptionPane.ERROR_MESSAGE));
		}
	}

	void status(String s) {
		SwingUtilities.invokeLater(() -> lblStatus.setText(s));
	}
}
