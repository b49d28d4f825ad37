/*
 * Runs the PO-number step of the new-order wizard. On "Next" it saves the draft order, then checks
 * the PO number, the customer and, for commissioned orders, the manufacturer; it stops on the same
 * page with a message at the first failure. If orders with a similar PO number exist, it reloads
 * the frame instead of advancing. Otherwise it moves on to the user search keys page and keeps the
 * Kind element in the URI. "Skip" saves and advances without any checks, and getValue/setValue map
 * control names onto Header nodes with defaults for EntryDate and Workgroup.
 */
package ingen.oasis.orders.awi.create;

import ingen.oasis.core.awi.event.ActionEvent;

import java.util.Date;

import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class NewOrder_PONumber_Source extends NewOrder_Source {
	public void actionPerformed(final ActionEvent e) {
		if (e != null && e.getActionCommand() != null) {
			try {
				switch (e.getActionCommand()) {
					case "Next":
						e.getEnvironment().getControlRegistry().getValues();
						// The draft is written to session preferences before validation, so
						// entered values survive even when the page stays put.
						saveTemp();

						final String strPONumber = getOrderHeaderNode().getNodeValueAtPath("PONumber");
						
						if (NString.blank(strPONumber)) {
							setMessage("Blank PO# name");
							// Pushes values back to the controls so the page redisplays what the
							// user typed along with the message.
							e.getEnvironment().getControlRegistry().setValues();
							break;
						}
						
						// getCustomer sets its own message when the customer is blank or unknown,
						// so no setMessage is needed here.
						if (getCustomer() == null) {
							e.getEnvironment().getControlRegistry().setValues();
							break;
						}
						if (isCommissioned() && (getManufacturer() == null)) {
							e.getEnvironment().getControlRegistry().setValues();
							break;
						}
						
						// The model is built once from the PO number read at that moment and then
						// reused by later calls on this instance.
						final SimilarPONumberModel spnm = getSimilarPONumberModel();
						
						if (spnm.hasMatches()) {
							setMessage("Found similar orders");
							e.getEnvironment().getControlRegistry().setValues();
							e.getEnvironment().reloadFrame();
							break;
						}

						// For a commissioned URI this gives
						// "NewOrder_UserSearchKeys&Kind=Commissioned".
						e.getEnvironment().setNextPage("NewOrder_UserSearchKeys&" + getCommissionedResellKindURIElement());
						break;
					case "Skip":
						e.getEnvironment().getControlRegistry().getValues();
						saveTemp();

						e.getEnvironment().setNextPage("NewOrder_UserSearchKeys&" + getCommissionedResellKindURIElement());
						break;
					default:
						super.actionPerformed(e);
						break;
				}
			} catch (final Exception ex) {
				context.notify(e, "Error saving service", ex);
			}
		}
	}
	
	SimilarPONumberModel spnm = null;
	
	public SimilarPONumberModel getSimilarPONumberModel() throws Exception {
		if (spnm == null) {
			spnm = new SimilarPONumberModel(this.context, getPONumber());
		}
		return spnm;
	}

	/**
	 * "Message" returns the current validation text; any other name has its spaces removed (e.g.
	 * "Entry Date" becomes "EntryDate") and is read from the Header.
	 */
	public Object getValue(String str, final int nRow) {
		Object o = null;
		try {
			switch(str) {
			case "Message":
				o = getMessage();
				break;
			default:
				str = NString.removeChars(str, " ");
				o = getOrderHeaderNode().getNodeValueAtPath(str);
				final String strData = (String) o;
				switch (str) {
				// A blank or unparseable entry date falls back to the database time, so the
				// control shows a Date here but the raw string for other fields.
				case "EntryDate":
					if (NString.isBlank(strData)) {
						o = context.getDBTime();
					} else {
						o = DateUtil.parseToDatabaseStandard(strData);
						if (o == null) {
							o = context.getDBTime();
						}
					}
					break;
				case "Workgroup":
					// The default territory ID is only returned for display and is not written
					// into the Header.
					if (NString.isBlank(strData)) {
						o = context.getAssignedTerritoryID();
					}
					break;
				}
				break;
			}
		} catch (final Exception ex) {
			Debug.getInstance().log(ex);
		}
		return o;
	}

	public void setValue(String str, final int nRow, Object o) {
		try {
			if (!str.startsWith("{")) {
				switch (str) {
				case "EntryDate":
					// A Date from the control is turned into a database-standard string, because
					// Header node values hold strings.
					if (o instanceof Date) {
						final Date date = (Date) o;
						o = DateUtil.getDatabaseStandard(date, true);
					}
					break;
				}
				
				str = NString.removeChars(str, " ");
				IXMLNode n = getOrderHeaderNode().getNodeAtPath(str);
				// A field with no Header node yet gets one appended under Header.
				if (n == null) {
					System.out.println("NewOrder.setValue: " + str);
					n = new XMLNode();
					n.setNodeName(str);
					getOrderHeaderNode().add(n);
				}
				// A non-String value throws ClassCastException here, which the catch only logs.
				n.setNodeValue((String) o);
			}
		} catch (final Exception ex) {
			Debug.getInstance().log(ex);
		}
	}
}
