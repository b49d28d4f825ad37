/*
 * Scrolls a row's cell into view in its table once the pending Swing events have run.
 */
package ingen.oasis.orders.bom;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Scrolls the row's table so that the given cell is in view. The work is queued, so it runs after
 * any pending layout of the table.
 */
public class ScrollTo implements Runnable {

    IRow rowGUI;
    JComponent cmp;

    public ScrollTo(IRow rowGUI, JComponent cmp) {
        this.rowGUI = rowGUI;
        this.cmp = cmp;
        // A cell that is not bound to a row has no table to scroll.
        if (rowGUI != null && cmp != null)
            SwingUtilities.invokeLater(this);
    }

    public void run() {
        TSBOM table = rowGUI.getTable();
        // The table may be gone, or the cell removed from its parent, by the time the queued run
        // happens. Either case ends the run without scrolling.
        if (table == null || cmp.getParent() == null)
            return;
        Component view = table.getViewport().getView();
        // Only a cell inside the viewport's own view can be scrolled to.
        if (view instanceof JComponent && SwingUtilities.isDescendingFrom(cmp, view)) {
            // The cell's bounds are in its parent's coordinates, so they are converted into the
            // view's coordinates before the view is asked to scroll.
            Rectangle rect = SwingUtilities.convertRectangle(cmp.getParent(), cmp.getBounds(), view);
            ((JComponent)view).scrollRectToVisible(rect);
        }
    }

}
