/*
 * Numeric cell for the tax rate of an invoice tax line. It shows the rate of the line's invoice
 * line and, when the edited value differs, stores it, recalculates the set's tax and notifies the
 * set. TaxAccount also drives it by setting its text and calling getValues.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.NumberCell;

import istad.math.BDMath;

import java.math.BigDecimal;

public class TaxRate extends NumberCell {
    
    RowInvoice rowGUI;
    ITransactionSet set;
    TransactionSetRow setRow;
    
    boolean bVisible = true;
    
    public void setVisible(boolean bVisible) {
        this.bVisible = bVisible;
        super.setVisible(bVisible);
    }
    
    /**
     * Reports the flag kept by setVisible rather than the superclass state.
     */
    public boolean isVisible() {
        return bVisible;
    }
    
    public void setValues(RowInvoice rowGUI, ITransactionSet set, TransactionSetRow setRow) {
        this.rowGUI = rowGUI;
        this.set = set;
        this.setRow = setRow;
        bind(rowGUI.getGUIParent(), null);
        if (!setRow.isTax())
            setVisible(false);
    }
    
    public void setValues() {
        if (setRow.isTax() && setRow.getCustomerInvoiceLine() != null)
            setText(styles.P4Format100(setRow.getCustomerInvoiceLine().getTaxRate()));
    }
    
    public void getValues() {
        BigDecimal bd = BDMath.convert(getText());
        if (!BDMath.equal(bd, setRow.getCustomerInvoiceLine().getTaxRate())) {
            // store the new rate and recalculate the set's tax
            setRow.getCustomerInvoiceLine().setTaxRate(bd);
            ((TransactionSet)set).recalculateTax();
            // Fired after the recalculation, so listeners run against the updated set.
            set.fireAction(setRow, "SetRowUpdate");
        }
    }
    
}
