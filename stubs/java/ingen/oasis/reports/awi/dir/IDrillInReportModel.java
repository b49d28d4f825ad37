// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.awi.dir;

/** A drill-in grid: rows (with header columns) by columns, each cell showing one or more values. */
public interface IDrillInReportModel {
	String[] getColumnKeys();
	String[] getRowHeaderKeys();
	String[] getRowKeys();
	String[] getValueKeys();
	String getRowHeaderValue(String strRowKey, String strRowHeaderKey);
	String getToolTipDisplayValue(String value);
	String getRowHeaderURI(String strRowKey, String strRowHeaderKey);
	String getCellValueString(String strRowKey, String strColumnKey, String strValueKey);
	String getCellPageURI(String strRowKey, String strColumnKey);
	String getColumnHeaderValue(String columnKey);
	String getColumnHeaderURI(String columnKey);
}
