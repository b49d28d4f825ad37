/*
 * Finds the cell editor for a given selection within one transaction set row. getEditor stores the
 * selection and position in fields, passes nY to the base locator, and runs process. The test
 * hooks below compare each parent, split, invoice, shipment and text part with the stored
 * selection by object identity, and store the matching renderer's editor in ed, which getEditor
 * returns. When several hooks match, the last one to run decides the result.
 */
package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.RowRenderer;
import ingen.oasis.orders.bom.tsbom2.Selection;
import ingen.oasis.orders.bom.tsbom2.cell.ICellEditor;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

public class RowRenderer_edit extends RowRenderer_locator
{
	/**
	 * Result slot written by the test hooks and returned by getEditor.
	 */
	ICellEditor ed;
	Selection selTest;

	int nX;
	int nY;

	public RowRenderer_edit(RowRenderer rr)
	{
		super(rr);
	}

	public ICellEditor getEditor(BOM_data data, ITransactionSetRow row, Selection selTest, int nX, int nY)
	{
		this.selTest = selTest;
		this.nX = nX;
		this.nY = nY;

		// Given to the base before process runs, so anything read during the walk sees this call's
		// position.
		super.setVLocation(nY);

		process(data, row);

		// Return
		return ed;
	}

	//---------------------
	// Row processing
	//---------------------

	protected void testRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit, int nY, int nHeight)
	{
		if (selTest.getRow() == row)
		{
			// A null split means the parent line itself. A parent editor is offered only when the
			// selection covers the parent alone, and a split editor only when the selection is
			// split-only and names this very split object.
			if (rowSplit == null)
			{
				// Parent row
				if (selTest.isParentSelectionOnly())
					ed = rr.parent.getEditor(data, selTest, row, null, nY);
			}
			else
			{
				// Split row
				if (selTest.isSplitSelectionOnly() && (selTest.getSplit() == rowSplit))
					ed = rr.split.getEditor(data, selTest, rowSplit, null, nY);
			}
		}
	}

	protected void testRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_INVOICELINE[] pair, int nY, int nHeight)
	{
		if (selTest.isSelectedInvoice(pair))
		{
			// Determine which line and row to edit
			CHSC_INVOICELINE line = (pair[0] != null) ? pair[0] : pair[1];
			// Invoice and shipment editors work on the split when there is one, else on the parent
			// row. The line is the first non-null entry of pair, e.g. {null, L} gives L.
			ITransactionSetRow rowE = (rowSplit != null) ? rowSplit : row;

			ed = rr.invoice.getEditor(data, selTest, rowE, line, nY);
		}
	}

	protected void testRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine, int nY, int nHeight)
	{
		if (selTest.getShipment() == shipLine)
		{
			// Determine which row to edit
			ITransactionSetRow rowE = (rowSplit != null) ? rowSplit : row;

			ed = rr.shipment.getEditor(data, selTest, rowE, shipLine, nY);
		}
	}

	protected void testRowDescription(BOM_data data, ITransactionSetRow row, int nY, int nHeight)
	{
		if (selTest.getRow() == row)
		{
			if (selTest.isParentSelectionOnly())
			{
				// Text rows yield an editor only when the parent row alone is selected and the
				// selected column is this renderer's own column.
				if (selTest.isSelectedColumn(rr.description.getColumnName()))
					ed = rr.description.getEditor(data, selTest, row, null, nY);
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
					ed = rr.note.getEditor(data, selTest, row, null, nY);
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
					ed = rr.inote.getEditor(data, selTest, row, null, nY);
			}
		}
	}
}
