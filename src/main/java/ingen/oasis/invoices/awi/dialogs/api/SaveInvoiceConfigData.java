package ingen.oasis.invoices.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.TableDataJson;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.chs.payments.CHSC_PAYMENT_TYPE;

import java.util.HashMap;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * Syncs the invoice status table and the payment type table from the configuration dialog. For
 * each table, the database ends up holding only the rows present in the request.
 */
public class SaveInvoiceConfigData extends BaseAxiosApi {
    private APIContext apiContext;

    @Override
    public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime) throws Exception {
        try {
            this.setApiContext(context);
            // Both sections come from "configData". Any exception thrown out of either save method
            // is reported in "Error"/"ErrorMessage" instead of propagating to the caller.
            JObject request = getRequest(req).getObjectForKey("configData");

            JObject jStatusData = request.getObjectForKey("StatusData");
            // Statuses are committed before the payment type section is read. A failure while
            // saving payment types therefore leaves the status changes in place.
            this.saveInvoiceStatusConfigData(jStatusData);

            JObject jTypeData = request.getObjectForKey("PaymentTypeData");
            this.saveTypeConfigData(jTypeData);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            res.set("Error", "Error saving configuration data: " + ex.toString());
            res.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
        }
        return res;
    }

    /**
     * Upserts each row by its numeric ID, then deletes every stored status whose ID was not
     * collected in the map.
     */
    private void saveInvoiceStatusConfigData(JObject jStatusData) throws Exception {
        // Keeping track of statuses to make sure we delete ones that were
        // removed from the table:
        HashMap<Integer, CHSC_INVOICE_STATUS> statusesToSaveInDB = new HashMap<>();

        // Check for null, just in case:
        if (jStatusData != null) {
            JArray jArrRows = jStatusData.getArrayForKey("statusRows");
            JArray jArrColumns = jStatusData.getArrayForKey("statusColumns");

            // Seems weird to make this check, but since we're only fetching
            // our data from the request, we can't be sure we have actual
            // tabular data here:
            if (jArrRows == null && jArrColumns == null) {
                Debug.getInstance().log("Error while trying to save Status Config Data, couldn't find Status Rows or Columns");
            } else {
                for (int i = 0; i < jArrRows.getSize(); i++) {
                    // Each row is handled on its own, so one bad row is logged and the loop goes
                    // on. A row that throws before the map put is not collected, so its stored
                    // status counts as removed in the sweep below.
                    try {
                        JObject jID = jArrRows.getObject(i).getObjectAtPath("ID");
                        TableDataJson tdjID = new TableDataJson(jID);
                        // The ID must parse as an int. A non-numeric value throws
                        // NumberFormatException and is caught per row.
                        int nID = Integer.parseInt(tdjID.getDataValue());

                        // An existing status is updated in place. An ID not yet in the database
                        // creates a new status with that ID.
                        CHSC_INVOICE_STATUS status = CHSC_INVOICE_STATUS.getByCode(this.getUserContext().getAnyConnection(), nID);
                        if (status == null) {
                            status = new CHSC_INVOICE_STATUS();
                            status.setStatusID(nID);
                        }

                        JObject jName = jArrRows.getObject(i).getObjectAtPath("Name");
                        TableDataJson tdjName = new TableDataJson(jName);
                        String strName = tdjName.getDataValue();
                        status.setName(strName);

                        JObject jClosed = jArrRows.getObject(i).getObjectAtPath("Closed");
                        TableDataJson tdjClosed = new TableDataJson(jClosed);
                        // Round-tripping through boolean stores every value convertStringToBoolean
                        // accepts in the single form convertBooleanToString produces.
                        boolean bClosed = NString.convertStringToBoolean(tdjClosed.getDataValue());
                        status.setClosed(NString.convertBooleanToString(bClosed));

                        JObject jReadOnly = jArrRows.getObject(i).getObjectAtPath("Read Only");
                        TableDataJson tdjReadOnly = new TableDataJson(jReadOnly);
                        boolean bReadOnly = NString.convertStringToBoolean(tdjReadOnly.getDataValue());
                        status.setReadOnly(NString.convertBooleanToString(bReadOnly));

                        // The put happens before save, so a row whose save fails still keeps its
                        // status out of the delete sweep. Duplicate IDs collapse to one key, and
                        // the later row is saved last.
                        statusesToSaveInDB.put(status.getStatusID(), status);
                        status.save(this.getUserContext().getAnyConnection());

                    } catch (Exception ex) {
                        Debug.getInstance().log("Error while saving Status Config Data Rows: on rowId" + i);
                        Debug.getInstance().log(ex);
                    }
                }

                // TODO: missing check for columns saving

                // Trying to find if any status was removed from the table that
                // was previously on it:
                for (CHSC_INVOICE_STATUS statusToCheck : CHSC_INVOICE_STATUS.getAll(this.getUserContext().getAnyConnection())) {
                    if(!statusesToSaveInDB.containsKey(statusToCheck.getStatusID())) {
                        // status was removed from the table but not from the
                        // database
                        statusToCheck.delete(this.getUserContext().getAnyConnection());
                        statusToCheck.save(this.getUserContext().getAnyConnection());
                    }
                }

                // And after all changes are done making a commit:
                this.getUserContext().commit();
            }
        } else {
            Debug.getInstance().log("Error while trying to save Status Config Data, couldn't find Status Data");
        }
    }

    /**
     * Same sync as for statuses, but keyed on the ID string exactly as received, with no parsing.
     */
    private void saveTypeConfigData(JObject jTypeData) throws Exception {
        // Keeping track of payment types to make sure we delete ones that were
        // removed from the table:
        HashMap<String, CHSC_PAYMENT_TYPE> paymentTypesToSaveInDB = new HashMap<>();

        // Check for null, just in case:
        if (jTypeData != null) {
            JArray jArrRows = jTypeData.getArrayForKey("paymentTypeRows");
            JArray jArrColumns = jTypeData.getArrayForKey("paymentTypeColumns");

            // Seems weird to make this check, but since we're only fetching
            // our data from the request, we can't be sure we have actual
            // tabular data here:
            if (jArrRows == null && jArrColumns == null) {
                Debug.getInstance().log("Error while trying to save Payment Type Config Data, couldn't find Payment Type Rows or Columns");
            } else {
                for (int i = 0; i < jArrRows.getSize(); i++) {
                    try {
                        JObject jId = jArrRows.getObject(i).getObjectAtPath("ID");
                        TableDataJson tdjId = new TableDataJson(jId);
                        String strId = tdjId.getDataValue();

                        CHSC_PAYMENT_TYPE paymentType = CHSC_PAYMENT_TYPE.getType(this.getUserContext().getAnyConnection(), strId);
                        if (paymentType == null) {
                            paymentType = new CHSC_PAYMENT_TYPE();
                            paymentType.setPaymentType(strId);
                        }

                        JObject jName = jArrRows.getObject(i).getObjectAtPath("Name");
                        TableDataJson tdjName = new TableDataJson(jName);
                        String strName = tdjName.getDataValue();
                        paymentType.setDescription(strName);

                        // The put precedes save, so a failed save does not cause deletion of an
                        // existing type. A row that throws earlier does.
                        paymentTypesToSaveInDB.put(paymentType.getPaymentType(), paymentType);
                        paymentType.save(this.getUserContext().getAnyConnection());

                    } catch (Exception ex) {
                        Debug.getInstance().log("Error while saving Payment Type Config Data Rows: on rowId" + i);
                        Debug.getInstance().log(ex);
                    }
                }

                // TODO: missing check for columns saving

                // Trying to find if any payment type was removed from the table that
                // was previously on it:
                for (CHSC_PAYMENT_TYPE paymentTypeToCheck : CHSC_PAYMENT_TYPE.getAllRows(this.getUserContext().getAnyConnection())) {
                    if(!paymentTypesToSaveInDB.containsKey(paymentTypeToCheck.getPaymentType())) {
                        // payment type was removed from the table but not from the
                        // database
                        paymentTypeToCheck.delete(this.getUserContext().getAnyConnection());
                        paymentTypeToCheck.save(this.getUserContext().getAnyConnection());
                    }
                }

                // And after all changes are done making a commit:
                this.getUserContext().commit();
            }
        } else {
            Debug.getInstance().log("Error while trying to save Payment Type Config Data, couldn't find Payment Type Data");
        }
    }

    public void setApiContext(APIContext apiContext) {
        this.apiContext = apiContext;
    }

    public APIContext getApiContext() {
        return apiContext;
    }

    public UserContext getUserContext() {
        return this.getApiContext().getUserContext();
    }
}
