/*
 * Combo box bound to the OrderType field that lists PO order types and selects the one matching
 * the stored numeric code. The list is loaded once per control and reused. When the user picks a
 * different type, the new code is written back, the transaction set updates its estimates and a
 * SetRowUpdate action is fired.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.util.Debug;
import istad.util.StringExtras;

/**
 * <p>
 * Title: OrderType.java. This class lists the order types.
 * </p>
 * 
 * 
 */

public class OrderType extends LabeledComboBox {
	CHSC_PO_TYPE[] types;

	/**
	 * Create a new OrderType control.
	 */
	public OrderType() {
		setup("Order Type", "OrderType");
	}

	public void setValues() {
		if (dbo != null && strFieldName != null) {
			try {
				// Loaded on the first setValues and cached for the life of the control; the commit
				// follows the read.
				if (types == null) {
					UserContext context =
							getControlFactory().getTS().getContext();
					types = CHSC_PO_TYPE.getAll(context.getAnyConnection());
					context.commit();
					setModel(types);
				}
				String str = dbo.get(strFieldName);
				int n = Integer.parseInt(str);

				// There is no break, so if several types share a code the last one is selected. A
				// non-numeric field value throws and is only logged, leaving the selection as it
				// was.
				for (int nIndex = 0; nIndex < types.length; nIndex++)
					if (types[nIndex].getOrderType() == n)
						setSelectedItem(types[nIndex]);
			} catch (Exception ex) {
				Debug.log(ex);
			}
		}
	}

	public void getValues() {
		if (getControlFactory() != null) {
			Object o = getSelectedItem();
			if (o instanceof CHSC_PO_TYPE) {
				ITransactionSet ts = (ITransactionSet) getControlFactory().getTS();
				CHSC_PO_TYPE type = (CHSC_PO_TYPE) o;
				String strOld = dbo.get(strFieldName);
				String strNew = "" + type.getOrderType();
				// Compares as strings: a stored "2" and a selected type 2 cause no write and no
				// events.
				if (!StringExtras.isEqualNULL(strOld, strNew)) {
					dbo.setByName(strFieldName, strNew);
					if (getControlFactory() != null
							&& getControlFactory().getTS() != null) {
						ts.updateEstimated();
						getControlFactory().fireAction(this, "SetRowUpdate");
					}
				}
			}

		}
	}
}
