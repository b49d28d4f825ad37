// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.awi.dir;

import javax.swing.table.DefaultTableModel;

import ingen.oasis.core.awi.table.Table2AdaptorModel;
import norian.xls.XLSXTableWriter;

/** Lays a drill-in grid out flat (row headers, then one column per column key and value key). */
public class DIRModelCopy {
	final IDrillInReportModel model;

	public DIRModelCopy(IDrillInReportModel model) {
		this.model = model;
	}

	public DefaultTableModel getTableModel() {
		DefaultTableModel t = new DefaultTableModel();
		String[] hk = model.getRowHeaderKeys(), ck = model.getColumnKeys(), vk = model.getValueKeys();
		for (String h : hk) t.addColumn(h);
		for (String c : ck)
			for (String v : vk) t.addColumn(model.getColumnHeaderValue(c) + (vk.length > 1 ? " " + v : ""));
		for (String r : model.getRowKeys()) {
			Object[] row = new Object[hk.length + ck.length * vk.length];
			int n = 0;
			for (String h : hk) row[n++] = model.getRowHeaderValue(r, h);
			for (String c : ck)
				for (String v : vk) row[n++] = model.getCellValueString(r, c, v);
			t.addRow(row);
		}
		return t;
	}

	/** Writes the grid into the writer's current sheet. */
	public void copyTo(XLSXTableWriter writer) throws Exception {
		writer.copyTableModel(new Table2AdaptorModel(getTableModel()));
	}
}
