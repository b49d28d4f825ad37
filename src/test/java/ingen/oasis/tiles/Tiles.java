package ingen.oasis.tiles;

import ingen.oasis.TestDB;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.MetricJob;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Finds a tile's metric by its display name and runs its snapshot job as the host's scheduler does. */
final class Tiles
{
	private Tiles()
	{
	}

	static METRIC metric(String displayName) throws Exception
	{
		try (PreparedStatement ps = TestDB.context().getAnyConnection().prepareStatement(
			"SELECT DBID, MetricID FROM METRIC WHERE DisplayName=? ORDER BY MetricID DESC"))
		{
			ps.setString(1, displayName);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? METRIC.getMetric(TestDB.context().getAnyConnection(), rs.getString(1), rs.getInt(2)) : null;
			}
		}
	}

	/** Takes a snapshot of the metric; returns the tile's URI ("metric:DBID:ID"). */
	static String snapshot(METRIC metric) throws Exception
	{
		new MetricJob().run(TestDB.context(), metric);
		return "metric:" + metric.getDBID() + ":" + metric.getMetricID();
	}
}
