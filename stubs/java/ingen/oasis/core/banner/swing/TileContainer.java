// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.banner.swing;

import ingen.oasis.core.BootSequence;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The dashboard of a user: a box per tile the modules registered. */
public class TileContainer extends JPanel {
	private String strUserID;

	public TileContainer() {
		super(new GridLayout(0, 3, 8, 8));
	}

	/** Shows the tiles for the user. */
	public void setCurrentUserId(String strUserID) {
		this.strUserID = strUserID;
		removeAll();
		setBorder(BorderFactory.createTitledBorder("Tiles of " + strUserID));
		for (Map.Entry<String, String> e : BootSequence.getInstance().getTiles().entrySet()) {
			JLabel lbl = new JLabel(e.getKey());
			lbl.setToolTipText(e.getValue());
			lbl.setBorder(BorderFactory.createEtchedBorder());
			add(lbl);
		}
		revalidate();
		repaint();
	}
}
