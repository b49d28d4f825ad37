// Stand-in for the host platform, written from its callers.
package istad.chs.plu.display;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** A text cell that, as the user types, offers the listener's choices in a popup list. */
public class ComboTextEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    private final ComboEditorListener listener;
    private final JTextField field = new JTextField();
    private final JPopupMenu popup = new JPopupMenu();
    private final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    private final Timer timer;
    private int nRow;
    private int nCol;

    public ComboTextEditor(ComboEditorListener listener) {
        this.listener = listener;
        timer = new Timer(300, e -> showChoices());
        timer.setRepeats(false);
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (Character.isDefined(e.getKeyChar()) && e.getKeyCode() != KeyEvent.VK_ENTER) {
                    timer.setInitialDelay(Math.max(0, listener.getPopupDelay(nCol)) * 100);
                    timer.restart();
                }
            }
        });
        field.addActionListener(e -> stopCellEditing());
    }

    private void showChoices() {
        popup.setVisible(false);
        popup.removeAll();
        ComboBoxModel m = listener.getModel(nCol, nRow, field.getText());
        if (m == null || m.getSize() == 0)
            return;
        for (int i = 0; i < m.getSize(); i++) {
            Object v = m.getElementAt(i);
            JMenuItem item = listener.createMenuItem(nCol, nRow, v, field.getText());
            if (item == null)
                item = new JMenuItem(String.valueOf(v));
            item.addActionListener(e -> {
                String s = listener.selected(nCol, nRow, v);
                if (s != null)
                    field.setText(s);
                stopCellEditing();
            });
            popup.add(item);
        }
        if (field.isShowing()) {
            popup.setFocusable(false);
            popup.show(field, 0, field.getHeight());
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        nRow = table.convertRowIndexToModel(row);
        nCol = table.convertColumnIndexToModel(column);
        field.setText(value == null ? "" : value.toString());
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getText();
    }

    @Override
    public boolean stopCellEditing() {
        popup.setVisible(false);
        return super.stopCellEditing();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
