// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile;

import ingen.oasis.core.banner.BANNER;
import ingen.oasis.core.metric.METRIC;
import istad.chs.UserContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Who sees a metric's tile (its banners, table BANNER) and on which application's dashboard
 * (table TILE_LOCATION). Values set here are written by save.
 */
public class BannerCreator {
	private String strApplication;
	private String strUserIDs;

	private static void ensureTables(Connection con) throws SQLException {
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS BANNER(USERID VARCHAR(64), METRICDBID VARCHAR(64), METRICID INT)");
			st.execute("CREATE TABLE IF NOT EXISTS TILE_LOCATION(METRICDBID VARCHAR(64), METRICID INT, APPLICATION VARCHAR(255))");
		}
	}

	/** The application whose dashboard shows the tile. */
	public void setApplication(String strApplication) {
		this.strApplication = strApplication;
	}

	public String getApplication(UserContext context, METRIC metric) {
		if (strApplication != null || metric == null)
			return strApplication;
		try (PreparedStatement ps = prepare(context, "SELECT APPLICATION FROM TILE_LOCATION WHERE METRICDBID=? AND METRICID=?", metric);
				ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** The users who get the tile, separated by ";". */
	public void setUserIDs(String strUserIDs) {
		this.strUserIDs = strUserIDs;
	}

	public String getUserIDs(UserContext context, METRIC metric) throws Exception {
		if (strUserIDs != null || metric == null)
			return strUserIDs;
		ensureTables(context.getAnyConnection());
		StringBuilder sb = new StringBuilder();
		for (BANNER b : BANNER.getBannersForMetric(context.getAnyConnection(), metric))
			sb.append(sb.length() == 0 ? "" : ";").append(b.getUserID());
		return sb.toString();
	}

	private static PreparedStatement prepare(UserContext context, String strSQL, METRIC metric) throws SQLException {
		ensureTables(context.getAnyConnection());
		PreparedStatement ps = context.getAnyConnection().prepareStatement(strSQL);
		ps.setString(1, metric.getDBID());
		ps.setInt(2, metric.getMetricID());
		return ps;
	}

	/** Writes the location and gives the tile to exactly the users set (banners of others are removed). */
	public void save(UserContext context, METRIC metric) throws Exception {
		if (strApplication != null) {
			try (PreparedStatement ps = prepare(context, "DELETE FROM TILE_LOCATION WHERE METRICDBID=? AND METRICID=?", metric)) {
				ps.executeUpdate();
			}
			try (PreparedStatement ps = prepare(context, "INSERT INTO TILE_LOCATION(METRICDBID, METRICID, APPLICATION) VALUES(?, ?, ?)", metric)) {
				ps.setString(3, strApplication);
				ps.executeUpdate();
			}
		}
		if (strUserIDs != null) {
			Set<String> users = new LinkedHashSet<>();
			for (String s : strUserIDs.split(";"))
				if (!s.isBlank())
					users.add(s.trim());
			setBanners(context, metric, users);
		}
	}

	/** Gives the metric's tile to exactly these users. */
	static void setBanners(UserContext context, METRIC metric, Set<String> users) throws SQLException {
		try (PreparedStatement ps = prepare(context, "DELETE FROM BANNER WHERE METRICDBID=? AND METRICID=?", metric)) {
			ps.executeUpdate();
		}
		for (String strUser : users)
			new BANNER(strUser, metric.getDBID(), metric.getMetricID()).insert(context.getAnyConnection());
	}
}
