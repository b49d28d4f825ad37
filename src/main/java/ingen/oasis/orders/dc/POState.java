/*
 * Adapts the library PO status display to the IControl interface so a control factory can host it.
 * Binding a PO loads its state through the logged-in user's context, and setValues only calls
 * update(). The other IControl methods do nothing, so the control never writes to the record.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;
import istad.util.Debug;

import java.sql.SQLException;

/**
 * <p>
 * Title: POState.java. full status for the order.
 * </p>
 * 
 * 
 */
public class POState extends istad.chs.orders.POState implements IControl {

	public void adjust() {
	}

	public Object doFind(String strFind, int nP, Object o) {
		return null;
	}

	public String getValue() {
		return super.getText();
	}

	/**
	 * Objects that are not POs are ignored; an SQL error is logged and the previous display is
	 * kept.
	 */
	public void bind(DBObject dbo) {
		if (dbo instanceof CHSC_PO) {
			try {
				CHSC_PO po = (CHSC_PO) dbo;
				setValues(UserLogin.getContext(), po);
			} catch (SQLException ex) {
				Debug.log(ex);
			}
		}
	}

	public void commit() {
	}

	public void getValues() {
	}

	public boolean isDataValid() {
		return true;
	}

	public void setControlFactory(ControlFactory cf) {
	}

	public void setEditable(int n) {
	}

	public void setValues() {
		update();
	}

	public void setup(String strCaption, String strFieldName) {
	}

	public void setCaption(String str) {
	}

	public void setParameters(String strParameters) {
	}

}
