/*
 * Builds an aged-invoice snapshot: setValues stores the user context and metric,
 * setPreviousSnapShot may supply the prior snapshot, and setSnapshotResultData then reads the tile
 * parameters, evaluates active invoices by due date into a Results object and writes that result
 * as an XML string into the snapshot's raw data. setValues has to run before
 * setSnapshotResultData, because Parameters and the invoice source are built from the stored
 * context and metric.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.metric.IMetric2;
import ingen.oasis.invoices.awi.tile.agedinvoice.evaluate.CheckDueDate;
import ingen.oasis.invoices.awi.tile.agedinvoice.invoices.ActiveInvoiceSource;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.History;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.Results;

import istad.chs.UserContext;

import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;

public class DataGenerator implements IMetric2 {
    protected UserContext context;
    protected METRIC metric;
    protected METRIC_SNAPSHOT previousSnapShot = null;
    
    public void setValues(UserContext context, METRIC metric) throws Exception {
        this.context = context;
        this.metric = metric;
    }

    public void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception {
        Parameters parms = new Parameters(context, metric);
        // A fresh TileState is created on each run, so the invoice source starts with an empty
        // invoice state.
        TileState state = new TileState();
        ActiveInvoiceSource source = new ActiveInvoiceSource(context, state, parms);

        Results results = new Results();

        // History is attached only when a previous snapshot was supplied; on a first run the
        // results carry none.
        if(previousSnapShot != null) {
            History history = new History(context, previousSnapShot);
            history.getInvoices(context);
            results.setHistory(history);

        }

        CheckDueDate evaluate = new CheckDueDate();
        evaluate.evaluate(context, results, source);
        
        //======== convert to xml and write to snapshot
        IXMLNode xmlNode = results.getXML(context, source);
        // Adds the source's getInvoiceCount value as an attribute on the root node, next to
        // whatever the Results XML holds.
        xmlNode.setAttributeIntValue("InvoicesScanned", source.getInvoiceCount() );
        
        String strXML = DocWriter.getInstance().getString(xmlNode);
        snap.setRawData(strXML);
    }

    @Override
    public void setPreviousSnapShot(METRIC_SNAPSHOT snapshot) {
        previousSnapShot = snapshot;
    }
}
