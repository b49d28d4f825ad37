// Stand-in for the host platform, written from its callers.
package istad.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a table: a column -> value map with typed access, loaded from a ResultSet and
 * saved, inserted or deleted by the table name and its key columns.
 * Flags are kept as 'Y'/'N' text, dates as timestamps; columns are named in upper case.
 */
public class DBObject implements Cloneable {
    private String table;
    private String[] keys;
    protected Map<String, Object> values = new LinkedHashMap<>();
    private boolean bNew = true;
    /** Deleted by this object: a later save leaves it deleted. */
    private boolean bDeleted;
    private boolean bModified;
    /** The columns set to another value since the row was read or written: an update writes just these. */
    private java.util.Set<String> changed = new java.util.HashSet<>();
    private istad.chs.UserContext context;
    private DBObject parent;

    public DBObject() {
        this(null);
    }

    /** @param keys the key columns; the last one is the number given to a new row when it is 0 */
    public DBObject(String table, String... keys) {
        this.table = table != null ? table : getClass().getSimpleName();
        this.keys = keys;
    }

    /** The session this row was loaded in. */
    public istad.chs.UserContext getContext() {
        return context;
    }

    public void setContext(istad.chs.UserContext context) {
        this.context = context;
    }

    /** The row holding this one as a line (see DBDocument). */
    public DBObject getParentObject() {
        return parent;
    }

    public void setParentObject(DBObject parent) {
        this.parent = parent;
    }

    /** The database connection (the one embedded database). */
    public Connection getConnection() {
        return connection();
    }

