/*
 * Numeric cell for a row's commission, shown as currency when its type flag is "$" and as a
 * percentage otherwise. An edit sets the flag from whether the text contains "$" and stores the
 * parsed value. For order rows it then runs AutoPLU to infer the net price.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Row;

import istad.math.BDMath;
import istad.util.StringExtras;

public class Commission extends NumberCell {

    public Commission() { super(); }

    public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
        super.bind(rowGUI, rowTS);
        if (rowTS.isProfit() || rowTS.isNote() || rowTS.isINote())
            setVisible(false);
        if (rowTS.getTransactionSet().isInvoiceTS() && rowGUI instanceof Row &&
                (rowTS.getCustomerPOLine() == null || rowTS.getCustomerPOLine().getEntrySystem() != 3))
            /* read-only on invoices, except for lines from entry system 3 */
            setEditable(NEVER_EDITABLE);
    }

    /**
     * A flag of "$" selects currency format; null or any other flag selects the percentage format.
     */
    String getStringValue() {
        String str = row.getCommissionPD();
        String strValue;
        if (str != null && str.equals("$"))
            strValue = styles.CFormat(row.getCommission());
         else
            strValue = styles.P2Format100(row.getCommission());
        return strValue;
    }
	
    public void setValues() {
        setText(getStringValue());
        setColoring(row.getCommission(), row.getCommissionOld());
    }
	
    public void getValues() {
        String strNew = getText();
        String strOld = getStringValue();
        // A change is detected by comparing the text with the current value reformatted, so
        // re-entering the displayed text is not an edit.
        if (!StringExtras.isEqualNULL(strNew, strOld)) {
            // Example: typing "$12" stores type "$" and typing "12" stores type "%"; both parse
            // through the same converter.
            if (strNew.indexOf("$") >= 0) {
                row.setCommissionPD("$");
				row.setCommission(BDMath.convert(strNew));
            } else {
                row.setCommissionPD("%");
				row.setCommission(BDMath.convert(strNew));
            }
	         // auto plu this for new orders
            if (row instanceof TransactionSetRow) {
                TransactionSetRow tsrOrder = (TransactionSetRow)row;
                AutoPLU.updateCommission(this, tsrOrder);
            }
            rowGUI.updateData(this);
        }
    }

}
