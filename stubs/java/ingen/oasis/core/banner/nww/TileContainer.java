// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.banner.nww;

import ingen.oasis.core.awi.nww.controls.Control;
import ingen.oasis.core.metric.METRIC;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The web dashboard of a user: it shows the tiles (metrics) whose banners are the current user's. */
public class TileContainer extends Control {
	private String strUserID;

	public void setCurrentUserId(String strUserID) {
		this.strUserID = strUserID;
	}

	public String getCurrentUserId() {
		return strUserID;
	}

	/** The current user's tiles as {URI "metric:DBID:ID", display name}, by name. */
	public List<String[]> getTiles() throws SQLException {
		List<String[]> al = new ArrayList<>();
		if (strUserID == null || cr == null || cr.getUserContext() == null)
			return al;
		Connection con = cr.getUserContext().getAnyConnection();
		try (PreparedStatement ps = con.prepareStatement("SELECT METRICDBID, METRICID FROM BANNER WHERE USERID = ?")) {
			ps.setString(1, strUserID);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					METRIC metric = METRIC.getMetric(con, rs.getString(1), rs.getInt(2));
					if (metric != null)
						al.add(new String[] {"metric:" + metric.getDBID() + ":" + metric.getMetricID(), metric.getDisplayName()});
				}
			}
		}
		al.sort((a, b) -> String.valueOf(a[1]).compareTo(String.valueOf(b[1])));
		return al;
	}

	@Override
	protected void writeValue(Writer writer) throws IOException {
		writer.write("<ul class=\"tiles\">");
		try {
			for (String[] tile : getTiles())
				writer.write("<li data-uri=\"" + esc(tile[0]) + "\">" + esc(tile[1]) + "</li>");
		} catch (SQLException ex) {
			throw new IOException("Cannot list the tiles: " + ex.getMessage(), ex);
		}
		writer.write("</ul>");
	}
}
