// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import ingen.oasis.o2o.Routines;
import ingen.oasis.o2o.interapp.PATDropTranslator;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Lets files and objects be dropped (or pasted) on a listing panel. A dropped file becomes its O2O
 * document (.O2OZ packed, .PDF through the PATDropTranslator, else XML text) and each is offered to
 * the registered drop actions, with the file as the hint; anything else is offered as it came.
 */
public class PanelListingDropTarget extends TransferHandler {
	private final PanelListing pnl;

	public PanelListingDropTarget(PanelListing pnl) {
		this.pnl = pnl;
		install(pnl);
	}

	/** Takes drops on the panel and on its tables (whose own handler would refuse files). */
	private void install(JComponent c) {
		if (c == pnl || c instanceof JTable)
			c.setTransferHandler(this);
		for (Component k : c.getComponents())
			if (k instanceof JComponent)
				install((JComponent)k);
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return true;
	}

	@Override
	public boolean importData(TransferSupport support) {
		List<Object[]> offers = new ArrayList<>();
		try {
			if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				for (Object o : (List<?>)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor))
					offers.add(new Object[] {o, document((File)o)});
			} else
				for (DataFlavor flavor : support.getDataFlavors())
					offers.add(new Object[] {flavor, support.getTransferable().getTransferData(flavor)});
		} catch (Exception ex) {
			System.err.println("Drop failed: " + ex);
			return false;
		}
		// offered after the drop completes, as the drop actions open their dialogs
		SwingUtilities.invokeLater(() -> {
			boolean b = false;
			for (Object[] offer : offers)
				try {
					b |= DropActions.getInstance().drop(pnl.getContext(), pnl, offer[0], offer[1]);
				} catch (Exception ex) {
					System.err.println("Drop failed: " + ex);
				}
			if (b)
				pnl.CMDRefresh();
		});
		return !offers.isEmpty();
	}

	/** The O2O document a file holds, or the file itself when it holds none. */
	Object document(File file) throws Exception {
		Object doc;
		String strName = file.getName().toUpperCase();
		if (strName.endsWith(".O2OZ"))
			doc = Routines.getDocumentFactory().createDocumentFromXML(istad.io.File.getStringZ(file));
		else if (strName.endsWith(".PDF"))
			doc = new PATDropTranslator().translate(pnl.getContext(), null, file);
		else {
			String str = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
			doc = str.startsWith("<") ? Routines.getDocumentFactory().createDocumentFromXML(str) : null;
		}
		return doc == null ? file : doc;
	}
}
