package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.print.Styles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * LabelCell is the base control used for a bill-of-materials cell whose content is shown
 * in a label rather than an editable field.
 */

public class LabelCell extends JPanel implements ICell {
    /**
     * The label is the whole visible content and fills the panel's center.
     */
    JLabel field = new JLabel();        // Our label control.
    BorderLayout layout = new BorderLayout();
    Styles styles = Styles.getInstance();
    protected IRow rowGUI;
    protected ITransactionSetRow row;
    /**
     * NEVER_EDITABLE means editable here, and setEditable never changes it.
     */
    int nEditable = NEVER_EDITABLE;

    /**
     * getTextValue returns the text of our cell
     */
    public String getTextValue() {
        return field.getText();
    }

    /**
     * setTextValue sets our cell's text
     */
    public void setTextValue(String s) {
        // Text is only written while isEditable() holds; setText writes unconditionally.
        if (isEditable()) {
            field.setText(s);
        }
    }

    /**
     * isEditable returns true if the cell is editable; otherwise, a false is returned
     */
    public boolean isEditable() {
        return nEditable == NEVER_EDITABLE;
    }

    /**
     * getRowGUI returns a handle to the row we are bound to.
     */
    public IRow getRowGUI() {
        return rowGUI;
    }

    /**
     * getRowTS returns our row
     */
    public ITransactionSetRow getRowTS() {
        return row;
    }

    /**
     * setPopup is ignored; a label cell has no pop up menu
     */
    public void setPopup(javax.swing.JPopupMenu popup) {
    }

    /**
     * getField returns the lowest level field of our cell
     */
    public JLabel getField() {
        return field;
    }

    /**
     * justifyRight justifies our cell's value to the right edge of the cell
     */
    public void justifyRight() {
        field.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * justifyCenter justifies our cell's value to the middle of the cell
     */
    public void justifyCenter() {
        field.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * getText returns our cell's text
     */
    public String getText() {
        return field.getText();
    }

    /**
     * setText sets our cell's text to the specified string
     */
    public void setText(String s) {
        field.setText(s);
    }

    /**
     * Only the inner label is hidden; the panel itself keeps its space in the layout.
     */
    public void setVisible(boolean b) {
        field.setVisible(b);
    }

    /**
     * setEditable is ignored; a label cell's editability does not change
     */
    public void setEditable(int nEditable) {
    }

    /**
     * getComponent returns a Swing component that is this control
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * bind binds a row to our cell
     */
    public void bind(IRow rowGUI, ITransactionSetRow row) {
        // Both references are stored before setValues runs so subclasses can read them there.
        this.row = row;
        this.rowGUI = rowGUI;
        setValues();
    }

    /**
     * commit retrieves the user data from our fields and saves it back to the cell
     */
    public void commit() {
        // Reads the label back into the row, then refreshes the label from the row.
        getValues();
        setValues();
    }

    /**
     * setValues sets the user values on our fields from the user data on the cell
     */
    public void setValues() {
    }

    /**
     * getValues retrieves the user data in our fields and saves it back to the cell
     */
    public void getValues() {
    }


    public LabelCell() {
        setLayout(layout);
        add(field, BorderLayout.CENTER);
        // A click is handled as a focus gain with a null event, so the selection code always runs
        // for it, and then hit() is called.
        field.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                this_focusGained(null);
                hit();
            }
        });
    }

    /**
     * adjust is called to tell our control to adjust its size according to the specified layout
     * column, so that all like cells in a column line up along the same boundaries.
     */
    public void adjust(RowLayoutColumn rlc) {
        Dimension d = getPreferredSize();
        d = new Dimension(rlc.getWidth(), (int) d.getHeight());
        setPreferredSize(d);
        setFont(rlc.getFont());
    }

    /**
     * scrollTo causes us to scroll to ourself if possible
     */
    public void scrollTo() {
        // Requires bind() to have supplied rowGUI before scrolling.
        new ScrollTo(rowGUI, this);
    }

    /**
     * A null event comes from a mouse click. Real focus events count only when they are permanent
     * and come from another component, so focus returning from a popup or another window does not
     * reselect the row.
     */
    void this_focusGained(FocusEvent e) {
        if (e == null || (!e.isTemporary() && e.getOppositeComponent() != null)) {
            setValues();
            if (rowGUI != null) {
                // Clearing first leaves this cell's row as the table's only selection.
                rowGUI.getTable().clearSelection();
                rowGUI.setSelected(true, this);
            }
        }
    }

    void this_focusLost(FocusEvent e) {
        // Temporary losses, such as opening a menu, do not commit.
        if (!e.isTemporary()) {
            getValues();
            setValues();
        }
    }

    /**
     * hit is called when the label is clicked. The default behavior is to do nothing;
     * subclasses may override it.
     */
    public void hit() {
    }

}
