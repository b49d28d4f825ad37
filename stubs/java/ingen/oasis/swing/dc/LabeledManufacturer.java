// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

/** A caption and the manufacturer ID of the bound field; kind names the account kind (e.g. DST, MFG). */
public class LabeledManufacturer extends LabeledTextField {
	private final String strKind;
	private Integer nTerritoryID;
	private boolean bShowOrderEntryNotes = true;
	private boolean bAllowContact;
	private boolean bContactAlwaysSelectable;
	private boolean bAutoCSR;

	public LabeledManufacturer(String strCaption, String strFieldName, String strKind) {
		super(strCaption, strFieldName);
		this.strKind = strKind;
		field.setColumns(10);
	}

	/** Limits the choice to a workgroup; null for all. */
	public void setTerritoryID(Integer n) { nTerritoryID = n; }
	public void setShowOrderEntryNotes(boolean b) { bShowOrderEntryNotes = b; }
	public void setAllowContact(boolean b) { bAllowContact = b; }
	public void setContactAlwaysSelectable(boolean b) { bContactAlwaysSelectable = b; }

	/** Whether choosing the manufacturer also sets its customer service person. */
	public void setAutoCSR(boolean b) { bAutoCSR = b; }
}
