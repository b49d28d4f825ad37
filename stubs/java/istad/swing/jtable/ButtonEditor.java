// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.awt.Component;
import java.awt.event.ActionListener;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Cell shown as a button. Clicking it ends editing with the cell's value, so the table model's
 * setValueAt does the button's work; an ActionListener value is run instead when the cell holds one.
 */
public class ButtonEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
	private final JButton cmdEdit = new JButton();
	private final JButton cmdShow = new JButton();
	private Object value;

	public ButtonEditor() {
		cmdEdit.addActionListener(e -> {
			if (value instanceof ActionListener)
				((ActionListener) value).actionPerformed(e);
			stopCellEditing();
		});
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean bSelected, int nRow, int nCol) {
		this.value = value;
		cmdEdit.setText(value == null ? "" : value.toString());
		return cmdEdit;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected, boolean bFocus, int nRow, int nCol) {
		cmdShow.setText(value == null ? "" : value.toString());
		return cmdShow;
	}
}
