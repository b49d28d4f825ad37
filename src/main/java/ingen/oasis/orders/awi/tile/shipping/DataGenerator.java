/*
 * Regenerates the tile's snapshot data on each metric run. setValues supplies the context and
 * metric, and setPreviousSnapShot may supply the last snapshot. setSnapshotResultData then reads
 * the parameters, scans active orders into Results, and compares them against the prior history
 * when one exists. Emails go out only when they are enabled and there are new notifications.
 * Finally, the results are written as XML into the new snapshot.
 */
package ingen.oasis.orders.awi.tile.shipping;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.session.FeatureLicenseKeys;
import ingen.oasis.interapp.metric.IMetric2;
import ingen.oasis.orders.awi.tile.shipping.email.SendDailyEmail;
import ingen.oasis.orders.awi.tile.shipping.evaluate.NewOrderAndShipping;
import ingen.oasis.orders.awi.tile.shipping.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.shipping.results.History;
import ingen.oasis.orders.awi.tile.shipping.results.Results;

import istad.chs.UserContext;

import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;

/**
 * generate and update the SNAPSHOT data for the Shipping Notification Tile
 *
 */
public class DataGenerator implements IMetric2 {

    /**
     * Set by setValues, which must be called before setSnapshotResultData.
     */
    protected UserContext context;
    protected METRIC metric;
    /**
     * Optional. When it is null, evaluation runs with no history attached to the results.
     */
    protected METRIC_SNAPSHOT previousSnapShot;

    public void setValues(UserContext context, METRIC metric) throws Exception {
        this.context = context;
        this.metric = metric;
    }

    public void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception {
        Parameters parms = new Parameters(context, metric);

        TileState state = new TileState();

        ActiveOrderSource source = new ActiveOrderSource(context, state, parms);

        // create a results object to accumulate current results
        Results results = new Results();

        // Attaching the prior snapshot's history lets the evaluation tell new state changes from
        // ones already reported.
        if (previousSnapShot != null) {
            History history = new History(context, previousSnapShot);
            history.getOrders();
            results.setHistory(history);
        }

        // test the orders for shipment state changes
        new NewOrderAndShipping().evaluate(context, parms, results, source);


        // send emails
        if (parms.isSendEmail() && results.hasNewNotifications()) {
            SendDailyEmail email = new SendDailyEmail(context, metric, results);
            // The flag passed to sendEmails is true only when the "WEB ACCESS" license feature
            // exists and the tile's sendCustomerEmail parameter is set.
            boolean bHasFeature = FeatureLicenseKeys.getInstance().haveFeatureKey("WEB ACCESS");
            email.sendEmails(context, bHasFeature && parms.isSendCustomerEmail());
        }

        IXMLNode node = results.getXML(context, source);
        // Records how many orders the source scanned, alongside the results in the stored XML.
        node.setAttributeIntValue("OrdersScanned", source.getOrderCount());
        String strXML = DocWriter.getInstance().getString(node);
        snap.setRawData(strXML);
    }

    public void setPreviousSnapShot(METRIC_SNAPSHOT snapshot) {
        this.previousSnapShot = snapshot;
    }

}
