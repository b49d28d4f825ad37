/*
 * Holds the state behind the Shipping Notification tile's pages and answers their data requests.
 * setURI must run first: it builds the Parameters from the metric (or from a new one) and picks
 * the selected customer ID, message and purchase order out of the URI. getValue and setValue map
 * page keys onto those parameters and onto lazily built table models. actionPerformed saves or
 * leaves the editor. The remaining methods build the URIs that link the tile's pages together. The
 * history, the models and the sent-email list are cached on first use and never reset.
 */
package ingen.oasis.orders.awi.tile.shipping;

import ingen.oasis.conversations.awi.xactn.EmailListModel;
import ingen.oasis.conversations.awi.xactn.EmailListModel_Factory;
import ingen.oasis.conversations.data.CONVERSATION_MESSAGE;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.orders.awi.tile.shipping.results.History;
import ingen.oasis.orders.awi.tile.shipping.results.ResultOrder;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.print.Styles;

import norian.util.Debug;
import norian.util.Internet;

/**
 * get and store config data for JPF presentation of a Shipping Notication Tile
 *
 */
public class ControlData extends ingen.oasis.core.metric.util.ControlData implements ActionListener {

    /**
     * Assigned only in setURI, so getParms and every key-based accessor return or use null until
     * setURI has run.
     */
    private Parameters parms;
    String strSelectedCustomerID;
    History history;
    CHSC_PO poSelected;
    CONVERSATION_MESSAGE message;
    Customer_model modelCustomer;
    Order_model modelOrder;
    EmailListModel modelSentEmails;

    /**
     * Reads the history field directly rather than calling getHistory, so getHistory must already
     * have loaded the history. Otherwise this throws NullPointerException.
     */
    public Customer_model getCustomerModel() {
        if (modelCustomer == null) {
            modelCustomer = new Customer_model(history.getOrders());
        }
        return modelCustomer;
    }

    /**
     * Rows are limited to the orders whose distributor ID matches the customer ID taken from the
     * URI.
     */
    public Order_model getOrderModel() {
        if (modelOrder == null) {
            modelOrder = new Order_model(history.getOrders(), strSelectedCustomerID);
        }
        return modelOrder;
    }

    public String getSelectedCustomerID() {
        return strSelectedCustomerID;
    }

    /**
     * Returns null when the URI carried no purchase order. Otherwise it looks the order up in the
     * history by the PO's DBID and POID.
     */
    public ResultOrder getSelectedOrderResult(UserContext context) throws Exception {
        ResultOrder result = null;
        if (poSelected != null) {
            result = getHistory(context).getOrder(poSelected.getDBID(), poSelected.getPOID());
        }
        return result;
    }

    @Override
    public void setURI(String uri) throws Exception {
        // The superclass call comes first so that getMetric, the metric and context fields, and
        // getURIToObject all reflect the new URI before they are read below.
        super.setURI(uri);
        // get parms
        if (getMetric() != null) {
            parms = new Parameters(context, metric);
        } else {
            // There is no saved metric yet, so Parameters creates a fresh one and it gets a
            // default display name.
            parms = new Parameters(context);
            getParms().setDisplayName("New Shipping Notification Tile");
        }
        strSelectedCustomerID = getURIToObject().getURIElementAfter("CustomerID");
        // Every object in the URI is checked. If two share a type, the later one overwrites the
        // earlier.
        for (int nObject = 0; nObject < getURIToObject().getObjectCount(); nObject++) {
            Object object = getURIToObject().getTransactionDBO(context, nObject);
            if (object instanceof CONVERSATION_MESSAGE) {
                message = (CONVERSATION_MESSAGE) object;
            }
            if (object instanceof CHSC_PO) {
                poSelected = (CHSC_PO) object;
            }
        }
    }

    public String getMetricRelativeURL() {
        return "metric:" + Internet.normalize(metric.getDBID()) + ":" + metric.getMetricID();
    }

