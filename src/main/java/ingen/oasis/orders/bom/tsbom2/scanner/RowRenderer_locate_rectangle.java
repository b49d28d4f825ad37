/*
 * Computes the screen rectangle of the cell named by a Selection inside one row. getCellRectangle
 * clears rect, stores the selection and runs process. Each test hook checks by reference
 * comparison whether its part of the row is the selected one, and if so asks the matching renderer
 * for the rectangle at that part's y position nY. Hooks that do not match leave rect as it is, so
 * it stays null when nothing matches, and a later match replaces an earlier one.
 */
package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.RowRenderer;
import ingen.oasis.orders.bom.tsbom2.Selection;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.awt.Rectangle;

public class RowRenderer_locate_rectangle extends RowRenderer_locator
{
	Rectangle rect;
	Selection selTest;

	public RowRenderer_locate_rectangle(RowRenderer rr)
	{
		super(rr);
	}

	public Rectangle getCellRectangle(BOM_data data, ITransactionSetRow row, Selection selTest)
	{
		this.selTest = selTest;
		// Cleared so a rectangle from an earlier call is not returned when nothing matches this
		// time.
		rect = null;
	
		// Begin process
		process(data, row);

		// Return
		return rect;
	}

	//---------------------
	// Row processing
	//---------------------

	protected void testRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit, int nY, int nHeight)
	{
		if (selTest.getRow() == row)
		{
			// Split rows match only a split-only selection on the same split object, and the split
			// renderer receives the parent row rather than rowSplit.
			if (rowSplit == null)
			{
				// Parent row
				if (selTest.isParentSelectionOnly())
					rect = rr.parent.getCellRectangle(data, selTest, row, nY);
			}
			else
			{
				// Split row
				if (selTest.isSplitSelectionOnly() && (selTest.getSplit() == rowSplit))
					rect = rr.split.getCellRectangle(data, selTest, row, nY);
			}
		}
	}

	protected void testRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_INVOICELINE[] pair, int nY, int nHeight)
	{
		// Invoice and shipment parts are matched on the selection's invoice pair or shipment line
		// alone, without a row check, and the renderer is given the parent row.
		if (selTest.isSelectedInvoice(pair))
			rect = rr.invoice.getCellRectangle(data, selTest, row, nY);
	}

	protected void testRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine, int nY, int nHeight)
	{
		if (selTest.getShipment() == shipLine)
		{
			rect = rr.shipment.getCellRectangle(data, selTest, row, nY);
		}
	}

	protected void testRowDescription(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if (selTest.getRow() == row)
		{
			// Description, note and internal note require a parent-only selection on this row
			// whose selected column is the renderer's own column.
			if (selTest.isParentSelectionOnly())
			{
				if (selTest.isSelectedColumn(rr.description.getColumnName()))
					rect = rr.description.getCellRectangle(data, selTest, row, nY);
			}
		}
	}

	protected void testRowNote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if (selTest.getRow() == row)
		{
			if (selTest.isParentSelectionOnly())
			{
				if (selTest.isSelectedColumn(rr.note.getColumnName()))
					rect = rr.note.getCellRectangle(data, selTest, row, nY);
			}
		}
	}

	protected void testRowINote(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if (selTest.getRow() == row)
		{
			if (selTest.isParentSelectionOnly())
			{
				if (selTest.isSelectedColumn(rr.inote.getColumnName()))
					rect = rr.inote.getCellRectangle(data, selTest, row, nY);
			}
		}
	}
}
