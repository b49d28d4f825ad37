// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.banner;

import ingen.oasis.core.metric.METRIC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a metric shown to a user. Rows of table BANNER (USERID VARCHAR, METRICDBID VARCHAR,
 * METRICID INT).
 */
public class BANNER {
	private final String strUserID;
	private final String strMetricDBID;
	private final int nMetricID;

	public BANNER(String strUserID, String strMetricDBID, int nMetricID) {
		this.strUserID = strUserID;
		this.strMetricDBID = strMetricDBID;
		this.nMetricID = nMetricID;
	}

	public String getUserID() {
		return strUserID;
	}

	/** The metric's key: its getDBID() and getMetricID(). */
	public static Object[] metricKey(METRIC metric) {
		try {
			Object o = metric;
			Object dbid = o.getClass().getMethod("getDBID").invoke(o);
			Object id = o.getClass().getMethod("getMetricID").invoke(o);
			return new Object[] {dbid == null ? null : dbid.toString(), ((Number)id).intValue()};
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("Metric without a key", ex);
		}
	}

	/** The banners that show the metric. */
	public static List<BANNER> getBannersForMetric(Connection conn, METRIC metric) {
		Object[] key = metricKey(metric);
		List<BANNER> list = new ArrayList<>();
		try (PreparedStatement ps = conn.prepareStatement("SELECT USERID FROM BANNER WHERE METRICDBID = ? AND METRICID = ?")) {
			ps.setString(1, (String)key[0]);
			ps.setInt(2, (Integer)key[1]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					list.add(new BANNER(rs.getString(1), (String)key[0], (Integer)key[1]));
			}
		} catch (SQLException ex) {
			throw new IllegalStateException("Cannot read banners: " + ex.getMessage(), ex);
		}
		return list;
	}

	public void insert(Connection conn) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO BANNER (USERID, METRICDBID, METRICID) VALUES (?, ?, ?)")) {
			ps.setString(1, strUserID);
			ps.setString(2, strMetricDBID);
			ps.setInt(3, nMetricID);
			ps.executeUpdate();
		}
	}
}