    public static Connection connection() {
        try {
            return DB.open();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a column by its name (null clears it). */
    public void setByName(String column, String value) {
        set(column, value);
    }

    public String getTableName() {
        return table;
    }

    public String[] getKeyColumns() {
        return keys;
    }

    public boolean isNew() {
        return bNew;
    }

    /** Whether a value changed since the row was loaded or saved. */
    public boolean isModified() {
        return bModified;
    }

    /** The columns this row holds (its table's columns once loaded). */
    public String[] getSelectListColumnNames() {
        if (values.isEmpty()) {
            try {
                for (String c : columnsOf(DB.open(), table))
                    values.putIfAbsent(c, null);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return values.keySet().toArray(new String[0]);
    }

    /** The column's value as text (null when empty). */
    public String get(String column) {
        Object v = getValue(column);
        return v == null ? null : v.toString();
    }

    public Object getValue(String column) {
        return values.get(column.toUpperCase());
    }

    public void set(String column, Object value) {
        if (value instanceof Boolean)
            value = ((Boolean) value) ? "Y" : "N";
        else if (value instanceof Date && !(value instanceof Timestamp))
            value = new Timestamp(((Date) value).getTime());
        if (!java.util.Objects.equals(values.get(column.toUpperCase()), value)) {
            bModified = true;
            changed.add(column.toUpperCase());
        }
        values.put(column.toUpperCase(), value);
    }

    public String getString(String column) {
        return get(column);
    }

    public int getInt(String column) {
        Object v = getValue(column);
        if (v instanceof Number)
            return ((Number) v).intValue();
        return v == null || v.toString().trim().isEmpty() ? 0 : Integer.parseInt(v.toString().trim());
    }

    public long getLong(String column) {
        Object v = getValue(column);
        if (v instanceof Number)
            return ((Number) v).longValue();
        return v == null || v.toString().trim().isEmpty() ? 0 : Long.parseLong(v.toString().trim());
    }

    public double getDouble(String column) {
        return getBigDecimal(column).doubleValue();
    }

    /** The amount in the column, 0 when empty. */
    public BigDecimal getBigDecimal(String column) {
        Object v = getValue(column);
        if (v == null || v.toString().trim().isEmpty())
            return BigDecimal.ZERO;
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }

    public boolean getBoolean(String column) {
        Object v = getValue(column);
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Number)
            return ((Number) v).intValue() != 0;
        String s = v == null ? "" : v.toString().trim().toUpperCase();
        return s.equals("Y") || s.equals("T") || s.equals("1") || s.equals("TRUE");
    }

    public Date getDate(String column) {
        Object v = getValue(column);
        if (v instanceof java.sql.Date)
            return new Date(((java.sql.Date) v).getTime());
        if (v instanceof String) // as set by name from text (the form get gives)
            return ((String) v).trim().isEmpty() ? null : ((String) v).trim().length() == 10 ? java.sql.Date.valueOf(((String) v).trim()) : Timestamp.valueOf(((String) v).trim());
        return (Date) v;
    }

    /** Takes the other row's columns that this row's table has, but this row's keys. */
    public void set(DBObject other) {
        List<String> keys = java.util.Arrays.asList(getKeyColumns());
        List<String> cols = null;
        try {
            cols = columnsOf(connection(), table);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, Object> e : other.values.entrySet())
            if (!keys.contains(e.getKey()) && (cols.isEmpty() || cols.contains(e.getKey())))
                set(e.getKey(), e.getValue());
    }

    /** Reads every column of the current row. */
    public void set(ResultSet rs) throws SQLException {
        load(rs);
    }

    public void load(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
            values.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
        bNew = false;
        bModified = false;
        changed.clear();
    }

    /** Inserts a new row, else updates the row by its key; stamps who made or changed it and when, where the table keeps that. */
    public void save(Connection con) throws SQLException {
        if (bDeleted)
            return;
        List<String> cols = columnsOf(con, table);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        String user = context == null ? null : context.getUserID();
        if (bNew && cols.contains("CREATEDATE") && getValue("CREATEDATE") == null)
            set("CREATEDATE", now);
        if (bNew && user != null && cols.contains("CREATEUSERID") && getValue("CREATEUSERID") == null)
            set("CREATEUSERID", user);
        if (cols.contains("UPDATEDATE"))
            set("UPDATEDATE", now);
        if (user != null && cols.contains("UPDATEUSERID"))
            set("UPDATEUSERID", user);
        if (cols.contains("UPDATEACTION") && getValue("UPDATEACTION") == null)
            set("UPDATEACTION", bNew ? "A" : "U");
        if (bNew)
            insert(con);
        else
            update(con);
        bModified = false;
        changed.clear();
    }

    /** Inserts the row; a missing DBID is this site's, a 0 last key gets the next number. */
    public void insert(Connection con) throws SQLException {
        columnsOf(con, table);
        for (String k : keys) {
            if (k.equals("DBID") && getValue(k) == null)
                set(k, DB.getDBID());
        }
        String id = keys.length > 0 ? keys[keys.length - 1] : null;
        Object idValue = id == null ? null : getValue(id);
        if (id != null && NUMERIC.contains(table.toUpperCase() + "." + id) && (idValue == null || idValue.toString().trim().matches("0*"))) {
            StringBuilder q = new StringBuilder("SELECT COALESCE(MAX(" + id + "),0)+1 FROM " + table + " WHERE 1=1");
            List<Object> p = new ArrayList<>();
            for (String k : keys)
                if (!k.equals(id)) {
                    q.append(" AND ").append(k).append("=?");
                    p.add(getValue(k));
                }
            set(id, SQL.getInt(con, q.toString(), p.toArray()));
        }
        List<String> cols = new ArrayList<>(columnsOf(con, table));
        cols.retainAll(values.keySet());
        StringBuilder q = new StringBuilder("INSERT INTO " + table + "(" + String.join(",", cols) + ") VALUES(");
        for (int i = 0; i < cols.size(); i++)
            q.append(i == 0 ? "?" : ",?");
        List<Object> p = new ArrayList<>();
        for (String c : cols)
            p.add(values.get(c));
        SQL.execute(con, q.append(")").toString(), p.toArray());
        bNew = false;
        changed.clear();
    }

    /** Writes the columns changed since the row was read or written to the row of the same key. */
    public void update(Connection con) throws SQLException {
        List<String> cols = new ArrayList<>(columnsOf(con, table));
        cols.retainAll(changed);
        StringBuilder q = new StringBuilder("UPDATE " + table + " SET ");
        List<Object> p = new ArrayList<>();
        for (String c : cols) {
            q.append(p.isEmpty() ? "" : ",").append(c).append("=?");
            p.add(values.get(c));
        }
        if (p.isEmpty())
            return;
        SQL.execute(con, q.append(keyWhere(p)).toString(), p.toArray());
        changed.clear();
    }

    public void delete(Connection con) throws SQLException {
        List<Object> p = new ArrayList<>();
        SQL.execute(con, "DELETE FROM " + table + keyWhere(p), p.toArray());
        bNew = true;
        bDeleted = true;
    }

    private String keyWhere(List<Object> p) {
        StringBuilder w = new StringBuilder(" WHERE 1=1");
        for (String k : keys) {
            w.append(" AND ").append(k).append("=?");
            p.add(getValue(k));
        }
        return w.toString();
    }

    /** A copy of this row, as a new row when asked (to be inserted under a new number). */
    public DBObject copy(boolean asNew) {
        try {
            DBObject o = (DBObject) super.clone();
            o.values = new LinkedHashMap<>(values);
            o.changed = new java.util.HashSet<>(changed);
            o.bNew = asNew || bNew;
            if (asNew && keys.length > 0 && !keys[keys.length - 1].equals("DBID"))
                o.values.put(keys[keys.length - 1], 0);
            return o;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<String, List<String>> COLUMNS = new java.util.concurrent.ConcurrentHashMap<>();
    /** TABLE.COLUMN of the numeric columns of the tables looked at. */
    private static final java.util.Set<String> NUMERIC = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The column names of a table (upper case). */
    public static List<String> columnsOf(Connection con, String table) throws SQLException {
        List<String> cols = COLUMNS.get(table.toUpperCase());
        if (cols == null) {
            cols = new ArrayList<>();
            try (ResultSet rs = con.getMetaData().getColumns(null, null, table.toUpperCase(), null)) {
                while (rs.next()) {
                    if ("YES".equals(rs.getString("IS_GENERATEDCOLUMN")))
                        continue; // the database computes it
                    cols.add(rs.getString("COLUMN_NAME").toUpperCase());
                    int t = rs.getInt("DATA_TYPE");
                    if (t == java.sql.Types.INTEGER || t == java.sql.Types.BIGINT || t == java.sql.Types.SMALLINT || t == java.sql.Types.DECIMAL || t == java.sql.Types.NUMERIC)
                        NUMERIC.add(table.toUpperCase() + "." + rs.getString("COLUMN_NAME").toUpperCase());
                }
            }
            COLUMNS.put(table.toUpperCase(), cols);
        }
        return cols;
    }

    /** Runs a query and gives one object of the class per row. */
    public static <T extends DBObject> List<T> loadAll(Connection con, Class<T> c, String sql, Object... params) throws SQLException {
        List<T> list = new ArrayList<>();
        try (PreparedStatement ps = SQL.prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                T o = c.getDeclaredConstructor().newInstance();
                o.load(rs);
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Rows of the class's table matching a where clause, as an array. */
    public static <T extends DBObject> T[] rows(Class<T> c, String where, Object... params) {
        return rows(connection(), c, where, params);
    }

    /** The same over the given connection. */
    @SuppressWarnings("unchecked")
    public static <T extends DBObject> T[] rows(Connection con, Class<T> c, String where, Object... params) {
        try {
            List<T> l = where(con == null ? connection() : con, c, where, params);
            return l.toArray((T[]) java.lang.reflect.Array.newInstance(c, l.size()));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row of the class's table matching a where clause, or null. */
    public static <T extends DBObject> T row(Class<T> c, String where, Object... params) {
        return row(connection(), c, where, params);
    }

    public static <T extends DBObject> T row(Connection con, Class<T> c, String where, Object... params) {
        T[] a = rows(con, c, where, params);
        return a.length == 0 ? null : a[0];
    }

    /** The columns of a class's table as a select list. */
    public static String selectList(String table) {
        try {
            return String.join(", ", columnsOf(connection(), table));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows of the class's table matching a where clause (given SQL, may be empty). */
    public static <T extends DBObject> List<T> where(Connection con, Class<T> c, String where, Object... params) throws SQLException {
        String t;
        try {
            t = c.getDeclaredConstructor().newInstance().getTableName();
        } catch (ReflectiveOperationException e) {
            t = c.getSimpleName();
        }
        return loadAll(con, c, "SELECT * FROM " + t + (where == null || where.trim().isEmpty() ? "" : " WHERE " + where), params);
    }

    /** The text as an SQL literal. */
    public static String quote(String s) {
        return s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
    }

    /** Closes a result set and its statement. */
    public static void close(ResultSet rs) {
        if (rs == null)
            return;
        try {
            Statement st = rs.getStatement();
            rs.close();
            if (st != null)
                st.close();
        } catch (SQLException e) {
            // already closed
        }
    }

    /** The database's current time (the local time without a connection). */
    public static Date getDBTime(Connection con) {
        if (con != null) {
            try {
                Timestamp t = SQL.getTimestamp(con, "SELECT CURRENT_TIMESTAMP");
                if (t != null)
                    return new Date(t.getTime());
            } catch (SQLException e) {
                // fall back to the local clock
            }
        }
        return new Date();
    }

    // Columns of the row.
}
