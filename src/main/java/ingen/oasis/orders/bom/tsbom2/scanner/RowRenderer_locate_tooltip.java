package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.RowRenderer;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

/**
 * Returns the tooltip text of the band under a vertical position. Returns null when no band
 * contains it or when the hit renderer returns null.
 */
public class RowRenderer_locate_tooltip extends RowRenderer_locator
{
	String strTooltip;
	int nX;
	int nYTest;

	public RowRenderer_locate_tooltip(RowRenderer rr)
	{
		super(rr);
	}

	public String getTooltipAt(ITransactionSetRow row, BOM_data data, int nX, int nYTest)
	{
		// Reset state
		this.nX = nX;
		this.nYTest = nYTest;
		// Cleared so that a miss returns null, not the previous tooltip.
		strTooltip = null;

		// Begin process
		process(data, row);

		// Return
		return strTooltip;
	}

	//---------------------
	// Row processing
	//---------------------

	protected void testRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// The range includes both nY and nY + nHeight. Example: nY 20 and nHeight 15 hit Y 20
			// through 35. On an edge shared by two bands, the band tested later supplies the text.
			if (rowSplit == null)
			{
				// Parent row
				strTooltip = rr.parent.getTooltip(data, nX, row, rowSplit, null);
			}
			else
			{
				// Split row
				strTooltip = rr.split.getTooltip(data, nX, row, rowSplit, null);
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
			strTooltip = rr.invoice.getTooltip(data, nX, row, rowSplit, line);
		}
	}

	protected void testRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
		{
			// Check shipment layout
			strTooltip = rr.shipment.getTooltip(data, nX, row, rowSplit, shipLine);
		}
	}

	protected void testRowDescription(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
			strTooltip = rr.description.getTooltip(data, nX, row, null, null);
	}

	protected void testRowNote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
			strTooltip = rr.note.getTooltip(data, nX, row, null, null);
	}

	protected void testRowINote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
			strTooltip = rr.inote.getTooltip(data, nX, row, null, null);
	}
	
	/**
	 * Action bands give tooltips here, though the edit and rectangle scans have no action handler.
	 */
	protected void testRowAction(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		// Determine if Y test hits this row
		if ((nYTest >= nY) && (nYTest <= (nY + nHeight)))
			strTooltip = rr.action.getTooltip(data, nX, row, null, null);
	}
}
