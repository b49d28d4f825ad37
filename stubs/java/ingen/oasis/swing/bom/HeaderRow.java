// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.bom;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The column titles above bill-of-materials rows, in the row layout's order and widths. */
public class HeaderRow extends JPanel {
	private RowLayout layout;
	private int nZoom = 100;

	public HeaderRow() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	}

	public void bind(RowLayout layout) {
		this.layout = layout;
		rebind();
	}

	/** Builds the titles again from the layout. */
	public void rebind() {
		removeAll();
		if (layout != null)
			for (RowLayoutColumn c : layout.getVisibleColumns()) {
				JLabel lbl = new JLabel(c.getName());
				lbl.setFont(c.getFont().deriveFont(c.getFont().getSize2D() * nZoom / 100f));
				lbl.setBorder(BorderFactory.createEtchedBorder());
				lbl.setPreferredSize(new Dimension(c.getWidth() * nZoom / 100, lbl.getPreferredSize().height));
				add(lbl);
			}
		revalidate();
		repaint();
	}

	/** Zoom in percent. */
	public void setZoom(int n) {
		nZoom = n <= 0 ? 100 : n;
		rebind();
	}
}
