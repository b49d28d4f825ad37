// Stand-in for the host platform, written from its callers.
package istad.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row with lines: the lines are the rows of the line table whose first key columns are this
 * row's key columns; they load once, in LINENUMBER order, and save and delete with this row.
 */
public class DBDocument<L extends DBObject> extends DBObject {
    private final Class<L> lineClass;
    private List<L> lines;
    private final List<L> removed = new ArrayList<>();

    protected DBDocument(String table, Class<L> lineClass, String... keys) {
        super(table, keys);
        this.lineClass = lineClass;
    }

    private String keyWhere() {
        StringBuilder w = new StringBuilder();
        for (String k : getKeyColumns())
            w.append(w.length() == 0 ? "" : " AND ").append(k).append("=?");
        return w.toString();
    }

    private Object[] keyValues() {
        String[] k = getKeyColumns();
        Object[] v = new Object[k.length];
        for (int i = 0; i < k.length; i++)
            v[i] = getValue(k[i]);
        return v;
    }

    public List<L> getLines() {
        if (lines == null) {
            lines = new ArrayList<>();
            if (!isNew())
                for (L l : rows(lineClass, keyWhere() + " ORDER BY LINENUMBER", keyValues()))
                    adopt(l);
        }
        return lines;
    }

    private L adopt(L l) {
        l.setParentObject(this);
        l.setContext(getContext());
        for (String k : getKeyColumns())
            l.set(k, getValue(k));
        if (!lines.contains(l))
            lines.add(l);
        return l;
    }

    /** Whether the row or its lines need saving: new, changed, or lines added or removed. */
    public boolean isDirty() {
        if (isNew() || isModified() || !removed.isEmpty())
            return true;
        if (lines != null)
            for (L l : lines)
                if (l.isNew() || l.isModified())
                    return true;
        return false;
    }

    public int getRowCount() {
        return getLines().size();
    }

    public L getLine(int n) {
        return n < 0 || n >= getRowCount() ? null : getLines().get(n);
    }

    /** A new line at the index (-1: at the end). */
    public L addLine(int n) throws java.sql.SQLException {
        try {
            L l = lineClass.getDeclaredConstructor().newInstance();
            getLines().add(n < 0 || n > lines.size() ? lines.size() : n, l);
            return adopt(l);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean removeLine(L l) {
        if (l == null || !getLines().remove(l))
            return false;
        if (!l.isNew())
            removed.add(l);
        return true;
    }

    public boolean removeLine(int n) {
        return removeLine(getLine(n));
    }

    /** Removes the line of the line number. */
    public boolean removeLine(String lineNumber) {
        for (L l : getLines())
            if (String.valueOf(l.getInt("LINENUMBER")).equals(lineNumber.trim()))
                return removeLine(l);
        return false;
    }

    public L getLineByUID(int uid) {
        for (L l : getLines())
            if (l.getInt("LINEUID") == uid)
                return l;
        return null;
    }

    public L getLineByParentUID(int uid) {
        for (L l : getLines())
            if (l.getInt("PARENTLINEUID") == uid)
                return l;
        return null;
    }

    @Override
    public void save(Connection con) throws SQLException {
        super.save(con);
        for (L l : removed)
            l.delete(con);
        removed.clear();
        if (lines != null)
            for (int i = 0; i < lines.size(); i++) {
                L l = adopt(lines.get(i));
                l.set("LINENUMBER", i + 1);
                l.save(con);
            }
    }

    @Override
    public void delete(Connection con) throws SQLException {
        for (L l : getLines())
            l.delete(con);
        super.delete(con);
    }
}
