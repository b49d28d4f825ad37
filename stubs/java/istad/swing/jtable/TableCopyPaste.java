// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import istad.util.Debug;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import javax.swing.JTable;

/** Copies selected cells as tab-separated text, and pastes such text from the selected cell on. */
public class TableCopyPaste {
	public static void copy(JTable table) {
		StringBuilder sb = new StringBuilder();
		for (int r : table.getSelectedRows()) {
			int[] cols = table.getSelectedColumns();
			for (int i = 0; i < cols.length; i++) {
				Object o = table.getValueAt(r, cols[i]);
				sb.append(i > 0 ? "\t" : "").append(o == null ? "" : o.toString());
			}
			sb.append('\n');
		}
		StringSelection ss = new StringSelection(sb.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
	}

	/** Cells that are not editable are left alone. */
	public static void paste(JTable table) {
		int r0 = table.getSelectedRow(), c0 = table.getSelectedColumn();
		if (r0 < 0 || c0 < 0)
			return;
		try {
			String str = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			String[] lines = str.split("\\r?\\n");
			for (int i = 0; i < lines.length && r0 + i < table.getRowCount(); i++) {
				String[] cells = lines[i].split("\\t", -1);
				for (int j = 0; j < cells.length && c0 + j < table.getColumnCount(); j++)
					if (table.isCellEditable(r0 + i, c0 + j))
						table.setValueAt(cells[j], r0 + i, c0 + j);
			}
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}
}
