/*
 * Turns a mouse point into a Selection for one row, and on mouse down forwards clicks on the
 * action part. getSelectionAt converts the point to a row-relative y, clears sel and runs process.
 * Each hook tests whether that y falls in its band from nY to nY + nHeight. If it does, the hook
 * builds a Selection from the row, split, invoice or shipment line and the column under x. The
 * result is null when no band is hit.
 */
package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.RowRenderer;
import ingen.oasis.orders.bom.tsbom2.Selection;
import ingen.oasis.orders.bom.tsbom2.View;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.awt.Point;

public class RowRenderer_locate_selection extends RowRenderer_locator
{
	View view;
	Selection sel;
	int nX;
	int nYTest;
	Point p;
	boolean bMouseDown = false;

	public RowRenderer_locate_selection(RowRenderer rr)
	{
		super(rr);
	}

	public Selection getSelectionAt(View view, ITransactionSetRow row, BOM_data data, Point p, int nYOffset,
			boolean bMouseDown)
	{
		this.view = view;
		this.nX = p.x;
		this.p = p;
		// Row-relative y: with p.y 120 and nYOffset 100, nYTest is 20.
		this.nYTest = p.y - nYOffset;
		this.bMouseDown = bMouseDown;
		sel = null;

		// Begin process
		process(data, row);

		// Return
		return sel;
	}

	//---------------------
	// Row processing
	//---------------------

	protected void testRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit, int nY, int nHeight)
	{
		// Both ends are inclusive: nY 10 with nHeight 10 hits for nYTest 10 through 20. A y on a
		// shared edge therefore matches two bands, and whichever hook runs last sets sel.
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			if (rowSplit == null)
			{
				// Parent row
				sel = new Selection(row, rowSplit, null, rr.parent.getSelectedColumn(data, nX));
			}
			else
			{
				// Split row
				sel = new Selection(row, rowSplit, null, rr.split.getSelectedColumn(data, nX));
			}
		}
	}

	protected void testRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_INVOICELINE[] pair, int nY, int nHeight)
	{
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Determine which row was hit
			CHSC_INVOICELINE line = (pair[0] != null) ? pair[0] : pair[1];

			// Invoice selections use the first non-null entry of pair as the line, e.g. {null, L}
			// gives L.
			sel = new Selection(row, rowSplit, line, rr.invoice.getSelectedColumn(data, nX));
		}
	}

	protected void testRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine, int nY, int nHeight)
	{
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
			sel = new Selection(row, rowSplit, shipLine, rr.shipment.getSelectedColumn(data, nX));
	}

	protected void testRowDescription(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Text rows use the renderer's column name without looking at x, and record no split or
		// line.
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
			sel = new Selection(row, null, null, rr.description.getColumnName());
	}

	protected void testRowNote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
			sel = new Selection(row, null, null, rr.note.getColumnName());
	}

	protected void testRowINote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
			sel = new Selection(row, null, null, rr.inote.getColumnName());
	}

	/**
	 * The action part never sets sel. It only passes the click point to the action renderer, and
	 * only when bMouseDown is true and y falls in its band.
	 */
	protected void testRowAction(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// On mouse down, determine if Y test hits this row
		if (bMouseDown)
		{
			if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
				rr.action.hit(view, data, row, p);
		}
	}
}