    @Override
    public Object getValue(String key, int nRow) {
        // Any exception from a lookup is logged and null is returned. Keys not listed fall to the
        // boolean parameters, then to the superclass: for example, "sendEmail" passes
        // isBooleanParam and is read with getBooleanParameter.
        Object value = null;
        try {
            switch (key) {
                case "displayName":
                    value = getParms().getDisplayName();
                    break;
                case "displayLocation":
                    value = getParms().getTileLocation(context);
                    break;
                case "userIds":
                    value = getParms().getUserIDs(context);
                    break;
                case "CustomerModel":
                    value = getCustomerModel();
                    break;
                case "OrderModel":
                    value = getOrderModel();
                    break;
                case "workGroups":
                case "quoters":
                case "csrs":
                    value = getParms().getStringParameter(key);
                    break;
                case "UpdateDate":
                    value = "" + Styles.getInstance().DFormatTime(getSnapshot().getUpdateDate());
                    break;
                case "SentEmails":
                    value = getSentEmails();
                    break;
                default:
                    if (getParms().isBooleanParam(key)) {
                        value = getParms().getBooleanParameter(key);
                    } else {
                        value = super.getValue(key, nRow);
                    }
                    break;
            }
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
        return value;
    }

    /**
     * Built once. When a PO came in the URI, the factory is asked for that PO's emails with false;
     * otherwise it is asked for the metric's emails with true.
     */
    EmailListModel getSentEmails() throws Exception {
        if (modelSentEmails == null) {
            if (poSelected != null) {
                modelSentEmails = EmailListModel_Factory.getInstance().getSentEmails(context, poSelected, false);
            } else {
                modelSentEmails = EmailListModel_Factory.getInstance().getSentEmails(context, metric, true);
            }
        }
        return modelSentEmails;
    }

    /**
     * A null key is ignored. For an unlisted key, only Boolean values are forwarded, and
     * Parameters then keeps them only for its three boolean keys.
     */
    public void setValue(String key, int nRow, Object value) {
        if (key != null) {
            switch (key) {
                case "displayName":
                    getParms().setDisplayName((String) value);
                    break;
                case "displayLocation":
                    getParms().setTileLocation((String) value);
                    break;
                case "userIds":
                    getParms().setUserIDs((String) value);
                    break;
                case "workGroups" :
                case "quoters" :
                case "csrs" :
                    getParms().setStringParameter(key, (String) value);
                    break;
                default:

                    if (value instanceof Boolean) {
                        getParms().setBooleanParameter(key, (Boolean) value);
                    }
                    break;
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e != null) {
            try {
                switch (e.getActionCommand()) {
                    case "Save":
                        // The control registry's values are collected before parms is saved, the
                        // batch job is restarted and the page changes.
                        e.getEnvironment().getControlRegistry().getValues();
                        getParms().save(context);
                        // Restarted after the save so that the batch job works from the stored
                        // metric.
                        MetricBatchJobEditor.restartBatchJob(context, getParms().getMetric());
                        e.getEnvironment().setNextPage("Home");
                        break;
                    case "Back":
                        e.getEnvironment().setNextPage("Home");
                        break;
                }
            } catch (Exception ex) {
                // Any failure in the steps above is reported through the context, and no page
                // change is set.
                context.notify(e, "Error processing action", ex);
            }
        }
    }

    /**
     * get the SHIPPING snapshot and parse into a Orders list
     */
    public History getHistory(UserContext context) throws Exception {
        // Only the first call's context is used, because the parsed history is cached.
        if (history == null) {
            history = new History(context, getSnapshot());
        }
        return history;
    }

    public String getEditorURI() {
        URICreator uc = new URICreator();
        uc.add(getMetric());
        return "ShippingNotificationTileEditor:" + uc.getURI();
    }

    /**
     * return parms
     *
     * @return the parms
     */
    public Parameters getParms() {
        return parms;
    }

    public String getCustomerDetailURI(int nRow) {
        // For example, metric DBID "D1", metric ID 7 and row distributor "C9" give
        // "ShippingNotificationTileDetail_customer:metric:D1:7:CustomerID:C9".
        String uri = "ShippingNotificationTileDetail_customer:metric:" + metric.getDBID() + ":" + metric.getMetricID()
                + ":CustomerID:" + getCustomerModel().getCustomer(nRow).getDistributorID();
        return uri;
    }

    public String getSelectedCustomerDetailURI() {
        String uri = "ShippingNotificationTileDetail_customer:metric:" + metric.getDBID() + ":" + metric.getMetricID()
                + ":CustomerID:" + getSelectedCustomerID();
        return uri;
    }

    public String getViewEmailURI(int nRow) throws Exception {
        // Example: conversation "D1"/5, message 3 and PO "D2"/40 with customer "C9" give
        // "...Email::metric:<dbid>:<id>:cm:D1:5:3:po:D2:40:CustomerID:C9". The po and CustomerID
        // parts are added only when present.
        String uri = "ShippingNotificationTileEmail::metric:" + metric.getDBID() + ":" + metric.getMetricID()
                + ":cm:" + getSentEmails().getConversationDBID(nRow) + ":" + getSentEmails().getConversationID(nRow)
                + ":" + getSentEmails().getMessageID(nRow);

        if (poSelected != null) {
            uri += ":po:" + poSelected.getDBID() + ":" + poSelected.getPOID();
        }
        if (getSelectedCustomerID() != null) {
            uri += ":CustomerID:" + getSelectedCustomerID();
        }
        return uri;
    }

    public String getOrderDetailURI(int nRow) {
        URICreator uri = new URICreator(metric);
        // Appends the row's order DBID and POID to a URI that starts from the metric. Row indexes
        // refer to getOrderModel's filtered list.
        uri.add(2, getOrderModel().getOrder(nRow).getDBID(), getOrderModel().getOrder(nRow).getPOID(), -1);
        String result = "ShippingNotificationTileDetail_order:" + uri.getURI()
                + ":CustomerID:" + getSelectedCustomerID();
        return result;
    }

    public CONVERSATION_MESSAGE getMessage() {
        return message;
    }

}
