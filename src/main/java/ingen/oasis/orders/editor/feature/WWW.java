/*
 * Offers a popup of manufacturer website links for the open order, and supplies a per-row WWWMenu
 * when the feature is placed in a menu. action reads the order's manufacturer IDs. One
 * manufacturer puts its entries straight into the popup, while several give each manufacturer a
 * submenu under its name. Entries come from the manufacturer's phone records fetched by kind with
 * the pattern "WWW%", each wrapped in a WWWMenuItem.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.UserContext;
import istad.chs.specialization.WasSelected;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURER_PHONE;
import istad.util.Debug;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class WWW
extends FeatureWrapper {
	OrderEditor ed;

	public WWW(OrderEditor ed) {
		super("ingen.oasis.orders.editor.feature.WWW","Website","1.0","Open manufacturer's website.",null);
		this.ed = ed;
	}

	@Override
    public void action(FeatureAction action) {
		try { 
			JPopupMenu popup = null;

			String[] strManufacturerIDs = ed.getTransactionSet().getManufacturerIDs();
			// With no manufacturer IDs the popup stays null and nothing is shown.
			if (!(strManufacturerIDs == null || strManufacturerIDs.length == 0)) {
				if (strManufacturerIDs.length == 1) {	// single manufacturer						
					// Build menu
					popup = new JPopupMenu("Manufcturer Websites ...");
					// Get the data
					CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ed.getContext(),strManufacturerIDs[0]);
					addWWWMenus(ed.getContext(),popup,mfg);

				}
				else {		// multiple manufacturers (use menus)
					popup = new JPopupMenu("Manufcturer Websites ...");
					for (String strManufacturerID : strManufacturerIDs) {
						// Build menu
						CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ed.getContext(),strManufacturerID);
						JMenu menu = new JMenu(mfg.getManufacturerName());
						popup.add(menu);

						// Get the data
						addWWWMenus(ed.getContext(),menu,mfg);
					}
				}
			}
			// Show if we have anything to show
			if (popup != null) {
		        // A showing event source gets the popup at its own origin. Otherwise it goes on
		        // the action's component, offset by that component's x and y if the source was a
		        // hidden Component, or at 0,0 if the source was not a Component.
		        int nX = 0, nY = 0;
		        // by default, show on the menu item
				Component cmp = action.getComponent();
				if (action.getEvent().getSource() instanceof Component) {
					Component cmpT = (Component )action.getEvent().getSource();
					if (cmpT.isShowing()) {
						cmp = cmpT;
					}
					else {
						nX = cmp.getX();
						nY = cmp.getY();
					}
				}
				
				popup.show(cmp,nX,nY);
			}
		}
		catch(SQLException ex) {
			Debug.log(ex);
		}
	}
	
	/**
	 * Same lookup as the JMenu overload below; a manufacturer without website records adds
	 * nothing.
	 */
	void addWWWMenus(UserContext context, JPopupMenu menu, CHSC_MANUFACTURERS mfg)
	throws SQLException {
		// Get the data
		CHSC_MANUFACTURER_PHONE[] phones = CHSC_MANUFACTURER_PHONE.getManufacturerPhoneByKind(context.getAnyConnection(),mfg,"WWW%");
		if (!(phones == null || phones.length == 0)) {
			for (CHSC_MANUFACTURER_PHONE p : phones) {
				menu.add(new WWWMenuItem(p));
			}
		}
	}
	
	void addWWWMenus(UserContext context, JMenu menu, CHSC_MANUFACTURERS mfg)
	throws SQLException {
		// Get the data
		CHSC_MANUFACTURER_PHONE[] phones = CHSC_MANUFACTURER_PHONE.getManufacturerPhoneByKind(context.getAnyConnection(),mfg,"WWW%");
		if (!(phones == null || phones.length == 0)) {
			for (CHSC_MANUFACTURER_PHONE p : phones) {
				menu.add(new WWWMenuItem(p));
			}
		}
	}

	@Override
    public JMenuItem newCustomMenuItem(Component cmpParent, WasSelected ws, String strFeature, String strParameters) {
		return new WWWMenu(ws);
	}
}
