// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.reportTile;

import ingen.oasis.core.reportTile.awi.enums.TileType;

/** A report tile kind in the tile registry: its name, kind, pages and group. */
public interface ReportTileable {
	String getDisplayName();

	TileType getTileType();

	/** The page that edits such a tile, and the one that creates it. */
	String getEditorClassPath();

	String getCreatorClassPath();

	String getFilterType();
}
