/*
 * Puts selected customer PO lines on hold by resetting their row's released quantity to 0 and
 * refreshing the BOM. Nothing happens when the transaction set or customer PO is missing or the PO
 * is already transmitted. Only non-blank part lines with a positive quantity are changed. A line
 * with an earlier release needs a "Yes" answer, which also clears its last release.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_POLINE;
import istad.sql.DBObject;
import istad.swing.Question;

public class PlaceItemOnHold extends FeatureWrapper {
	
	OrderEditor ed;
	
	public PlaceItemOnHold(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.PlaceItemOnHold",
				"Place item on hold",
				"1.0",
				"",
				null);
		this.ed = ed;		
	}

	@Override
	public void action(FeatureAction action) {		
		
		if ( ed.getTransactionSet() == null ||
				ed.getTransactionSet().getCustomerPO() == null ||
				ed.getTransactionSet().getCustomerPO().isTransmitted()) return;
		
		for (DBObject dbo : ed.getSelected()) {
			
			if ( dbo instanceof CHSC_POLINE ) {	
			
				CHSC_POLINE line = (CHSC_POLINE)dbo;
				
				if ( !line.isPart() || line.isBlank() || line.getQuantity() <= 0 ) continue;

				ITransactionSetRow row = ed.getTransactionSet().getRowForLineUID(line.getLineUID());
				if ( row != null ) {

					if ( line.getLastRelease() > 0 ) {
			
						// Only "Yes" resets the row's release to 0 and clears the line's
						// last release.
						String str = Question.question(
								action.getComponent(),
								"Place item on hold?",
								"Item was previously release. Place on hold anyway?",
								"Yes",
								"No"
								);
						
						if ( str == null || !str.equals("Yes") ) continue;
						
						// Both branches open line changes on the row before setting its released
						// quantity, so the order of steps is the same whether or not the line was
						// released before.
						row.beginLineChanges(true);
						
						if ( str != null  && str.equals("Yes") ) {										
							line.setLastRelease(0);
						}
						
						row.setReleased(0);
						
					} else {
						
						row.beginLineChanges(true);
						row.setReleased(0);
						
					}
					// The BOM is refreshed inside the loop, once per changed line.
					ed.getControls().getBOM().setValues();
				}
			} 
		}		
	}
}
