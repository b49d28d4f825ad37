/*
 * Order-editor feature that lists every RMA on the order's customer PO, plus each vendor PO for
 * resell orders, in a popup menu. Each item is labelled with its request number and opens the
 * response dialog for that RMA through RMAResponseHit. Nothing is shown when no RMAs exist, and
 * SQL errors are only logged.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_RMA;
import istad.util.Debug;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RMAList extends FeatureWrapper {
    OrderEditor ed;
    public RMAList(OrderEditor ed)
    {
        super("ingen.oasis.orders.editor.feature.RMAList", "RMA Responses", "1.0", "Show RMA factory response", null);
        this.ed=ed;
    }

    /**
     * Loads the PO's RMAs by database and PO ID through the editor's context, and appends them to
     * v in the order returned.
     */
    void getRMAs(Connection conn, Vector<CHSC_PO_RMA> v, CHSC_PO po)
    throws SQLException
    {
        CHSC_PO_RMA             rmas[]=CHSC_PO_RMA.getPORMAs(ed.getContext(), po.getDBID(), po.getPOID());
        for (CHSC_PO_RMA rma : rmas)
            v.add(rma);
    }

    public void action(FeatureAction action) {
        try
        {
            Vector<CHSC_PO_RMA>     v=new Vector<CHSC_PO_RMA>();

            TransactionSet          ts=ed.getTransactionSet();
            Connection              conn=ts.getConnection();
            // Customer-PO RMAs are added first, so they head the menu, followed by each vendor
            // PO's RMAs in getVendorPOs order.
            getRMAs(conn, v, ts.getCustomerPO());
            if (ts.isResell())
            {
                ingen.oasis.orders.resell.TransactionSet    tsRS=(ingen.oasis.orders.resell.TransactionSet) ts;
                for (CHSC_PO po : tsRS.getVendorPOs())
                {
                    getRMAs(conn, v, po);
                }
            }
            // An empty list means no menu is shown at all, giving the user no feedback.
            if (v.size()>0)
            {
                JPopupMenu          menu=new JPopupMenu();
                for (CHSC_PO_RMA rma : v)
                {
                    JMenuItem item=new JMenuItem(rma.getRequestNo());
                    menu.add(item);
                    item.addActionListener(new RMAResponseHit(ed, rma));
                }
                menu.show((Component) action.getEvent().getSource(), 0, 0);
            }
        }
        catch (SQLException ex)
        {
            Debug.log(ex);
        }
    }
}
