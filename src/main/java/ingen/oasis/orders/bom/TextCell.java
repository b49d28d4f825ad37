package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.Frame;
import istad.print.Styles;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A text cell (TextField) to be used for the BOM Row and inheriting classes
 * 
 */
public class TextCell extends JPanel implements ICell , DropTargetListener {
    /** The text Field */
    JTextField field = new JTextField();
    /** The border layout */
    BorderLayout layout = new BorderLayout();
    /** A shortcut to Styles class */
    protected Styles styles = Styles.getInstance();
    /** The row GUI this is contained in */
    protected IRow rowGUI;
    /** the row from the TS */
    protected ITransactionSetRow row;
    /**
     * Editable state: NEVER_EDITABLE locked read-only, EDITABLE editable, NOT_EDITABLE disabled,
     * FORCE_EDITABLE locked editable
     */
    int nEditable = EDITABLE;
    /** The colour for disabled fields */
    static Color colorDisabled = UIManager.getDefaults().getColor("TextField.disabledBackground");
    /** Drop target for the text field */
    DropTarget dtField = null;

    /**
     * Gets the string value of the text field
     */
    public String getTextValue() {
        return field.getText();
    }

    /**
     * Sets the string value of the text field
     */
    public void setTextValue(String str) {
        // Unlike setText, this silently ignores the value when the field is not editable. The
        // caret goes to 0 so the start of long text is shown.
        if (isEditable()) {
            field.setText(str);
            field.setCaretPosition(0);
        }
    }

    /**
     * Is this a shipment row editable cell?
     */
    public boolean isShipmentField() {
        return false;
    }

    /**
     * sets the focusable property of the text
     */
    public void setFocusable(boolean b) {
        field.setFocusable(b);
    }

    /**
     * Is the text field editable?
     */
    public boolean isEditable() {
        return field.isEditable();
    }

    /**
     * Requests the field to get focus
     */
    public void requestFocus() {
        scrollTo();
        field.requestFocus();
    }

    /**
     * Gets the GUI row which this field belongs to
     */
    public IRow getRowGUI() {
        return rowGUI;
    }

    /**
     * Gets the TSR corresponding to this field
     */
    public ITransactionSetRow getRowTS() {
        return row;
    }

    /**
     * Gets the text field
     */
    public JTextField getField() {
        return field;
    }

    /**
     * Sets the popup menu object to the text field
     */
    public void setPopup(JPopupMenu popup) {
        field.setComponentPopupMenu(popup);
    }

    /**
     * Sets the text justification to right
     */
    public void justifyRight() {
        field.setHorizontalAlignment(JTextField.RIGHT);
    }

    /**
     * Sets the text justification to Center
     */
    public void justifyCenter() {
        field.setHorizontalAlignment(JTextField.CENTER);
    }

    /**
     * Sets the text field number of columns property
     * 
     * @param n The number of columns to use
     */
    public void setColumns(int n) {
        field.setColumns(n);
    }

    /**
     * Selects the text field all string
     */
    public void selectAll() {
        field.selectAll();
    }

    /**
     * Gets the text in text field
     */
    public String getText() {
        return field.getText();
    }

    /**
     * Sets the text in text field
     */
    public void setText(String str) {
        field.setText(str);
        field.setCaretPosition(0);
    }

    /**
     * Sets the text field visibility
     */
    public void setVisible(boolean b) {
        // Swaps the field for a blank label instead of hiding the panel, so the cell keeps its
        // slot and size in the row layout.
        removeAll();
        if (b)
            add(field, BorderLayout.CENTER);
        else
            add(new JLabel(" "), BorderLayout.CENTER);
        validate();
    }

    /**
     * Gets the text-field visibility
     */
    public boolean isVisible() {
        return field.isVisible();
    }

    /**
     * Adds a key listener to the text field
     */
    public void addKeyListener(KeyListener l) {
        field.addKeyListener(l);
    }

    /**
     * Sets the Editable property of the text field
     * 
     * @param n
     *            NEVER_EDITABLE (NA), EDITABLE, NOT_EDITABLE (Disabled) or FORCE_EDITABLE
     *            (always editable)
     */
    public void setEditable(int n) {
        // Values NEVER_EDITABLE and FORCE_EDITABLE lock the state: once either is set, later
        // EDITABLE or NOT_EDITABLE calls are ignored, and only another NEVER_EDITABLE or
        // FORCE_EDITABLE changes it. Any other value is ignored entirely. The field is
        // reloaded from the row only when its editability actually flipped and a row is bound.
        boolean bWasEditable = field.isEditable();
        if (n == NEVER_EDITABLE) {
            field.setEditable(false);
            nEditable = n;
        } else if (n == FORCE_EDITABLE) {
            field.setEditable(true);
            nEditable = n;
        } else if ((n == EDITABLE || n == NOT_EDITABLE) && nEditable != NEVER_EDITABLE && nEditable != FORCE_EDITABLE) {
            field.setEditable(n == EDITABLE);
            nEditable = n;
        }
        if (row != null && bWasEditable != field.isEditable())
            setValues();
    }

