/*
 * Runs an orders-listing search and returns the table rows plus a caption. The request becomes a
 * ListingSearchModel, which is stored as the previous search and handed to the search
 * implementation chosen by its filter key. The matching orders feed a POListPanel_TableModel,
 * whose requested data fields become JSON rows that are then sorted.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.JsonTableModel;
import ingen.oasis.interapp.table.JsonTableSorter;
import ingen.oasis.orders.POListPanel_TableModel;
import ingen.oasis.orders.awi.listing.IOrdersListingSearch;
import ingen.oasis.orders.awi.listing.ListingSearchModel;
import ingen.oasis.orders.awi.listing.OrdersListingSeachFactory;

import istad.chs.orders.CHSC_PO;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrdersListingService extends BaseAxiosApi {

	@Override
	public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime)
			throws Exception {

		String strSearch = "";
		req = getRequest(req);
		ListingSearchModel model = new ListingSearchModel(new JObject(req.getJSON()));
		
		// The criteria are stored before the search runs, so they are kept even if the search
		// throws.
		new ListingPreviousSearch().setPreviousSearch(context.getUserContext(), model.getSearchModel());
 		
		IOrdersListingSearch contactSearch = OrdersListingSeachFactory.getListingSearch(context.getUserContext(),
				model.getFilterKey());
		CHSC_PO[] orders = contactSearch.getOrders(context.getUserContext(), model);
		
		strSearch = getSearchString(orders, model);
		
		
		POListPanel_TableModel tableModel = new POListPanel_TableModel(context.getUserContext(), orders);
		tableModel.setUseThreads(false);
		JArray tableData = JsonTableModel.getData(context.getUserContext(), model.getDataFields(), new Table2AdaptorModel(tableModel));

		JArray sortedTableData = new JsonTableSorter().sort(tableData, model.getDataFields());

		res.set("tableData", sortedTableData);
		res.set("searchString", strSearch);
		return res;
	}

	/**
	 * Builds the caption. With null or no orders it reads "Search: No Results found". Otherwise a
	 * named filter label wins, e.g. "filterField-ProblemOrders" gives "Search: Problem Orders". An
	 * unlabelled filterField- key shows the key without its prefix. Failing both, the PO number
	 * and project are joined, e.g. "Search: 1234 & Tower".
	 */
	public String getSearchString(CHSC_PO[] orders, ListingSearchModel model) {
		String strSearch = "";
		String strFilter;
		if (orders != null && orders.length > 0) {
			strFilter = getFilterString(model);
			if (!NString.blank(strFilter)) {
				if (strFilter.startsWith("filterField-")) {
					strFilter = strFilter.replaceAll("filterField-", "");
				}
				strSearch = "Search: " + strFilter;
			} 
			else if (!NString.blank(model.getFilterKey()) && model.getFilterKey().startsWith("filterField-")) {
				strFilter = model.getFilterKey().replaceAll("filterField-", "");
				strSearch = "Search: " + strFilter;
			} else {
				// If neither the PO number nor the project is set, the caption stays empty even
				// though orders were found.
				if (!NString.blank(model.getPONumber())) {
					if (NString.blank(strSearch)) {
						strSearch = "Search: " + model.getPONumber();
					} else{
						strSearch += " & " + model.getPONumber();
						}
				}
				if (!NString.blank(model.getProject())) {
					if (NString.blank(strSearch)) {
						strSearch = "Search: " + model.getProject();
					} else{
						strSearch += " & " + model.getProject();
						}
					
				}
			}
		} else {
			strSearch = "Search: No Results found";
		}
		return strSearch;
	}

	/**
	 * Maps a filter key to its label. A "filterField-" key is stripped and matched against the
	 * named order filters; other keys are matched against date ranges and advanced search. For
	 * "nDays", a day count of 45 gives "45 Days". Unknown keys return "". A non-null key is
	 * expected.
	 */
	public String getFilterString(ListingSearchModel model) {
		if (model.getFilterKey().startsWith("filterField-")) {
			String strFilter = model.getFilterKey();
			String strFilterValue = strFilter.replaceAll("filterField-", "");
			switch (strFilterValue) {
			case "HoldandPartial" :
				return "Hold and Partial";
			
			case "NonTransmitted" :
				return "Non Transmitted";

			case "ProblemOrders" :
				return "Problem Orders";

			case "DisputedOrders" :
				return "Disputed Orders";
				
            case "Requested" :
				return "Requested";
				
			case "MFGResponded" :
				return "MFG Responded";

			case "Unacknowledged" :
				return "Unacknowledged";

			case "Unscheduled" :
				return "Unscheduled";

			case "Unshipped" :
				return "Unshipped";

			case "MissedShippingDates" :
				return "Missed Shipping Dates";
			}		
		}else {
			switch (model.getFilterKey()) {
			case "today":
				return "Today";

			case "2_days":
				return "2 Days";

			case "7_days":
				return "7 Days";

			case "30_days":
				return "30 Days";
				
			case "nDays" :
				return model.getDays() + " Days";
				
			case "advanceSearch":
				return "Advanced Search";
				
			}
		}
		return "";
	}
}
