/*
 * Builds a "Website(s)" menu that rebuilds its items each time it opens, listing the website
 * records of the manufacturer on the focused bill-of-materials row. It listens to its own menu
 * events; only selection triggers a reload, and nothing changes unless the WasSelected is an
 * OrderEditor.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.specialization.WasSelected;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURER_PHONE;
import istad.util.Debug;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WWWMenu
extends JMenu
implements MenuListener {
	WasSelected ws;
	
	public WWWMenu(WasSelected ws) {
		this.ws = ws;
		addMenuListener(this);
		this.setText("Website(s)");
	}
	
	@Override
    public void menuSelected(MenuEvent e) {
		reload();
	}

	@Override
    public void menuDeselected(MenuEvent e) {
		
	}

	@Override
    public void menuCanceled(MenuEvent e) {
		
	}
	
	void reload() {
		JMenuItem mi = null;
		
		if (ws instanceof OrderEditor) {
			OrderEditor ed = (OrderEditor )ws;
			BOM bom = ed.getControls().getBOM();
			ITransactionSetRow row = bom.getTransactionSetRowWithFocus();
			if (row != null) {
				CHSC_MANUFACTURERS mfg = row.getManufacturer();
				if (mfg != null) {
					try {
						// Old items are cleared only once a focused row with a manufacturer
						// exists; otherwise the previous list stays.
						this.removeAll();

						CHSC_MANUFACTURER_PHONE[] phones = CHSC_MANUFACTURER_PHONE.getManufacturerPhoneByKind(bom.getData().getTransactionSet().getConnection(),mfg, "WWW%");
						// No records gives one disabled placeholder, a single record is relabelled
						// "Website", and several keep WWWMenuItem's own text.
						if (phones == null || phones.length == 0) {
							mi = new JMenuItem("(no website)");
							mi.setEnabled(false);
							add(mi);
						}
						else if (phones.length == 1) {
							mi = new WWWMenuItem(phones[0]);
                            mi.setText("Website");
							add(mi);
						}
						else {
							for (CHSC_MANUFACTURER_PHONE p : phones) {
								add(new WWWMenuItem(p));
							}
						}
					}
					catch(Exception ex) {
						Debug.log(ex);
					}
				}
			}
		}
	}

}