    /**
     * Gets the coloring to show as disabled
     */
    public Color getDisabledColor() {
        return colorDisabled;
    }

    /**
     * Sets the coloring of the text field and tooltip depending upon whether the
     * value is changed from original, or not
     * 
     * @param strValue
     *            The new value
     * @param strOldValue
     *            The original value
     */
    public void setColoring(String strValue, String strOldValue) {
        // Needs a bound row when the field is editable, because row.isChange() is read. The
        // tooltip shows the original value only while the row is a change.
        if (getField().isEditable()) {
            if (row.isChange()) {
                getField().setBackground(Util.isDifferent(row, strValue, strOldValue));
                getField().setToolTipText("was '" + strOldValue + "'");
            } else {
                getField().setBackground(Util.getSameColor());
                getField().setToolTipText(null);
            }
        } else {
            getField().setBackground(colorDisabled);
            getField().setToolTipText(null);
        }
    }

    /**
     * Sets the coloring of the text field and tooltip depending upon the text field
     * status
     */
    public void setColoring() {
        if (getField().isEditable()) {
            getField().setBackground(Util.getSameColor());
            getField().setToolTipText(null);
        } else {
            getField().setBackground(colorDisabled);
            getField().setToolTipText(null);
        }
    }

    /**
     * Sets the coloring depending upon whether the value has changed
     * 
     * @param nValue
     *            The new value
     * @param nOldValue
     *            The old value
     */
    public void setColoring(int nValue, int nOldValue) {
        if (getField().isEditable()) {
            if (row.isChange()) {
                getField().setBackground(Util.isDifferent(row, nValue, nOldValue));
                getField().setToolTipText("was " + nOldValue);
            } else {
                getField().setBackground(Util.getSameColor());
                getField().setToolTipText(null);
            }
        } else {
            getField().setBackground(colorDisabled);
            getField().setToolTipText(null);
        }
    }

    /**
     * Sets the coloring depending upon whether the value has changed
     * 
     * @param bdValue
     *            The new value
     * @param bdOldValue
     *            The old value
     */
    public void setColoring(BigDecimal bdValue, BigDecimal bdOldValue) {
        if (getField().isEditable()) {
            if (row.isChange()) {
                getField().setBackground(Util.isDifferent(row, bdValue, bdOldValue));
                // The old amount is formatted with the same Styles formatter used for display.
                getField().setToolTipText("was " + styles.CFormat(bdOldValue));
            } else {
                getField().setBackground(Util.getSameColor());
                getField().setToolTipText(null);
            }
        } else {
            getField().setBackground(colorDisabled);
            getField().setToolTipText(null);
        }
    }

    /**
     * Returns the JComponent this interface implementer represents
     * (this panel holding the text field)
     */
    public JComponent getComponent() {
        // Returns this panel, not the inner text field, so layout code places the whole cell.
        return this;
    }

