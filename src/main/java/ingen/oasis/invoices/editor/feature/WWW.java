/*
 * Opens a manufacturer's website for the invoice being edited. A resell transaction can involve
 * several manufacturers, so each one found is listed in a popup menu whose items open their site
 * through WWWhit. Any other transaction opens the site of the customer PO's manufacturer directly.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.util.Debug;
import istad.util.Internet;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class WWW extends FeatureWrapper	{
	InvoiceEditor ed;
	public WWW (InvoiceEditor ed)	{
		super("ingen.oasis.invoices.editor.feature.WWW","Website","1.0","Open manufacturer's website.",null);
		this.ed = ed;
	}

	public void action (FeatureAction action)	{
		TransactionSet ts = ed.getTransactionSet();
		if (ts.isResell())		{
			JPopupMenu menu = new JPopupMenu();
			ingen.oasis.invoices.resell.TransactionSet tsRS = (ingen.oasis.invoices.resell.TransactionSet) ts;
			// An ID whose lookup throws SQLException or returns null is left out of the menu, and
			// the loop moves on to the next ID.
			for (String strManufacturerID : tsRS.getOrderTSRS().getManufacturerIDs())			{
				try {
					CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ts.getContext(),strManufacturerID);
					if (mfg != null)	
					{
					JMenuItem item = new JMenuItem(mfg.getManufacturerName());
					menu.add(item);
					item.addActionListener(new WWWhit(mfg.getWWW()));
					};
				} catch (SQLException ex)
				{
					Debug.log(ex);
				}
			}
			// The menu appears at the top-left corner of the event source; if no manufacturer was
			// found, it has no items.
			menu.show((Component)action.getEvent().getSource(),0,0);		
		} else			{
			try {
				CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ts.getContext(),ts.getCustomerPO().getManufacturerID());
				// A null manufacturer means nothing opens, and SQL errors are only logged.
				if (mfg != null)	{
					String url = mfg.getWWW();
					Internet.surfURL(url);		
				};	
			} catch (SQLException ex)
			{
				Debug.log(ex);
			}
		}
	}
}
