/*
 * Builds the setup data for the invoice configuration dialog. It returns security flags plus two
 * editable tables, invoice statuses and payment types, each with column definitions, one row per
 * database record and an empty template row. getData must store the API context first, because
 * both table builders reach the database through getUserContext. Any failure is caught in process
 * and reported in the response instead of being thrown.
 */
package ingen.oasis.invoices.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.interapp.table.TableDataJson;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.chs.payments.CHSC_PAYMENT_TYPE;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class GetInvoiceConfigData extends BaseAxiosApi {
    /**
     * Set by getData; getUserContext reads through it, so the table builders need getData to have
     * run first.
     */
    private APIContext apiContext;
    
    @Override
    public JObject process(APIContext context, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mime) {
        // On failure the response holds "Error" and "ErrorMessage" with the stack trace, with no
        // "InvoiceConfigData" key, and the exception is not passed on.
        try {
            jResponse.set("InvoiceConfigData", getData(context, mon, jResponse, jRequest, mime));
            
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            jResponse.set("Error", "Error getting Invoice Configuration data: " + ex.toString());
            jResponse.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
        }
        return jResponse;        
    }
    
    public JObject getData(APIContext context, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mime) throws Exception {
        JObject jConfig = new JObject();

        // This must come before getStatusData and getTypeData, which call getUserContext.
        setApiContext(context);

        jConfig.set("loading", false);
        jConfig.set("security", getSecurity(context, mon, jResponse, jRequest, mime));
        jConfig.set("StatusData", getStatusData());
        jConfig.set("PaymentTypeData", getTypeData());
        
        return jConfig;
    }

    public JObject getSecurity(APIContext context, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mime) throws Exception {
        JObject jSecurity = new JObject();
        // Both flags are always true, whatever the request holds.
        boolean bHasReadAccess = true;
        boolean bHasUpdateAccess = true;

        jSecurity.set("bHasReadAccess", bHasReadAccess);
        jSecurity.set("bHasUpdateAccess", bHasUpdateAccess);

        return jSecurity;
    }

    private JObject getStatusData() throws Exception {
        JObject jStatus = new JObject();
        JArray jStatusColumns = new JArray();
        
        jStatusColumns.add(new TableColumnJson("ID", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("Name", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("Closed", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("Read Only", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());

        JArray jStatuses = new JArray();
        // Rows keep the order in which getAllOrderedById returns them, and each row takes its loop
        // index as its row number.
        CHSC_INVOICE_STATUS[] data = CHSC_INVOICE_STATUS.getAllOrderedById(this.getUserContext().getAnyConnection());
        int rowIdCount = 0;
        for ( CHSC_INVOICE_STATUS status : data ) {
            JObject jRow = getStatusDataJObject(rowIdCount, status);
            jStatuses.add(jRow);
            rowIdCount++;
        }
        
        // The template row takes the next free index: with 3 statuses, the real rows use Row_ID_0
        // to Row_ID_2 and the template uses Row_ID_3, so the element ids never collide.
        jStatus.set("dummyRowObject", getStatusDataJObject(rowIdCount,null));
        jStatus.set("statusColumns", jStatusColumns);
        jStatus.set("statusRows", jStatuses);
        
        return jStatus;
    }
    
    private JObject getStatusDataJObject(int rowIdCount, CHSC_INVOICE_STATUS status) throws Exception {
        JObject jStatus = new JObject();

        // These defaults apply only to the template row, when status is null.
        String strId = "-101";
        String strName = "";
        boolean bClosed = false;
        boolean bReadOnly = false;
        
        if ( status != null ) {
            strId = status.get("StatusID");
            strName = status.get("Name");
            // Closed and ReadOnly are read as strings and turned into booleans for the checkbox
            // cells.
            bClosed = NString.convertStringToBoolean(status.get("Closed"));
            bReadOnly = NString.convertStringToBoolean(status.get("ReadOnly"));
        }
        
        TableDataJson tdj = new TableDataJson("Row_ID_" + rowIdCount, strId, null, null, "textfield");
        tdj.setDataInputStyle("width:50px;");
        jStatus.set("ID", tdj.getJson());

        // The row keys "ID", "Name", "Closed" and "Read Only" match the column titles set in
        // getStatusData.
        jStatus.set("Name",
                  new TableDataJson("Row_Name_" + rowIdCount,
                                    strName,
                                    null,
                                    null,
                                    "textfield").getJson());

        jStatus.set("Closed",
                  new TableDataJson("Row_Closed_" + rowIdCount,
                                    bClosed,
                                    null,
                                    "justify-content:center; align-items:center;",
                                    "checkbox").getJson());

        jStatus.set("Read Only",
                  new TableDataJson("Row_ReadOnly_" + rowIdCount,
                                    bReadOnly,
                                    null,
                                    "justify-content:center; align-items:center;",
                                    "checkbox").getJson());

        return jStatus;
    }
    
    private JObject getTypeData() throws Exception {
        JObject jType = new JObject();
        JArray jTypeColumns = new JArray();
        
        jTypeColumns.add(new TableColumnJson("ID", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jTypeColumns.add(new TableColumnJson("Name", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());

        JArray jTypeRows = new JArray();
        CHSC_PAYMENT_TYPE[] data = CHSC_PAYMENT_TYPE.getAllRows(this.getUserContext().getAnyConnection());
        int rowIdCount = 0;
        for ( CHSC_PAYMENT_TYPE pType : data ) {
            JObject jRow = getTypeDataJObject(rowIdCount, pType);
            jTypeRows.add(jRow);
            rowIdCount++;
        }
        
        // As with statuses, the template row uses the row count as its index, one past the last
        // real row.
        jType.set("dummyRowObject", getTypeDataJObject(rowIdCount,null));
        jType.set("paymentTypeColumns", jTypeColumns);
        jType.set("paymentTypeRows", jTypeRows);
        
        return jType;
    }
    
    private JObject getTypeDataJObject(int rowIdCount, CHSC_PAYMENT_TYPE paymentType) throws Exception {
        JObject jPaymentType = new JObject();

        // Empty ID and name apply only to the template row, when paymentType is null.
        String strPaymentTypeId = "";
        String strName = "";
        
        if ( paymentType != null ) {
            strPaymentTypeId = paymentType.get("PaymentType");
            strName = paymentType.get("Description");
        }
        
        jPaymentType.set("ID",
                    new TableDataJson("Row_ID_" + rowIdCount,
                                      strPaymentTypeId,
                                      null,
                                      null,
                                      "textfield").getJson());
        jPaymentType.set("Name",
                    new TableDataJson("Row_Name_" + rowIdCount,
                                      strName,
                                      null,
                                      null,
                                      "textfield").getJson());
        
        return jPaymentType;
    }
    
    public void setApiContext(APIContext apiContext) {
        this.apiContext = apiContext;
    }

    public APIContext getApiContext() {
        return apiContext;
    }

    /**
     * Depends on setApiContext having been called; before that, getApiContext returns null.
     */
    public UserContext getUserContext() {
        return getApiContext().getUserContext();
    }
}
