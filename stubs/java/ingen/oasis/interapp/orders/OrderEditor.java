// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.orders;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.quotes.CHSC_QUOTE;

import java.awt.Component;
import javax.swing.JFrame;

/** Opens order editors for other modules; the Orders module installs its own at boot. */
public abstract class OrderEditor {
	private static OrderEditor instance;
	private boolean bOpening;

	public static void setInstance(OrderEditor editor) {
		instance = editor;
	}

	/** The installed implementation, or null before the Orders module has booted. */
	public static OrderEditor getInstance() {
		return instance;
	}

	/** True while an editor is being opened, so that a second open waits its turn. */
	public boolean getOpeningEditor() {
		return bOpening;
	}

	public void setOpeningEditor(boolean bOpening) {
		this.bOpening = bOpening;
	}

	public abstract JFrame editPO(Component parent, UserContext context, String strDBID, int nPOID);

	public abstract JFrame editPO(Component parent, UserContext context, CHSC_PO po);

	public abstract void newCommissionedPO(Component parent, UserContext context);

	public abstract void newCommissionedPOWithModel(Component parent, UserContext context, CHSC_QUOTE quote);

	public abstract void newResellPO(Component parent, UserContext context);

	public abstract void newResellPOWithModel(Component parent, UserContext context, CHSC_QUOTE quote);
}
