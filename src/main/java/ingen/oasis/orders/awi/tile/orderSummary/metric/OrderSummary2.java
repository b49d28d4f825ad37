/*
 * Computes the same order summary snapshot XML as OrderSummary, but through IMetric2 rather than
 * BaseIMetric. Because of that, context and metric are held in fields here. setValues must run
 * before setSnapshotResultData, since the result creator reads both fields.
 */
package ingen.oasis.orders.awi.tile.orderSummary.metric;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.metric.IMetric2;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultCreator;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultData;

import istad.chs.UserContext;

public class OrderSummary2 implements IMetric2 {

    protected UserContext context;
    protected METRIC metric;
    protected METRIC_SNAPSHOT previousSnapShot;

    public void setValues(UserContext context, METRIC metric) throws Exception {
        this.context = context;
        this.metric  = metric;
    }

    public void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception {

        // These loader flags live on the shared factory singleton, so they stay off for later
        // callers as well.
        TransactionSet_Factory.getInstance().setLoadPickData(false);
        TransactionSet_Factory.getInstance().setLoadInvoiceData(false);
        TransactionSet_Factory.getInstance().setLoadShipmentData(false);

        OrderSummaryResultData resultData = getOrderSummaryResultData();
        snap.setRawData(resultData.getXML());

    }

    private OrderSummaryResultData getOrderSummaryResultData() {
        return new OrderSummaryResultCreator(context, metric).getResultData();

    }

    /**
     * Kept in a protected field; nothing in this class reads it.
     */
    public void setPreviousSnapShot(METRIC_SNAPSHOT snapshot) {
        this.previousSnapShot = snapshot;
    }
}
