// Stand-in for the host platform, written from its callers.
package norian.xls.utils;

import norian.iui.table2.ITableModel;
import norian.xls.XLSXTableWriter;

/** Copies a table model into an .xlsx writer's current sheet. */
public class NorianTable2ModelCopy {
	private final ITableModel model;

	public NorianTable2ModelCopy(ITableModel model) {
		this.model = model;
	}

	public void copyTo(XLSXTableWriter writer) {
		writer.copyTableModel(model);
	}
}
