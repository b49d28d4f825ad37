/*
 * Serves the column layout of the vendor PO table in the order editor and stores a user's edited
 * layout. get builds the full column list from a VendorPOListing_model over the order's resell
 * transaction set and answers with shown, all and hidden column arrays. update stores a new
 * per-user list under the same preference key that get reads back, so a layout saved by update is
 * what get later reports as shown.
 */
package ingen.oasis.orders.awi.editor.vue.editor.accounting.api;

import ingen.oasis.core.awi.table.OldColumnDefToNew;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.listing.BaseListingColumnPreferences;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.dc.VendorPOListing_model;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class VendorPOsTableData extends BaseOrderEditorAxiosApi {

    /**
     * Binds the shared listing-preference storage to one fixed key, so get and update read and
     * write the same per-user record.
     */
    public class VendorPOTablePreferences extends BaseListingColumnPreferences {

        public VendorPOTablePreferences() {
            super("order_editor_vendorPO_preferences");
        }
    }

    @Override
    public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception {

        // The cast needs a resell transaction set; any other TransactionSet subtype makes it throw
        // ClassCastException before a response is built.
        ingen.oasis.orders.resell.TransactionSet resellSet = (ingen.oasis.orders.resell.TransactionSet) poSet;
        VendorPOListing_model model = new VendorPOListing_model(resellSet);

        List<TableColumnJson> columnPrefrences = new VendorPOTablePreferences().getPreferences(context.getUserContext());
        
        List<TableColumnJson> allColumns = getAllColumns(model);
        JArray jAllColumns = new JArray();

        for(TableColumnJson columnPreference: allColumns) {
            jAllColumns.add(columnPreference.getJson());
        }

        JArray jShownColumns = new JArray();
        // With no saved preferences every model column is shown, unsorted, in model order; e.g. a
        // three-column model yields three shown entries built the same way as allColumns. Saved
        // preferences are sent as stored, without checking them against the model.
        if( columnPrefrences.isEmpty() ) {
            for (int nColumn = 0; nColumn < model.getColumnCount(); ++nColumn) {
                TableColumnJson columnJson = new TableColumnJson();
                columnJson.setColumnName(model.getColumnName(nColumn));
                columnJson.setSortOrder(ColumnSortOrder.NONE);

                ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(model.getColumnClass(nColumn));

                columnJson.setDataType(columnDeinition);
                jShownColumns.add(columnJson.getJson());
            }
        } else {
            for(TableColumnJson columnPreference: columnPrefrences) {
                jShownColumns.add(columnPreference.getJson());
            }
        }

        jResponse.set("shownColumns", jShownColumns);
        jResponse.set("allColumns", jAllColumns);
        // Always empty; hidden columns are not derived from the difference between allColumns and
        // shownColumns.
        jResponse.set("hiddenColumns", new JArray());
        return jResponse;
    }

    @Override
    public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception {
        JObject jData = getData(jRequest);
        JArray jsonArr = jData.getArrayForKey("columns");

        List<TableColumnJson> newColumns = new ArrayList<>();
        // Each element of the columns array is cast to JObject and wrapped as a TableColumnJson,
        // so a non-object element throws ClassCastException. The list keeps the client's order and
        // goes to setPreferences under the key that get reads.
        for(int idx = 0; idx < jsonArr.getSize(); ++idx) {
            TableColumnJson newColumn = new TableColumnJson((JObject)jsonArr.get(idx));
            newColumns.add(newColumn);
        }

        new VendorPOTablePreferences().setPreferences(context.getUserContext(), newColumns);

        return new JObject();
    }


    /**
     * Builds one entry per model column, in the model's index order, with its name, no sort order
     * and the ColumnDefinition mapped from the column's Java class.
     */
    public List<TableColumnJson> getAllColumns(VendorPOListing_model vendorPOModel) {
        List<TableColumnJson> allColumns = new ArrayList<>();
        
        for (int nColumn = 0; nColumn < vendorPOModel.getColumnCount(); ++nColumn) {
            TableColumnJson columnJson = new TableColumnJson();
            columnJson.setColumnName(vendorPOModel.getColumnName(nColumn));
            columnJson.setSortOrder(ColumnSortOrder.NONE);

            ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(vendorPOModel.getColumnClass(nColumn));
            columnJson.setDataType(columnDeinition);
        
            allColumns.add(columnJson);
        }

        return allColumns;
    }
}
