/*
 * Helpers the tile tests share. metric() looks up a tile's stored metric by display name after a
 * handler has created the tile. snapshot() runs the metric job on it and then restores the shared
 * order factory's load flags.
 */
package ingen.oasis.tiles;

import ingen.oasis.TestDB;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.MetricJob;
import ingen.oasis.orders.TransactionSet_Factory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Finds a tile's metric by its display name and runs its snapshot job as the host's scheduler does. */
final class Tiles
{
	private Tiles()
	{
	}

	/**
	 * Returns null when no metric has that display name.
	 */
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

	/**
	 * Takes a snapshot of the metric; returns the tile's URI ("metric:DBID:ID"). Some metrics turn
	 * off loads on the shared order factory for their run (the host runs them apart); they are
	 * turned back on for the tests that follow.
	 */
	static String snapshot(METRIC metric) throws Exception
	{
		// Using finally restores the flags even when the job throws, so later tests still load
		// pick, invoice and shipment data.
		try
		{
			new MetricJob().run(TestDB.context(), metric);
		}
		finally
		{
			TransactionSet_Factory.getInstance().setLoadPickData(true);
			TransactionSet_Factory.getInstance().setLoadInvoiceData(true);
			TransactionSet_Factory.getInstance().setLoadShipmentData(true);
		}
		// Built from the metric's DBID and ID, for example "metric:1:42".
		return "metric:" + metric.getDBID() + ":" + metric.getMetricID();
	}
}
