// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

/** Lets objects be dropped on a listing panel; each is offered to the registered drop actions. */
public class PanelListingDropTarget extends DropTargetAdapter {
	private final PanelListing pnl;

	public PanelListingDropTarget(PanelListing pnl) {
		this.pnl = pnl;
		new DropTarget(pnl, DnDConstants.ACTION_COPY, this, true);
	}

	public void drop(DropTargetDropEvent evt) {
		evt.acceptDrop(DnDConstants.ACTION_COPY);
		boolean b = false;
		try {
			for (DataFlavor flavor : evt.getCurrentDataFlavors())
				b |= DropActions.getInstance().drop(pnl.getContext(), pnl, flavor, evt.getTransferable().getTransferData(flavor));
			if (b)
				pnl.CMDRefresh();
		} catch (Exception ex) {
			System.err.println("Drop failed: " + ex);
		}
		evt.dropComplete(b);
	}
}
