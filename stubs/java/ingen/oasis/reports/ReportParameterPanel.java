// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports;

import java.sql.SQLException;

import javax.swing.JPanel;

import ingen.oasis.reports.layout.ReportLayoutPanel;
import istad.chs.UserContext;

/** The settings panel of a report: its values as XML and the layout it prints with. */
public abstract class ReportParameterPanel extends JPanel {
	boolean bLayoutDisabled;

	/** The report's layout is fixed: no fields are offered for it. */
	protected void disableLayout() {
		bLayoutDisabled = true;
	}

	public abstract void setValues(UserContext context, IReport rpt, String strXML, String strCustomDocument) throws SQLException;

	public abstract String getValues();

	public abstract String getReportXML();

	/** Offers the layout the fields of one object, named PREFIX.field. */
	protected void addPossible(ReportLayoutPanel pnl, String strPrefix, String[] astrFields) {
		if (!bLayoutDisabled) for (String f : astrFields) pnl.addPossible(strPrefix + "." + f, false);
	}

	/** Offers the layout plain fields; totalable ones can also show group and grand totals. */
	protected void addPossible(ReportLayoutPanel pnl, String[] astrFields, boolean bTotalable) {
		if (!bLayoutDisabled) for (String f : astrFields) pnl.addPossible(f, bTotalable);
	}
}
