// Stand-in for the host platform, written from its callers.
package istad.sql;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** The embedded H2 database: opened once from system property {@code db.url}, schema and optional data loaded. */
public final class DB {
    private static Connection con;
    private static boolean loaded;

    private DB() {
    }

    /**
     * Opens (once, then reuses) the database at {@code db.url} (user {@code db.user}, password
     * {@code db.password}); the first time runs the schema, then the SQL file {@code db.data} if set.
     */
    public static synchronized Connection open() throws SQLException {
        if (con != null && !con.isClosed())
            return con;
        String url = System.getProperty("db.url", "jdbc:h2:mem:oasis;DB_CLOSE_DELAY=-1;MODE=MSSQLServer");
        con = DriverManager.getConnection(url, System.getProperty("db.user", "sa"), System.getProperty("db.password", ""));
        if (loaded)
            return con;
        loaded = true;
        try (InputStream in = DB.class.getResourceAsStream("/istad/sql/schema.sql")) {
            if (in == null)
                throw new SQLException("schema /istad/sql/schema.sql not found");
            runScript(new InputStreamReader(in, StandardCharsets.UTF_8));
            String data = System.getProperty("db.data");
            if (data != null && !data.isEmpty())
                runScript(Files.newBufferedReader(Paths.get(data), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
        return con;
    }

    /** The database id of this site (DBID column of new rows), system property {@code db.dbid}. */
    public static String getDBID() {
        return System.getProperty("db.dbid", "1");
    }

    private static void runScript(Reader r) throws SQLException {
        try (Reader in = r) {
            org.h2.tools.RunScript.execute(con, in);
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
    }
}
