// Stand-in for the host platform, written from its callers.
package istad.sql;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table in a scroll pane: sorts on header clicks, finds rows as the user types, tells its
 * listeners of selections and double clicks, and keeps its columns (shown, order, widths) as
 * preferences in CHSC_PREFERENCES. A column whose class is one of the istad.swing.jtable editors is
 * edited and shown by one of that class.
 */
public class IntegratedTable extends JPanel {
    private final JTable table = new JTable();
    private final JLabel summary = new JLabel();
    private final List<DBTableListener> listeners = new ArrayList<>();
    private final Map<String, TableColumn> hidden = new LinkedHashMap<>();
    private boolean typeAndFind = true;
    private boolean clickToSort = true;
    private boolean noInitialSort;
    private String typed = "";
    private long lastKey;

    public IntegratedTable() {
        super(new BorderLayout());
        table.setFillsViewportHeight(true);
        for (javax.swing.AbstractCellEditor e : new javax.swing.AbstractCellEditor[] { new istad.swing.jtable.TextEditor(), new istad.swing.jtable.CenterTextEditor(),
                new istad.swing.jtable.RightTextEditor(), new istad.swing.jtable.LargeTextEditor(), new istad.swing.jtable.NumberEditor(), new istad.swing.jtable.IntegerEditor(),
                new istad.swing.jtable.CurrencyEditor(), new istad.swing.jtable.PercentEditor(), new istad.swing.jtable.DateEditor(), new istad.swing.jtable.DateTimeEditor(),
                new istad.swing.jtable.CheckEditor(), new istad.swing.jtable.ButtonEditor() }) {
            table.setDefaultEditor(e.getClass(), (javax.swing.table.TableCellEditor) e);
            table.setDefaultRenderer(e.getClass(), (javax.swing.table.TableCellRenderer) e);
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    fire(table.rowAtPoint(e.getPoint()), 2);
            }
        });
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0)
                fire(table.getSelectedRow(), 1);
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && table.getSelectedRow() >= 0 && !table.isEditing()) {
                    fire(table.getSelectedRow(), 2);
                    e.consume();
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {
                if (typeAndFind && !table.isEditing() && Character.isLetterOrDigit(e.getKeyChar()))
                    find(e.getKeyChar());
            }
        });
    }

    private void fire(int nRow, int nCode) {
        if (nRow < 0)
            return;
        DBTableModel m = table.getModel() instanceof DBTableModel ? (DBTableModel) table.getModel() : null;
        for (DBTableListener l : new ArrayList<>(listeners))
            l.action(m, nRow, nCode);
    }

    /** Selects the next row whose first column starts with what was typed (a pause starts a new text). */
    private void find(char c) {
        long now = System.currentTimeMillis();
        typed = (now - lastKey > 1000 ? "" : typed) + Character.toUpperCase(c);
        lastKey = now;
        for (DBTableListener l : listeners) {
            Object o = l.doFind(typed, 0, table.getSelectedRow());
            if (o instanceof Integer) {
                setSelectedRow((Integer) o);
                return;
            }
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            Object v = table.getValueAt(i, 0);
            if (v != null && v.toString().toUpperCase().startsWith(typed)) {
                setSelectedRow(i);
                return;
            }
        }
    }

    public JTable getTable() {
        return table;
    }

    public void setModel(TableModel model) {
        hidden.clear();
        table.setModel(model);
        table.setAutoCreateRowSorter(clickToSort);
        if (clickToSort && !noInitialSort && table.getRowSorter() != null && model.getColumnCount() > 0)
            table.getRowSorter().toggleSortOrder(0);
        model.addTableModelListener(e -> updateSummary());
        updateSummary();
    }

    /** The model as the listing shows it (for printing): its rows, the columns on screen in their order. */
    public TableModel getProjectionModel() {
        istad.swing.jtable.ProjectionModel pm = new istad.swing.jtable.ProjectionModel(table.getModel());
        pm.setPreferences(preferences());
        return pm;
    }

    public void addActionListener(DBTableListener l) {
        listeners.add(l);
    }

    /** The row of the caller's model shown at nViewRow: through the sort, and a DuplicateModel's rows left out. */
    public int getModelRow(int nViewRow) {
        int n = nViewRow < 0 ? nViewRow : table.convertRowIndexToModel(nViewRow);
        return n >= 0 && table.getModel() instanceof istad.swing.jtable.DuplicateModel ? ((istad.swing.jtable.DuplicateModel) table.getModel()).getModelRow(n) : n;
    }

    public int getModelColumn(int nViewCol) {
        return nViewCol < 0 ? nViewCol : table.convertColumnIndexToModel(nViewCol);
    }

    /** Shows the number of rows above the table. */
    public void setShowSummaryHeader() {
        add(summary, BorderLayout.NORTH);
        updateSummary();
    }

    private void updateSummary() {
        summary.setText(" " + table.getModel().getRowCount() + " rows");
    }

    public void setTypeAndFind(boolean b) {
        typeAndFind = b;
    }

    public void setClickToSort(boolean b) {
        clickToSort = b;
        table.setAutoCreateRowSorter(b);
        if (!b)
            table.setRowSorter(null);
    }

    public void setNoInitialSort(boolean b) {
        noInitialSort = b;
    }

    public void stopEditing() {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        table.setEnabled(b);
    }

    @Override
    public synchronized void addKeyListener(KeyListener l) {
        table.addKeyListener(l);
    }

    /** The selected row of the caller's model (see getModelRow). */
    public int getSelectedRow() {
        return getModelRow(table.getSelectedRow());
    }

    public int[] getSelectedRows() {
        return java.util.Arrays.stream(table.getSelectedRows()).map(this::getModelRow).toArray();
    }

    public void setSelectedRow(int n) {
        if (n >= 0 && n < table.getRowCount()) {
            table.setRowSelectionInterval(n, n);
            table.scrollRectToVisible(table.getCellRect(n, 0, true));
        }
    }

    public Object getValueAt(int nRow, int nCol) {
        return table.getValueAt(nRow, nCol);
    }

    /** Edits the cells of ComboTextEditor columns with a type-ahead list from the listener. */
    public void setComboListener(istad.swing.jtable.ComboEditorListener l) {
        table.setDefaultEditor(istad.swing.jtable.ComboTextEditor.class, new istad.swing.jtable.ComboTextEditor(l));
    }

    /** Sizes each column to its widest header or cell (at most 400 pixels). */
    public void rightSize() {
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn col = table.getColumnModel().getColumn(c);
            int w = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, col.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
            for (int r = 0; r < Math.min(table.getRowCount(), 500); r++)
                w = Math.max(w, table.prepareRenderer(table.getCellRenderer(r, c), r, c).getPreferredSize().width);
            col.setPreferredWidth(Math.min(w + 8, 400));
        }
    }

    /** The shown columns in order with their widths, as preference text. */
    private String preferences() {
        StringBuilder p = new StringBuilder("<PROJECTIONMODEL>");
        StringBuilder w = new StringBuilder("<COLUMNWIDTHS>");
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn col = table.getColumnModel().getColumn(c);
            p.append("<COL>").append(col.getHeaderValue()).append("</COL>");
            w.append("<COL><NAME>").append(col.getHeaderValue()).append("</NAME><VALUE>").append(col.getWidth()).append("</VALUE></COL>");
        }
        return p.append("</PROJECTIONMODEL>").append(w).append("</COLUMNWIDTHS>").toString();
    }

    public void savePreferences(String path) {
        istad.chs.CHSC_PREFERENCES.setPreference("TABLE." + path, preferences());
    }

    public void loadPreferences(String path, String dflt) {
        setPreferences(istad.chs.CHSC_PREFERENCES.getPreference("TABLE." + path, dflt));
    }

    /**
     * Applies preference text: the columns listed in PROJECTIONMODEL are shown in that order, COLUMNWIDTHS sets widths,
     * a SORTMODEL sorts by its KEYs (FIELD the column name, DIRECTION ASC or DESC); an empty one leaves the rows unsorted.
     */
    public void setPreferences(String xml) {
        if (xml == null || xml.isEmpty())
            return;
        Matcher pm = Pattern.compile("<PROJECTIONMODEL>(.*?)</PROJECTIONMODEL>", Pattern.DOTALL).matcher(xml);
        if (pm.find()) {
            List<String> shown = new ArrayList<>();
            Matcher c = Pattern.compile("<COL>(.*?)</COL>").matcher(pm.group(1));
            while (c.find())
                shown.add(c.group(1));
            for (int i = table.getColumnCount() - 1; i >= 0; i--) {
                TableColumn col = table.getColumnModel().getColumn(i);
                if (!shown.contains(String.valueOf(col.getHeaderValue())))
                    hide(col);
            }
            for (String name : shown) {
                TableColumn col = hidden.remove(name);
                if (col != null)
                    table.addColumn(col);
            }
            for (int to = 0; to < shown.size(); to++)
                for (int from = to; from < table.getColumnCount(); from++)
                    if (String.valueOf(table.getColumnModel().getColumn(from).getHeaderValue()).equals(shown.get(to))) {
                        table.moveColumn(from, Math.min(to, table.getColumnCount() - 1));
                        break;
                    }
        }
        Matcher w = Pattern.compile("<COL><NAME>(.*?)</NAME><VALUE>(\\d+)</VALUE></COL>").matcher(xml);
        while (w.find())
            for (int i = 0; i < table.getColumnCount(); i++) {
                TableColumn col = table.getColumnModel().getColumn(i);
                if (String.valueOf(col.getHeaderValue()).equals(w.group(1)))
                    col.setPreferredWidth(Integer.parseInt(w.group(2)));
            }
        Matcher sm = Pattern.compile("<SORTMODEL>(.*?)</SORTMODEL>", Pattern.DOTALL).matcher(xml);
        if (sm.find() && table.getRowSorter() != null) {
            List<RowSorter.SortKey> keys = new ArrayList<>();
            Matcher k = Pattern.compile("<KEY><FIELD>(.*?)</FIELD><DIRECTION>(.*?)</DIRECTION></KEY>").matcher(sm.group(1));
            while (k.find())
                for (int i = 0; i < table.getModel().getColumnCount(); i++)
                    if (table.getModel().getColumnName(i).equals(k.group(1)))
                        keys.add(new RowSorter.SortKey(i, "DESC".equals(k.group(2)) ? SortOrder.DESCENDING : SortOrder.ASCENDING));
            table.getRowSorter().setSortKeys(keys);
        }
    }

    private void hide(TableColumn col) {
        hidden.put(String.valueOf(col.getHeaderValue()), col);
        table.removeColumn(col);
    }

    /** Lets the user pick the columns shown. */
    public void configure(Component owner, String title) {
        List<TableColumn> all = new ArrayList<>();
        for (int i = 0; i < table.getColumnCount(); i++)
            all.add(table.getColumnModel().getColumn(i));
        all.addAll(hidden.values());
        JPanel p = new JPanel(new java.awt.GridLayout(0, 2));
        List<JCheckBox> boxes = new ArrayList<>();
        for (TableColumn col : all) {
            JCheckBox cb = new JCheckBox(String.valueOf(col.getHeaderValue()), !hidden.containsValue(col));
            boxes.add(cb);
            p.add(cb);
        }
        if (JOptionPane.showConfirmDialog(owner, new JScrollPane(p), title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return;
        for (int i = 0; i < all.size(); i++) {
            TableColumn col = all.get(i);
            boolean shown = !hidden.containsValue(col);
            if (boxes.get(i).isSelected() && !shown) {
                hidden.remove(String.valueOf(col.getHeaderValue()));
                table.addColumn(col);
            } else if (!boxes.get(i).isSelected() && shown)
                hide(col);
        }
    }
}
