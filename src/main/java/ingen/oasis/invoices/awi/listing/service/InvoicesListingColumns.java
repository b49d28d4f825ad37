/*
 * Describes every column of the invoice list table model as JSON, so a client can learn which
 * columns are available. A table model is built, and each column's name and class are read by
 * index. The class is mapped to a newer column definition that supplies the data type. The entries
 * are returned under "columns", all with no sort order.
 */
package ingen.oasis.invoices.awi.listing.service;

import ingen.oasis.core.awi.table.OldColumnDefToNew;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.invoices.InvoiceListPanel_TableModel;
import ingen.oasis.swing.jtable.ROTableModel;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class InvoicesListingColumns extends BaseAxiosApi {

    @Override
    public JObject process(APIContext context, IMonitor mon,
            JObject res, JObject req, MimeMessage mime) throws Exception {
        JArray jsonArr = new JArray();
        // Only column metadata is read below, so no invoices are supplied to the model.
        InvoiceListPanel_TableModel tableModel = new InvoiceListPanel_TableModel(context.getUserContext(), null);
        for (int idx = 0; idx < tableModel.getColumnCount(); idx++) {
            ROTableModel.Column column = tableModel.getColumnMap(idx);
            TableColumnJson columnJson = new TableColumnJson();
            columnJson.setColumnName(column.getColumnName());
            columnJson.setSortOrder(ColumnSortOrder.NONE);
            ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(column.getColumnClass());
            columnJson.setDataType(columnDeinition);
            jsonArr.add(columnJson.getJson());
        }
        res.set("columns", jsonArr);
        return res;
    }

}
