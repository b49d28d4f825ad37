// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports;

import java.sql.SQLException;
import java.util.Vector;

import ingen.oasis.reports.sorter.Field;
import istad.chs.UserContext;
import istad.swing.WaitForMeMonitor;

/** A report the report dialog runs: its settings panel, its fields and the documents it makes. */
public interface IReport {
	String getFormName();
	ReportParameterPanel getUI();
	Field[] getFields(UserContext context) throws SQLException;
	/** The printable documents for the settings (strXML) and layout (strCustomDocument). */
	Vector getDocuments(UserContext context, WaitForMeMonitor monitor, String strStoredTitle, String strXML, String strCustomDocument) throws Exception;
	void cancel();
}
