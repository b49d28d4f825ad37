/*
 * Returns the columns that a user's invoice listing should show. Saved column preferences are
 * loaded through ListingColumnPreferences. When none are saved, a fixed set of ten default columns
 * is built, with Invoice Number sorted ascending and every other column unsorted. Otherwise the
 * saved columns are passed through as stored. Either list is returned under "columns".
 */
package ingen.oasis.invoices.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.invoices.awi.listing.ListingColumnPreferences;

import java.util.List;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class InvoicesListingUserColumns extends BaseAxiosApi {

    @Override
    public JObject process(APIContext context, IMonitor mon,
            JObject res, JObject req, MimeMessage mime) throws Exception {
        JArray jsonArr = new JArray();
        List<TableColumnJson> columnPrefrences = new ListingColumnPreferences().getPreferences(context.getUserContext());
        
        // With no saved preferences, the defaults below are used, and the order in which they are
        // added is the order returned to the client.
        if(columnPrefrences.isEmpty()) {
            // Each default column follows the same pattern: set the name, sort order and data
            // type, then append its JSON.
            TableColumnJson invoiceNumber = new TableColumnJson();
            invoiceNumber.setColumnName("Invoice Number");
            // This is the only default column with a sort order (ascending); all the others use
            // NONE.
            invoiceNumber.setSortOrder(ColumnSortOrder.ASC);
            invoiceNumber.setDataType(ColumnDefinition.TEXT);
            jsonArr.add(invoiceNumber.getJson());

            TableColumnJson invoiceStatus = new TableColumnJson();
            invoiceStatus.setColumnName("Invoice Status");
            invoiceStatus.setSortOrder(ColumnSortOrder.NONE);
            invoiceStatus.setDataType(ColumnDefinition.TEXT);
            jsonArr.add(invoiceStatus.getJson());

            TableColumnJson relatedOrder = new TableColumnJson();
            relatedOrder.setColumnName("Related Order");
            relatedOrder.setSortOrder(ColumnSortOrder.NONE);
            relatedOrder.setDataType(ColumnDefinition.TEXT);
            jsonArr.add(relatedOrder.getJson());

            TableColumnJson project = new TableColumnJson();
            project.setColumnName("Project");
            project.setSortOrder(ColumnSortOrder.NONE);
            project.setDataType(ColumnDefinition.TEXT);
            jsonArr.add(project.getJson());

            TableColumnJson customer = new TableColumnJson();
            customer.setColumnName("Customer");
            customer.setSortOrder(ColumnSortOrder.NONE);
            customer.setDataType(ColumnDefinition.TEXT);
            jsonArr.add(customer.getJson());

            TableColumnJson manufaturer = new TableColumnJson();
            manufaturer.setColumnName("Manufacturer");
            manufaturer.setSortOrder(ColumnSortOrder.NONE);
            manufaturer.setDataType(ColumnDefinition.TEXT);
            jsonArr.add(manufaturer.getJson());

            TableColumnJson totalPrice = new TableColumnJson();
            totalPrice.setColumnName("Total Price");
            totalPrice.setSortOrder(ColumnSortOrder.NONE);
            // Monetary columns use the CURRENCY data type instead of TEXT, and Total Earnings
            // below does the same.
            totalPrice.setDataType(ColumnDefinition.CURRENCY);
            jsonArr.add(totalPrice.getJson());

            TableColumnJson totalEarnings = new TableColumnJson();
            totalEarnings.setColumnName("Total Earnings");
            totalEarnings.setSortOrder(ColumnSortOrder.NONE);
            totalEarnings.setDataType(ColumnDefinition.CURRENCY);
            jsonArr.add(totalEarnings.getJson());

            TableColumnJson updateUser = new TableColumnJson();
            updateUser.setColumnName("Update User");
            updateUser.setSortOrder(ColumnSortOrder.NONE);
            updateUser.setDataType(ColumnDefinition.TEXT);
            jsonArr.add(updateUser.getJson());

            TableColumnJson updateDate = new TableColumnJson();
            updateDate.setColumnName("Update Date");
            updateDate.setSortOrder(ColumnSortOrder.NONE);
            // Update Date is the only default column typed as DATE_TIME.
            updateDate.setDataType(ColumnDefinition.DATE_TIME);
            jsonArr.add(updateDate.getJson());
        } else {
            // Saved preferences are sent in their stored order with no defaults merged in, so a
            // saved list with fewer columns shows only those columns.
            for(TableColumnJson columnPreference : columnPrefrences) {
                jsonArr.add(columnPreference.getJson());
            }
        }

        res.set("columns", jsonArr);
        return res;
    }

}
