// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.swing.Message;

import javax.swing.JLabel;

/**
 * A caption and the customer ID of the bound field, with the customer's name beside it. A
 * customer the user enters shows its order entry notes unless that is turned off.
 */
public class LabeledCustomer extends LabeledTextField {
	private final String strKind;
	private final JLabel lblName = new JLabel();
	private Integer nTerritoryID;
	private boolean bShowOrderEntryNotes = true;
	private boolean bAllowContact;
	private boolean bContactAlwaysSelectable;
	private String strCoerceRole;
	private int nResellOrCommissioned;

	public LabeledCustomer(String strCaption, String strFieldName, String strKind) {
		super(strCaption, strFieldName);
		this.strKind = strKind;
		field.setColumns(10);
		add(lblName);
	}

	/** Limits the choice to a workgroup; null for all. */
	public void setTerritoryID(Integer n) { nTerritoryID = n; }
	public void setShowOrderEntryNotes(boolean b) { bShowOrderEntryNotes = b; }
	public void setAllowContact(boolean b) { bAllowContact = b; }
	public void setContactAlwaysSelectable(boolean b) { bContactAlwaysSelectable = b; }

	/** The role a customer entered here is taken in (e.g. direct customer); null for any. */
	public void setCoerceRole(String strRole) { strCoerceRole = strRole; }
	/** 1 for customers the company resells to, else commissioned; 0 for both. */
	public void setResellOrComissioned(int n) { nResellOrCommissioned = n; }

	/** Takes the customer as if the user entered it. */
	public void setDistributorID(String strDistributorID) {
		setText(strDistributorID);
		changed();
	}

	/** The entered customer, or null. */
	public CHSC_DISTRIBUTORS getDistributor() {
		return lookup();
	}

	/** Shows the entered customer's order entry notes, if it has any. */
	public void showEntryPopup() {
		CHSC_DISTRIBUTORS d = lookup();
		if (d != null && d.getOrderEntryNotes() != null && !d.getOrderEntryNotes().trim().isEmpty())
			Message.msg(this, d.getDistributorName(), d.getOrderEntryNotes());
	}

	private CHSC_DISTRIBUTORS lookup() {
		String s = getText().trim();
		try {
			return s.isEmpty() || UserLogin.getContext() == null ? null : CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(UserLogin.getContext(), s);
		} catch (java.sql.SQLException e) {
			return null;
		}
	}

	protected void show(Object value) {
		super.show(value);
		CHSC_DISTRIBUTORS d = lookup();
		lblName.setText(d == null ? "" : d.getDistributorName());
	}

	protected void changed() {
		CHSC_DISTRIBUTORS d = lookup();
		lblName.setText(d == null ? "" : d.getDistributorName());
		super.changed();
		if (bShowOrderEntryNotes && (cf == null || cf.showPopups()))
			showEntryPopup();
	}
}
