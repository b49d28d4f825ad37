// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.specialization.WasSelected;
import istad.sql.DBObject;

import java.awt.Component;
import java.awt.event.ActionEvent;

/** What a feature is run with: the event, the component it came from, the selection and the parameters. */
public class FeatureAction {
	private final ActionEvent event;
	private final Component component;
	private final WasSelected wasSelected;
	private final String strParameters;
	private DBObject[] selected;

	public FeatureAction(ActionEvent event, Component component, WasSelected wasSelected, String strParameters) {
		this.component = component;
		this.wasSelected = wasSelected;
		this.strParameters = strParameters;
		Object source = component != null ? component : (wasSelected != null ? wasSelected : this);
		this.event = event != null ? event : new ActionEvent(source, ActionEvent.ACTION_PERFORMED, strParameters);
	}

	public ActionEvent getEvent() { return event; }
	public Component getComponent() { return component; }
	public WasSelected getWasSelected() { return wasSelected; }
	public String getParameters() { return strParameters; }

	public boolean isParameter(String str) {
		return strParameters != null && strParameters.equals(str);
	}

	/** The listing the action came from: the selection source, else the listing holding the component. */
	public IPanelListing getPanelListing() {
		Object o = wasSelected;
		if (o instanceof IPanelListing)
			return (IPanelListing)o;
		for (Component c = component; c != null; c = c.getParent()) {
			o = c;
			if (o instanceof IPanelListing)
				return (IPanelListing)o;
		}
		return null;
	}

	private DBObject[] getSelected() {
		if (selected == null) {
			IPanelListing list = getPanelListing();
			selected = list == null ? null : list.getSelected();
			if (selected == null)
				selected = new DBObject[0];
		}
		return selected;
	}

	public int getSelectedCount() {
		return getSelected().length;
	}

	public DBObject getDBO(int n) {
		DBObject[] dbos = getSelected();
		return n >= 0 && n < dbos.length ? dbos[n] : null;
	}

	/** The n-th selected row when it is an order, else null. */
	public CHSC_PO getPO(int n) {
		Object o = getDBO(n);
		return o instanceof CHSC_PO ? (CHSC_PO)o : null;
	}

	/** The n-th selected row when it is an invoice, else null. */
	public CHSC_INVOICE getInvoice(int n) {
		Object o = getDBO(n);
		return o instanceof CHSC_INVOICE ? (CHSC_INVOICE)o : null;
	}
}
