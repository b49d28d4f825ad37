/*
 * Gathers orders for a shipping status report and arranges their line items into named, sorted
 * groups. Orders are added one at a time or by project and kept as transaction sets; the first
 * getGroups call walks their rows, keeps the parts that pass the filters, expands splits, and
 * files an Item per shipment line, or one per unshipped row, into a Group chosen by the grouping
 * mode under a key chosen by the sort mode. Both modes start from the WEB global preferences.
 * Groups are built once and cached in hmGroups, so orders, filters or modes changed after the
 * first getGroups call are not applied. Ship-to addresses are numbered A001, A002 and so on across
 * all groups.
 */
package ingen.oasis.orders.reports.status;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import norian.util.Debug;

public class Data implements IConstants
{
	/**
	 * One shared formatter; formatDate locks on it because SimpleDateFormat is not thread-safe,
	 * and the yyyy-MM-dd pattern makes date keys sort in date order as plain strings.
	 */
	static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	static final String PAD = "0000000000";
	static final int PAD_LENGTH = 3;

	UserContext context;

	/**
	 * Null until getGroups first fills it; getGroup assumes it is already set.
	 */
	HashMap<String, Group> hmGroups = null;
	ArrayList<ITransactionSet> alTS = new ArrayList<>();

	/**
	 * getAddress reads hmPOAddress under a DBID:POID key; hmAddress holds one Address per cleaned
	 * address key, and its size sets the next address code.
	 */
	HashMap<String, String> hmPOAddress = new HashMap<>();
	HashMap<String, Address> hmAddress = new HashMap<>();

	//This is a list of manufacturers to pull from any orders. If this array is empty, allow any manufacturer.
	ArrayList<String> alLimitManufacturerIDs = new ArrayList<>();

	int nGroupBy = GROUP_BY_PROJECT;
	int nSortBy = SORT_BY_FIXTURE_TYPE;

	boolean bShowCanceled = true;
	boolean bShowShipped = true;
	boolean bShowUnShipped = true;
	boolean bShowHideFromWeb = true;

	public Data(UserContext context)
	{
		this.context = context;
		loadGroupAndSetByFromPreferences();
	}

	/**
	 * On any failure the error is logged and the modes keep their field defaults, project and
	 * fixture type; a failure after the group-by read keeps the new group mode with the default
	 * sort. The temporary context is closed by the try-with-resources block.
	 */
	public final void loadGroupAndSetByFromPreferences()
	{
		try (UserContext contextTemp = context.startTransaction())
		{
			String strGroupBy =
					contextTemp.getGlobalPreferences("WEB").get("SHIPPING_UPDATE_GROUP_BY",
							"PROJECT");
			nGroupBy = getGroupByViaLabel(strGroupBy);
			String strSortBy =
					contextTemp.getGlobalPreferences("WEB").get("SHIPPING_UPDATE_SORT_BY",
							"FIXTURE TYPE");
			nSortBy = getSortByViaLabel(strSortBy);
		}
		catch (Exception ex)
		{
			Debug.getInstance().logStackTrace(ex);
		}
	}

	public void addFromProject(String strDBID, int nQuoteID) throws SQLException
	{
		// Each matching PO goes through addOrder(CHSC_PO), so the null and hide-from-web checks
		// there still apply.
		for (CHSC_PO po : CHSC_PO_Factory.getInstance().getMatchingRows(context, 1, strDBID, nQuoteID))
		{
			addOrder(po);
		}
	}

	public void setLimitManufactrurerIDs(ArrayList<String> alLimitManufacturerIDs)
	{
		this.alLimitManufacturerIDs = alLimitManufacturerIDs;
	}

	public void addOrder(String strDBID, int nPOID) throws SQLException
	{
		CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(context, strDBID, nPOID);
		// The hide check is repeated in addOrder(CHSC_PO), so it holds whichever overload is
		// called.
		if (bShowHideFromWeb || !po.isHideFromWeb())
		{
			addOrder(po);
		}
	}