    /**
     * Binds the GUI field components to the row it can represent, and adjusts its
     * values to the row
     * 
     * @param rowGUI
     *            The row it shall bind to
     * @param rowTS
     *            The row it represents
     */
    public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
        // Both references are set before setValues, so subclasses can read the row and row GUI
        // while loading.
        row = rowTS;
        this.rowGUI = rowGUI;
        field.setEnabled(true);
        setValues();
    }

    /**
     * Commit the changes that have happened in the field to the row
     */
    public void commit() {
        // Writes the field into the row first, then reloads from the row, so the field shows what
        // the row holds after the write.
        getValues();
        setValues();
    }

    /**
     * Sets the field values from the row. Child classes of this to implement
     */
    public void setValues() {
    }

    /**
     * Takes the field values into the row. Child classes of this to implement
     */
    public void getValues() {
    }

    /**
     * Adds a focus listener obeying ICell
     */
    public void addFocusListener(FocusListener l) {
        field.addFocusListener(l);
    }

    /**
     * Removes a focus listener obeying ICell
     */
    public void removeFocusListener(FocusListener l) {
        field.removeFocusListener(l);
    }

    /**
     * Constructor
     */
    public TextCell() {
        super();
        setLayout(layout);
        add(field, BorderLayout.CENTER);
        setOpaque(false);
        // Zero margins and a non-opaque panel let the cell fit tightly into the row's own
        // background.
        field.setMargin(new Insets(0, 0, 0, 0));
        field.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                this_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                this_focusLost(e);
            }
        });
        field.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    field.selectAll();
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
        // The field cannot start drags of its own, but the DropTarget below still accepts drops
        // onto it.
        field.setDragEnabled(false);
        dtField = new DropTarget(field, this);
    }

    /**
     * Adjusts this field's width and font to the layout column
     */
    public void adjust(RowLayoutColumn rlc) {
        Dimension d = getPreferredSize();
        // Width comes from the layout column, while the current preferred height is kept.
        d = new Dimension(rlc.getWidth(), (int) d.getHeight());
        setPreferredSize(d);
        setFont(rlc.getFont());
    }

    /**
     * Adjusts the row field layout by half size
     */
    public void adjustHalf(RowLayoutColumn rlc) {
        Dimension d = getPreferredSize();
        // Half the layout width with integer division: 120 gives 60, and 121 also gives 60.
        d = new Dimension(rlc.getWidth() / 2, (int) d.getHeight());
        setPreferredSize(d);
        setFont(rlc.getFont());
    }

    /**
     * Handles the text field focusGained logic
     */
    protected void this_focusGained(FocusEvent e) {
        // Temporary focus changes and focus with no opposite component are ignored. The table
        // selection is cleared before this row is marked, so only one row shows as selected.
        if (!e.isTemporary() && e.getOppositeComponent() != null) {
            field.selectAll();
            if (rowGUI != null) {
                rowGUI.getTable().clearSelection();
                rowGUI.setSelected(true, this);
                scrollTo();
            }
        }
    }

    /**
     * Scrolls the view so that the text field can be visible
     */
    public void scrollTo() {
        // Deferred with invokeLater, so the scroll reads positions only after the events already
        // queued have run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scrollToI();
            }
        });
    }

    /**
     * Actual implementation of scroll
     */
    void scrollToI() {
        // Adds up the x and y offsets of each ancestor until the viewport is reached, giving the
        // cell's position in viewport coordinates. A cell at x 10 in a row at x 5, inside a view
        // scrolled to x -100, gives -85, so the viewport scrolls left. If the viewport is not an
        // ancestor, the walk stops below the top container.
        if (rowGUI != null) {
            JViewport viewport = rowGUI.getTable().getViewport();
            int nX = getX();
            int nY = getY();
            Container ctrTop = getParent();
            while (ctrTop != null && ctrTop.getParent() != null && ctrTop != viewport) {
                nX += ctrTop.getX();
                nY += ctrTop.getY();
                ctrTop = ctrTop.getParent();
            }
            viewport.scrollRectToVisible(new Rectangle(nX, nY, getWidth(), getHeight()));
        }
    }

    /**
     * Handles the text field focusLost logic
     */
    protected void this_focusLost(FocusEvent e) {
        // A permanent focus loss writes the field into the row and reloads it, the same as
        // commit().
        if (!e.isTemporary()) {
            getValues();
            setValues();
        }
    }

    /**
     * Overrides the dropTargetListener
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    /**
     * Overrides the dropTargetListener
     */
    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * Overrides the dropTargetListener
     */
    public void dragOver(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    /**
     * Checks for drop of the text, and calls the RowGUI to check for data
     */
    public boolean dropText(String str) {
        if (rowGUI != null) {
            return rowGUI.dropText(null, str);
        } else
            return false;
    }

    /**
     * Overrides the dropTargetListener
     */
    public void drop(DropTargetDropEvent dtde) {
        // The row GUI gets the first chance at dropped text. Only if it declines and the field is
        // editable is the text put into the field and written to the row with getValues; setValues
        // is not run after it.
        // Only plain string data is accepted, and always as a copy.
        try {
            Transferable transferable = dtde.getTransferable();
            Frame.setWaitCursor();
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                int nT = DnDConstants.ACTION_COPY;
                dtde.acceptDrop(nT);
                String str = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                if (!dropText(str) && isEditable()) {
                    setText(str);
                    getValues();
                }
                dtde.getDropTargetContext().dropComplete(true);
            } else {
                dtde.rejectDrop();
            }
        } catch (IOException ieException) {
            Message.msg(this, "Could not add attachment", ieException);
            dtde.getDropTargetContext().dropComplete(false);
        } catch (UnsupportedFlavorException ufException) {
            Message.msg(this, "Could not add attachment", ufException);
            dtde.getDropTargetContext().dropComplete(false);
        }
        // Resets the cursor after every outcome of the drop, including the rejected and failed
        // ones.
        Frame.setDefaultCursor();
    }

    /**
     * Overrides the dropTargetListener
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * drag gesture for text field
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
    }

    /**
     * drag gesture end
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        if (dsde.getDropSuccess()) {
            if (dsde.getDropAction() == DnDConstants.ACTION_MOVE) {
            }
        }
    }

    /**
     * Drag source listener
     */
    public void dragEnter(DragSourceDragEvent dsde) {
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();
        ctx.setCursor(DragSource.DefaultCopyDrop);
    }

    /**
     * Drag source listener
     */
    public void dragExit(DragSourceEvent dse) {
    }

    /**
     * Drag source listener
     */
    public void dragOver(DragSourceDragEvent dsde) {
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();
        ctx.setCursor(DragSource.DefaultCopyDrop);
    }

    /**
     * Drag source listener
     */
    public void dropActionChanged(DragSourceDragEvent dsde) {
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();
        ctx.setCursor(DragSource.DefaultCopyDrop);
    }
}
