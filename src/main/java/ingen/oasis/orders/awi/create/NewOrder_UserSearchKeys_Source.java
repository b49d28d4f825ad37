/*
 * Backs the user search keys step. Each value is a "Tag" child of the order's UserSearchKeys node,
 * matched by its name attribute, and a "usk-" prefix is stripped from control names. "Previous"
 * saves the draft and returns to the NewOrder page with the same Kind element. Other commands,
 * including "Create", go to the base class.
 */
package ingen.oasis.orders.awi.create;

import ingen.oasis.core.awi.event.ActionEvent;

import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class NewOrder_UserSearchKeys_Source extends NewOrder_Source {
	public void actionPerformed(final ActionEvent e) {
		if (e != null && e.getActionCommand() != null) {
			try {
				switch (e.getActionCommand()) {
					case "Previous":
						e.getEnvironment().getControlRegistry().getValues();
						saveTemp();

						e.getEnvironment().setNextPage("NewOrder&" + getCommissionedResellKindURIElement());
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

	public Object getValue(String str, final int nRow) {
		Object o = null;
		try {
			// For example, "usk-Region" looks up the Tag whose name is "Region".
			str = NString.replace(str, "usk-", "");
			final IXMLNode n = getProjectUserSearchKeysNode().getFirstChildWithAttribute("name", str);
			o = (n == null) ? null : n.getNodeValue();
		} catch (final Exception ex) {
			Debug.getInstance().log(ex);
		}
		return o;
	}

	public void setValue(String str, final int nRow, final Object o) {
		try {
			if (!str.startsWith("{")) {
				str = NString.replace(str, "usk-", "");
				IXMLNode n = getProjectUserSearchKeysNode().getFirstChildWithAttribute("name", str);
				// A missing tag is created; the name attribute is set afterwards so new nodes can
				// be found by later lookups.
				if (n == null) {
					n = new XMLNode();
					n.setNodeName("Tag");
					getProjectUserSearchKeysNode().add(n);
				}
				n.setAttribute("name", str);
				if (o instanceof String) {
					n.setNodeValue((String) o);
				} else if (o instanceof Boolean) {
					n.setNodeValue(((Boolean) o).booleanValue());
				}
			}
		} catch (final Exception ex) {
			Debug.getInstance().log(ex);
		}
	}
}
