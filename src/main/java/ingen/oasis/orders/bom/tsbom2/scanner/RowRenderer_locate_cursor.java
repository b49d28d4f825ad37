package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.RowRenderer;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.awt.Cursor;

/**
 * Scans a row and reports the mouse cursor for the band under a vertical position. Returns null
 * when no band contains it.
 */
public class RowRenderer_locate_cursor extends RowRenderer_locator
{
	Cursor csr;
	int nX;
	int nYTest;

	public RowRenderer_locate_cursor(RowRenderer rr)
	{
		super(rr);
	}

	public Cursor getCursorAt(ITransactionSetRow row, BOM_data data, int nX, int nYTest)
	{
		// Reset state
		this.nX = nX;
		this.nYTest = nYTest;
		// Cleared before each scan so that a miss returns null, not the previous result.
		csr = null;

		// Begin process
		process(data, row);

		// Return
		return csr;
	}

	//---------------------
	// Row processing
	//---------------------

	protected void testRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// The hit range includes both nY and nY + nHeight. Example: nY 20 and nHeight 15 hit Y
			// 20 through 35. A Y on an edge shared by two bands hits both, and the band tested
			// later sets the cursor.
			if (rowSplit == null)
			{
				// Parent row
				csr = rr.parent.getCursor(data, nX, row, rowSplit, null);
			}
			else
			{
				// Split row
				csr = rr.split.getCursor(data, nX, row, rowSplit, null);
			}
		}
	}

	/**
	 * pair must not be null. Its first line is preferred and the second is used only when the
	 * first is null.
	 */
	protected void testRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_INVOICELINE[] pair, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Determine which row was hit
			CHSC_INVOICELINE line = (pair[0] != null) ? pair[0] : pair[1];

			// Check invoice layout
			csr = rr.invoice.getCursor(data, nX, row, rowSplit, line);
		}
	}

	protected void testRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Check shipment layout
			csr = rr.shipment.getCursor(data, nX, row, rowSplit, shipLine);
		}
	}

	protected void testRowDescription(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Check description layout
			csr = rr.description.getCursor(data, nX, row, null, null);
		}
	}

	protected void testRowNote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Check note layout
			csr = rr.note.getCursor(data, nX, row, null, null);
		}
	}

	protected void testRowINote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Check internal note layout
			csr = rr.inote.getCursor(data, nX, row, null, null);
		}
	}

	protected void testRowAction(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Check action layout
			csr = rr.action.getCursor(data, nX, row, null, null);
		}
	}
}