	public void addOrder(CHSC_PO po) throws SQLException
	{
		ITransactionSet transactionSet = TransactionSet_Factory.getInstance().getTransactionSet(
				null, context, po);
		// POs without a transaction set are skipped silently.
		if (transactionSet != null && (bShowHideFromWeb || !po.isHideFromWeb()))
		{
			alTS.add(transactionSet);
		}
	}

	public void setSortBy(int sortBy)
	{
		nSortBy = sortBy;
	}

	public void setGroupBy(int groupBy)
	{
		nGroupBy = groupBy;
	}

	public void setShowCanceled(boolean showCanceled)
	{
		bShowCanceled = showCanceled;
	}

	public void setShowShipped(boolean showShipped)
	{
		bShowShipped = showShipped;
	}

	public void setShowUnShipped(boolean showUnShipped)
	{
		bShowUnShipped = showUnShipped;
	}

	public void setShowHideFromWeb(boolean showHideFromWeb)
	{
		bShowHideFromWeb = showHideFromWeb;
	}

	String getSortKey(ITransactionSetRow tsr, CHSC_SHIPMENTLINE shipmentLine)
	{
		String strKey = "";

		switch (nSortBy)
		{
			case SORT_BY_SHIP_DATE:
				//Priority is to actual ship dates, then scheduled dates, and finally CSR estimation.
				if (shipmentLine != null && shipmentLine.getDateShipped() != null)
					strKey = formatDate(shipmentLine.getDateShipped());
				else if (shipmentLine != null && shipmentLine.getScheduleDate() != null)
					strKey = formatDate(shipmentLine.getScheduleDate());
				else if (tsr.getEstimatedDate() != null)
					strKey = formatDate(tsr.getEstimatedDate());
				//Include type in the sort key.
				strKey += tsr.getType();
				break;
			case SORT_BY_ESTIMATED_ONSITE:
				//Make sure to keep item with shipment date estimated that has no shipment line in this sort.
				if (shipmentLine != null && shipmentLine.getESTRecvDateT() != null)
					strKey = formatDate(shipmentLine.getESTRecvDateT());
				//Include type in the sort key.
				strKey += tsr.getType();
				break;
			case SORT_BY_MANUFACTURER:
				// Falls back to the manufacturer ID when the row has no manufacturer record.
				if (tsr.getManufacturer() != null)
					strKey = tsr.getManufacturerName();
				else
					strKey = tsr.getManufacturerID();
				//Include type in the sort key.
				strKey += tsr.getType();
				break;
			case SORT_BY_FIXTURE_TYPE:
			default:
				strKey = tsr.getType();
		}

		//Fixture number and then shipment number.
		strKey += ":" + conv(tsr.getCustomerPOLine().getLineNumber());
		if (shipmentLine != null)
			strKey += ":" + conv(shipmentLine.getLineNumber());

		strKey += tsr.getCustomerPOLine().getPOID();

		return strKey;
	}

