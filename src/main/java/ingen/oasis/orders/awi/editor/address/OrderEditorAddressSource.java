/*
 * Handles the address editor's "Save" command: it reads the posted control values, validates them,
 * saves and moves to the address page for the same customer PO, and on failed validation writes
 * the values back so the page shows them again. Other commands do nothing, and any exception is
 * logged and swallowed.
 */
package ingen.oasis.orders.awi.editor.address;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.OrderEditorSource;

import istad.chs.orders.CHSC_PO;

import norian.util.Debug;

public class OrderEditorAddressSource extends OrderEditorSource {
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e==null||e.getActionCommand()==null) return;
		try {
			TransactionSet set = (TransactionSet) getTransactionSet();
			CHSC_PO po = set.getCustomerPO();
			URICreator uric = new URICreator(po);
			switch (e.getActionCommand()) {
				case "Save": {
					e.getEnvironment().getControlRegistry().getValues();
					if (isDataValid()==null) {
						save();
						e.getEnvironment().getControlRegistry().setValues();
						e.getEnvironment().setNextPage("OrderEditorAddresses:" + uric.getEncodedURI());
					}else {
						e.getEnvironment().getControlRegistry().setValues();
					}
					break;
				}	
			}
		}catch(Exception ex) {
			Debug.getInstance().log(ex);
		}
	}
}
