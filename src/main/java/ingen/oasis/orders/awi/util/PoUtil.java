/*
 * Filters a list of orders down to one order per DBID and POID pair. The first occurrence is kept,
 * and the input order is preserved.
 */
package ingen.oasis.orders.awi.util;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PoUtil
{
    public static List<CHSC_PO> getUniqueOrders(final List<CHSC_PO> orders)
    {
        final Set<String> allUniqueIds = new HashSet<String>();
        final List<CHSC_PO> allUniquePos = new ArrayList<CHSC_PO>();

        for(CHSC_PO order : orders)
        {
            StringBuilder ids = new StringBuilder();
            ids.append(order.getDBID());
            ids.append(":");
            ids.append(order.getPOID());
            
            // Set.add returns false for a key it already holds. For example, two orders with DBID
            // 1 and POID 5 both make "1:5", so only the first is kept.
            if(allUniqueIds.add(ids.toString()))
            {
                allUniquePos.add(order);
            }
        }
        return allUniquePos;
    }
}
