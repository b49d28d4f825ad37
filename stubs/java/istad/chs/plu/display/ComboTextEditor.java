// Stand-in for the host platform, written from its callers.
package istad.chs.plu.display;

import istad.chs.orders.CHSC_PO;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** A part number cell: as the user types, the row manufacturer's matching parts show in a list to pick from. */
public class ComboTextEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    private final ComboEditorListener listener;
    private final JTextField field = new JTextField();
    private final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    private final Timer timer;
    private ScrollablePopup popup;
    private int nRow;
    private int nCol;

    public ComboTextEditor(ComboEditorListener listener) {
        this.listener = listener;
        timer = new Timer(300, e -> showParts());
        timer.setRepeats(false);
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (popup == null || !popup.isVisible())
                    return;
                if (e.getKeyCode() == KeyEvent.VK_DOWN)
                    popup.selectNext();
                else if (e.getKeyCode() == KeyEvent.VK_UP)
                    popup.selectPrev();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    popup.acceptSelected();
                else
                    return;
                e.consume();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (Character.isLetterOrDigit(e.getKeyChar())) {
                    timer.setInitialDelay(Math.max(0, listener.getPopupDelay(nCol)) * 100);
                    timer.restart();
                }
            }
        });
        field.addActionListener(e -> stopCellEditing());
    }

    private void showParts() {
        try {
            if (popup == null) {
                Object ref = listener.getDBOReference();
                popup = new ScrollablePopup(listener.getContext(), ref instanceof CHSC_PO ? (CHSC_PO) ref : null, listener.getForQuotes());
                popup.addActionListener(e -> {
                    field.setText(e.getActionCommand());
                    stopCellEditing();
                });
            }
            String text = field.getText().trim();
            int n = popup.locate(listener.getManufacturer(nRow), text);
            if ((n >= 0 || n == -2) && field.isShowing()) {
                popup.setFocusable(false);
                popup.show(field, 0, field.getHeight());
            }
        } catch (java.sql.SQLException ex) {
            System.getLogger(ComboTextEditor.class.getName()).log(System.Logger.Level.WARNING, "part lookup", ex);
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
        if (popup != null)
            popup.setVisible(false);
        return super.stopCellEditing();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
