/*
 * Wraps one transaction-set line for the selection table, adding a tick flag and the step that
 * writes a quantity code to the customer PO line and, for resell sets, to the vendor PO line and
 * its PO.
 */
package ingen.oasis.orders.editor.cancel;

import ingen.oasis.orders.TransactionSetRow;

import istad.chs.orders.CHSC_PO;

import java.sql.SQLException;
import java.util.Vector;

public class Request_model_row extends Row {
    /**
     * Row's constructor calls setChecked(true) through its setters, but this initializer runs
     * after super(tsr) returns, so every new row starts unticked.
     */
    Boolean bCheck = false;
    boolean bCancel;

	public Request_model_row( TransactionSetRow tsr, boolean bCancel ) {
        super( tsr );
        this.bCancel = bCancel;
	}

    public void setCheck( Object o ) {
        if (o instanceof Boolean)
            bCheck = (Boolean)o;
        return;
    }

    public void setChecked( boolean b ) {
        bCheck = b;
        return;
    }

    public Boolean getCheckObject() {
        return( bCheck );
    }

    public boolean isChecked() {
        return(( bCheck == null ) ? false : bCheck.booleanValue());
    }

    /**
     * The code is 1 when bCancel is false and 0 when it is true. vPOs carries vendor POs across
     * calls: a PO matched by identity gets action 3 and notes only the first time, while each
     * line's vendor quantity code is always set.
     */
    public void cancelLine( Vector<CHSC_PO> vPOs, String strNotes )
        throws SQLException {
        tsr.beginLineChanges( true );
        String strCode;
        if (!bCancel)
            strCode = "1";
        else
            strCode = "0";
        tsr.getCustomerPOLine().setQuantityCode( strCode );
        if (tsr.getTransactionSet().isResell()) {
            ingen.oasis.orders.resell.TransactionSetRow tsrRS =
                (ingen.oasis.orders.resell.TransactionSetRow)tsr;
            CHSC_PO poVendor = tsrRS.getVendorPOLine().getPO();
            if (poVendor != null) {
                boolean bFound = false;
                for (CHSC_PO poT: vPOs)
                    if (poT == poVendor)
                        bFound = true;
                if (!bFound) {
                    vPOs.add( poVendor );
                    poVendor.setAction( 3 );
                    poVendor.setDeltaNotes( strNotes );
                    poVendor.setPONotes( strNotes );
                }
            }
            tsrRS.getVendorPOLine().setQuantityCode( strCode );
        }
        return;
    }
}
