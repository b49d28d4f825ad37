// Stand-in for the host platform, written from its callers.
package istad.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/** One-value queries and updates; values are passed as parameters. */
public class SQL {

    /** A prepared statement with the values set in order (dates as timestamps). */
    public static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            Object v = params[i];
            if (v instanceof Date && !(v instanceof Timestamp))
                v = new Timestamp(((Date) v).getTime());
            else if (v instanceof Boolean)
                v = ((Boolean) v) ? "Y" : "N";
            ps.setObject(i + 1, v);
        }
        return ps;
    }

    /** Runs an update and gives the number of rows changed. */
    public static int execute(Connection con, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(con, sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    public static Object getObject(Connection con, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** The first value as a number, -1 when there is no row or it is empty. */
    public static int getInt(Connection con, String sql, Object... params) throws SQLException {
        Object v = getObject(con, sql, params);
        return v == null ? -1 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
    }

    public static String getString(Connection con, String sql, Object... params) throws SQLException {
        Object v = getObject(con, sql, params);
        return v == null ? null : v.toString();
    }

    public static BigDecimal getBigDecimal(Connection con, String sql, Object... params) throws SQLException {
        Object v = getObject(con, sql, params);
        return v == null ? null : new BigDecimal(v.toString());
    }

    public static Timestamp getTimestamp(Connection con, String sql, Object... params) throws SQLException {
        Object v = getObject(con, sql, params);
        if (v instanceof java.time.OffsetDateTime)
            return Timestamp.from(((java.time.OffsetDateTime) v).toInstant());
        if (v instanceof java.time.LocalDateTime)
            return Timestamp.valueOf((java.time.LocalDateTime) v);
        return v == null ? null : v instanceof Timestamp ? (Timestamp) v : new Timestamp(((Date) v).getTime());
    }

    public static Date getDate(Connection con, String sql, Object... params) throws SQLException {
        Timestamp t = getTimestamp(con, sql, params);
        return t == null ? null : new Date(t.getTime());
    }
}
