/*
 * Computes one snapshot of the order monitor tile. It reads the tile settings from the metric and
 * runs each enabled evaluator over a shared active-order source into one Results. It then stores
 * the results as XML raw data on the snapshot and, if enabled, emails new issues. setValues must
 * be called before setSnapshotResultData, and setPreviousSnapShot must also come first for the
 * earlier snapshot's orders to be loaded as history.
 */
package ingen.oasis.orders.awi.tile.monitor;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.metric.IMetric2;
import ingen.oasis.orders.awi.tile.monitor.email.SendDailyEmail;
import ingen.oasis.orders.awi.tile.monitor.evaluate.BadScheduleAndShippingDates;
import ingen.oasis.orders.awi.tile.monitor.evaluate.CheckPricing;
import ingen.oasis.orders.awi.tile.monitor.evaluate.DiscontinuedItems;
import ingen.oasis.orders.awi.tile.monitor.evaluate.HoldOrdersWithinOneWeekOfRequiredOnSite;
import ingen.oasis.orders.awi.tile.monitor.evaluate.MissedShippingDates;
import ingen.oasis.orders.awi.tile.monitor.evaluate.NonTransmittedOrders;
import ingen.oasis.orders.awi.tile.monitor.evaluate.OnHoldForNDays;
import ingen.oasis.orders.awi.tile.monitor.evaluate.Unscheduled;
import ingen.oasis.orders.awi.tile.monitor.evaluate.Unshipped;
import ingen.oasis.orders.awi.tile.monitor.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.monitor.results.History;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.UserContext;

import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;

public class DataGenerator implements IMetric2
	{

	protected UserContext context;
	protected METRIC metric;
	
	/**
	 * Null until setPreviousSnapShot is called; while it is null, the results carry no history.
	 */
	protected METRIC_SNAPSHOT previousSnapShot;

	
	public void setValues(UserContext context, METRIC metric) throws Exception
		{
		this.context = context;
		this.metric = metric;
		}

	
	public void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception 
		{		
		// Settings are re-read from the metric on every run, so saved edits apply to the next
		// snapshot.
		Parameters parms = new Parameters(context, metric);
		
		// A fresh, empty TileState is made on each run, so nothing is carried between snapshots
		// through it.
		TileState state = new TileState();
		ActiveOrderSource source = new ActiveOrderSource(context, state, parms);
		Results results = new Results();
		
		if (previousSnapShot != null)
			{
			History history = new History(context, previousSnapShot);
			history.getOrders(context);
			results.setHistory(history);
			}
		
		
		// Evaluators run in this fixed order and all add to the same Results, which may already
		// hold earlier evaluators' findings.
		if (parms.isCreateOnHoldFor7Days())
			{
			IEvaluate evaluate = new OnHoldForNDays(7);
			evaluate.evaluate(context, results, source);
			}
		
		if (parms.isCreateUnscheduled())
			{
			IEvaluate evaluate = new Unscheduled();
			evaluate.evaluate(context, results, source);
			}
		
		if (parms.isCreateUnshipped())
			{
			IEvaluate evaluate = new Unshipped();
			evaluate.evaluate(context, results, source);
			}
		
		if (parms.isCreateMissedShippingDates())
			{
			IEvaluate evaluate = new MissedShippingDates();
			evaluate.evaluate(context, results, source);
			}
		
		
		if (parms.isCreateBadScheduleAndShippingDates())
			{
			IEvaluate evaluate = new BadScheduleAndShippingDates();
			evaluate.evaluate(context, results, source);
			}
		
		
		if (parms.isCreateNonTransmittedOrders())
			{
			IEvaluate evaluate = new NonTransmittedOrders();
			evaluate.evaluate(context, results, source);
			}
		
		
		if (parms.isCreateHoldOrdersWithinOneWeekOfRequiredOnSite())
			{
			IEvaluate evaluate = new HoldOrdersWithinOneWeekOfRequiredOnSite(7);
			evaluate.evaluate(context, results, source);
			}
		
		if (parms.isCreateDiscontinuedItems())
			{
			IEvaluate evaluate = new DiscontinuedItems();
			evaluate.evaluate(context, results, source);
			}
		
		
		if (parms.isCreateCheckPricing())
			{
			IEvaluate evaluate = new CheckPricing();
			evaluate.evaluate(context, results, source);
			}
		
		
		
		
		// OrdersScanned records the source's order count, e.g. 250, alongside the issues.
		IXMLNode xml = results.getXML(context, source);
		xml.setAttributeIntValue("OrdersScanned", source.getOrderCount());
		
		String strXML = DocWriter.getInstance().getString(xml);		
		snap.setRawData(strXML);
		
		// Mail goes out only when sendEmail is set and the results report new issues, and only
		// after the raw data has been stored.
		if (parms.isSendEmail())
			{
			if (results.haveNewIssues())
				{
				SendDailyEmail email = new SendDailyEmail(metric, results);			
				email.sendEmail(context);					
				} 
			}
		}

	
	
	@Override
	public void setPreviousSnapShot(METRIC_SNAPSHOT snapshot)
		{
		previousSnapShot = snapshot;
		}
	
	
	}
