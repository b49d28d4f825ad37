// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.banner.util;

import ingen.oasis.core.banner.BANNER;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;

import istad.chs.UserContext;

import java.sql.SQLException;

/** Shows a metric to users: one banner per user. */
public class BannerCreator {
	private final BaseMetricParameter parameters;
	private final METRIC metric;
	private final UserContext context;

	public BannerCreator(BaseMetricParameter parameters, METRIC metric, UserContext context) {
		this.parameters = parameters;
		this.metric = metric;
		this.context = context;
	}

	/** Saves a banner of the metric for the user, on the context's connection. */
	public void createAndSaveNewBanner(String strUserID) {
		Object[] key = BANNER.metricKey(metric);
		try {
			new BANNER(strUserID, (String)key[0], (Integer)key[1]).insert(context.getAnyConnection());
		} catch (SQLException ex) {
			throw new IllegalStateException("Cannot save banner for " + strUserID + ": " + ex.getMessage(), ex);
		}
	}
}
