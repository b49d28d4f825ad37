// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.awt.Component;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/** Cell edited as text with a list of choices from a ComboEditorListener. */
public class ComboTextEditor extends TextEditor {
	private final ComboEditorListener listener;
	private final JComboBox<Object> cmb = new JComboBox<>();
	private int nRow, nCol;

	public ComboTextEditor(ComboEditorListener listener) {
		this.listener = listener;
		cmb.setEditable(true);
		cmb.addActionListener(e -> {
			if ("comboBoxEdited".equals(e.getActionCommand()))
				stopCellEditing();
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public Component getTableCellEditorComponent(JTable table, Object value, boolean bSelected, int nRow, int nCol) {
		this.nRow = nRow;
		this.nCol = nCol;
		String str = toText(value instanceof ColorableEditorWarning ? ((ColorableEditorWarning) value).getValue() : value);
		ComboBoxModel<Object> model = listener == null ? null : listener.getModel(nCol, nRow, str);
		cmb.setModel(model != null ? model : new DefaultComboBoxModel<>());
		cmb.setSelectedItem(str);
		return cmb;
	}

	@Override
	public Object getCellEditorValue() {
		Object o = cmb.getSelectedItem();
		return listener == null ? o : listener.selected(nCol, nRow, o);
	}
}
