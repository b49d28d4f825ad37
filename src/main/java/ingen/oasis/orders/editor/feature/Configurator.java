/*
 * Runs the part configurator for the BOM line that has focus, on its own thread. Pending BOM edits
 * are committed, the configurator is asked for parts, and each returned part fills a row. The
 * focused row takes the first part, and rows added from it take the rest. A "changed" LookupEvent
 * is then broadcast and the BOM redrawn; any exception becomes an error message.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.plu.LookupEvent;
import istad.chs.specialization.event.Broadcaster;
import istad.swing.Message;
import istad.util.StringExtras;

import javax.swing.JTabbedPane;

public class Configurator extends FeatureWrapper
{
	private OrderEditor	ed;

	public Configurator(OrderEditor ed)
	{
		super(
			"ingen.oasis.orders.editor.feature.Configurator",
			"Configurator",
			"1.0",
			"Configure item",
			"o5a:PLUApp"
		);
		this.ed = ed;
	}

	JTabbedPane	tabs = null;

	public void action(FeatureAction action)
	{
		Action	act = new Action();
		Thread	th = new Thread(act, "Configurator thread");
		th.start();
	}

	public class Action implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				CHSC_PO po = ed.getTransactionSet().getCustomerPO();
				// Commits pending BOM edits before the focused row and its part number are read.
				ed.getControls().getBOM().commit();
				ITransactionSetRow tsrI = ed.getControls().getBOM().getTransactionSetRowWithFocus();

				if (tsrI instanceof TransactionSetRow)
				{
					TransactionSetRow	tsr = (TransactionSetRow)tsrI;
					String	strPart = tsr.getPartNumber();
					String	strManufacturerID;

					if (!(StringExtras.isBlankNULL(tsr.getManufacturerID())))
						strManufacturerID = tsr.getManufacturerID();
					else
					{
						// If the row has no manufacturer, a commissioned order falls back to the
						// PO's manufacturer; otherwise null is passed and the configurator reports
						// which manufacturer it used.
						strManufacturerID = (po.isCommissioned()) ? po.getManufacturerID() : null;
					}

					// have it tell us which manufacturer since more than one could have configureable item.
					Part[]	parts = ingen.oasis.interapp.plu.Configurator.getInstance().configureAnyManufacturer(
						ed,
						ed.getContext(),
						tsrI.getCustomerPOLine(),
						tsrI.getQuantity(),
						strManufacturerID,
						strPart,
						po.isSell()
						);

					if (parts != null)
					{
						boolean	bFirst = true;

						for (Part part : parts)
						{
							if (!bFirst)
							{
								tsr = (TransactionSetRow)tsr.getTransactionSet().addRow(tsrI);
							}
							tsr.set(part);
							bFirst = false;
						}
						// bFirst is false only if at least one part was applied, so a null or
						// empty result skips the broadcast and the refresh.
						if (!bFirst)
						{
							LookupEvent lev1 = new LookupEvent(tsr.getCustomerPOLine(), parts[0], ed, "changed");
							Broadcaster.broadcast(lev1);
							ed.getControls().getBOM().setValues();
						}
					}
				}
			}
			catch (Exception ex)
			{
				Message.msg(ed, "Error updating item", ex);
			}
		}
	}
}
