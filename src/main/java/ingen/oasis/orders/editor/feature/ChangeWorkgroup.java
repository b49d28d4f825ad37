/*
 * Lets the user pick a territory and stores its ID on the open order. The customer PO gets the ID
 * first, the manufacturer and customer controls then read it back from the PO, any vendor POs of a
 * resell transaction set get the same ID, and the controls are redrawn last. If no territory is
 * chosen, nothing changes.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.TerritorySelector;

import javax.swing.JTabbedPane;

public class ChangeWorkgroup extends FeatureWrapper
{
	OrderEditor	ed;

	public ChangeWorkgroup(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.ChangeWorkgroup",
				 "Change Workgroup",
				 "1.0",
				 "Change workgroup assigned to the order",
				 null);
		this.ed = ed;
	}

	JTabbedPane	tabs = null;

	public void action(FeatureAction action)
	{
		CHSC_TERRITORY trty = TerritorySelector.activate(ed);
		if (trty != null)
		{
			CHSC_PO po = ed.getTransactionSet().getCustomerPO();
			po.setCreateTerritoryID(trty.getTerritoryID());
			ed.getControls().getManufacturer().setTerritoryID(po.getCreateTerritoryID());
			ed.getControls().getCustomer().setTerritoryID(po.getCreateTerritoryID());

			// Only a resell TransactionSet carries vendor POs; other transaction set kinds update
			// only the customer PO.
			if (ed.getTransactionSet() instanceof TransactionSet)
			{
				TransactionSet tsrs = (TransactionSet)ed.getTransactionSet();

				for (CHSC_PO poVendor : tsrs.getVendorPOs())
				{
					poVendor.setCreateTerritoryID(trty.getTerritoryID());
				}
			}
			ed.getControls().setValues();
		}
	}


}
