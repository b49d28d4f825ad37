// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.awt.Component;
import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** Cell of a yes/no value (Boolean, or "Y"/"N" text) shown as a check box. */
public class CheckEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
	private final JCheckBox cbEdit = new JCheckBox();
	private final JCheckBox cbShow = new JCheckBox();
	private boolean bText;

	public CheckEditor() {
		cbEdit.setHorizontalAlignment(SwingConstants.CENTER);
		cbShow.setHorizontalAlignment(SwingConstants.CENTER);
		cbEdit.addActionListener(e -> stopCellEditing());
	}

	static boolean isChecked(Object value) {
		if (value instanceof ColorableEditorWarning)
			value = ((ColorableEditorWarning) value).getValue();
		return value instanceof Boolean ? (Boolean) value : value != null && ("Y".equalsIgnoreCase(value.toString()) || "true".equalsIgnoreCase(value.toString()));
	}

	@Override
	public Object getCellEditorValue() {
		return bText ? (cbEdit.isSelected() ? "Y" : "N") : Boolean.valueOf(cbEdit.isSelected());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean bSelected, int nRow, int nCol) {
		bText = value instanceof String;
		cbEdit.setSelected(isChecked(value));
		return cbEdit;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean bSelected, boolean bFocus, int nRow, int nCol) {
		cbShow.setSelected(isChecked(value));
		cbShow.setBackground(bSelected ? table.getSelectionBackground() : table.getBackground());
		return cbShow;
	}
}
