/*
 * Implements the text field that edits a part cell in the BOM grid, with a product lookup popup
 * for part rows. The constructor loads the cell's value and selects it. Typing triggers a popup
 * lookup on each key release. Tab, Enter and the arrow keys either drive the popup or commit the
 * text and move the grid's cursor. Leaving the field for anything other than the popup also
 * commits. Every commit goes through getValues, which writes to the column only when the text
 * changed; Escape restores the starting text instead of committing.
 */
package ingen.oasis.orders.bom.tsbom2.cell;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.tsbom2.View;

import istad.chs.plu.display.ScrollablePopup;
import istad.sql.DBObject;
import istad.swing.GUI;
import istad.util.Debug;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.SQLException;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PartCellEditor extends JTextField implements ICellEditor, FocusListener, KeyListener {

    BOM_data data;
    IColumn colData;
    ITransactionSetRow row;
    DBObject dbo;
    /**
     * Text loaded when editing began; Escape puts it back into the field without writing anything.
     */
    String strOriginal;
    /**
     * Manufacturer ID and text of the last lookup. Both start empty, so the first qualifying text
     * always runs a lookup, and the same text for the same manufacturer is not looked up twice.
     */
    String strLastMFG = "";
    String strLastCat = "";
    /**
     * Created lazily by newPopup and dropped on a real focus loss, so a later edit builds a fresh
     * one.
     */
    ScrollablePopup popup;
    /**
     * Set through setView after construction. Commits and navigation all call into it, so it must
     * be set before the editor gets keys or loses focus.
     */
    View view;

    @Override
    public void setView(View v) {
        this.view = v;
    }

    public PartCellEditor(BOM_data data, IColumn colData, ITransactionSetRow row, DBObject dbo) {
        this.data = data;
        this.colData = colData;
        this.row = row;
        this.dbo = dbo;
        addFocusListener(this);
        addKeyListener(this);
        GUI.addCopyPasteMenu(this);
        // The value is loaded before selectAll so the whole starting text is selected and the
        // first keystroke replaces it.
        setValues();
        selectAll();
    }

    public void setValues() {
        String strValue = colData.getValue(data, row, dbo);
        setText(strValue);
        strOriginal = strValue;
    }

    /**
     * Commits the field. It hides any open popup, rereads the stored value and calls setValue only
     * when the two differ, so an unchanged cell is not written.
     */
    public void getValues() {
        if (popup != null && popup.isVisible()) {
            popup.setVisible(false);
        }
        String strValueOld = colData.getValue(data, row, dbo);
        String strValueNew = getText();
        if (!StringExtras.isEqualNULL(strValueOld, strValueNew)) {
            colData.setValue(data, row, dbo, getText());
        }
    }

    public void leftJustify() {
        setHorizontalAlignment(LEFT);
    }

    public void center() {
        setHorizontalAlignment(CENTER);
    }

    public void rightJustify() {
        setHorizontalAlignment(RIGHT);
    }

    public void focusGained(FocusEvent e) {
        if (popup != null) {
            adjustPopup();
        }
        // On Mac, a selection present when focus arrives is collapsed by moving the caret to the
        // end of the text.
        if (norian.swing.JavaFX.isMac() && getSelectionEnd() > getSelectionStart()) {
            try {
                setCaretPosition(getText().length());
            } catch (Exception ex) {
                Debug.log(ex);
            }
        }
    }

    public void focusLost(FocusEvent e) {
        // Temporary losses and focus moving into the popup are ignored, so clicking a suggestion
        // does not commit half-typed text before the popup's own action runs.
        if (!e.isTemporary() && (popup == null || !popup.isPopup(e.getOppositeComponent()))) {
            if (popup != null) {
                popup.setVisible(false);
                popup = null;
            }
            getValues();
            view.stopEditing();

            // Focus goes back to the view on a later event cycle, after stopEditing has finished.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    view.requestFocus();
                }
            });
        }
    }

    public void stopEditing() {
        view.stopEditing();
    }

    public Component getComponent() {

        return this;
    }

    /**
     * The button flag is not used; this only reruns the lookup.
     */
    public void showPopup(boolean bButton) {
        adjustPopup();
    }

    /**
     * Runs a lookup only for part rows and only while the product-menu preference is on (it
     * defaults to true). newPopup may leave popup null for a split row or a failed query, and then
     * nothing is shown.
     */
    void adjustPopup() {
        if (row.isPart()) {
            if (Preferences.get("istad.chs.oasis.Home.cbShowProductMenu", true)) {
                newPopup();
                if (popup != null) {
                    try {
                        String str = istad.util.StringExtras.blankNULL(getText());
                        String strManufacturerID = row.getManufacturerID();
                        // Needs at least three characters and a manufacturer ID, and either must
                        // differ from the last lookup. For example, typing "AB" does nothing, and
                        // "ABC" for the same manufacturer after an "ABC" lookup is skipped.
                        if (str.length() >= 3 && strManufacturerID != null && (!str.equals(strLastCat) || !strManufacturerID.equals(strLastMFG))) {
                            int n = popup.locate(row.getManufacturer(), str);

                            // The popup appears only for these two results from locate. The
                            // last-lookup fields are updated either way, so a failed match is not
                            // retried until the text changes.
                            if (n >= 0 || n == -2) {
                                popup.setFocusable(false);
                                // The popup is placed under the field, shifted right about 8
                                // pixels per character: 5 characters puts it at x=40.
                                popup.show(this,
                                        (8 * str.length()),
                                        getHeight());
                                // The popup is made non-focusable and focus is requested back, so
                                // keystrokes keep going to this field.
                                doRequestFocus();
                            }
                            strLastMFG = strManufacturerID;
                            strLastCat = str;
                        }
                    } catch (Exception ex) {
                        Debug.log(ex);
                    }
                }
            }
        }
    }

    /**
     * The caret is saved before requestFocus because on Mac it is put back on a later event cycle.
     */
    void doRequestFocus() {
        final int nCSR = getCaretPosition();
        requestFocus();
        if (norian.swing.JavaFX.isMac()) {
            // Restore the caret position after the focus request.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        setCaretPosition(nCSR);
                    } catch (Exception ex) {
                        Debug.log(ex);
                    }
                }
            });
        }
    }

    /**
     * Builds the popup at most once per editor and never for a null or split row. A SQLException
     * is logged and popup stays null.
     */
    void newPopup() {
        if (popup == null) {
            if (row != null && !row.isSplit()) {
                try {
                    popup = new ScrollablePopup(row.getTransactionSet().getContext(), row.getTransactionSet().getCustomerPO(), false);
                    popup.addActionListener(new ActionListener() {

                        public void actionPerformed(final ActionEvent e) {
                            java.awt.EventQueue.invokeLater(new Runnable() {

                                // Picking a suggestion replaces the text, commits it and ends
                                // editing. This is deferred to run after the popup's own event
                                // handling.
                                public void run() {
                                    setText(e.getActionCommand());
                                    getValues();
                                    stopEditing();
                                }
                            });
                        }
                    });
                } catch (SQLException ex) {
                    Debug.log(ex);
                }
            }
        }
    }

    /**
     * Menu action that asks the column for the text of the object it was built with. It sets the
     * field only when that text is non-null and does not commit.
     */
    public class MenuItemListener implements ActionListener {

        Object o;

        MenuItemListener(Object o) {
            this.o = o;
        }

        public void actionPerformed(ActionEvent e) {
            String strV = colData.getMenuText(row, dbo, o);
            if (strV != null) {
                setText(strV);
            }
        }
    }

    /**
     * Up and Down move through the popup while it is visible; otherwise they commit and move to
     * the adjacent row. Enter accepts the popup's selection when it is visible, else it behaves
     * like Tab.
     */
    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_TAB:
                acceptThenNext(e);
                break;
            case KeyEvent.VK_DOWN:
                if (popup != null && popup.isVisible()) {
                    popup.selectNext();
                } else {
                    getValues();
                    view.stopEditing();
                    view.nextRow();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            view.requestFocus();
                        }
                    });
                }
                break;
            case KeyEvent.VK_UP:
                if (popup != null && popup.isVisible()) {
                    popup.selectPrev();
                } else {
                    getValues();
                    view.stopEditing();
                    view.previousRow();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            view.requestFocus();
                        }
                    });
                }
                break;
            case KeyEvent.VK_ENTER:
                if (popup != null && popup.isVisible()) {
                    popup.acceptSelected();
                } else {
                    acceptThenNext(e);
                }
                break;
            case KeyEvent.VK_ESCAPE:
                // Restores the starting text and ends editing without calling getValues, so
                // nothing is written.
                setText(strOriginal);
                view.stopEditing();
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        view.requestFocus();
                    }
                });
                break;
        }
    }

    /**
     * Commits, then moves one column left when Shift is held and one column right otherwise,
     * before focus returns to the view.
     */
    void acceptThenNext(KeyEvent e) {
        getValues();
        view.stopEditing();
        if (e.isShiftDown()) {
            view.previousColumn();
        } else {
            view.nextColumn();
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                view.requestFocus();
            }
        });
    }

    /**
     * Commits and ends editing without moving the cursor.
     */
    void acceptOnly() {
        getValues();
        view.stopEditing();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                view.requestFocus();
            }
        });
    }

    /**
     * Reruns the lookup after every key release. adjustPopup's last-lookup check skips keys that
     * leave the text unchanged.
     */
    public void keyReleased(KeyEvent e) {
        adjustPopup();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void setBigTextEditor(boolean b) {
    }
}
