package ingen.oasis.orders.reports.status;

/**
 * Group and sort values equal each label's index in Data's label arrays. Changing one means
 * changing both.
 */
public interface IConstants
{
	//Used to group the fixtures into sections.
	public static final int GROUP_BY_PO = 0;
	public static final int GROUP_BY_MANUFACTURER = 1;
	public static final int GROUP_BY_SHIP_TO = 2;
	public static final int GROUP_BY_SHIPPED_UNSHIPPED = 3;
	public static final int GROUP_BY_PROJECT = 4;

	//Used to sort fixtures within groups.
	public static final int SORT_BY_FIXTURE_TYPE = 0;
	public static final int SORT_BY_SHIP_DATE = 1;
	public static final int SORT_BY_ESTIMATED_ONSITE = 2;
	public static final int SORT_BY_MANUFACTURER = 3;
}
