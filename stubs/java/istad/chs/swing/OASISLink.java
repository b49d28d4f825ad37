// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import ingen.oasis.interapp.orders.OrderEditor;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.swing.Message;
import java.awt.Component;

/** Links to the program's transactions, written "oasis:PO:DBID:POID", and opening them. */
public class OASISLink {
	public static String createURL(CHSC_PO po) {
		return "oasis:PO:" + po.getDBID() + ":" + po.getPOID();
	}

	/** Opens the order the link names in its editor. */
	public static void launch(Component cmp, String strURL) {
		String[] parts = strURL == null ? new String[0] : strURL.split(":");
		try {
			if (parts.length == 4 && parts[0].equals("oasis") && parts[1].equals("PO"))
				OrderEditor.getInstance().editPO(cmp, UserLogin.getContext(), parts[2], Integer.parseInt(parts[3]));
			else
				Message.msg(cmp, "Link", "Not a link to an order: " + strURL);
		} catch (RuntimeException ex) {
			Message.msg(cmp, "Error opening " + strURL, ex);
		}
	}
}
