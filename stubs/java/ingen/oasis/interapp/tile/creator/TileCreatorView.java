// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.creator;

import ingen.oasis.core.awi.Panel;

/** The page that creates a tile, laid out by its layout resource (next to the subclass). */
public class TileCreatorView extends Panel {
	public TileCreatorView(String strLayout) {
		super(strLayout);
	}
}
