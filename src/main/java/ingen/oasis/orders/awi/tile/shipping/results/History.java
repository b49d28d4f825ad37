/*
 * Reads one metric snapshot's raw XML and serves the stored shipping results from it. The
 * constructor parses the XML into a root node. On first use getOrdersI builds a ResultOrder for
 * each "Order" child of "Orders" and caches the list. getOrders caches a second list sorted by
 * project. The count methods sort orders into red (error), yellow (has lines) and green (neither).
 * Both lists are built only once, so they show the snapshot exactly as it was parsed.
 */
package ingen.oasis.orders.awi.tile.shipping.results;

import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

public class History
{
    IXMLNode n;
    List<ResultOrder> alOrders;
    List<ResultOrder> alOrdersSorted;

    public History(UserContext context, METRIC_SNAPSHOT s) throws Exception
    {
        String strXML = s.getRawData(context);
        n = DocReader.getInstance().parse(strXML, true);
    }


    /**
     * Returns the first parsed order whose POID and DBID match, or null when none does.
     */
    public ResultOrder getOrder(String strDBID, int nPOID)
    {
        ResultOrder qR = null;
        for (ResultOrder q : getOrdersI())
            if (nPOID == q.getPOID() && q.getDBID().equals(strDBID))
            {
                qR = q;
                break;
            }
        return qR;
    }

    /**
     * Keys the lookup on the row's customer PO and then finds the line by the row's LineUID;
     * returns null when either the order or the line is missing.
     */
    public ResultOrderLine getLine(ITransactionSetRow row) throws Exception
    {
        ResultOrderLine rqi = null;
        ResultOrder rq = getOrder(row.getTransactionSet().getCustomerPO().getDBID(),
                                 row.getTransactionSet().getCustomerPO().getPOID());
        if (rq != null)
            rqi = rq.getLine(row.getLineUID());

        return rqi;
    }

    public int getLastProcessedOrderCount()
    {
        int nCount = 0;
        // When the parse gave no root node, both attribute counters report 0 instead of failing.
        if (n != null)
            nCount = n.getAttributeIntValue("LastProcessedOrderCount");
        return nCount;
    }

    public int getOrdersScanned()
    {
        int nCount = 0;
        if (n != null)
            nCount = n.getAttributeIntValue("OrdersScanned");
        return nCount;
    }

    List<ResultOrder> getOrdersI()
    {
        if (alOrders == null)
        {
            alOrders = new ArrayList<ResultOrder>();

            // Only children named "Order" become ResultOrder entries; any other child of "Orders"
            // is skipped.
            IXMLNode nOrders = (n == null) ? null : n.getNodeAtPath("Orders");

            if (nOrders != null && nOrders.getChildren() != null)
                for (IXMLNode nOrder : nOrders.getChildren())
                    if (nOrder.getNodeName().equals("Order"))
                    {
                        ResultOrder rq = new ResultOrder(nOrder);
                        alOrders.add(rq);
                    }
        }
        return alOrders;
    }

    public List<ResultOrder> getOrdersForCustomer (String strDistributorID)
    {
        List<ResultOrder> al = new ArrayList<ResultOrder>();
        for (ResultOrder ro : getOrdersI())
            if (NString.equals(ro.getDistributorID(), strDistributorID))
                al.add(ro);
        return al;
    }

    public List<ResultOrder> getOrders()
    {
        if (alOrdersSorted == null)
        {
            // Sorts a copy so that alOrders keeps document order for getOrder and the counts.
            alOrdersSorted = new ArrayList<ResultOrder>(getOrdersI());
            Collections.sort(alOrdersSorted, new Comparator<ResultOrder>()
            {
                @Override
                public int compare(ResultOrder o1, ResultOrder o2)
                {
                    return NString.compare(o1.getProject(), o2.getProject());
                }
            });
        }
        return alOrdersSorted;
    }
    
    /**
     * Red and yellow can overlap and green is what is left. Example: orders with (error, no
     * lines), (no error, 2 lines), (error, 1 line) and (neither) give red 2, yellow 2, green 1.
     */
    public int getRedCount()
    {
        int nCount = 0;
        for (ResultOrder rq : getOrdersI())
            if (rq.hasError())
                nCount++;
        return nCount;
    }
    
    public int getYellowCount()
    {
        int nCount = 0;
        for (ResultOrder rq : getOrdersI())
            if (rq.hasNewNotifications())
                nCount++;
        return nCount;
    }
    
    public Integer getGreenCount()
    {
        int nCount = 0;
        for (ResultOrder rq : getOrdersI())
        {
            if (!rq.hasNewNotifications() && !rq.hasError())
                nCount++;
        }
        return nCount;
    }
}