	/**
	 * Returns the group for a row, creating it on first use under a key that depends on nGroupBy;
	 * an unknown mode gives an empty key and a null name, so all such rows share one unnamed
	 * group. Only ship-to grouping attaches an address, and only when the group is created.
	 */
	Group getGroup(ITransactionSetRow tsr, CHSC_SHIPMENTLINE shipmentLine)
	{
		String strGroupKey = "";
		Address address = null;
		String strGroupName = null;

		CHSC_PO po = tsr.getCustomerPOLine().getPO();

		switch (nGroupBy)
		{
			case GROUP_BY_MANUFACTURER:
				strGroupKey = tsr.getManufacturerID();
				strGroupName = tsr.getManufacturerName();
				break;
			case GROUP_BY_SHIP_TO:
				address = getAddress(tsr);

				strGroupKey = address.getAddressCode();
				strGroupName = "Address: " + address.getAddressCode();
				break;
			case GROUP_BY_SHIPPED_UNSHIPPED:
				if (shipmentLine == null)
					strGroupKey = "Estimated";
				else strGroupKey = shipmentLine.getDateTypeS();
				strGroupName = strGroupKey;
				break;
			case GROUP_BY_PROJECT:
				if (po.getParentType() == 1)
				{
					// The AQ and BO prefixes keep project keys and PO keys apart when their IDs
					// happen to coincide.
					strGroupKey = "AQ:" + po.getParentDBID() + ":" + po.getParentID();
					strGroupName = "Project: " + po.getProject();
				}
				else
				{
					//No project - just group it by Blank Order number.
					strGroupKey = "BO:" + po.getDBID() + ":" + po.getPOID();
					strGroupName = "PO# " + po.getPONumber();
				}
				break;
			case GROUP_BY_PO:
				strGroupKey = po.getDBID() + ":" + po.getPOID();
				strGroupName = po.getPONumber();
				break;
			default:
				break;
		}

		Group group = hmGroups.get(strGroupKey);

		if (group == null)
		{
			group = new Group(strGroupName);
			group.add(address);
			hmGroups.put(strGroupKey, group);
		}

		return group;
	}

	/**
	 * Checks hmPOAddress first; otherwise builds an Address from the PO and reuses any stored one
	 * with the same cleaned key, so POs with near-identical ship-to text share one code. A new
	 * address is stored before its code is taken from the map size, so the first gets A001 and the
	 * second A002.
	 */
	Address getAddress(ITransactionSetRow tsr)
	{
		CHSC_PO po = tsr.getCustomerPOLine().getPO();

		String strPOKey = po.getDBID() + ":" + po.getPOID();
		String strAddressKey = hmPOAddress.get(strPOKey);

		Address address;

		if (strAddressKey == null)
		{
			Address newAddress = new Address(po);
			strAddressKey = newAddress.getKey();
			address = hmAddress.get(strAddressKey);
			if (address == null)
			{
				hmAddress.put(strAddressKey, newAddress);
				newAddress.setAddressCode("A" + conv(hmAddress.size()));
				address = newAddress;
			}
		}
		else address = hmAddress.get(strAddressKey);
		return address;
	}

	public ArrayList<Group> getGroups() throws SQLException, Exception
	{
		if (hmGroups == null)
		{
			hmGroups = new HashMap<>();
			for (ITransactionSet transactionSet : this.alTS)
			{
				for (ITransactionSetRow tsr : transactionSet.getRows())
				{
					// Rows pass only if they are non-blank parts, not cancelled unless
					// bShowCanceled is set, and from an allowed manufacturer, where a null or
					// empty limit list allows every manufacturer. A row with splits is replaced by
					// its splits, each added as its own row.
					if (tsr.isPart()
							&& !tsr.isBlank()
							&& (!tsr.isCancelled() || bShowCanceled)
							&& (this.alLimitManufacturerIDs == null || this.alLimitManufacturerIDs
									.isEmpty() || this.alLimitManufacturerIDs.contains(tsr
									.getManufacturerID())))
					{
						if (tsr.getSplits() != null && tsr.getSplits().size() > 0)
						{
							for (ITransactionSetRow tsrS : tsr.getSplits())
								add(tsrS);
						}
						else add(tsr);
					}
				}
			}
		}

		//Change map of groups to an array and return it.
		ArrayList<Group> al = new ArrayList<>();
		// Groups come back in the order of their keys as returned by getAndSortKeys, not in order
		// of group name.
		for (String key : norian.util.HashMap.getAndSortKeys(hmGroups))
		{
			Group group = hmGroups.get(key);
			al.add(group);
		}
		return al;
	}

