/*
 * Names one report section and holds its items, keyed by sort key, plus the distinct addresses
 * attached to it. getItems returns items in key order, and an item added under an existing key
 * replaces the earlier one.
 */
package ingen.oasis.orders.reports.status;

import java.util.ArrayList;
import java.util.HashMap;

public class Group
{
	String strGroupName;
	ArrayList<Address> alAddress = new ArrayList<>();
	HashMap<String, Item> hmItem = new HashMap<>();

	public Group(String strGroupName)
	{
		this.strGroupName = strGroupName;
	}

	public void add(Address address)
	{
		// contains compares by identity, since Address does not override equals; Data passes
		// shared instances, so repeats are caught.
		if (address != null && !alAddress.contains(address))
			alAddress.add(address);
	}

	public void add(String strKey, Item item)
	{
		if (item != null)
			hmItem.put(strKey, item);
	}

	public String getGroupName()
	{
		return strGroupName;
	}

	public ArrayList<Item> getItems()
	{
		ArrayList<Item> al = new ArrayList<>();

		for (String key : norian.util.HashMap.getAndSortKeys(hmItem))
		{
			al.add(hmItem.get(key));
		}
		return al;
	}

	public ArrayList<Address> getAddresses()
	{
		return alAddress;
	}
}
