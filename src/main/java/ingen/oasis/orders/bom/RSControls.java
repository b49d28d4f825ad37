/*
 * A cell showing where a row's item will be sourced, with a drop-down icon beside the text.
 * Clicking the icon while the cell is editable rebuilds a popup from the row's available sources,
 * and each item's AL listener writes its source code to the row. Choosing source 3 prompts the
 * user to apply it to the other rows for the same manufacturer as well. rowTS is set only by the
 * TransactionSetRow overload of bind, and update, adjustMenu and AL all need it. Calls made
 * through ICell resolve to the other bind overload, which stores only rowGUI.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.swing.Question;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * This is the cell for determining where an item may be sourced
 */
public class RSControls extends JPanel implements ICell {
    IRow rowGUI;
    /**
     * Stays null until bind(IRow, TransactionSetRow) is called.
     */
    TransactionSetRow rowTS;
    int nEditable = EDITABLE;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel lblAllocated;
    private JLabel lblDropDown;
    private JPopupMenu popup;

    public void adjust(RowLayoutColumn rlc) {
    }

    public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
        // Only the row GUI is kept here, so rowTS and the label text are left unchanged.
        this.rowGUI = rowGUI;
    }

    public void commit() {
    }

    public JComponent getComponent() {
        return this;
    }

    public String getTextValue() {
        return lblAllocated.getText();
    }

    public void getValues() {
    }

    public void scrollTo() {
        // Deferred to the event thread so that positions are read after any events already queued
        // there have run.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scrollToI();
            }
        });
    }

    void scrollToI() {
        if (rowGUI != null) {
            JViewport viewport = rowGUI.getTable().getViewport();

            int nX = this.getX();
            int nY = this.getY();

            // Adds each ancestor's offset, up to but not including the viewport. For example, a
            // cell at x=5 inside a panel at x=100 gives nX=105.
            for (Container ctrTop = getParent();
                 ctrTop != null && ctrTop.getParent() != null && ctrTop != viewport;
                 ctrTop = ctrTop.getParent()) {
                nX += ctrTop.getX();
                nY += ctrTop.getY();
            }

            viewport.scrollRectToVisible(new Rectangle(nX, nY, this.getWidth(), this.getHeight()));
        }
    }

    public void setPopup(JPopupMenu p) {
    }

    /**
     * Ignored; the label text comes only from update.
     */
    public void setTextValue(String s) {
    }

    public void setValues() {
    }

    public RSControls() {
        initComponents();
        lblDropDown.setIcon(new ImageIcon(getClass().getResource("DropDown.jpg")));
    }

    public void bind(IRow rowGUI, TransactionSetRow rowTS) {
        this.rowGUI = rowGUI;
        this.rowTS = rowTS;
        update();
    }

    void adjustMenu() {
        // The menu is cleared on each open so that items from earlier source lists do not build
        // up. If the row reports no sources (null), the menu stays empty.
        popup.removeAll();

        int[] nSources = rowTS.getAvailableSources();
        if (nSources != null) {
            for (int nIndex = 0; nIndex < nSources.length; nIndex++) {
                String sourceText = rowTS.convertSourceToString(nSources[nIndex]);
                JMenuItem mi = new JMenuItem(sourceText);
                mi.addActionListener(new AL(nSources[nIndex]));
                popup.add(mi);
            }
        }
    }

    /**
     * Each menu item gets its own listener, which holds the source code it applies.
     */
    public class AL implements ActionListener {
        int nAction;

        AL(int nAction) {
            this.nAction = nAction;
        }

        public void actionPerformed(ActionEvent evt) {
            // The prompt path runs only when source 3 is chosen and the row is not already on it.
            // Any other choice, including choosing 3 again, is a plain setSource.
            if (nAction == 3 && nAction != rowTS.getSource()) {
                rowTS.setSource(nAction);
                // The source is read again so that the prompt appears only if setSource actually
                // applied 3.
                if (rowTS.getSource() == 3) {
                    String strRC = Question.question(RSControls.this,
                            "Ship all from inventory?",
                            "Ship all items for '" + rowTS.getManufacturerName() + "' from local inventory?\n\nNew - new items only\nAll - all items",
                            "New",
                            "All", "This item only");
                    // A null answer skips the bulk change. Any answer other than "New" or "All"
                    // matches no row in the loop below, so only this row changes.
                    if (strRC != null) {
                        String strManufacturerID = rowTS.getManufacturerID();

                        for (ITransactionSetRow rowItT : rowTS.getTransactionSet().getRowsForManufacturer(strManufacturerID)) {
                            TransactionSetRow rowX = (TransactionSetRow) rowItT;
                            // Rows already on source 4 or 3 are never touched. Example: for rows
                            // on source 1 (transmitted) and source 2 (not transmitted), "New"
                            // changes only the second, while "All" changes both.
                            if (rowX.getSource() != 4 &&
                                    rowX.getSource() != 3 &&
                                    (strRC.equals("New") && !rowX.isTransmitted() || strRC.equals("All"))) {
                                rowX.setSource(3);
                            }
                        }
                        // Only after a bulk change is the table rebound, so that the other rows'
                        // cells show their new sources.
                        rowGUI.getTable().rebind();
                    }
                }
            } else {
                rowTS.setSource(nAction);
            }
            rowGUI.updateData(null);
            rowGUI.setSelected(true, RSControls.this);
        }
    }

    public void update() {
        // A row whose customer PO line is an INote hides both the label and the icon. The text is
        // still set below.
        if ((rowTS.getCustomerPOLine() != null) && (rowTS.getCustomerPOLine().isINote())) {
            lblAllocated.setVisible(false);
            lblDropDown.setVisible(false);
        }
        lblAllocated.setText("  " + rowTS.getSourceString());
    }

    public void setEditable(int nEditable) {
        // Any value is stored, but only EDITABLE makes the cell editable; FORCE_EDITABLE does not.
        this.nEditable = nEditable;
    }

    public boolean isEditable() {
        return nEditable == EDITABLE;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        popup = new JPopupMenu();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        lblAllocated = new JLabel();
        lblDropDown = new JLabel();

        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new GridLayout(0, 1));

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        lblAllocated.setForeground(new Color(153, 153, 153));
        // Grey placeholder text, replaced with the source string by update.
        lblAllocated.setText("Hint:");
        jPanel2.add(lblAllocated);

        lblDropDown.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblDropDownMouseClicked(evt);
            }
        });

        jPanel2.add(lblDropDown);

        jPanel1.add(jPanel2);

        add(jPanel1);

    }//GEN-END:initComponents

    private void lblDropDownMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblDropDownMouseClicked
        if (isEditable()) {
            adjustMenu();
            // Editability is checked first, so a read-only cell ignores the click. The popup is
            // placed below the icon and shifted left by the popup's current width.
            popup.show(this, lblDropDown.getX() - popup.getWidth(), lblDropDown.getY() + lblDropDown.getHeight());
            rowGUI.setSelected(true, this);
        }
    }//GEN-LAST:event_lblDropDownMouseClicked

}
