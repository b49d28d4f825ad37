// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import javax.swing.ComboBoxModel;

/** Supplies a ComboTextEditor: the choices of a cell and the text a choice puts in it. */
public interface ComboEditorListener {
	/** The text the cell takes when value (a choice or typed text) is picked. */
	String selected(int nCol, int nRow, Object value);

	/** How many characters are typed before the choices pop up. */
	int getPopupDelay(int nCol);

	/** The choices for the cell, given the text typed so far. */
	ComboBoxModel getModel(int nCol, int nRow, String strText);
}
