/*
 * A bill-of-materials cell that shows its value in a single-line text field, with a caption label
 * on its left. The user can edit the value in a larger dialog with F2, drag the shown text out, or
 * drop text in. setTextValue records both the value it was given and the text the field actually
 * displays, so getTextValue can return the original value until the user changes it. Focus changes
 * go through this_focusGained and this_focusLost, which select the owning row and run the
 * getValues/setValues pair. bind must be called before the field can gain focus and before
 * setColoring runs, because both use the bound row objects.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.Frame;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class LongTextCell extends JPanel implements ICell, DragGestureListener, DragSourceListener, DropTargetListener {

    protected IRow rowGUI;
    protected ITransactionSetRow row;
    JTextField fieldCore = new JTextField();
    BorderLayout layout = new BorderLayout();
    JLabel lbl = new JLabel();
    /**
     * Starts as EDITABLE, which matches a new JTextField being editable, so setEditable can still
     * switch it to NOT_EDITABLE.
     */
    int nEditable = EDITABLE;
    /**
     * Read once, when the class loads, and shared by every instance; a look-and-feel change made
     * later is not picked up.
     */
    static Color colorDisabled = UIManager.getDefaults().getColor("TextField.disabledBackground");

    // The text field may alter the text set on it; if it still shows what was set, return the original value.
    @Override
    public String getTextValue() {
        String strTextValue = fieldCore.getText();
        // JTextField replaces newlines in text set on it with spaces. So after
        // setTextValue("a\nb") the field shows "a b", strCompareValue is "a b", and this returns
        // "a\nb" until the user edits the text.
        if (strTextValue.equals(strCompareValue))
            strTextValue = strCoreValue;
        return strTextValue;    //  return what is really in the cell.
    }

    @Override
    public void setTextValue(String strTextValue) {
        fieldCore.setText(strTextValue);
        strCoreValue = strTextValue;
        // This must be read after setText so that it captures the field's altered form of the text
        // rather than the raw input.
        strCompareValue = fieldCore.getText();
    }

    @Override
    public boolean isEditable() {
        // EDITABLE and FORCE_EDITABLE are editable; NOT_EDITABLE and NEVER_EDITABLE are read-only.
        return nEditable == EDITABLE || nEditable == FORCE_EDITABLE;
    }

    @Override
    public void setPopup(JPopupMenu p) {
        // The menu is attached to the inner text field, because that field, not this panel,
        // receives the right-clicks.
        fieldCore.setComponentPopupMenu(p);
    }

    public JTextField getField() {
        return fieldCore;
    }

    @Override
    public void addKeyListener(KeyListener l) {
        // Key listeners are redirected to the inner field because it holds keyboard focus; a
        // listener added to the panel itself would receive no key events.
        fieldCore.addKeyListener(l);
    }

    /**
     * Requires a bound row when the field is editable, since row.isChange() is called. A changed
     * row gets its background from Util.isDifferent and a tooltip showing the old value. An
     * unchanged row gets the normal colour and no tooltip. A read-only field always gets the
     * disabled colour.
     */
    public void setColoring(String strValue, String strValueO) {
        if (getField().isEditable()) {
            if (row.isChange()) {
                getField().setBackground(Util.isDifferent(row, strValue, strValueO));
                getField().setToolTipText("was '" + strValueO + "'");
            } else {
                getField().setBackground(Util.getSameColor());
                getField().setToolTipText(null);
            }
        } else {
            getField().setBackground(colorDisabled);
        }
    }

    @Override
    public void setEditable(int nEditable) {
        // NEVER_EDITABLE locks the field read-only and FORCE_EDITABLE locks it editable. Once
        // locked, later calls with EDITABLE or NOT_EDITABLE are ignored because the stored value
        // is no longer EDITABLE or NOT_EDITABLE. Any other value is ignored.
        if (nEditable == NEVER_EDITABLE) {
            fieldCore.setEditable(false);
            this.nEditable = nEditable;
        } else if (nEditable == FORCE_EDITABLE) {
            fieldCore.setEditable(true);
            this.nEditable = nEditable;
        } else if ((nEditable == EDITABLE || nEditable == NOT_EDITABLE) && (this.nEditable == EDITABLE || this.nEditable == NOT_EDITABLE)) {
            fieldCore.setEditable(nEditable == EDITABLE);
            this.nEditable = nEditable;
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void bind(IRow rowGUI, ITransactionSetRow row) {
        this.row = row;
        this.rowGUI = rowGUI;
        // The row references are stored first so that setValues can read them.
        setValues();
    }

    @Override
    public void commit() {
        getValues();
        setValues();
    }

    @Override
    public void setValues() {
    }

    @Override
    public void requestFocus() {
        // Scrolls the cell into view first, then gives focus to the inner field rather than to the
        // panel.
        scrollTo();
        fieldCore.requestFocus();
    }

    @Override
    public void getValues() {
        String s = fieldCore.getText();
        s = StringExtras.blankNULL(s);
    }

    // The value last set and the text the field showed for it.
    String strCoreValue = "";
    String strCompareValue = "";

    public void setCaption(String s) {
        // The three leading spaces indent the caption from the cell's left edge, so getCaption
        // returns the text with those spaces.
        lbl.setText("   " + s);
    }

    public String getCaption() {
        return lbl.getText();
    }

    public void setText(String s) {
        setTextValue(s);
    }

    public String getText() {
        return getTextValue();
    }

    public LongTextCell() {
        fieldCore.setMargin(new Insets(0, 0, 0, 0));
        setLayout(layout);
        add(fieldCore, BorderLayout.CENTER);
        add(lbl, BorderLayout.WEST);

        // Installs the shared copy/paste popup on the field; setPopup can replace it later.
        GUI.addCopyPasteMenu(fieldCore);

        // Focus events arrive on the inner field, so they are forwarded to the panel's own
        // handlers.
        fieldCore.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                LongTextCell.this.this_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                LongTextCell.this.this_focusLost(e);
            }
        });
        // Only the width of 100 matters here: BorderLayout keeps a WEST component's preferred
        // width and stretches its height to fit the panel.
        lbl.setPreferredSize(new Dimension(100, 5));
        fieldCore.setMargin(new Insets(0, 0, 0, 0));

        // Swing's built-in text drag is turned off so that only the DragSource recognizer below
        // starts drags.
        fieldCore.setDragEnabled(false);
        fieldCore.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_F2:
                        String strTextValue;
                        // The dialog opens only when the field is both editable and enabled.
                        // Cancel or Escape return the value passed in, so setTextValue then writes
                        // back the same value.
                        if (LongTextCell.this.fieldCore.isEditable() && LongTextCell.this.fieldCore.isEnabled()) {
                            strTextValue = LongTextCell_dialog.edit(LongTextCell.this.fieldCore, LongTextCell.this.getTextValue());
                            LongTextCell.this.setTextValue(strTextValue);
                        }
                }
            }
        });
        // Field initializers run before the constructor body, so ds already exists here. Drops on
        // the field are routed to this object's DropTargetListener methods.
        dtField = new DropTarget(fieldCore, this);
        dgrTable = ds.createDefaultDragGestureRecognizer(fieldCore, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /**
     * adjust is called to tell our control to adjust its size according to the specified layout
     * column, so that all like cells in a column line up along the same boundaries.
     */
    public void adjust(RowLayoutColumn rlc) {
        // Only the width changes, to the column's width; the current preferred height is kept.
        Dimension d = getPreferredSize();
        d = new Dimension(rlc.getWidth(), (int) d.getHeight());
        setPreferredSize(d);
        setFont(rlc.getFont());
    }

    /**
     * scrollTo causes us to scroll to ourself if possible
     */
    public void scrollTo() {
        new ScrollTo(rowGUI, this);
    }

    void this_focusGained(FocusEvent e) {
        // Selecting all the text lets typing replace the value at once.
        fieldCore.selectAll();
        // rowGUI is used without a null check, so the cell must be bound before its field can take
        // focus.
        rowGUI.getTable().clearSelection();
        rowGUI.setSelected(true, this);
    }

    void this_focusLost(FocusEvent e) {
        getValues();
        setValues();
    }


    // Rest of this is drag and drop stuff...

    DragSource ds = new DragSource();            // Drag source.
    DragGestureRecognizer dgrTable;                // Drag gesture recognizer.
    DropTarget dtField = null;                    // Drop target.

    /**
     * Any drag entering the field is offered a copy; drop() decides later whether the data is
     * accepted.
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    public boolean dropText(String strIn) {
        // With no row bound, no text is dropped and false is returned.
        if (rowGUI != null)
            return (rowGUI.dropText(null, strIn));
        else
            return false;
    }

    public void drop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();

            // The wait cursor is set before any check, and the finally block restores the default
            // cursor on every path.
            Frame.setWaitCursor();

            // Only plain text is accepted, and only while the field is editable; anything else is
            // rejected.
            if (tr.isDataFlavorSupported(DataFlavor.stringFlavor) && fieldCore.isEditable()) {
                int nT = DnDConstants.ACTION_COPY;

                dtde.acceptDrop(nT);
                String strIn = (String) tr.getTransferData(DataFlavor.stringFlavor);

                // setText goes through setTextValue, so the dropped string also becomes the value
                // that getTextValue returns.
                setText(strIn);
                getValues();

                dtde.getDropTargetContext().dropComplete(true);
            } else {
                dtde.rejectDrop();
            }
        } catch (IOException io) {
            // Both read failures tell the user and report the drop as failed.
            Message.msg(this, "Could not add attachment", io);
            dtde.dropComplete(false);
        } catch (UnsupportedFlavorException ufe) {
            Message.msg(this, "Could not add attachment", ufe);
            dtde.dropComplete(false);
        } finally {
            Frame.setDefaultCursor();
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
        // The drag carries the displayed field text, not getTextValue, so any newlines the field
        // replaced are not restored.
        StringSelection text = new StringSelection(fieldCore.getText());

        try {
            ds.startDrag(dge, DragSource.DefaultCopyDrop, text, this);
        } catch (Exception ex) {
            // A failure to start the drag is only logged; the cell keeps working.
            istad.util.Debug.log(ex);
        }
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
        if (dsde.getDropSuccess() == true && dsde.getDropAction() == DnDConstants.ACTION_MOVE) {

        }
    }

    public void dragEnter(DragSourceDragEvent dsde) {
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();
        // The drag-source callbacks keep the cursor set to the copy-drop cursor, matching the
        // copy-only drops this cell accepts.
        ctx.setCursor(DragSource.DefaultCopyDrop);
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();
        ctx.setCursor(DragSource.DefaultCopyDrop);
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
        DragSourceContext ctx = (DragSourceContext) dsde.getSource();
        ctx.setCursor(DragSource.DefaultCopyDrop);
    }
}
