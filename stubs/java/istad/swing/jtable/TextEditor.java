// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.awt.Component;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Edits and shows a table cell as text. The editor classes also name a column's kind: a table
 * registers one of each as the default editor and renderer for its class. Subclasses change
 * how values are written and read back. A ColorableEditorWarning value is shown with its colors.
 */
public class TextEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
	protected final JTextField tf = new JTextField();
	private final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

	public TextEditor() {
		tf.setBorder(null);
		tf.addActionListener(e -> stopCellEditing());
	}

	/** Where the text sits in the cell (SwingConstants). */
	protected int getAlignment() {
		return SwingConstants.LEFT;
	}

	/** The value as text. */
	protected String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	/** The text typed, as a value. */
	protected Object fromText(String str) {
		return str;
	}

	@Override
	public Object getCellEditorValue() {
		return fromText(tf.getText());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean bSelected, int nRow, int nCol) {
		if (value instanceof ColorableEditorWarning)
			value = ((ColorableEditorWarning) value).getValue();
		tf.setHorizontalAlignment(getAlignment());
		tf.setFont(table.getFont());
		tf.setText(toText(value));
		return tf;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected, boolean bFocus, int nRow, int nCol) {
		ColorableEditorWarning cew = value instanceof ColorableEditorWarning ? (ColorableEditorWarning) value : null;
		Component c = renderer.getTableCellRendererComponent(table, toText(cew != null ? cew.getValue() : value), bSelected, bFocus, nRow, nCol);
		renderer.setHorizontalAlignment(getAlignment());
		renderer.setToolTipText(cew != null ? cew.getToolTipText() : null);
		if (cew != null && cew.getRendererBG() != null && !bSelected)
			c.setBackground(cew.getRendererBG());
		else if (!bSelected)
			c.setBackground(table.getBackground());
		c.setForeground(cew != null && cew.getRendererFG() != null ? cew.getRendererFG() : bSelected ? table.getSelectionForeground() : table.getForeground());
		return c;
	}
}
