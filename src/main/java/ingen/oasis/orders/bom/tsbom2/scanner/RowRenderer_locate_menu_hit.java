package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.RowRenderer;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

/**
 * Reports whether a position falls on a menu area of the band it hits.
 */
public class RowRenderer_locate_menu_hit extends RowRenderer_locator
{
	boolean bHit = false;
	int nX;
	int nYTest;

	public RowRenderer_locate_menu_hit(RowRenderer rr)
	{
		super(rr);
	}

	public boolean isMenuHit(ITransactionSetRow row, BOM_data data, int nX, int nYTest)
	{
		// Reset state
		this.nX = nX;
		this.nYTest = nYTest;
		// Cleared so that a position outside every band returns false.
		bHit = false;

		// Begin process
		process(data, row);

		// Return
		return bHit;
	}

	//---------------------
	// Row processing
	//---------------------

	protected void testRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Every band whose range holds the Y overwrites bHit. The range includes nY + nHeight,
			// so on an edge shared by two bands a later false clears an earlier true.
			if (rowSplit == null)
			{
				// Parent row
				bHit = rr.parent.isMenuHit(data, nX, row, rowSplit, null);
			}
			else
			{
				// Split row
				bHit = rr.split.isMenuHit(data, nX, row, rowSplit, null);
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
			bHit = rr.invoice.isMenuHit(data, nX, row, rowSplit, line);
		}
	}

	protected void testRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Check shipment layout
			bHit = rr.shipment.isMenuHit(data, nX, row, rowSplit, shipLine);
		}
	}

	protected void testRowDescription(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			bHit = rr.description.isMenuHit(data, nX, row, null, null);
		}
	}

	protected void testRowNote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			bHit = rr.note.isMenuHit(data, nX, row, null, null);
		}
	}

	protected void testRowINote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			bHit = rr.inote.isMenuHit(data, nX, row, null, null);
		}
	}

	protected void testRowAction(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			bHit = rr.action.isMenuHit(data, nX, row, null, null);
		}
	}
}
