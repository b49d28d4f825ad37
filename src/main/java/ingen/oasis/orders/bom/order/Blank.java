/*
 * Placeholder cell that hides itself on bind, without calling the superclass bind, and ignores
 * value transfer and hits.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.LabelCell;

public class Blank extends LabelCell {
	
	public void bind(IRow rowGUI, TransactionSetRow rowTS) {
		setVisible(false);
	}
	
	public void setValues() {
		// nothing
	}
	
	public void getValues() {
		// nothing
	}
	
	public void hit() {
		// nothing
	}
	
}
