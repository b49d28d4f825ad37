/*
 * Date cell for a row's estimated date, which may be empty. The date is flagged with the error
 * color and a tooltip when it lies before the PO's do-not-ship-before date or after its
 * required-on-site date.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.DateCell;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.Util;

import java.util.Date;

public class EstimatedDate extends DateCell {
	
	public EstimatedDate() {
		getField().setAllowNull(true);
	}

	public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
		super.bind(rowGUI, rowTS);
		if (rowTS.isProfit() || rowTS.isLot() || rowTS.isNote() || rowTS.isINote())
			setVisible(false);
	}
	
	public void setValues() {
		Date date = row.getEstimatedDate();
		// Reset first, so a date that has become valid loses the earlier flag.
		getField().setBackground(Util.getSameColor());
		getField().setToolTipText(null);
		if (date != null) {
			if (row.getTransactionSet().getCustomerPO().getDoNotShipBefore() != null &&
				date.before(row.getTransactionSet().getCustomerPO().getDoNotShipBefore())) {
				getField().setBackground(Util.getErrorColor());
				getField().setToolTipText("Before 'Do Not Ship Before' date");
			}
			// If both limits are broken, this message replaces the earlier tooltip.
			if (row.getTransactionSet().getCustomerPO().getRequiredOnSite() != null &&
				date.after(row.getTransactionSet().getCustomerPO().getRequiredOnSite())) {
				getField().setBackground(Util.getErrorColor());
				getField().setToolTipText("After 'Required on site' date");
			}
		}
		setValue(date);
	}
	
	public void getValues() {
		row.setEstimatedDate(getDateValue());
	}
	
}
