// Stand-in for the host platform, written from its callers.
package istad.chs.plu.display;

import javax.swing.ComboBoxModel;
import javax.swing.JMenuItem;

/** Feeds a ComboTextEditor: the choices for what is typed in a cell, and what a choice puts in it. */
public interface ComboEditorListener {

    /** Milliseconds (in tenths of a second) to wait after typing before the choices show. */
    int getPopupDelay(int nCol);

    /** The choices for the typed text, or null for none. */
    default ComboBoxModel getModel(int nCol, int nRow, String text) {
        return null;
    }

    /** The text a chosen value puts in the cell. */
    default String selected(int nCol, int nRow, Object value) {
        return value == null ? null : value.toString();
    }

    /** The menu item showing a choice (null: its text). */
    default JMenuItem createMenuItem(int nCol, int nRow, Object value, String text) {
        return null;
    }
}
