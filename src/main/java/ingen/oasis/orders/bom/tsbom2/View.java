package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.tsbom2.cell.ICellEditor;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_action_bom;

import istad.chs.orders.CHSC_POLINE;
import istad.util.Debug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

/**
 * View is a scrolling BOM table panel. Selected cells may be edited through
 * many operations.
 */
public class View extends JComponent {

    /**
     * Owning container; supplies the viewport and scroll bars used by scrollToSelection, the
     * initial focus request, and the rebind after a copy-down.
     */
    TSBOM2 bom;

    /**
     * Source data reference.
     */
    BOM_data data = null;
    
    /**
     * Region popup menu.
     */
    JPopupMenu popup;

    /**
     * Row renderer.
     */
    RowRenderer rr = new RowRenderer();
    /**
     * Renders the action area drawn below the last showing row; its height is added after all rows
     * in getHeight, paint and hit testing.
     */
    RowRenderer_action_bom actionBOM = new RowRenderer_action_bom();

    /**
     * Column selection model for defining current selection. The row selection
     * is defined automatically as the row the currently selected cell belongs
     * to.
     */
    SelectionModel selm = new SelectionModel(this);

    /**
     * A cell editor is memorized to allow cleanup.
     */
    ICellEditor edCell = null;

    /**
     * Horizontal margin around the rows.
     */
    static final int HORIZONTAL_ADJUST = 4;

    /**
     * Mouse listener.
     */
    MouseManager mm = new MouseManager(this);

    /**
     * Key listener.
     */
    KeyManager km = new KeyManager(this);

    /**
     * Drag and drop handler.
     */
    DragDropper dropper = new DragDropper(this);

    /**
     * Flag set until the view gains focus for the first time.
     */
    boolean bInitialFocus = true;

    /**
     * Construct the view for the given BOM and data.
     */
    public View(TSBOM2 bom, BOM_data data) {
        this.bom = bom;
        this.data = data;
        // No layout manager, so the cell editor keeps the position the row renderer gives it
        // instead of being moved by a layout.
        setLayout(null);
        setFocusable(true);
        // Focus traversal cycles within the view and its editor instead of leaving the view.
        setFocusCycleRoot(true);
        setEnabled(true);

        // Select first cell
        if ((data.getTransactionSet() != null)
                && (data.getShowingRows().size() > 0)) {
            // Runs only when a set exists and at least one row is showing, since get(0) would fail
            // on an empty list. The first row is selected with no split or detail line.
            selm.setSelectedRow(data.getShowingRows().get(0), null, null);
        }

        // Register listeners
        addMouseListener(mm);
        addMouseMotionListener(mm);
        addKeyListener(km);

        // Clear the focus traversal keys so tab keys reach the key manager
        HashSet toSet = new HashSet();
        setFocusTraversalKeys(
            java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
            toSet
        );
        toSet = new HashSet();
        setFocusTraversalKeys(
            java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
            toSet
        );

        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                // Request the initial focus the first time focus is gained.
                if (bInitialFocus &&
                    (View.this.data.getTransactionSet() != null)
                ) {
                    // Cleared before the request, so the request is made only once. If no set
                    // exists at the first focus gain, the flag stays set and the request waits for
                    // a later focus gain.
                    bInitialFocus = false;
                    View.this.bom.requestInitialFocus();
                }
            }

