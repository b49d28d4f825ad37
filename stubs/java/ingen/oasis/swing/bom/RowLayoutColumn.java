// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.bom;

import java.awt.Font;

import javax.swing.UIManager;

/** One column of a bill-of-materials row: its name, width and whether it shows. */
public class RowLayoutColumn {
	private final String strName;
	private int nWidth;
	private boolean bVisible;
	private final int nMinWidth;

	public RowLayoutColumn(String strName, int nWidth, boolean bVisible, int nMinWidth) {
		this.strName = strName;
		this.nWidth = nWidth;
		this.bVisible = bVisible;
		this.nMinWidth = nMinWidth;
	}

	public String getName() { return strName; }
	public int getWidth() { return Math.max(nWidth, nMinWidth); }
	public void setWidth(int n) { nWidth = n; }
	public boolean getVisible() { return bVisible; }
	public void setVisble(boolean b) { bVisible = b; }

	/** The font cells of the column are shown in. */
	public Font getFont() {
		Font f = UIManager.getFont("Table.font");
		return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}
}
