/*
 * Holds one order's key (DBID, POID) together with the JSON state object it shares with TileState.
 * The order's transaction set is loaded through TransactionSet_Factory on the first getTSET call
 * and kept after that. getCustomerPO reaches the customer PO through that transaction set and
 * returns null when none is found.
 */
package ingen.oasis.orders.awi.tile.shipping.orders;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.sql.SQLException;

import norian.json.JObject;

public class OrderData
{
    String strDBID;
    int nPOID;
    JObject joState;

    ITransactionSet tset;

    public OrderData(String strDBID, int nPOID, JObject jo) throws SQLException
    {
        this.strDBID = strDBID;
        this.nPOID = nPOID;
        this.joState = jo;
    }

    public String getDBID()
    {
        return strDBID;
    }

    public int getPOID()
    {
        return nPOID;
    }

    public ITransactionSet getTSET(UserContext context) throws SQLException
    {
        // Only a non-null result is kept; if the factory returns null, each later call asks the
        // factory again.
        if (tset == null)
            tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, strDBID, nPOID);
        return tset;
    }

    public CHSC_PO getCustomerPO(UserContext context) throws SQLException
    {
        CHSC_PO po;
        if (getTSET(context) == null)
            po = null;
        else
            po = getTSET(context).getCustomerPO();
        return po;
    }

    public JObject getState()
    {
        return joState;
    }
}
