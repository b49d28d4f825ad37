/*
 * Keeps per-order state as JSON: an "Orders" array holding one object per order, identified by
 * DBID and POID. getOrdersArray finds or creates that array once and caches it.
 * getOrCreateOrderState searches the array linearly and appends a new entry when no match is
 * found.
 */
package ingen.oasis.orders.awi.tile.monitor;

import norian.json.JArray;
import norian.json.JObject;

public class TileState
	{
	JObject jo;
	JArray jaOrders;
	
	public TileState(JObject jo)
		{
		this.jo = jo;
		}
	
	public TileState()
		{
		jo = new JObject();
		}

	
	public JArray getOrdersArray()
		{
		if (jaOrders == null)
			{
			jaOrders = jo.getArrayAtPath("Orders");
			if (jaOrders == null)
				{
				jaOrders = new JArray();
				jo.set("Orders", jaOrders);
				}
			}		
		return jaOrders;
		}

	
	/**
	 * strDBID must not be null, since equals is called on it.
	 */
	public JObject getOrCreateOrderState(String strDBID, int nPOID)
		{
		JObject joOrder = null;
		JArray ja = getOrdersArray();
		for (int n = 0; n < ja.getSize(); n++)
			{
			JObject joT = ja.getObject(n);
			if (strDBID.equals(joT.getStringForKey("DBID")))
				if (nPOID == joT.getIntegerForKey("POID"))
					{
					joOrder= joT;
					break;
					}
			}
		
		if (joOrder == null)
			{
			joOrder = new JObject();
			joOrder.set("DBID", strDBID);
			joOrder.set("POID", nPOID);
			ja.add(joOrder);
			}
		return joOrder;
		}
	
	
	}
