/*
 * Looks up a fresh part price for BOM rows of an order that has not been transmitted, and writes
 * each found part onto the row's customer PO line. The rows come from the editor's BOM selection
 * or, after the user confirms, from every showing row. Null, non-BOM and lot rows are skipped, and
 * each remaining row gets its own price-list context before the shared PriceList is queried. After
 * the loop the BOM marks are cleared and its values refreshed, "SetRowUpdate" is fired and a count
 * is reported; any exception becomes an error message instead.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.editor.OrderEditor;

import istad.swing.Message;
import istad.swing.Question;

import java.util.ArrayList;

public class RepriceTool extends FeatureWrapper
{
	OrderEditor ed;

	public RepriceTool(OrderEditor oe)
	{
		super("ingen.oasis.orders.editor.feature.RepriceTool", "Reprice", "1.0", "Reprice cost (not sell).", null);
		this.ed = oe;
	}

	public void action(FeatureAction action)
	{
		try
		{
			// A transmitted order is left untouched, with no message.
			if (!(ed.getTransactionSet().getCustomerPO().isTransmitted()))
			{
				ArrayList<ITransactionSetRow> vTSR = ed.getControls().getBOM().getSelectedTransactionSetRows();

				if (vTSR.size() == 0)
				{
					String strRC = Question.question(ed, "Reprice all rows?",
							"No individual rows were selected. Reprice all items on the order?", "All", "Cancel");

					// Any answer other than "All", including a null one, keeps the empty list, so
					// the block below is skipped and nothing is reported.
					if (strRC != null && strRC.equals("All"))
						vTSR = ed.getControls().getBOM().getShowingTransactionSetRows();
				}

				if (vTSR.size() > 0)
				{
					int nCount = 0;

					for (ITransactionSetRow tsr : vTSR)
					{
						if (tsr == null || !(tsr.isBOM()) || tsr.isLot()) continue;

						Part part = null;
						String strMFG = tsr.getManufacturerID();
						String strDistributorID = tsr.getTransactionSet().getCustomerPO().getDistributorID();
						PriceListContext plc = new PriceListContext(tsr.getContext());
						plc.setDBO(tsr.getCustomerPOLine());
						plc.setManufacturerID(tsr.getManufacturerID());
						plc.setCustomerID(tsr.getTransactionSet().getCustomerPO().getDistributorID());
						plc.setStandardWaitTime();
						part = PriceList.getInstance().getPart(plc, tsr.getPartNumber());
						// The row context is committed after every lookup, whether or not a part
						// came back.
						tsr.getContext().commit();

						// Only rows where a part was found are counted; for example, 5 eligible
						// rows with 2 null lookups report "Repriced 3 items".
						if (part != null)
						{
							tsr.getCustomerPOLine().set(part);
							nCount++;
						}
					}

					ed.getControls().getBOM().clearMarked();
					ed.getControls().getBOM().setValues();
					ed.getTransactionSet().fireAction(ed, "SetRowUpdate");
					Message.msg(ed, "Repriced order", "Repriced " + nCount + " items on the order");
				}
			}

		} catch (Exception ex)
		{
			Message.msg(ed, "Error repricing order", ex);
		}
	}
}
