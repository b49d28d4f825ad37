/*
 * Base for renderers that lay a row out as the row layout's visible columns, each scaled by the
 * zoom percent. Hit-testing, tooltips, cursors, painting and editor placement all convert an x
 * position to a column by summing scaled widths left to right. getData and getRenderer resolve a
 * column name and type to data and drawing code. With the getData shown here, every column counts
 * as having no data. Column navigation follows visible column order and then the optional
 * Description, Note and InternalNote fields.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.tsbom2.IRowRenderer;
import ingen.oasis.orders.bom.tsbom2.Selection;
import ingen.oasis.orders.bom.tsbom2.SelectionModel;
import ingen.oasis.orders.bom.tsbom2.cell.ICellEditor;
import ingen.oasis.orders.bom.tsbom2.cell.ICellRenderer;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.sql.DBObject;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;

abstract public class RowRenderer_base implements IRowRenderer {

    /**
     * Zoom as a percent. Each width is scaled as width * zoom / 100 in integer math: width 75 at
     * zoom 90 gives 67, and at zoom 150 gives 112.
     */
    int nIZoom = 100;

    public RowRenderer_base() {
    }

    /**
     * Total width adds one gap pixel per visible column to the scaled widths: two columns of 100
     * at zoom 100 give 202.
     */
    public int getWidth(BOM_data data) {
        int nWidth = 0;
        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {

            nWidth++;// gap
            nWidth += (rlc.getWidth() * nIZoom / 100);
        }
        return nWidth;
    }

    /**
     * Returns the name of the first column whose span contains nX, or null past the last one.
     * Spans are inclusive at both ends, so a shared boundary belongs to the left column.
     */
    public String getSelectedColumn(BOM_data data, int nX) {
        String str = null;
        int nWidth = 0;
        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {

            int nWidthNext = nWidth + (rlc.getWidth() * nIZoom / 100);
            if (nX >= nWidth && nX <= nWidthNext) {
                str = rlc.getName();
                break;
            }
            nWidth = nWidthNext;
        }
        return str;
    }

    public String getTooltip(BOM_data data, int nX, ITransactionSetRow row, ITransactionSetRow rowSplit, DBObject dbo) {
        String str = null;
        int nWidth = 0;
        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {

            int nWidthNext = nWidth + (rlc.getWidth() * nIZoom / 100);
            if (nX >= nWidth && nX <= nWidthNext) {
                IColumn colData = getData(rlc.getName());
                // Get the text
                if (colData != null) {
                    // The split row, when given, takes precedence over the main row for the
                    // tooltip, cursor and menu checks.
                    str = colData.getTooltip(rowSplit != null ? rowSplit : row, dbo);
                }
                break;
            }
            nWidth = nWidthNext;
        }
        return str;
    }

    /**
     * The menu hit zone is the rightmost font-size pixels of a column, unscaled by zoom. A column
     * ending at 200 with a 12-point font reacts to x from 188 to 200. It is true only if that
     * column also has a menu.
     */
    public boolean isMenuHit(BOM_data data, int nX, ITransactionSetRow row, ITransactionSetRow rowSplit, DBObject dbo) {
        boolean bHit = false;
        int nWidth = 0;
        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {

            int nWidthNext = nWidth + (rlc.getWidth() * nIZoom / 100);
            if (nX >= (nWidthNext - rlc.getFont().getSize()) && nX <= nWidthNext) {
                IColumn colData = getData(rlc.getName());
                if (colData != null && colData.hasMenu(rowSplit != null ? rowSplit : row, dbo)) {
                    bHit = true;
                }
                break;
            }
            nWidth = nWidthNext;
        }
        return bHit;
    }

    public Cursor getCursor(BOM_data data, int nX, ITransactionSetRow row, ITransactionSetRow rowSplit, DBObject dbo) {
        Cursor csr = null;
        int nWidth = 0;
        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {

            int nWidthNext = nWidth + (rlc.getWidth() * nIZoom / 100);
            if (nX >= nWidth && nX <= nWidthNext) {
                IColumn colData = getData(rlc.getName());
                if (colData != null) {
                    csr = colData.getCursor(rowSplit != null ? rowSplit : row, dbo);
                }
                break;
            }
            nWidth = nWidthNext;
        }
        return csr;
    }

    /**
     * Matching is case-insensitive, but a name found among the columns is returned in upper case.
     * After the last visible column, or for a name not found, it falls back in turn to
     * Description, Note and InternalNote. Each is used only when shown for the row and only when
     * it comes after the current field.
     */
    public String getNextColumn(BOM_data data, ITransactionSetRow row, String str) {
        str = str.toUpperCase();
        boolean bFound = false;

        String strNext = null;
        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {

            String strName = rlc.getName().toUpperCase();

            if (bFound) {
                strNext = strName;
                break;
            }

            if (strName.equals(str)) {
                bFound = true;
                // flag next for next pass
            }
        }
        if (strNext == null && data.isShowDescription(row) && !str.equals("DESCRIPTION") && !str.equals("NOTE") && !str.equals("INTERNALNOTE")) {
            strNext = "Description";
        }
        if (strNext == null && data.isShowNote(row) && !str.equals("NOTE") && !str.equals("INTERNALNOTE")) {
            strNext = "Note";
        }
        if (strNext == null && data.isShowINote(row) && !str.equals("INTERNALNOTE")) {
            strNext = "InternalNote";
        }

        return strNext;
    }

    /**
     * Both ends return the layout's own column names, unlike the upper-cased names from
     * getNextColumn and getPreviousColumn.
     */
    public String getFirstColumn(BOM_data data, ITransactionSetRow row) {
        return data.getRowLayout().getVisibleColumns().firstElement().getName();
    }

    public String getLastColumn(BOM_data data, ITransactionSetRow row) {
        return data.getRowLayout().getVisibleColumns().lastElement().getName();
    }

    /**
     * InternalNote steps back to Note and Note steps back to Description when those are shown.
     * Otherwise it returns the upper-cased column just before str. That is null for the first
     * column, and the last visible column when str is not among them, as with Description.
     */
    public String getPreviousColumn(BOM_data data, ITransactionSetRow row, String str) {
        str = str.toUpperCase();
        String strNext = null;

        if (str.equals("INTERNALNOTE") && data.isShowNote(row)) {
            strNext = "NOTE";
        } else if (str.equals("NOTE") && data.isShowDescription(row)) {
            strNext = "DESCRIPTION";
        } else {
            // For each visible column...
            for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {

                String strName = rlc.getName().toUpperCase();

                if (strName.equals(str)) {
                    break;
                }

                strNext = strName;
            }
        }

        return strNext;
    }

    public int repaint(Graphics g, int nX, int nY, BOM_data data, SelectionModel selm, ITransactionSetRow row, ITransactionSetRow rowSplit, DBObject dbo, boolean bControlHasFocus) {

        ITransactionSetRow rowEffective;
        if (rowSplit != null) {
            rowEffective = rowSplit;
        } else {
            rowEffective = row;
        }
        int nHeight = getHeight(data, rowEffective);
        // Column highlighting needs both the control's focus and row selection. After that, each
        // column is checked on its own.
        boolean bRowSelected = bControlHasFocus && selm.isSelectedRow(row, rowSplit, dbo);

        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {

            IColumn colData = getData(rlc.getName());
            if (colData != null) {
                String strValue = colData.getValue(data, rowEffective, dbo);
                ICellRenderer cr = getRenderer(colData.getType());

                boolean bSelected = false;
                if (bRowSelected) {
                    bSelected = selm.isSelectedColumn(rlc.getName());
                }

                // A cell is drawn editable when the data and column allow editing, or when the
                // column is always editable. Profit or lot rows, and note rows, pass their own
                // flags to the renderer.
                cr.paint(g,
                        nX,
                        nY,
                        (rlc.getWidth() * nIZoom / 100),
                        nHeight,
                        strValue,
                        (data.isEditable() && colData.isEditable(rowEffective, dbo)) || colData.alwaysEditable(rowEffective, dbo),
                        bSelected,
                        colData.getBackground(rowEffective, dbo),
                        colData.getForeground(rowEffective, dbo),
                        colData.hasMenu(rowEffective, dbo),
                        rowEffective.isProfit() || rowEffective.isLot(),
                        rowEffective.isNote());
            }
            // Columns sit back to back with no gap pixel here, even when a column has no data.
            nX += (rlc.getWidth() * nIZoom / 100);
        }

        return nHeight;
    }

    /**
     * Returning null makes every column have no data: repaint draws nothing, tooltips and cursors
     * are null and getEditor returns null.
     */
    protected IColumn getData(String strName) {
        return null;
    }

    /**
     * Reached only for a column that getData resolved.
     */
    protected ICellRenderer getRenderer(int nType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Gives the bounds of the first selected visible column at the given y, or null when none is
     * selected. x is the sum of the scaled widths before it.
     */
    public Rectangle getCellRectangle(BOM_data data, Selection sel, ITransactionSetRow row, int nY) {
        int nWidth = 0;
        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {
            int nThisWidth = (rlc.getWidth() * nIZoom / 100);
            if (sel.isSelectedColumn(rlc.getName())) {
                return new Rectangle(nWidth, nY, nThisWidth, getHeight(data, row));
            }
            nWidth += nThisWidth;
        }
        return null;
    }

    /**
     * The scan does not stop at a match, so with several selected editable columns the last one's
     * editor is returned. A non-editable column yields no editor.
     */
    public ICellEditor getEditor(BOM_data data, Selection sel, ITransactionSetRow row, DBObject dbo, int nY) {
        ICellEditor ed = null;

        // For each visible column...
        for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns()) {
            if (sel.isSelectedColumn(rlc.getName())) {

                IColumn colData = getData(rlc.getName());
                if (colData != null && ((data.isEditable() && colData.isEditable(row, dbo)) || colData.alwaysEditable(row, dbo))) {
                    Rectangle rect = getCellRectangle(data, sel, row, nY);

                    ICellRenderer cr = getRenderer(colData.getType());

                    ed = cr.getEditor(data, colData, row, dbo);
                    if (ed != null) {
                        // The editor is shifted 6 pixels right of the cell's left edge, but its
                        // width is left unchanged.
                        rect.x += 6;
                        ed.getComponent().setBounds(rect);
                    }
                }
            }
        }
        return ed;
    }

    public void setZoom(int n) {
        nIZoom = n;
    }
}
