// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.editor;

import ingen.oasis.core.awi.Panel;

/** The page that edits a tile, laid out by its layout resource (next to the subclass). */
public class TileEditorView extends Panel {
	public TileEditorView(String strLayout) {
		super(strLayout);
	}
}
