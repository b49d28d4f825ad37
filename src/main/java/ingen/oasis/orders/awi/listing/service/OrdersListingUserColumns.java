/*
 * Returns the user's saved orders-listing columns from ListingColumnPreferences under "columns".
 * When nothing is saved, it returns a fixed three-column default instead. The saved columns are
 * the ones SaveOrdersListingColumns stores.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.orders.awi.listing.ListingColumnPreferences;

import java.util.List;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class OrdersListingUserColumns extends BaseAxiosApi {

	@Override
	public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime)
			throws Exception {
		
		JArray jsonArr = new JArray();
		List<TableColumnJson> columnPrefrences = new ListingColumnPreferences().getPreferences(context.getUserContext());
		
		// The list is expected to be non-null, and an empty list selects the default. In the
		// default, PONumber and UpdateDate sort ascending, Status is unsorted, and all three are
		// typed as text.
		if(columnPrefrences.isEmpty())
		{
			
			TableColumnJson bidName = new TableColumnJson();
			bidName.setColumnName("PONumber");
			bidName.setSortOrder(ColumnSortOrder.ASC);
			bidName.setDataType(ColumnDefinition.TEXT);
			jsonArr.add(bidName.getJson());
			
			TableColumnJson project = new TableColumnJson();
			project.setColumnName("UpdateDate");
			project.setSortOrder(ColumnSortOrder.ASC);
			project.setDataType(ColumnDefinition.TEXT);
			jsonArr.add(project.getJson());
			
			TableColumnJson status = new TableColumnJson();
			status.setColumnName("Status");
			status.setSortOrder(ColumnSortOrder.NONE);
			status.setDataType(ColumnDefinition.TEXT);
			jsonArr.add(status.getJson());
			
		}else {
			// Saved columns are returned in their stored order, each as its own JSON.
			for (TableColumnJson columnPreference : columnPrefrences ) {
				jsonArr.add(columnPreference.getJson());
			}
		}
		
		res.set("columns", jsonArr);
		
		return res;
	}

}
