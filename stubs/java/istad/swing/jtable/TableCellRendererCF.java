// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.awt.Component;
import java.awt.Font;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/** The standard cell renderer: plain text in the table font, with warning colors. */
public class TableCellRendererCF implements TableCellRenderer {
	private final TextEditor editor = new TextEditor();

	/** The font table cells are drawn in. */
	public static Font getFont() {
		Font f = UIManager.getFont("Table.font");
		return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected, boolean bFocus, int nRow, int nCol) {
		return editor.getTableCellRendererComponent(table, value, bSelected, bFocus, nRow, nCol);
	}
}
