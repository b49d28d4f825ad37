/*
 * Menu action that moves a bill-of-materials row's shipments into a new split. getText offers it
 * only for plain BOM rows with at most one shipment, and on invoice sets also at most one invoice
 * pair. action refuses items not yet transmitted, then builds the split from copies of the old
 * shipments and selects its part column.
 */
package ingen.oasis.orders.bom.tsbom2.actions;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.View;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.swing.Message;

import java.awt.Point;
import java.util.ArrayList;

public class AddFactoryItem
	implements
		IAction
{
	@Override
	public String getName()
	{
		return "AddFactoryItem";
	}
	
	@Override
	public String getText(BOM_data data, ITransactionSetRow row)
	{
		String strValue = null;
		if (!(row.isSplit()|| row.isLot() || row.isProfit() || row.isRebate() || row.isDrawings() || row.isChange()))
		{
			if (row.getTransactionSet().isInvoiceTS())
			{
				if (row.isBOM() && row.getShipments().size() <= 1 && row.getInvoicePairs().size() <= 1)
					strValue = "Add Factory Item";
			}
			else
			{
				if (row.isBOM() && row.getShipments().size() <= 1)
					strValue = "Add Factory Item";
			}
		}
		
		return(strValue);
	}

	public void action(View view, BOM_data data, ITransactionSetRow row, Point p)
	{
		// Copied first, because the shipments are removed from the row below and the copy must
		// still hold them.
		ArrayList<CHSC_SHIPMENTLINE> vOld = (ArrayList<CHSC_SHIPMENTLINE>)row.getShipments().clone();
		
		// Ensure the item has been transmitted.
		if (row instanceof TransactionSetRow)
		{
			TransactionSetRow tsrI = (TransactionSetRow)row;
			if (!tsrI.getOrderTSR().isTransmitted())
			{
				Message.msg(view, "Item not transmitted", "Must transmit item to factory before adding factory shipments.");
				return;
			}
		}
		else
		{
			if (!row.isTransmitted())
			{
				Message.msg(view, "Item not transmitted", "Must transmit item to factory before adding factory shipments.");
				return;
			}
		}

		// With no splits yet, the old shipments leave the row. For an order with one shipment this
		// gives two splits, each holding a copy, and the second is selected; an invoice set gets
		// one split. A row that already has splits keeps its shipments.
		int nCount = row.getSplits().size();

		// Clear old shipments.
		if (nCount == 0)
			if (vOld != null)
				for (CHSC_SHIPMENTLINE s : vOld)
					row.removeShipment(s);
		
		// For orders, first add a split carrying the original shipments.
		if (nCount == 0)
			if (!row.getTransactionSet().isInvoiceTS())
			{
				ITransactionSetRow rowSplit1 = row.newSplit();
				add(rowSplit1, vOld);
			}

		ITransactionSetRow rowSplit = row.newSplit();
		add(rowSplit, vOld);
		if (rowSplit != null)
		{
				rowSplit.getPartNumber();
				view.getSelectionModel().getSelection().setSelectedRow(view.getSelectionModel().getSelection().getRow(), rowSplit, null);
				view.getSelectionModel().setSelectionColumn("PART");
		}
		view.getBOM().rebind();
	}
	
	/**
	 * set copies the old line's values, so the parent line UID from newShipment is saved and
	 * restored to keep each copy tied to its split.
	 */
	void add(ITransactionSetRow rowSplit, ArrayList<CHSC_SHIPMENTLINE> vOld)
	{
		if (rowSplit != null && vOld != null)
		{
			for (CHSC_SHIPMENTLINE s : vOld)
			{
				CHSC_SHIPMENTLINE sR = rowSplit.newShipment();
				int nParentLineUID = sR.getParentLineUID();
				sR.set(s);
				sR.setParentLineUID(nParentLineUID);
			}
		}
	}
}
