// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.Component;
import java.awt.GridLayout;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** Asks which label of a sheet (rows by columns) to start printing on. */
public class StartingLabelSelector {
	/** The label picked, counted from 1 across the rows; 0 when cancelled. */
	public static int activate(Component cmp, int nRows, int nCols) {
		JPanel pnl = new JPanel(new GridLayout(nRows, nCols, 2, 2));
		ButtonGroup bg = new ButtonGroup();
		JToggleButton[] tbs = new JToggleButton[nRows * nCols];
		for (int n = 0; n < tbs.length; n++) {
			tbs[n] = new JToggleButton(String.valueOf(n + 1));
			bg.add(tbs[n]);
			pnl.add(tbs[n]);
		}
		tbs[0].setSelected(true);
		if (JOptionPane.showConfirmDialog(cmp, pnl, "Start at label", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return 0;
		for (int n = 0; n < tbs.length; n++)
			if (tbs[n].isSelected())
				return n + 1;
		return 0;
	}
}
