/*
 * Order-editor feature that pops up a menu of the order's PO and SO numbers, each item attached to
 * a Copier built from its value. Resell orders list each vendor PO followed by that manufacturer's
 * SO numbers. Other orders list the SO numbers fetched with a null manufacturer.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class QuickCopy extends FeatureWrapper {

    OrderEditor ed;

    public QuickCopy(OrderEditor ed)
    {
        super("ingen.oasis.orders.editor.feature.QuickCopy", "Quick Copy", "1.0", "Copy order details - typically for pasting into web sites.", null);
        this.ed=ed;
    }

    public void action(FeatureAction action)
    {
        JPopupMenu                      menu=new JPopupMenu();
        TransactionSet                  ts=ed.getTransactionSet();

        // The customer PO number comes first and is shown bold.
        addItem(menu, ts.getCustomerPO().getPONumber(), ts.getCustomerPO().getPONumber(), true);
        if (ts.isResell())
        {
            ingen.oasis.orders.resell.TransactionSet    tsRS=(ingen.oasis.orders.resell.TransactionSet) ts;
            for (CHSC_PO po : tsRS.getVendorPOs())
            {
                // The label carries the manufacturer ID, but only the bare PO number is handed to
                // the Copier.
                addItem(menu, po.getManufacturerID()+" - "+po.getPONumber(), po.getPONumber(), true);
                addItem(menu, tsRS.getSONumbers(po.getManufacturerID()));
            }
        }
        else
            addItem(menu, ed.getTransactionSet().getSONumbers(null));

        // The menu opens at the top-left corner of the component that fired the event.
        menu.show((Component)action.getEvent().getSource(), 0,0);
    }

    /**
     * Adds each string as a small indented item whose label and value are the same.
     */
    void addItem(JPopupMenu menu, String[] strs)
    {
        String      str;
        for (int nIndex=0; nIndex<strs.length; nIndex++)
        {
            str=strs[nIndex];
            addItem(menu, str, str, false);
        }
    }

    /**
     * Big items are bold 11 point with trailing padding. Small items are plain 10 point, indented
     * by three leading spaces so they read as children of the big item above.
     */
    void addItem(JPopupMenu menu, String strText, String strValue, boolean bBig)
    {
        JMenuItem               item=new JMenuItem();
        menu.add(item);
        if (bBig)
        {
            item.setText(strText+"   ");
            item.setFont(new Font("Dialog", Font.BOLD, 11));
        }
        else
        {
            item.setText("   "+strText);
            item.setFont(new Font("Dialog", Font.PLAIN, 10));
        }
        item.addActionListener(new Copier(strValue));
    }



}
