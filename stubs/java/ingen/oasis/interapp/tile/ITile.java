// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile;

/** A dashboard tile kind a module offers: its name, pages, view layout and the metric that fills it. */
public interface ITile {
	String getName();

	String getDescription();

	String getIconFilePath();

	/** The web page that creates a tile of this kind. */
	String getCreatorPageId();

	/** The web page that edits a tile of this kind. */
	String getEditorPageId();

	/** The class (an IMetric2) that computes the tile's data. */
	String getMetricClassPath();

	/** The resource that lays the tile out. */
	String getTileViewPath();

	/** The group the tile is listed under. */
	String getFilterType();
}
