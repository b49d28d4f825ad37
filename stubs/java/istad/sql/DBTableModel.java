// Stand-in for the host platform, written from its callers.
package istad.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A table of rows (DBObjects) and the columns added to show them. */
public class DBTableModel extends AbstractTableModel {
    private final List<DBObject> rows = new ArrayList<>();
    private final List<Column> columns = new ArrayList<>();
    private boolean editable;
    private Class<?> rowClass = DBObject.class;

    /** A shown column: its title, the row's column it shows (by name, else by position) and its editor class. */
    public static class Column {
        private final String title;
        private final int field;
        private final boolean editable;
        private Class<?> columnClass = Object.class;

        Column(String title, int field, boolean editable) {
            this.title = title;
            this.field = field;
            this.editable = editable;
        }

        public void setColumnClass(Class<?> c) {
            columnClass = c;
        }

        public Class<?> getColumnClass() {
            return columnClass;
        }
    }

    public DBTableModel() {
    }

    /** A table of the rows; new rows are of the array's row class. */
    public DBTableModel(DBObject[] rows) {
        if (rows != null) {
            this.rows.addAll(Arrays.asList(rows));
            rowClass = rows.getClass().getComponentType();
        }
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public void addColumn(String title, int field, boolean editable) {
        columns.add(new Column(title, field, editable));
        fireTableStructureChanged();
    }

    public Column getColumn(int n) {
        return columns.get(n);
    }

    /** Adds an empty row at the index (-1: at the end). */
    public void addRow(int n) {
        DBObject o = newRow();
        rows.add(n < 0 || n > rows.size() ? rows.size() : n, o);
        fireTableDataChanged();
    }

    private DBObject newRow() {
        try {
            return (DBObject) rowClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public DBObject getRowDBObject(int n) {
        return n < 0 || n >= rows.size() ? null : rows.get(n);
    }

    /** Tells the table that the rows changed. */
    public void fireListeners() {
        fireTableDataChanged();
    }

    /** The row's column a shown column reads: the one named like its title, else the one at its position. */
    private String columnOf(DBObject o, Column c) {
        String name = c.title.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        String[] cols = o.getSelectListColumnNames();
        if (Arrays.asList(cols).contains(name))
            return name;
        return c.field >= 0 && c.field < cols.length ? cols[c.field] : name;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int n) {
        return columns.get(n).title;
    }

    @Override
    public Object getValueAt(int nRow, int nCol) {
        DBObject o = rows.get(nRow);
        return o.getValue(columnOf(o, columns.get(nCol)));
    }

    @Override
    public boolean isCellEditable(int nRow, int nCol) {
        return editable && columns.get(nCol).editable;
    }

    @Override
    public void setValueAt(Object value, int nRow, int nCol) {
        DBObject o = rows.get(nRow);
        o.set(columnOf(o, columns.get(nCol)), value);
        fireTableCellUpdated(nRow, nCol);
    }
}
