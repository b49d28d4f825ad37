/*
 * A nullable date field, captioned "Don't Ship Before" and bound to DoNotShipBefore, that turns
 * red and shows a tooltip when its date is after the customer PO's required-on-site date. The
 * check runs again on focus loss and on setValues, and it only applies when the control factory's
 * set is an ITransactionSet.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.IAnyTransactionSet;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.bom.Util;
import ingen.oasis.swing.dc.LabeledDateField;

import istad.chs.orders.CHSC_PO;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.util.Date;

public class DontShipBefore extends LabeledDateField 
{
    public DontShipBefore()
    {
        setup( "Don't Ship Before", "DoNotShipBefore" );
        setAllowNull( true );
    }
    
    protected void this_focusLost(FocusEvent e)
    {
        super.this_focusLost( e );
        checkColors();
    }

    public void setValues()
    {
        super.setValues();
        checkColors();
    }
    
    void checkColors()
    {
        Date date = getDateValue();
        // The colour and tooltip are reset first, so clearing or correcting the date removes an
        // earlier warning.
        getField().setBackground( Util.getSameColor() );
        getField().setToolTipText( null );
        if( date != null )
        {
            IAnyTransactionSet ts = getControlFactory().getTS();
            if( ts instanceof ITransactionSet )
            {
                ITransactionSet set = (ITransactionSet) ts;
                CHSC_PO po = set.getCustomerPO();
                if( po.getRequiredOnSite() != null )
                {
                    // The test is strictly after, so a date equal to required-on-site is not
                    // flagged.
                    if( date.after( po.getRequiredOnSite() ) )
                    {
                        getField().setBackground( Color.red );
                        getField().setToolTipText( "After 'Required on site' date" );
                    }
                }
            }
        }
    }
}
