// Stand-in for the host platform, written from its callers.
package istad.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a query, read when made; the columns are the query's. */
public class SQLTableModel extends AbstractTableModel {
    private final List<String> names = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    public SQLTableModel(Connection con, String query) throws SQLException {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++)
                names.add(md.getColumnLabel(i));
            while (rs.next()) {
                Object[] r = new Object[names.size()];
                for (int i = 0; i < r.length; i++)
                    r[i] = rs.getObject(i + 1);
                rows.add(r);
            }
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return names.size();
    }

    @Override
    public String getColumnName(int n) {
        return names.get(n);
    }

    @Override
    public Object getValueAt(int nRow, int nCol) {
        return rows.get(nRow)[nCol];
    }
}
