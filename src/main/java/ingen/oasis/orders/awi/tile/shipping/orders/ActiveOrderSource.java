/*
 * Collects the open customer orders that the shipping tile works on, doing all of its work in the
 * constructor. It builds one SQL query over CHSC_PO: the closed status is excluded, the last
 * update must fall within two years of database time, BuySell must be Y, C or N, and optional IN
 * filters come from the quoter, CSR and workgroup lists in Parameters. For each returned row it
 * fetches or creates that order's JSON state in TileState and wraps both in an OrderData. Callers
 * then read the kept orders by index or look one up by its DBID and POID key.
 */
package ingen.oasis.orders.awi.tile.shipping.orders;

import ingen.oasis.orders.awi.tile.shipping.Parameters;
import ingen.oasis.orders.awi.tile.shipping.TileState;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_STATUS;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import norian.json.JObject;
import norian.sql.Quote;
import norian.util.NString;

public class ActiveOrderSource
{

    /**
     * Filled only by the constructor, in result-set order; getOrder, getOrderCount and
     * getOrderData all read this list.
     */
    List<OrderData>                                alOrders    = new ArrayList<OrderData>();

    Parameters parms;
    /**
     * Bound to the context's connection before any clause is built, since both the constructor and
     * conditionallyAddList quote values through it.
     */
    Quote q;

    /**
     *
     * Generates a list of open customer orders.
     *
     */
    public ActiveOrderSource(UserContext context, TileState state, Parameters parms) throws Exception
    {
        this.parms = parms;
        q = Quote.getInstance(context.getAnyConnection());

        // Only the one status ID that getClosedStatus returns is excluded, and it is spliced in
        // unquoted, so it is treated as a numeric literal.
        String strStatus = " po.Status NOT IN (";
        CHSC_PO_STATUS status = CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
        strStatus += status.getStatusID();
        strStatus += ")";
        
        // The two-year cutoff is measured back from the database clock (getDBTime), not the local
        // clock, so it lines up with the clock that wrote UpdateDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(context.getDBTime());
        cal.add(Calendar.YEAR, -2);
        String strUpdateDate = " po.UpdateDate >= " + q.quote(cal.getTime()); 
        
        String strQuery = "SELECT po.DBID, po.POID  FROM CHSC_PO po  WHERE "
                + strStatus + " AND " + strUpdateDate
                + " AND BuySell IN (" + q.quote("Y") + "," + q.quote("C") + "," + q.quote("N") + ")";
            
        // Each filter adds an AND clause only when its list has at least one non-blank entry; a
        // null or empty list leaves that field unfiltered.
        strQuery = conditionallyAddList(strQuery, "po.QuoterUserID", parms.getQuoters());
        strQuery = conditionallyAddList(strQuery, "po.CSRUserID", parms.getCSRs());
        strQuery = conditionallyAddList(strQuery, "po.CreateTerritoryID", parms.getWorkgroups());

        // try-with-resources closes both the result set and the statement, even when reading a row
        // throws.
        try (Statement stmt = context.getAnyConnection().createStatement(); ResultSet rset = stmt.executeQuery(strQuery))
        {
            while (rset.next() == true)
            {
                // The DBID is trimmed because getOrderData later matches it with exact equals.
                String strDBID = NString.trim(rset.getString(1));
                int nPOID = rset.getInt(2);

                JObject jo = state.getOrCreateOrderState(strDBID, nPOID);
                OrderData qd = new OrderData(strDBID, nPOID, jo);
                if (isSelected(context, qd))
                    alOrders.add(qd);
            }
        }
    }

    boolean isSelected(UserContext context, OrderData qd) throws Exception
    {
        boolean bSelected = true;
        
        return bSelected;
    }

    /**
     * Appends " AND strField IN (v1, v2, ...) " built from the non-blank entries of astr, each
     * quoted by q. bFirst is still true after the loop only if no entry was written, and then
     * neither the opening nor the closing parenthesis is added. Example: {"", "A7", "B2"} appends
     * " AND f IN (q(A7), q(B2)) "; {"", null} leaves the query unchanged.
     */
    final String conditionallyAddList(String strQuery, String strField, String[] astr)
    {
        if (astr != null && astr.length > 0)
        {
            boolean bFirst = true;

            for (String str : astr)
            {
                if (!NString.blank(str))
                {
                    if (bFirst)
                    {
                        bFirst = false;
                        strQuery += " AND " + strField + " IN (";

                    } else
                        strQuery += ", ";

                    strQuery += q.quote(str);
                }
            }
            if (!bFirst)
                strQuery += ") ";
        }
        return strQuery;
    }

    public int getOrderCount()
    {
        return alOrders.size();
    }

    public OrderData getOrder(int n)
    {
        return alOrders.get(n);
    }

    /**
     * Linear search for the first order with an equal DBID and the same POID, returning null when
     * none matches; strDBID must not be null because equals is called on it.
     */
    public OrderData getOrderData(String strDBID, int nPOID)
    {
        OrderData qd = null;
        for (OrderData qdT : alOrders)
            if (strDBID.equals(qdT.getDBID()))
                if (nPOID == qdT.getPOID())
                {
                    qd = qdT;
                    break;
                }
        return qd;
    }
}
