/*
 * Note picker that writes the chosen note into the order editor's selected BOM cell instead of
 * into a text area.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.UserContext;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JTextArea;

public class NoteCombo extends istad.chs.swing.NoteCombo {
	
	OrderEditor ed;
	
	public void setPath(UserContext context, OrderEditor ed, String strPath) throws SQLException {
		this.ed = ed;
		// Passing a null text area leaves cmb_actionPerformed below to route the selection into
		// the BOM.
		super.setPath(context, (JTextArea)null, strPath);
	}
	
	protected void cmb_actionPerformed(ActionEvent e) {	
		String str = getAndResetSelected();
		if ( str != null ) {
			ed.getControls().getBOM().setValueAtSelectedCell(str);			
		}
	}
}
