// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.layout;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import ingen.oasis.reports.IReport;
import istad.chs.UserContext;

/**
 * The print layout of a report: the layout XML (blank for the report's standard form), beside
 * the list of fields the layout can use.
 */
public class ReportLayoutPanel extends JPanel {
	final JTextArea taXML = new JTextArea();
	final DefaultListModel<String> fields = new DefaultListModel<>();

	public ReportLayoutPanel() {
		super(new BorderLayout());
		JPanel pnlFields = new JPanel(new BorderLayout());
		pnlFields.add(new JLabel("Fields"), BorderLayout.NORTH);
		pnlFields.add(new JScrollPane(new JList<>(fields)), BorderLayout.CENTER);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(taXML), pnlFields), BorderLayout.CENTER);
	}

	public void setReportXML(String strXML) {
		taXML.setText(strXML == null ? "" : strXML);
	}

	public void setReportXML(String strXML, UserContext context, IReport rpt) {
		setReportXML(strXML);
	}

	/** The layout XML, or null when the standard form is used. */
	public String getReportXML() {
		String s = taXML.getText();
		return s.trim().isEmpty() ? null : s;
	}

	/** Lists a field the layout can show (totalable ones also as totals). */
	public void addPossible(String strField, boolean bTotalable) {
		String s = bTotalable ? strField + " (total)" : strField;
		if (!fields.contains(s)) fields.addElement(s);
	}
}
