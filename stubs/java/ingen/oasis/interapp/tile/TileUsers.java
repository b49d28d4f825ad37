// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile;

import ingen.oasis.core.metric.METRIC;
import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Gives a metric's tile to a list of users (their banners). */
public final class TileUsers {
	private TileUsers() {
	}

	public static void set(UserContext context, METRIC metric, List<UserId> users) throws SQLException {
		Set<String> ids = new LinkedHashSet<>();
		for (UserId u : users)
			ids.add(u.getUserID());
		BannerCreator.setBanners(context, metric, ids);
	}
}
