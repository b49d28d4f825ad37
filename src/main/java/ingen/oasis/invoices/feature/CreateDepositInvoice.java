package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.swing.Message;

/**
 * CreateDepositInvoice
 *        Create a new deposit invoice for order
 *
 * @version 1.0
 *
 */
public class CreateDepositInvoice extends FeatureWrapper
{

    public CreateDepositInvoice()
    {
        super("ingen.oasis.invoices.feature.CreateDepositInvoice","New Deposit Invoice","1.0","Create new deposit invoice.",null);
    }
    /**
    * Opens the deposit invoice dialog for the order of each selected order or order line.
    */
    public void action(FeatureAction action)
    {
        for(int nIndex = 0; nIndex < action.getSelectedCount(); nIndex++)
        {
            // Items that are neither an order nor an order line leave po null and are skipped
            // without a message.
            CHSC_PO   po = null;
            if(action.getDBO(nIndex) instanceof CHSC_PO)
            {
                po = (CHSC_PO)action.getDBO(nIndex);
            }   //  end we have a PO
            // An order line is resolved to its order, so several lines of one order open the
            // dialog once for each line.
            if(action.getDBO(nIndex) instanceof CHSC_POLINE)
            {
                CHSC_POLINE line = (CHSC_POLINE)action.getDBO(nIndex);
                po = line.getPO();
            }   //  end we have a PO line
            if(po != null)
            {
                // An unsaved order only gets a warning, and the loop goes on with the next
                // selected item.
                if(po.isNew())
                {
                    Message.msg(action.getComponent(),"Must save order","Must save order before creating invoice");
                }   //  end new po
                else
                {
                    CreateDepositInvoice_dialog.activate(action.getComponent(),po);
                }   //  end we can create deposit
            }   //  end we have a PO
        }   //  end loop to process each selected item
    }   //  end action method
    
}   //  end CreateDepositInvoice feature class
