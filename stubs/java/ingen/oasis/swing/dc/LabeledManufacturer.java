// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.Message;

import javax.swing.JLabel;

/**
 * A caption and the manufacturer ID of the bound field, with the manufacturer's name beside it. A
 * manufacturer the user enters shows its order entry notes unless that is turned off.
 */
public class LabeledManufacturer extends LabeledTextField {
	private final String strKind;
	private final JLabel lblName = new JLabel();
	private Integer nTerritoryID;
	private boolean bShowOrderEntryNotes = true;
	private boolean bAllowContact;
	private boolean bContactAlwaysSelectable;
	private boolean bAutoCSR;

	public LabeledManufacturer(String strCaption, String strFieldName, String strKind) {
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
	/** Whether choosing the manufacturer also sets its customer service person. */
	public void setAutoCSR(boolean b) { bAutoCSR = b; }

	public String getManufacturerID() {
		String s = getText().trim();
		return s.isEmpty() ? null : s;
	}

	/** Takes the manufacturer as if the user entered it. */
	public void setManufacturerID(String strManufacturerID) {
		setText(strManufacturerID);
		changed();
	}

	/** The entered manufacturer, or null. */
	public CHSC_MANUFACTURERS getManufacturer() {
		return lookup();
	}

	/** Shows the entered manufacturer's order entry notes, if it has any. */
	public void showEntryPopup() {
		CHSC_MANUFACTURERS d = lookup();
		if (d != null && d.getOrderEntryNotes() != null && !d.getOrderEntryNotes().trim().isEmpty())
			Message.msg(this, d.getManufacturerName(), d.getOrderEntryNotes());
	}

	private CHSC_MANUFACTURERS lookup() {
		String s = getText().trim();
		try {
			return s.isEmpty() || UserLogin.getContext() == null ? null : CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(UserLogin.getContext(), s);
		} catch (java.sql.SQLException e) {
			return null;
		}
	}

	protected void show(Object value) {
		super.show(value);
		CHSC_MANUFACTURERS d = lookup();
		lblName.setText(d == null ? "" : d.getManufacturerName());
	}

	protected void changed() {
		CHSC_MANUFACTURERS d = lookup();
		lblName.setText(d == null ? "" : d.getManufacturerName());
		super.changed();
		if (bShowOrderEntryNotes && (cf == null || cf.showPopups()))
			showEntryPopup();
	}
}
