package ingen.oasis.orders.awi.tile.shipping;

import norian.json.JArray;
import norian.json.JObject;

/**
 * maintain persistent state information for the Shipping notification tile
 *
 */
public class TileState {

    JObject jo;
    JArray jaOrders;

    public TileState(JObject jo) {
        this.jo = jo;
    }

    public TileState() {
        this.jo = new JObject();
    }

    public JArray getOrdersArray() {
        // The array is looked up once and cached. When it is missing, a new one is attached under
        // "Orders" so that added entries are kept in jo.
        if (jaOrders == null) {
            jaOrders = jo.getArrayAtPath("Orders");
            if (jaOrders == null) {
                jaOrders = new JArray();
                jo.set("Orders", jaOrders);
            }
        }
        return jaOrders;
    }

    /**
     * find the state entry for an order by DBID and POID, adding a new one if none exists
     */
    public JObject getOrCreateOrderState(String strDBID, int nPOID) {
        // A linear search matching both DBID and POID. strDBID must not be null, since equals is
        // called on it. A miss appends a new entry holding only those two keys.
        JObject joOrder = null;
        JArray ja = getOrdersArray();
        for (int i = 0; i < ja.getSize(); i++) {
            JObject joT = ja.getObject(i);
            if (strDBID.equals(joT.getStringForKey("DBID")) && nPOID == joT.getIntegerForKey("POID")) {
                joOrder = joT;
                break;
            }
        }
        if (joOrder == null) {
            joOrder = new JObject();
            joOrder.set("DBID", strDBID);
            joOrder.set("POID", nPOID);
            ja.add(joOrder);
        }
        return joOrder;
    }

}
