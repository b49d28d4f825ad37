/*
 * Checkbox-style label that shows whether the row's customer PO line takes manual shipments only;
 * it is hidden on INote rows.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.LabelCell;

import istad.chs.Icon;
import istad.chs.orders.CHSC_POLINE;

public class ManualUpdates extends LabelCell
{
    public ManualUpdates()
    {
    }

    public void bind (IRow rowGUI, TransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isINote())
        {
            setVisible(false);
        }
    }

    public void setValues()
    {
        CHSC_POLINE line = row.getCustomerPOLine();

        if (line!=null)
        {
            // Without a PO line the icon is left as it was, and hit below does nothing.
            if (line.isManualShipmentsOnly())
            {
                getField().setIcon( Icon.get("Selected.jpg") );
            }
            else
            {
                getField().setIcon( Icon.get("UnSelected.jpg") );
            }
        }
    }

     public void getValues(){}

    public void hit()
    {
        CHSC_POLINE line = row.getCustomerPOLine();
        if (line!=null)
        {
            // Flips the flag on the PO line itself and then redraws the icon, so a click takes
            // effect without going through the empty getValues.
            line.setManualShipmentsOnly( !line.isManualShipmentsOnly() );
            setValues();
        }
    }
}
