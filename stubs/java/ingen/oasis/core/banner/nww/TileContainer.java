// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.banner.nww;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.IControlUIFactory;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.awi.nww.AControlFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.controls.Control;
import ingen.oasis.core.banner.enums.BannerType;
import ingen.oasis.core.metric.BaseIMetric;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.tile.ITile;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The web dashboard of a user: it shows the tiles (metrics) whose banners are the current user's,
 * each as the view its metric or its tile kind gives, else by its name.
 */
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

	/**
	 * The view the tile's metric class (METRIC.ClassName) gives for a tile banner; else, once the
	 * metric has a snapshot, the view of its tile kind (its ITile's view layout, on the control data
	 * the layout names for the tile's URI); or null when there is none.
	 */
	private IControlUIFactory getTileView(String strURI) throws Exception {
		String[] astr = strURI.split(":");
		METRIC metric = METRIC.getMetric(cr.getUserContext().getAnyConnection(), astr[1], Integer.parseInt(astr[2]));
		Object o = Class.forName(metric.getClassName()).getDeclaredConstructor().newInstance();
		if (o instanceof BaseIMetric) {
			((BaseIMetric)o).setMetric(cr.getUserContext(), metric);
			return ((BaseIMetric)o).getBannerUIFactory(BannerType.TILE);
		}
		ITile tile = getTile(metric);
		if (tile == null || metric.getCurrentSnapshot(cr.getUserContext()) == null)
			return null;
		Panel pnl = new Panel(tile.getTileViewPath());
		String strData = AControlFactory.readLayout(pnl.getLayout(), null).getAttribute("data");
		IControlData cd = (IControlData)Class.forName(strData).getDeclaredConstructor().newInstance();
		cd.setContext(cr.getUserContext());
		cd.setURI(strURI);
		pnl.setControlData(cd, -1);
		return pnl;
	}

	/** The registered tile kind that is the metric's class or whose metric class it is, or null. */
	private static ITile getTile(METRIC metric) throws Exception {
		for (String strClass : BootSequence.getInstance().getTiles().values()) {
			Object o = Class.forName(strClass).getDeclaredConstructor().newInstance();
			if (o instanceof ITile && (strClass.equals(metric.getClassName()) || ((ITile)o).getMetricClassPath().equals(metric.getClassName())))
				return (ITile)o;
		}
		return null;
	}

	@Override
	protected void writeValue(Writer writer) throws IOException {
		writer.write("<ul class=\"tiles\">");
		try {
			for (String[] tile : getTiles()) {
				writer.write("<li data-uri=\"" + esc(tile[0]) + "\">");
				IControlUIFactory view = getTileView(tile[0]);
				if (view == null)
					writer.write(esc(tile[1]));
				else {
					// the view's controls, made in a registry of their own (every tile's have the same names)
					ControlRegistry crTile = new ControlRegistry();
					crTile.setUserContext(cr.getUserContext());
					IControlNWW pnl = (IControlNWW)view.getNWWComponent();
					pnl.initControl(null, crTile, new OCSS_StyleSet());
					for (IControl c : pnl.getAWWChildren())
						((IControlNWW)c).write(null, writer);
				}
				writer.write("</li>");
			}
		} catch (Exception ex) {
			throw new IOException("Cannot show the tiles: " + ex.getMessage(), ex);
		}
		writer.write("</ul>");
	}
}
