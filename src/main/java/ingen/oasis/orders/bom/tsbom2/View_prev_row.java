/*
 * Finds the selection just before a given one in the bill-of-materials view. prevRow seeds the
 * result with the set's last row, then scans the showing rows. Each entry reached before the
 * current selection replaces the result, and reaching the current entry freezes it. For rows A, B,
 * C with B selected, A is returned; with A selected the result stays C, so stepping back wraps
 * around.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.scanner.TSScanner;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

public class View_prev_row
	extends 
		TSScanner
{
	Selection selNow;
	Selection selNext;
	
	/**
	 * Becomes true once the current selection's entry is reached; every later entry is then
	 * ignored.
	 */
	boolean bFound = false;
	
	public View_prev_row()
	{
	}
	
	public void process(BOM_data data, ITransactionSet ts)
	{
		processStartSet(data, ts);
		
		for (ITransactionSetRow row : data.getShowingRows())
				process(data, row);

		processEndSet(data, ts);
	}
	
	public Selection prevRow(BOM_data data, ITransactionSet ts, Selection selIn)
	{
		selNow = selIn;
		selNext = new Selection(
							(ITransactionSetRow)(ts.getRows().get(ts.getRows().size() - 1)),
							null, 
							null,
							selIn.getSelectedColumnName());
		
		process(data, ts);
		return(selNext);
	}
	
	protected void processRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow split)
	{
		if (!bFound)
		{
			// A parent-only selection matches on the row alone, while a split selection must also
			// match the split; any other entry becomes the new candidate.
			if (row == selNow.getRow() && selNow.isParentSelectionOnly())
				bFound = true;
			else
				if (row == selNow.getRow() && split == selNow.getSplit() && selNow.isSplitSelectionOnly())
					bFound = true;
				else
					selNext.setSelectedRow(row, split, null);
		}
	}

	protected void processRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow split, CHSC_INVOICELINE[] pair)
	{					
		if (!bFound)
		{
			// Uses the first line of the pair, falling back to the second when the first is null.
			CHSC_INVOICELINE line = (pair[0] != null ? pair[0] : pair[1]);
			if (row == selNow.getRow() && line == selNow.getInvoice() && selNow.isInvoiceSelection())
				bFound = true;
			else
				selNext.setSelectedRow(row, split, line);		
		}
	}
	
	protected void processRowShipment(
			BOM_data data, 
			ITransactionSetRow row, 
			ITransactionSetRow split, 
			CHSC_SHIPMENTLINE shipLine)
	{
		if (!bFound)
		{
			if (row == selNow.getRow() && shipLine == selNow.getShipment() && selNow.isShipmentSelection())
				bFound = true;
			else
				selNext.setSelectedRow(row, split, shipLine);
		}
	}
}
