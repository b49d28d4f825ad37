/*
 * Shows an order BOM as a scroll pane: a HeaderRow is the column header and a TSBOMView is the
 * viewport, and both are fed from one shared BOM_data. Most row, focus and update calls pass
 * straight to the view. Filter and preference changes are first stored in the data and then
 * applied through rebind(). Rows the user marked come from view.getMarked and are sorted by
 * runtime type into order lines, splits, shipments and invoices; selection, deletion and
 * getSelected are built on that sorting. copyBOM and pasteBOM move cell text through the system
 * clipboard as tab-separated lines, and pasteBOM adds rows as it needs them.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.invoice.RowInvoice;
import ingen.oasis.orders.bom.shipment.RowShipment;
import ingen.oasis.swing.bom.HeaderRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.swing.Message;
import istad.swing.Question;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;

/**
 * <p>Title: TSBOM </p>
 * <p>Description: Order BOM</p>
 */
public class TSBOM
        extends JScrollPane implements IBOM
{
    /**
     * Column header over the rows; it is bound to the row layout in rebind and resized in
     * updateSizes, so it stays in step with the view's columns.
     */
    HeaderRow hdr = new HeaderRow();
    /**
     * Shared with the view. It supplies the row layout, the filters, the no-rebind flag and the
     * transaction set whose customer PO is the fallback in getSelected.
     */
    BOM_data data;
    /**
     * Created in the constructor; nearly every row method in this class forwards to it.
     */
    TSBOMView view;

    public BOM_data getData()
    {
        return data;
    }

    public void requestInitialFocus()
{
}

    /**
     * Searches for the first row after row o that has an ICell whose upper-cased text contains
     * strFind, then focuses that row and cell and returns the row. With o null the search starts
     * at the first row. Row o itself is never searched, and if o is not among the rows, nothing is
     * searched and null is returned. Example: rows A, B, C and o = B, so only C is checked. Only
     * the cell text is upper-cased, not strFind, so a lower-case strFind never matches a letter.
     */
    public Object doFind(String strFind, int nP, Object o)
    {
        boolean bScan = o == null;
        for (Row row : view.getRows())
        {
            if (!bScan)
            {
                if (o == row)
                {
                    bScan = true;
                }
            }
            else
            {
                for (int nIndex = 0; nIndex < row.getColumnCount(); nIndex++)
                {
                    if (row.getColumn(nIndex) instanceof ICell)
                    {
                        ICell cell = (ICell) row.getColumn(nIndex);

                        // Appending "" turns the value into a String; a null value becomes the
                        // text "null".
                        String str = cell.getTextValue() + "";

                        str = str.toUpperCase();

                        if (str.indexOf(strFind) >= 0)
                        {
                            row.requestFocus();
                            cell.requestFocus();
                            return row;
                        }
                    }
                }
            }
        }

        return null;
    }

    public void setPopup(javax.swing.JPopupMenu popup)
    {
        view.setPopup(popup);
    }

    boolean bFirst = true;

    /**
     * Overrides the Swing requestFocus() with an empty body, so a plain focus request on the pane
     * moves no focus; the overloads below focus a particular row instead.
     */
    public void requestFocus()
    {
    }

    java.awt.Component cmpFocus = null;

    void setHasFocus(java.awt.Component cmp)
    {
        cmpFocus = cmp;
    }

    /**
     * Does nothing when the view has no row for tsr.
     */
    public void requestFocus(ITransactionSetRow tsr)
    {
        Row row = this.getRow(tsr);

        if (row != null)
        {
            row.requestFocus();

            // scroll to the bottom of the view
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    javax.swing.JScrollBar sbV = getVerticalScrollBar();

                    sbV.setValue(sbV.getMaximum());
                }
            });
        }
    }

    /**
     * Focuses the SO field of the shipment row showing this line; does nothing when no row shows
     * it.
     */
    public void requestFocus(istad.chs.shipments.CHSC_SHIPMENTLINE line)
    {
        RowShipment rowShipment = getShippingRow(line);

        if (rowShipment != null)
        {
            rowShipment.getSOField().requestFocus();
        }
    }

    public void requestFocusPartColumn(ITransactionSetRow tsr)
    {
        // request focus with selection
        Row rowNew = getRow(tsr);

        if (rowNew != null)
        {
            rowNew.requestFocusPartColumn();
        }
    }

    public java.util.ArrayList<Row> getRows()
    {
        return view.getRows();
    }

    public Row addRow()
    {
        return view.addRow();
    }

    /**
     * Returns the row after row in view order. When row is the last row, or is not in the list at
     * all, a new row is appended with addRow and returned. Example: rows [A, B] and getNextRow(B)
     * appends C and returns it. pasteBOM relies on this to grow the BOM while it pastes.
     */
    public Row getNextRow(Row row)
    {
        Row rowNext = null;

        boolean bNext = false;

        for (Row rowT : view.getRows())
        {
            if (bNext)
            {
                rowNext = rowT;
                break;
            }
            else
            {
                if (row == rowT)
                {
                    bNext = true;
                }
            }
        }

        if (rowNext == null)
        {
            rowNext = addRow();
        }

        return rowNext;
    }

    public void clearSelection()
    {
        view.clearSelection();
    }

    /**
     * The view is built with this pane and the data before it becomes the viewport.
     */
    public TSBOM(BOM_data data)
    {
        this.data = data;

        view = new TSBOMView(this, data);

        this.setColumnHeaderView(hdr);
        this.setViewportView(view);
        // Unit and block increments are both 30, so a page click scrolls as far as one arrow step.
        this.getVerticalScrollBar().setUnitIncrement(30);
        this.getVerticalScrollBar().setBlockIncrement(30);
    }

    /**
     * The filter is stored in the data; rebind then rebuilds the rows so they reflect it.
     */
    public void setFilterManufacturerID(String strID)
    {
        data.setFilterManufacturerID(strID);

        rebind();
    }

    public void setFilterTransaction(istad.sql.DBObject dbo)
    {
        data.setFilterTransaction(dbo);

        rebind();
    }

    public void setValues()
    {
        view.update();
    }

    /**
     * The pane itself, not cmp, is passed as the parent. Rebinding afterwards applies any layout
     * the user changed.
     */
    public void editPreferences(Component cmp)
    {
        data.editPreferences(this);

        rebind();
    }

    /**
     * Skipped when there is no row layout or when the data sets the no-rebind flag. The header is
     * bound to the layout before the view rebinds its rows.
     */
    public void rebind()
    {
        if (data.getRowLayout() != null && !data.getNoRebind())
        {
            hdr.bind(data.getRowLayout());

            view.rebind();
        }
    }

    public void setEditable()
    {
        view.setEditable();
    }

    /**
     * Like rebind it needs a row layout, but it ignores getNoRebind and only re-sizes, without
     * binding a new layout.
     */
    public void updateSizes()
    {
        if (data.getRowLayout() != null)
        {
            hdr.rebind();

            view.updateSizes();
        }
    }

    public void update()
    {
        view.update();
    }

    public void updateRecalulatedValues()
    {
        view.updateRecalulatedValues();
    }

    public void commit()
    {
        view.commit();
    }

    public void clearMarked()
    {
        view.clearMarked();
    }

    /**
     * Returns a new raw list on each call, filled by the view with whatever objects are marked,
     * rows of several types mixed.
     */
    public java.util.ArrayList getMarked()
    {
        java.util.ArrayList v = new java.util.ArrayList();

        view.getMarked(v);

        return v;
    }

    /**
     * Keeps the marked objects that are Row, in marked order. The RowSplit test comes first, so a
     * marked split is never returned here even if it is also a Row.
     */
    public Row[] getMarkedOrderLines()
    {
        java.util.ArrayList vReturn = new java.util.ArrayList();
        java.util.ArrayList v = new java.util.ArrayList();

        view.getMarked(v);

        for (int nIndex = 0; nIndex < v.size(); nIndex++)
        {
            Object o = v.get(nIndex);

            if (o instanceof RowSplit)
            {
                // skip
            }
            else
            {
                if (o instanceof Row)
                {
                    vReturn.add(o);
                }
            }
        }

        Row[] rows = new Row[vReturn.size()];

        for (int nIndex = 0; nIndex < vReturn.size(); nIndex++)
        {
            rows[nIndex] = (Row) vReturn.get(nIndex);
        }

        return rows;
    }

    public void selectOrderLines()
    {
        view.selectOrderLines(null);
    }

    public void selectInvoiceLines()
    {
        view.selectInvoiceLines(null);
    }

    public void selectShipmentLines()
    {
        view.selectShipmentLines(null);
    }

    public boolean hasShipmentLines(String strLotNumber)
    {
        return view.hasShipmentLines(strLotNumber);
    }

    /**
     * Same pattern as getMarkedOrderLines, but keeps only RowSplit objects; getMarkedShipments and
     * getMarkedInvoices do the same for their own types. Each returns an empty array when nothing
     * of that type is marked.
     */
    public RowSplit[] getMarkedItemSplits()
    {
        java.util.ArrayList vReturn = new java.util.ArrayList();
        java.util.ArrayList v = new java.util.ArrayList();

        view.getMarked(v);

        for (int nIndex = 0; nIndex < v.size(); nIndex++)
        {
            Object o = v.get(nIndex);

            if (o instanceof RowSplit)
            {
                vReturn.add(o);
            }
        }

        RowSplit[] rows = new RowSplit[vReturn.size()];

        for (int nIndex = 0; nIndex < vReturn.size(); nIndex++)
        {
            rows[nIndex] = (RowSplit) vReturn.get(nIndex);
        }

        return rows;
    }

    public RowShipment[] getMarkedShipments()
    {
        java.util.ArrayList vReturn = new java.util.ArrayList();
        java.util.ArrayList v = new java.util.ArrayList();

        view.getMarked(v);

        for (int nIndex = 0; nIndex < v.size(); nIndex++)
        {
            Object o = v.get(nIndex);

            if (o instanceof RowShipment)
            {
                vReturn.add(o);
            }
        }

        RowShipment[] rows = new RowShipment[vReturn.size()];

        for (int nIndex = 0; nIndex < vReturn.size(); nIndex++)
        {
            rows[nIndex] = (RowShipment) vReturn.get(nIndex);
        }

        return rows;
    }



    /**
     * Maps each marked shipment row to the shipment line behind it.
     */
    public java.util.ArrayList<istad.chs.shipments.CHSC_SHIPMENTLINE> getSelectedShipments()
    {
        java.util.ArrayList<istad.chs.shipments.CHSC_SHIPMENTLINE> v =
                new java.util.ArrayList<istad.chs.shipments.CHSC_SHIPMENTLINE>();

        for (RowShipment row : getMarkedShipments())
        {
            v.add(row.getShipment());
        }
        return v;
    }



    public RowInvoice[] getMarkedInvoices()
    {
        java.util.ArrayList vReturn = new java.util.ArrayList();
        java.util.ArrayList v = new java.util.ArrayList();

        view.getMarked(v);

        for (int nIndex = 0; nIndex < v.size(); nIndex++)
        {
            Object o = v.get(nIndex);

            if (o instanceof RowInvoice)
            {
                vReturn.add(o);
            }
        }

        RowInvoice[] rows = new RowInvoice[vReturn.size()];

        for (int nIndex = 0; nIndex < vReturn.size(); nIndex++)
        {
            rows[nIndex] = (RowInvoice) vReturn.get(nIndex);
        }

        return rows;
    }

    public RowShipment getShippingRow(CHSC_SHIPMENTLINE line)
    {
        return view.getShippingRow(line);
    }

    public Row getRow(ITransactionSetRow tsr)
    {
        return view.getRow(tsr);
    }

    /**
     * Never returns null; it returns an empty list when no order line is marked.
     */
    public java.util.ArrayList<Row> getSelectedRows()
    {
        Row[] rows = getMarkedOrderLines();

        java.util.ArrayList<Row> al;
        if (rows != null && rows.length > 0)
        {
            al = new java.util.ArrayList<Row>();
            for (Row r : rows)
            {
                al.add(r);
            }
        }
        else
        {
            al = new java.util.ArrayList<Row>();
        }
        return al;
    }

    public Row getSelectedRow()
    {
        return view.getSelectedRow();
    }

    /**
     * Picks the database objects a caller should act on, in up to three steps. First, each marked
     * Row, RowSplit, RowInvoice or RowShipment gives its customer PO line. If nothing is marked,
     * the marked order lines that are parts are used, or else the focused row, but only when its
     * PO line is a part. If none of these applies, the whole customer PO is returned alone.
     * Example: nothing is marked and the focused line is not a part, so the result is [customer
     * PO]. The result is never null or empty.
     */
    public istad.sql.DBObject[] getSelected()
    {
        istad.sql.DBObject[] dbos = null;

        java.util.ArrayList v = getMarked();

        // The array has one slot per marked object, whatever its type.
        if (v.size() > 0)
        {
            dbos = new istad.sql.DBObject[v.size()];

            int nIndex = 0;

            for (Object o : v)
            {
                if (o instanceof Row)
                {
                    Row row = (Row) o;

                    dbos[nIndex++] = row.getTransactionSetRow().getCustomerPOLine();
                }
                else
                {
                    if (o instanceof RowSplit)
                    {
                        RowSplit row = (RowSplit) o;

                        dbos[nIndex++] = row.getTransactionSetRow().getCustomerPOLine();
                    }
                    else
                    {
                        if (o instanceof RowInvoice)
                        {
                            RowInvoice row = (RowInvoice) o;

                            dbos[nIndex++] = row.getTransactionSetRow().getCustomerPOLine();
                        }
                        else
                        {
                            if (o instanceof RowShipment)
                            {
                                RowShipment row = (RowShipment) o;

                                dbos[nIndex++] = row.getTransactionSetRow().getCustomerPOLine();
                            }
                        }
                    }
                }
            }
        }

        if (dbos == null)
        {
            java.util.ArrayList<Row> vRows = getSelectedRows();

            if (vRows.size() > 0)
            {
                dbos = new istad.sql.DBObject[vRows.size()];

                int nIndex = 0;

                for (Row row : vRows)
                {
                    if ((row.getTransactionSetRow().getCustomerPOLine()).isPart())
                    {
                        dbos[nIndex++] = row.getTransactionSetRow().getCustomerPOLine();
                    }
                }
            }
            else
            {
                Row row = this.getSelectedRow();

                if (row != null)
                {
                    if ((row.getTransactionSetRow().getCustomerPOLine()).isPart())
                    {
                        dbos = new istad.sql.DBObject[1];
                        dbos[0] = row.getTransactionSetRow().getCustomerPOLine();
                    }
                }
            }
        }

        // Final fallback: with no usable line, the order as a whole is the target.
        if (dbos == null)
        {
            dbos = new istad.sql.DBObject[1];
            dbos[0] = data.getTransactionSet().getCustomerPO();
        }

        return dbos;
    }

    public void copy()
    {
    }

    public void paste()
    {
    }

    public void setValueAtSelectedCell(String str)
    {
    }

    /**
     * Writes the line "PO: <number>", a blank line, and then one line per non-blank row, with that
     * row's ICell texts joined by tabs. Example: PO 123 and one row with ICells A and B in columns
     * 1 and 2 give "PO: 123\n\n\tA\tB\n". Blank rows are left out, so the pasted lines may fall on
     * different rows.
     */
    public void copyBOM()
    {
        // Build text data
        String str = "PO: " + data.getTransactionSet().getCustomerPO().getPONumber() + "\n";

        str += "\n";

        for (Row row : getRows())
        {
            if (!row.getTransactionSetRow().isBlank())
            {
                for (int nIndex = 0; nIndex < row.getColumnCount(); nIndex++)
                {
                    if (row.getColumn(nIndex) instanceof ICell)
                    {
                        ICell ic = (ICell) row.getColumn(nIndex);

                        // A tab goes before every ICell except one in column 0. pasteBOM skips
                        // that leading tab when column 0 is not an ICell, so it does no harm.
                        if (nIndex > 0)
                        {
                            str += "\t";
                        }

                        str += ic.getTextValue();
                    }
                }
                str += "\n";
            }
        }

        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

        // A null owner means no notice is asked for when another program replaces the clipboard
        // contents.
        clip.setContents(new StringSelection(str), null);
    }

    /**
     * Pastes clipboard lines into successive rows. It starts at the selected row and its selected
     * cell, or else at the first row, adding one if there are none. Any exception is reported in a
     * message, including a clipboard with no text or one holding only the PO line (where nextToken
     * throws). Cells already set before the failure keep their new values.
     */
    public void pasteBOM()
    {
        try
        {
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable tfr = clip.getContents(null);
            String str = (String) tfr.getTransferData(DataFlavor.stringFlavor);

            // StringTokenizer never returns empty tokens, so runs of "\n" act as one break. The
            // blank line after the PO header therefore never reaches the loop.
            StringTokenizer st = new StringTokenizer(str, "\n");

            if (st.hasMoreTokens())
            {
                String strLine = st.nextToken();

                Row row = getSelectedRow();
                int nAnchor = 0;

                if (row == null)
                {
                    if (getRows().size() == 0)
                    {
                        row = addRow();
                    }
                    else
                    {
                        row = getRows().get(0);
                    }
                }
                else
                {
                    // A negative offset, meaning no cell is selected, starts the paste at column
                    // 0.
                    nAnchor = row.getSelectedCellOffset();

                    if (nAnchor < 0)
                    {
                        nAnchor = 0;
                    }
                }

                // Text starting with "PO: " is treated as copyBOM output: its header line is
                // skipped and the paste starts at column 0 so the columns line up again.
                if (strLine.startsWith("PO: "))
                {
                    nAnchor = 0;

                    strLine = st.nextToken();
                }

                for (; row != null; row = getNextRow(row))
                {
                    // Handle blank lines in the middle of the input
                    String strCells = strLine.replaceAll("[\\r\\n]+$", "");
                    strLine = strLine.trim();

                    if (strLine.length() > 0)
                    {

                        // A limit of -1 keeps trailing empty fields, so empty cells still take
                        // their places. Example: "\tA\t" gives ["", "A", ""].
                        String[] astrCell = strCells.split("\t", -1);
                        // Drops the leading empty field from copyBOM output when pasting at column
                        // 0 and column 0 is not an ICell. Example: "\tA\tB" then puts A in column
                        // 1 and B in column 2.
                        int nCell = (nAnchor == 0 && strCells.startsWith("\t") &&
                                     row.getColumnCount() > 0 &&
                                     !(row.getColumn(0) instanceof ICell)) ? 1 : 0;

                        // Walks the columns from the anchor and stops when the fields or the
                        // columns run out. Columns that are not ICells take no field. A read-only
                        // ICell still takes its field and is left unchanged, which keeps the later
                        // fields in their columns.
                        for (int nIndex = nAnchor;
                                nCell < astrCell.length && nIndex < row.getColumnCount();
                                nIndex++)
                        {
                            if (row.getColumn(nIndex) instanceof ICell)
                            {
                                ICell ic = (ICell) row.getColumn(nIndex);

                                String strValue = astrCell[nCell++];
                                if (ic.isEditable())
                                {
                                    ic.setTextValue(strValue);
                                    ic.getValues();
                                }
                            }
                        }
                    }
                    // Stops before getNextRow so that finishing the input does not also add a row.
                    if (!st.hasMoreTokens())
                    {
                        break;
                    }
                    strLine = st.nextToken();
                }
                if (row != null)
                {
                    // make sure a row follows the last pasted one
                    getNextRow(row);
                }
            }
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error pasting order BOM", ex);
        }
    }

    public void setZoom(int n)
    {
    }

    /**
     * Does nothing once the customer PO has been transmitted. With a row selected, the new line is
     * added through that row's transaction set with the row passed in; otherwise it is added to
     * the BOM's transaction set. rebind must run before getRow, or the view would not yet hold a
     * row for the new line.
     */
    public void insertRow()
    {
        if (!data.getTransactionSet().getCustomerPO().isTransmitted())
        {
            Row row = this.getSelectedRow();

            ITransactionSetRow itrNew = null;

            if (row != null)
            {
                itrNew = row.getTransactionSetRow().getTransactionSet().addRow(row.getTransactionSetRow());
                this.rebind();
            }
            else
            {
                itrNew = data.getTransactionSet().addRow();
                this.rebind();
            }
            if (itrNew != null)
            {
                Row rowNew = this.getRow(itrNew);

                if (rowNew != null)
                {
                    rowNew.requestFocusPartColumn();
                }
            }
        }
    }

    public java.util.ArrayList<ITransactionSetRow> getSelectedTransactionSetRows()
    {
        java.util.ArrayList<ITransactionSetRow> v =
                new java.util.ArrayList<ITransactionSetRow>();

        for (Row row : getSelectedRows())
        {
            v.add(row.getTransactionSetRow());
        }

        return v;
    }

    /**
     * Returns null when no row is selected.
     */
    public ITransactionSetRow getTransactionSetRowWithFocus()
    {
        if (view.getSelectedRow() != null)
        {
            return view.getSelectedRow().getTransactionSetRow();
        }
        else
        {
            return null;
        }
    }

    public void setInvoiceBOM(boolean b)
    {
    }

    /**
     * Covers every row the view holds, marked or not.
     */
    public java.util.ArrayList<ITransactionSetRow> getShowingTransactionSetRows()
    {
        java.util.ArrayList<ITransactionSetRow> v =
                new java.util.ArrayList<ITransactionSetRow>();

        for (Row row : getRows())
        {
            v.add(row.getTransactionSetRow());
        }

        return v;
    }

    /**
     * Marked shipments and splits are removed first. If any shipment was handled, or any split
     * removal succeeded, the marked order rows are left alone for this call. A split that throws
     * is reported and the loop goes on with the next split.
     */
    public void removeSelected()
    {
        Row[] rows = getMarkedOrderLines();
        RowSplit[] splits = getMarkedItemSplits();
        RowShipment[] shipments = getMarkedShipments();

        boolean bFoundCheck = false;

        for (int nIndex = 0; nIndex < shipments.length; nIndex++)
        {
            shipments[nIndex].getTransactionSetRow().removeShipment(shipments[nIndex].getShipment());

            bFoundCheck = true;
        }

        for (int nIndex = 0; nIndex < splits.length; nIndex++)
        {
            try
            {
                splits[nIndex].getTransactionSetRow().removeSplit(splits[nIndex].getTransactionSetRowSplit());

                bFoundCheck = true;
            }
            catch (Exception ex)
            {
                Message.msg(this, "Error removing split", ex);
            }
        }

        // With no order line marked, the focused row becomes the single row to delete.
        if (!bFoundCheck)
        {
            if (rows == null || rows.length == 0)
            {
                Row rowS = getSelectedRow();

                if (rowS != null)
                {
                    rows = new Row[1];
                    rows[0] = rowS;

                }
            }

            if (rows != null && rows.length > 0)
            {
                String strRC;

                strRC = Question.question(this,
                                          "Delete order row?",
                                          "Ok to delete (remove) order row?",
                                          "Yes",
                                          "Cancel");
                // Deletes only on an explicit "Yes"; closing or cancelling the dialog returns
                // something else.
                if (strRC != null && strRC.equals("Yes"))
                {
                    try
                    {
                        boolean bTransmitted = false;

                        for (Row row : rows)
                        {
                            // A transmitted line outside an invoice set is kept, and one warning
                            // covers all such lines. An SQLException stops the loop, and the rows
                            // removed before it stay removed.
                            if (row.getTransactionSetRow().isTransmitted() &&
                                !row.getTransactionSetRow().getTransactionSet().isInvoiceTS())
                            {
                                bTransmitted = true;
                            }
                            else
                            {
                                row.getTransactionSetRow().remove();
                            }
                        }

                        if (bTransmitted)
                        {
                            Message.msg(this,
                                        "One or more lines transmitted",
                                        "One or more lines have already been transmitted to the factory. Consider cancelling the line instead (or zero the quantity).");
                        }
                    }
                    catch (SQLException ex)
                    {
                        Message.msg(this, "Error removing row", ex);
                    }
                    rebind();
                }
            }
        }
        // Runs on every path, including cancel, so the view is rebuilt and every mark is cleared.
        this.rebind();
        clearMarked();
    }

    /**
     * Toggles all rows together, based on the first row: if it hides its actions, every row shows
     * its actions and the description and note areas the row layout enables; otherwise every row
     * hides all four. With no rows nothing happens.
     */
    public void showAll()
    {
        boolean bFirst = true;
        boolean bShow = false;

        for (Row row : getRows())
        {
            if (bFirst)
            {
                bFirst = false;
                bShow = !row.getShowActions();
            }
            if (bShow)
            {
                row.setShowActions(true);
                row.setShowDescription(this.getData().getRowLayout().getShowDescription());
                row.setShowNote(this.getData().getRowLayout().getShowNote());
                row.setShowINote(this.getData().getRowLayout().getShowINote());
            }
            else
            {
                row.setShowActions(false);
                row.setShowDescription(false);
                row.setShowNote(false);
                row.setShowINote(false);
            }
        }
    }

    /**
     * A toggle driven by the first row: every row is set to the opposite of the first row's
     * description state, so rows that differed end up the same. showINotes and showNotes work the
     * same way.
     */
    public void showDescriptions()
    {
        boolean bFirst = true;
        boolean bShow = false;

        for (Row row : getRows())
        {
            if (bFirst)
            {
                bFirst = false;
                bShow = !row.getShowDescription();
            }
            row.setShowDescription(bShow);
        }
    }

    public void showINotes()
    {
        boolean bFirst = true;
        boolean bShow = false;

        for (Row row : getRows())
        {
            if (bFirst)
            {
                bFirst = false;
                bShow = !row.getShowINote();
            }
            row.setShowINote(bShow);
        }
    }

    public void showNotes()
    {
        boolean bFirst = true;
        boolean bShow = false;

        for (Row row : getRows())
        {
            if (bFirst)
            {
                bFirst = false;
                bShow = !row.getShowNote();
            }
            row.setShowNote(bShow);
        }
    }

    public void getColumnWidths(java.util.Vector<RowLayoutColumn> v)
    {
    }
}
