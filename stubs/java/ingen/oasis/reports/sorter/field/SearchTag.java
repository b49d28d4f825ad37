// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter.field;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import ingen.oasis.reports.sorter.Field;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

/** A user search tag of the order a column holds (CHSC_PO_ATTACHMENTS rows with a TagKey). */
public class SearchTag extends Field {
	final Connection con;

	SearchTag(Connection con, String key, int nColumn) {
		super(key, nColumn, null);
		this.con = con;
	}

	/** One field for each tag key in use. */
	@SuppressWarnings("unchecked")
	public static void getFields(UserContext context, ArrayList v, int nCustomerColumn, int nPOColumn) throws SQLException {
		Connection con = context.getConnection();
		try (PreparedStatement ps = con.prepareStatement(
				"SELECT DISTINCT TagKey FROM CHSC_PO_ATTACHMENTS WHERE TagKey IS NOT NULL AND TagKey <> '' ORDER BY TagKey");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) v.add(new SearchTag(con, rs.getString(1), nPOColumn));
		}
	}

	@Override
	public Object getValue(Object[] row) {
		Object cell = getColumn() < row.length ? row[getColumn()] : null;
		if (!(cell instanceof CHSC_PO)) return "";
		CHSC_PO po = (CHSC_PO) cell;
		try (PreparedStatement ps = con.prepareStatement(
				"SELECT TagValue FROM CHSC_PO_ATTACHMENTS WHERE DBID=? AND POID=? AND TagKey=?")) {
			ps.setString(1, po.getDBID());
			ps.setInt(2, po.getPOID());
			ps.setString(3, getName());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
			}
		} catch (SQLException e) {
			return "";
		}
	}
}