            public void focusLost(FocusEvent e) {
                // Renderers draw the selection according to hasFocus(), so the view must redraw
                // when focus leaves.
                View.this.repaint();
            }
        });
    }

    /**
     * Set rowrenderers to show invoice columns
     */
    public void setInvoiceBOM(boolean bInvoice) {
        rr.setInvoiceBOM(bInvoice);
    }

    /**
     * Return the width of the table.
     */
    public int getWidth() {
        // Compute rowrenderer dimension.
        int n = HORIZONTAL_ADJUST;
        // Overrides the component width with the content width, whatever bounds the layout
        // assigned; paint uses this as the row width.
        n += rr.getWidth(data);
        n += HORIZONTAL_ADJUST;
        // Shipment rows can be wider than the main rows, so the wider one wins, each with the
        // margin on both sides. For example, rows 600 wide and shipments 650 wide give 4 + 650 + 4
        // = 658.
        int nShip;
        nShip = HORIZONTAL_ADJUST;
        nShip += rr.shipment.getWidth(data);
        nShip += HORIZONTAL_ADJUST;
        if (nShip > n) {
            n = nShip;
        }
        return n;
    }

    /**
     * Return the height of the table.
     */
    public int getHeight() {
        // Sum of all showing row heights plus the action area. With no transaction set, only the
        // action area counts.
        int nHeight = 0;
        if (rr != null) {
            if (data.getTransactionSet() != null) {
                for (ITransactionSetRow row : data.getShowingRows()) {
                    nHeight += rr.getHeight(data, row);
                }
            }
            nHeight += actionBOM.getHeight(data, null);
        }
        return nHeight;
    }

    public Dimension getPreferredSize() {
        Dimension d = new Dimension(getWidth(), getHeight());
        // Also stores the size as the preferred size; setZoom relies on this call to record the
        // new size.
        super.setPreferredSize(d);
        return d;
    }

    public Dimension getMaximumSize() {
        return new Dimension(getWidth(), getHeight());
    }

    public Dimension getMinimumSize() {
        return new Dimension(getWidth(), getHeight());
    }

    /**
     * Set the common popup menu for field edits.
     */
    public void setPopup(JPopupMenu popup) {
        this.popup = popup;
    }

    /**
     * Plot the table components.
     */
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        int x, y;

        // Position at top-left and prepare area
        y = 0;
        x = HORIZONTAL_ADJUST;
        int nWidth = getWidth();
        Rectangle rDraw = g2d.getClipBounds();
        // Only the clip area is cleared, and below, only rows intersecting it are drawn.
        g.setColor(rr.colorBackground);
        g.fillRect(rDraw.x, rDraw.y, rDraw.width, rDraw.height);

        // Iterate all sources and draw intersecting
        if (data.getTransactionSet() != null) {
            for (ITransactionSetRow row : data.getShowingRows()) {
                int nHeight = rr.getHeight(data, row);
                int nY2 = y + nHeight;
                Rectangle rThis = new Rectangle(x, y, nWidth, nHeight);
                if (rDraw.intersects(rThis)) {
                    rr.repaint(g, x, y, data, selm, row, null, null,
                            this.hasFocus());
                }
                // y advances for every row, drawn or not, so later rows keep their true positions.
                y = nY2;
            }
            // The action area sits directly below the last showing row.
            actionBOM.repaint(g, x, y, data, selm, null, null, null, this.hasFocus());

            // A red outline marks the selected cell, in the same margin-shifted coordinates used
            // for the rows.
            Rectangle r = getCellRectangleOnScreen(selm.getSelection());
            if (r != null) {
                g.setColor(Color.red);
                g.drawRect(r.x, r.y, r.width, r.height);
            }
        }
        // Child components are drawn last, so an active cell editor appears over the rows.
        paintChildren(g);
    }

    /**
     * Stop any current edit
     */
    public void stopEditing() {
        if (edCell != null) {
            ICellEditor edT = edCell;
            // Cleared before the editor is stopped, so a call back into stopEditing while the
            // editor stops finds no editor and does nothing.
            edCell = null;
            remove(edT.getComponent());
            edT.stopEditing();
            repaint();
            // Takes focus back from the removed editor so the key manager receives keys again.
            requestFocus();
        }
    }

    /**
     * Return the rectangle of the selected cell on screen
     */
    public Rectangle getCellRectangleOnScreen(Selection sel) {
        // Ask the region to compute its own rectangle position.
        Rectangle r;
        r = getCellRectangleInPanel(sel);
        if (r != null) {
            // p is always (0,0), so y is unchanged and only the left margin that paint adds is
            // applied. The rectangle from getCellRectangleInPanel is adjusted in place.
            Point p = new Point(0, 0);
            r.y -= p.y;
            r.x += HORIZONTAL_ADJUST;
        }
        return r;
    }

    /**
     * Return the rectangle of the selected cell in relation to the actual
     * panel
     */
    public Rectangle getCellRectangleInPanel(Selection sel) {
        // Null when there is no selection, its row is not showing, or the renderer gives no
        // rectangle. Rows are matched by identity, and y is offset by the heights of the rows
        // above. x carries no left margin.
        Rectangle r = null;

        // Ask the row renderer for the cell of the selected row.
        int nY = 0;
        if (sel != null) {
            for (ITransactionSetRow row : data.getShowingRows()) {
                if (row == sel.getRow()) {
                    r = rr.getCellRectangle(data, row, sel);
                    if (r != null) {
                        r.y += nY;
                        return r;
                    }
                }
                nY += rr.getHeight(data, row);
            }
        }
        return r;
    }

    /**
     * Return the current selection model for this form.
     */
    public SelectionModel getSelectionModel() {
        return selm;
    }

    /**
     * Return the selection at a given point using the appropriate row renderer.
     * The point will have the row and table positions deducted to make it
     * relevant to the row renderer.
     */
    public Selection getSelectionAt(Point p, boolean bMouseDown) {
        Selection sel = null;
        // Returns null when there is no data or no showing rows list.
        if ((data == null) || (data.getShowingRows() == null)) return sel;

        int nXSave = p.x;
        p.x = nXSave;

        int nY = 0;
        for (ITransactionSetRow row : data.getShowingRows()) {
            int nYNext = nY + rr.getHeight(data, row);
            // Both bounds are inclusive, so a point on a shared edge is offered to the upper row
            // first; if that row gives no cell, the lower row is tried. The point is passed
            // unshifted, together with the row top nY.
            if ((nY <= p.y) && (nYNext >= p.y)) {
                // Locate cell if row has intersection.
                sel = rr.getSelectionAt(this, row, data, p, nY, bMouseDown);
                if (sel != null) break;
            }
            nY = nYNext;
        }

        // Pass mouse presses below the rows to the action area.
        if (sel == null) {
            // A press in the action area triggers its hit handling as a side effect, and the
            // method still returns null. Without a press, nothing happens there.
            int nYNext = nY + actionBOM.getHeight(data, null);
            if ((nY <= p.y) && (nYNext >= p.y) && bMouseDown) {
                actionBOM.hit(this, data, null, p);
            }
            nY = nYNext;
        }

        return sel;
    }

    /**
     * Return the cursor type at a given point using the appropriate renderer.
     * The point will have the row and table positions deducted to make it
     * relevant to the row renderer.
     */
    public Cursor getCursorAt(Point p) {
        Cursor csr = null;

        // Find cursor from appropriate renderer.
        int nY = 0;
        // Returns null with no transaction set, or where no renderer supplies a cursor. Row
        // renderers get y relative to the row top.
        if (data.getTransactionSet() != null) {
            for (ITransactionSetRow row : data.getShowingRows()) {
                int nYNext = nY + rr.getHeight(data, row);
                if ((nY <= p.y) && (nYNext >= p.y)) {
                    // Locate cell if row intersects point.
                    csr = rr.getCursorAt(row, data, p.x, p.y - nY);
                    if (csr != null) break;
                }
                nY = nYNext;
            }
            if (csr == null) {
                int nYNext = nY + actionBOM.getHeight(data, null);
                if ((nY <= p.y) && (nYNext >= p.y)) {
                    // The action area is consulted only when no row gave a cursor.
                    csr = actionBOM.getCursor(data, p.x, null, null, null);
                }
                nY = nYNext;
            }
        }
        return csr;
    }

    /**
     * Return the tooltip at a given point using the appropriate renderer. The
     * point will have the row and table positions deducted to make it relevant
     * to the row renderer.
     */
    public String getTooltipAt(Point p) {
        String strTooltip = null;

        // Find tooltip from appropriate renderer.
        int nY = 0;
        // Only rows give tooltips, and the action area is not consulted. The first non-null
        // tooltip wins.
        if (data.getTransactionSet() != null) {
            for (ITransactionSetRow row : data.getShowingRows()) {
                int nYNext = nY + rr.getHeight(data, row);
                if (((nY) <= p.y) && ((nYNext) >= p.y)) {
                    strTooltip = rr.getTooltipAt(row, data, p.x, p.y - nY);
                    if (strTooltip != null) return strTooltip;
                }
                nY = (nYNext);
            }
        }
        return strTooltip;
    }

    /**
     * Return true if the menu pushbutton was hit
     */
    public boolean isMenuHit(Point p) {
        boolean bHit = false;

        // Ask the row renderer of the intersecting row.
        int nY = 0;
        if (data.getTransactionSet() != null) {
            // There is no early exit: every intersecting row is tested, so on a shared edge the
            // lower row decides the result.
            for (ITransactionSetRow row : data.getShowingRows()) {
                int nYNext = nY + rr.getHeight(data, row);
                if (((nY) <= p.y) && ((nYNext) >= p.y)) {
                    bHit = rr.isMenuHit(row, data, p.x, p.y - nY);
                }
                nY = (nYNext);
            }
        }
        return bHit;
    }

    /**
     * Move to the previous column, wrapping to the last column if necessary.
     * 
     * @return true if previous column is found
     **/
    public boolean previousColumn() {
        // Stays false when no column is selected or when the move wraps to the last column.
        boolean b = false;

        // Get the selected column.
        String strColumn = selm.getSelectedColumnName();
        if (strColumn != null) {
            // A selected column name implies a selection, whose row is the one navigated.
            ITransactionSetRow row = selm.getSelection().getRow();
            // Selection kinds are tested in this order. If none matches, the current column name
            // is kept.
            if (selm.isParentSelectionOnly()) {
                strColumn = rr.parent.getPreviousColumn(data, row, strColumn);
                if (strColumn != null) {
                    b = true;
                }
                else {
                    // Wrap to the last column.
                    strColumn = rr.parent.getLastColumn(data, row);
                }
            }
            else if (selm.isSplitSelectionOnly()) {
                strColumn = rr.split.getPreviousColumn(data, row, strColumn);
                if (strColumn != null) {
                    b = true;
                }
                else {
                    // Wrap to the last column.
                    strColumn = rr.split.getLastColumn(data, row);
                }
            }
            else if (selm.isShipmentSelection()) {
                strColumn = rr.shipment.getPreviousColumn(data, row, strColumn);
                if (strColumn != null) {
                    b = true;
                }
                else {
                    // Wrap to the last column.
                    strColumn = rr.shipment.getLastColumn(data, row);
                }
            }
            else if (selm.isInvoiceSelection()) {
                strColumn = rr.invoice.getPreviousColumn(data, row, strColumn);
                if (strColumn != null) {
                    b = true;
                }
                else {
                    // Wrap to the last column.
                    strColumn = rr.invoice.getLastColumn(data, row);
                }
            }

            // Set new column and scroll so that it can be seen.
            selm.setSelectionColumn(strColumn);
            scrollToSelection();
            repaint();
        }
        // Focus is reclaimed even when nothing is selected.
        requestFocus();
        return b;
    }

    /**
     * Move to the next column, wrapping to the first column if necessary.
     * 
     * @return true if next column is found
     **/
    public boolean nextColumn() {
        // Stays false when no column is selected or when the move wraps to the first column.
        boolean b = false;

        // Get the selected column.
        String strColumn = selm.getSelectedColumnName();
        if (strColumn != null) {
            ITransactionSetRow row = selm.getSelection().getRow();
            if (selm.isParentSelectionOnly()) {
                strColumn = rr.parent.getNextColumn(data, row, strColumn);
                if (strColumn != null) {
                    b = true;
                }
                else {
                    // Wrap to the first column.
                    strColumn = rr.parent.getFirstColumn(data, row);
                }
            }
            else if (selm.isSplitSelectionOnly()) {
                strColumn = rr.split.getNextColumn(data, row, strColumn);
                if (strColumn != null) {
                    b = true;
                }
                else {
                    // Wrap to the first column.
                    strColumn = rr.split.getFirstColumn(data, row);
                }
            }
            else if (selm.isShipmentSelection()) {
                strColumn = rr.shipment.getNextColumn(data, row, strColumn);
                if (strColumn != null) {
                    b = true;
                }
                else {
                    // Wrap to the first column.
                    strColumn = rr.shipment.getFirstColumn(data, row);
                }
            }
            else if (selm.isInvoiceSelection()) {
                strColumn = rr.invoice.getNextColumn(data, row, strColumn);
                if (strColumn != null) {
                    b = true;
                }
                else {
                    // Wrap to the first column.
                    strColumn = rr.invoice.getFirstColumn(data, row);
                }
            }

            // Set new column and scroll so that it can be seen.
            selm.setSelectionColumn(strColumn);
            scrollToSelection();
            repaint();
        }
        requestFocus();
        return b;
    }

    /**
     * Move to the first column of the selected row.
     * 
     * @return always false
     **/
    public boolean firstColumn() {
        // Unlike previousColumn and nextColumn, this does not request focus.
        boolean b = false;

        // Does nothing without a current selection. If the selection is of none of the four kinds,
        // the column is set to null.
        if (selm.getSelection() == null) return b;
        ITransactionSetRow row = selm.getSelection().getRow();
        String strColumn = null;
        if (selm.isParentSelectionOnly()) {
            strColumn = rr.parent.getFirstColumn(data, row);
        }
        else if (selm.isSplitSelectionOnly()) {
            strColumn = rr.split.getFirstColumn(data, row);
        }
        else if (selm.isShipmentSelection()) {
            strColumn = rr.shipment.getFirstColumn(data, row);
        }
        else if (selm.isInvoiceSelection()) {
            strColumn = rr.invoice.getFirstColumn(data, row);
        }

        // Set new column and scroll so that it can be seen.
        selm.setSelectionColumn(strColumn);
        scrollToSelection();
        repaint();

        return b;
    }

    /**
     * Move to the last column of the selected row.
     * 
     * @return always false
     **/
    public boolean lastColumn() {
        boolean b = false;

        // Same rules as firstColumn: a selection is required, and an unmatched kind sets the
        // column to null.
        if (selm.getSelection() == null) return b;
        ITransactionSetRow row = selm.getSelection().getRow();
        String strColumn = null;
        if (selm.isParentSelectionOnly()) {
            strColumn = rr.parent.getLastColumn(data, row);
        }
        else if (selm.isSplitSelectionOnly()) {
            strColumn = rr.split.getLastColumn(data, row);
        }
        else if (selm.isShipmentSelection()) {
            strColumn = rr.shipment.getLastColumn(data, row);
        }
        else if (selm.isInvoiceSelection()) {
            strColumn = rr.invoice.getLastColumn(data, row);
        }

        // Set new column and scroll so that it can be seen.
        selm.setSelectionColumn(strColumn);
        scrollToSelection();
        repaint();

        return b;
    }

    /**
     * Move to the next row wrapping if necessary. This may also move columns.
     * 
     * @return true if next row is found
     **/
    public boolean nextRow() {
        boolean b = false;

        // Get next row if we have a selection.
        Selection sel = selm.getSelection();
        if (sel != null) {
            // A new scanner is created each time, since it keeps its found state.
            View_next_row rrnr = new View_next_row();
            sel = rrnr.nextRow(data, data.getTransactionSet(), sel);
            if (sel == null) {
                // With no following row, wrap to the first showing row, keeping the column name
                // but with no split or detail line; b stays false.
                sel = new Selection(data.getShowingRows().get(0), null, null, selm
                        .getSelectedColumnName());
            }
            else {
                b = true;
            }
            selm.setSelection(sel);
            scrollToSelection();
            repaint();
        }

        requestFocus();
        return b;
    }

    /**
     * Edit a selected cell, creates a new cell editor and adds it as the
     * current table editor.
     * 
     * @param bShowPopup
     *            true if an action list is to be presented.
     * @return true if the cell editor was created
     */
    public boolean editSelectedCell(boolean bShowPopup) {
        // Returns false with no selection, when the selected row is not showing, or when the
        // renderer offers no editor for the cell.
        boolean b = false;

        // Remove the current cell editor
        stopEditing();

        Selection sel = selm.getSelection();
        if (sel != null) {
            // Locate intersecting row
            int nY = 0;
            int nX = 0;
            for (ITransactionSetRow row : data.getShowingRows()) {
                if ((sel.getRow() == row)) {
                    // Found row containing selected cell, edit it 
                    Point p = new Point(0, 0);
                    // Create editor with row renderer.
                    edCell = rr
                            .getEditor(data, row, sel, nX + 12, (nY - p.y) + 1);
                    // nX and p are always zero, so the editor sits at x 12 and one pixel below the
                    // row top; a row starting at 120 gives y 121.
                    if (edCell != null) {
                        edCell.setView(this);
                        // Editing the last showing row appends a new row before the editor is
                        // shown.
                        autoAddRow(sel);

                        // Add the new cell editor
                        add(edCell.getComponent());

                        // Give focus to the new editor.
                        edCell.requestFocus();
                        if (bShowPopup) {
                            edCell.showPopup(false);
                        }
                        repaint();
                        b = true;
                    }
                    else {
                        repaint();
                    }
                    break;
                }
                // Advance different row types
                nY += rr.getHeight(data, row);
            }
        }
        return b;
    }

    /**
     * Requires a non-empty showing rows list. The row is compared by identity with the last
     * showing row.
     */
    public void autoAddRow(Selection sel) {
        // Auto add a line to next item when at the end of the list
        // Check that sel.getRow() is the last row to add a line
        if (sel.getRow() == data.getShowingRows().get(
                        data.getShowingRows().size() - 1))
        {
            addRow();
        }
    }

    /**
     * Add a new line to the end of the current BOM
     */
    public ITransactionSetRow addRow() {
        // Null when there is no set, or when a non-invoice set's customer PO is already
        // transmitted. Invoice sets always accept new rows.
        ITransactionSetRow rowTS = null;

        if (data.getTransactionSet() != null) {
            if (data.getTransactionSet().isInvoiceTS()) {
                rowTS = data.getTransactionSet().addRow();
            }
            else {
                // Only add rows while the customer PO is not transmitted
                if (!data.getTransactionSet().getCustomerPO().isTransmitted()) {
                    rowTS = data.getTransactionSet().addRow();
                }
            }
        }
        repaint();
        return rowTS;
    }

    /**
     * Scroll the panel to make the selected cell visible by invoking
     * scrollRectToVisible on the scroller.
     */
    public void scrollToSelection() {
        // Nothing happens when there is no cell rectangle or it is already fully in view.
        Rectangle r = getCellRectangleInPanel(selm.getSelection());
        if (r != null) {
            // Scroll to view first then redefine in absolute panel pixels.
            if (!bom.getViewport().getViewRect().contains(r)) {
                bom.getViewport().scrollRectToVisible(r);
    
                // Reset scroll bars past the cell and scroll again
                JScrollBar sbY = bom.getVerticalScrollBar();
                boolean bRescroll = false;
                // If a bar still sits past the cell's top or left edge after the first scroll, it
                // is reset to zero and the scroll is repeated. For example, a cell at y 200 with
                // the bar at 350 moves the bar to 0 and then scrolls down until the cell shows.
                if (sbY.getValue() > r.getY()) {
                    sbY.setValue(0);
                    bRescroll = true;
                }
                JScrollBar sbX = bom.getHorizontalScrollBar();
                if (sbX.getValue() > r.getX()) {
                    sbX.setValue(0);
                    bRescroll = true;
                }
    
                if (bRescroll) {
                    bom.getViewport().scrollRectToVisible(r);
                }
            }
        }
    }

    /**
     * Move to the previous row wrapping if necessary. This may also move
     * columns.
     * 
     * @return true if previous row is found
     **/
    public boolean previousRow() {
        boolean b = false;

        // Get previous row if we have a selection.
        Selection sel = selm.getSelection();
        if (sel != null) {
            View_prev_row rrpr = new View_prev_row();
            sel = rrpr.prevRow(data, data.getTransactionSet(), sel);
            if (sel == null) {
                // With no earlier row, wrap to the last showing row, keeping the column name; b
                // stays false.
                sel = new Selection(data.getShowingRows().get(
                        data.getShowingRows().size() - 1), null, null, selm
                        .getSelectedColumnName());
            }
            else {
                b = true;
            }

            // Move to this row.
            selm.setSelection(sel);
            scrollToSelection();
            repaint();
        }

        requestFocus();
        return b;
    }

    /**
     * Copy the value of the field in the row above, branch, and split to the
     * current field if it is editable
     */
    public void copyDownField() {
        if (selm.getSelection() != null) {
            Selection sel = selm.getSelection();
            IColumn col = sel.getIColumn();
            ITransactionSetRow row;
            // A parent-only selection edits the row itself; any other kind edits its split.
            if (sel.isParentSelectionOnly()) {
                row = sel.getRow();
            }
            else {
                row = sel.getSplit();
            }
            // Both the view (object column) and the column itself (core data)
            // need to allow the edit.
            if (data.isEditable() && col.isEditable(row, sel.getDBO())) {
                View_prev_row rrpr = new View_prev_row();
                Selection selPrev = rrpr.prevRow(data, data
                        .getTransactionSet(), sel);
                // Copies only when the previous selection is on the same column object, compared
                // by identity. The value is carried in its string form.
                if ((selPrev != null) && (selPrev.getIColumn() == col)) {
                    // Copy property from previous branch, split, or row to
                    // current row, only if it is same column as selection.
                    ITransactionSetRow rowPrev;
                    if (selPrev.isParentSelectionOnly()) {
                        rowPrev = selPrev.getRow();
                    }
                    else {
                        rowPrev = selPrev.getSplit();
                    }
                    String strPrevValue = col.getValue(data, rowPrev, selPrev
                            .getDBO());
                    col.setValue(data, row, sel.getDBO(), strPrevValue);

                    // Copying into the last showing row appends a new row.
                    autoAddRow(sel);
                }
            }
        }
    }

    /**
     * Copy the values of the line above to the selected row
     */
    public void copyDownLine() {
        Selection sel = selm.getSelection();
        if (sel != null) {
            if (sel.isParentSelectionOnly()) {
                ITransactionSetRow row = sel.getRow();
                CHSC_POLINE line = row.getCustomerPOLine();
                // Parent lines are copied only while new and while their PO is not transmitted,
                // and only from a previous parent-only selection.
                if (line.isNew() && !line.getPO().isTransmitted()) {
                    View_prev_row rrpr = new View_prev_row();
                    Selection selPrev = rrpr.prevRow(data, data.getTransactionSet(), sel);
                    if ((selPrev != null) && (selPrev.isParentSelectionOnly())) {
                        ITransactionSetRow rowPrev = selPrev.getRow();
                        // Copy the parent row
                        row.setQuantity(rowPrev.getQuantity());
                        row.setReleased(rowPrev.getReleased());
                        row.setType(rowPrev.getType());
                        row.setManufacturerID(rowPrev.getManufacturerID());
                        row.setPartNumber(rowPrev.getPartNumber());
                        row.setDescription(rowPrev.getDescription());
                        row.setNote(rowPrev.getNote());
                        row.setINote(rowPrev.getINote());
                        row.setNetPrice(rowPrev.getNetPrice());
                        row.setCommissionPD(rowPrev.getCommissionPD());
                        row.setCommission(rowPrev.getCommission());
                        row.setOverage(rowPrev.getOverage());
                        row.setOveragePercent(rowPrev.getOveragePercent());
                        row.setBuyPrice(rowPrev.getBuyPrice());
                        row.setMargin(rowPrev.getMargin());
                        row.setUnitQuantity(rowPrev.getUnitQuantity());
                        row.setPartQuantity(rowPrev.getPartQuantity());
                        this.autoAddRow(sel);
                        bom.rebind();
                    }
                }
            }
            else if (sel.isSplitSelectionOnly()) {
                ITransactionSetRow row = sel.getSplit();
                View_prev_row rrpr = new View_prev_row();
                Selection selPrev = rrpr.prevRow(data, data.getTransactionSet(), sel);
                // Split rows copy only from a previous split-only selection, taking quantity, part
                // number, net price, commission, overage, buy price and margin.
                if ((selPrev != null) && (selPrev.isSplitSelectionOnly())) {
                    ITransactionSetRow rowPrev = selPrev.getSplit();
                    // Copy the split row
                    row.setQuantity(rowPrev.getQuantity());
                    row.setPartNumber(rowPrev.getPartNumber());
                    row.setNetPrice(rowPrev.getNetPrice());
                    row.setCommissionPD(rowPrev.getCommissionPD());
                    row.setCommission(rowPrev.getCommission());
                    row.setOverage(rowPrev.getOverage());
                    row.setOveragePercent(rowPrev.getOveragePercent());
                    row.setBuyPrice(rowPrev.getBuyPrice());
                    row.setMargin(rowPrev.getMargin());
                    this.autoAddRow(sel);
                    bom.rebind();
                }
            }
        }
    }

    /**
     * Force a paint cycle. The panel and BOM container are both repainted to
     * keep in sync.
     */
    public void repaintAll() {
        bom.repaint();
        repaint();
    }

    /**
     * Set zoom level of view
     * 
     * Also adjust Row Dimension data elements and some other table spacing
     * constants
     */
    public void setZoom(int n) {
        // Remove the current cell editor
        stopEditing();

        rr.setZoom(n);
        // The action area uses a zoom 10 above the rows; rows at 100 give 110.
        actionBOM.setZoom(n + 10);

        // Recompute and store the preferred size
        getPreferredSize();
    }

    public TSBOM2 getBOM() {
        return bom;
    }

    public void copy() {
        // Requires a selection. The cell value goes to the system clipboard as plain text.
        String str = getSelectionModel().getSelection().getValue(data);
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        clip.setContents(new StringSelection(str), null);
    }

    public void paste() {
        try {
            Selection sel = getSelectionModel().getSelection();
            // Editability is checked on the split when the selection has one, otherwise on the
            // row.
            ITransactionSetRow row = sel.getSplit() != null ? sel.getSplit() : sel.getRow();
            if (sel.getIColumn().isEditable(row, sel.getDBO())) {
                Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable tfr = clip.getContents(null);
                // Throws when the clipboard holds no plain text, so nothing is set.
                String str = (String)tfr.getTransferData(DataFlavor.stringFlavor);
                getSelectionModel().getSelection().setValue(data, str);
                repaint();
            }
        }
        catch (Exception ex) {
            // Every failure, including a missing selection, is logged and swallowed.
            Debug.log(ex);
        }
    }
}