	public ArrayList<Address> getAddresses()
	{
		ArrayList<Address> al = new ArrayList<>();

		HashMap<String, Address> hOrder = new HashMap<>();
		// Rekeyed by address code; the zero padding makes string order match numeric order up to
		// A999.
		for (Address address : this.hmAddress.values())
			hOrder.put(address.getAddressCode(), address);

		for (String key : norian.util.HashMap.getAndSortKeys(hOrder))
		{
			al.add(hOrder.get(key));
		}

		return al;
	}

	/**
	 * The address is registered before the hide check, so hidden lines still take an address code.
	 * A row with shipments yields one item per shipment line, with only the first passed true; a
	 * row without shipments yields one item with a null line. Items with equal sort keys replace
	 * each other in the group.
	 */
	void add(ITransactionSetRow tsr) throws SQLException, Exception
	{
		Group group;

		Address address = getAddress(tsr);

		if (bShowHideFromWeb || !tsr.getCustomerPOLine().isHideFromWeb())
		{
			//Add an item for every shipped line for this fixture.
			if (tsr.getShipments() != null && tsr.getShipments().size() > 0)
			{
				boolean bFirst = true;

				for (CHSC_SHIPMENTLINE shipmentLine : tsr.getShipments())
				{
					group = getGroup(tsr, shipmentLine);
					String strSortKey = getSortKey(tsr, shipmentLine);
					group.add(strSortKey, new Item(this.context, address, tsr, bFirst, shipmentLine));
					bFirst = false;
				}
			}
			else
			{
				//When there are no shipments for this fixture add fixture quantity item.
				group = getGroup(tsr, null);
				String strSortKey = getSortKey(tsr, null);
				group.add(strSortKey, new Item(this.context, address, tsr, true, null));
			}
		}
	}

	private static String formatDate(Object date)
	{
		synchronized (sdfDate)
		{
			return sdfDate.format(date);
		}
	}

	/**
	 * Zero-pads to three digits: 7 becomes "0000000000" plus "7", whose last three characters are
	 * 007. Larger numbers keep only their last three digits, so 1234 gives 234, and -5 gives 0-5.
	 */
	String conv(int number)
	{
		String paddedText = (PAD + number);
		int nLength = paddedText.length();
		return paddedText.substring(nLength - PAD_LENGTH, nLength);
	}

	/**
	 * Unknown labels map to project grouping; a null label throws NullPointerException in the
	 * string switch.
	 */
	public static int getGroupByViaLabel(String strLabel)
	{
		switch (strLabel)
		{
			case "PO":
				return GROUP_BY_PO;
			case "MANUFACTURER":
				return GROUP_BY_MANUFACTURER;
			case "SHIP TO":
				return GROUP_BY_SHIP_TO;
			case "SHIPPED UNSHIPPED":
				return GROUP_BY_SHIPPED_UNSHIPPED;
			default:
				return GROUP_BY_PROJECT;
		}
	}

	/**
	 * PROJECT has no case in getGroupByViaLabel and reaches its mode through the default branch.
	 */
	public static String[] getGroupByLabels()
	{
		return new String[]
		{
			"PO", "MANUFACTURER", "SHIP TO", "SHIPPED UNSHIPPED", "PROJECT"
		};
	}

	public static int getSortByViaLabel(String strLabel)
	{
		switch (strLabel)
		{
			case "SHIP_DATE":
				return SORT_BY_SHIP_DATE;
			case "ESTIMATED_ONSITE":
				return SORT_BY_ESTIMATED_ONSITE;
			case "MANUFACTURER":
				return SORT_BY_MANUFACTURER;
			default:
				return SORT_BY_FIXTURE_TYPE;
		}
	}

	/**
	 * FIXTURE TYPE has no case in getSortByViaLabel and reaches its mode through the default
	 * branch.
	 */
	public static String[] getSortByLabels()
	{
		return new String[]
		{
			"FIXTURE TYPE", "SHIP_DATE", "ESTIMATED_ONSITE", "MANUFACTURER"
		};
	}
}
