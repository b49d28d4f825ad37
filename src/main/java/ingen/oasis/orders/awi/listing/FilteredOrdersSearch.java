/*
 * Maps a filter key from the listing to one CHSC_PO_Factory query, passing the model's my-orders
 * flag through. An unrecognised key returns null instead of an array.
 */
package ingen.oasis.orders.awi.listing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

public class FilteredOrdersSearch extends BaseOrdersSearch {

	@Override
	public CHSC_PO[] getOrders(final UserContext context, final ListingSearchModel model) throws Exception {

		String strFilter = model.getFilterKey();
		// replaceAll removes every "filterField-" in the string, not only a leading one. For
		// example "filterField-Unshipped" becomes "Unshipped". A null filter key throws
		// NullPointerException here.
		String strFilterValue = strFilter.replaceAll("filterField-", ""); // strip-off the leading "filterField-"
		CHSC_PO[] orders = null;
		// Case labels must match the stripped key exactly, including case. With no match, orders
		// stays null.
		switch (strFilterValue) {
		case "HoldandPartial":
			orders = CHSC_PO_Factory.getInstance().getHoldOrders(context, model.myOrdersOnly(), -1);
			break;
		case "NonTransmitted":
			orders = CHSC_PO_Factory.getInstance().getNonTransmitted(context, model.myOrdersOnly());
			break;
		case "ProblemOrders":
			orders = CHSC_PO_Factory.getInstance().getProblems(context, model.myOrdersOnly());
			break;
		case "DisputedOrders":
			orders = CHSC_PO_Factory.getInstance().getDisputedPOs(context, model.myOrdersOnly(), false);
			break;
		// "Requested" and "MFGResponded" share getRMAs and differ only in its boolean argument,
		// false versus true.
		case "Requested":
			orders = CHSC_PO_Factory.getInstance().getRMAs(context, false, model.myOrdersOnly());
			break;
		case "MFGResponded":
			orders = CHSC_PO_Factory.getInstance().getRMAs(context, true, model.myOrdersOnly());
			break;
		case "Unacknowledged":
			orders = CHSC_PO_Factory.getInstance().getUnacknowledged(context, null, null, null, model.myOrdersOnly());
			break;
		case "Unscheduled":
			orders = CHSC_PO_Factory.getInstance().getUnscheduled(context, null, null, null, model.myOrdersOnly(),
					null);
			break;
		case "Unshipped":
			orders = CHSC_PO_Factory.getInstance().getUnshipped(context, null, null, null, -1, model.myOrdersOnly(),
					null);
			break;
		case "MissedShippingDates":
			orders = CHSC_PO_Factory.getInstance().getMissedShippingDates(context, null, null, null,
					model.myOrdersOnly(), null);
			break;

		}

		return orders;
	}
}
