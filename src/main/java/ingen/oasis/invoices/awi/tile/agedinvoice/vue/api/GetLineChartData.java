/*
 * Serves the aged-invoice line chart. process reads the tile URI and resolves its metric through
 * ControlData, then getSnapshots maps each of the last twelve calendar months to a stored
 * snapshot. getChart builds one LineChartLine per due-level category through createLine, while
 * createXAxisLabels and createChartDateRangeLabel derive their labels from the same map. All three
 * walkers sort the yyyy-MM keys and skip months with no snapshot in the same way, which keeps
 * x-axis labels, data points and the date range in step. The finished model is rendered through
 * ChartJs into the JSON response.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.invoices.awi.tile.agedinvoice.ControlData;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.History;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.Results;
import ingen.oasis.orders.awi.linechart.LineChart;
import ingen.oasis.orders.awi.linechart.LineChartLine;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import norian.iui.graph.model.IGraphModel;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.web.widgets.graph2.chartjs.ChartJs;

public class GetLineChartData extends BaseAxiosApi
{
	/**
	 * Name of the query parameter carrying the tile URI, which ControlData uses to locate the
	 * metric.
	 */
	String URI_KEY = "uri";
	
	@Override
	public JObject process(final APIContext apiContext, final IMonitor mon, 
			final JObject jResponse, final JObject jRequest, final MimeMessage mm) throws Exception
	{
		final UserContext context = apiContext.getUserContext();
		final String strURI = getQueryParam(apiContext, URI_KEY);
		final ControlData controlData = new ControlData();
		controlData.setContext(context);
		controlData.setURI(strURI);
		
		// The snapshot map is built once and shared by the chart and the range label, so both
		// describe the same months.
		final HashMap<String,METRIC_SNAPSHOT> hmSnapShots = getSnapshots(context, controlData.getMetric());
		final IGraphModel chartModel = getChart(context, hmSnapShots);
		final ChartJs chartJs = new ChartJs();
		chartJs.setGraphModel(chartModel);
		
		final JObject joChartJSON = new JObject(chartJs.getChartData());
		jResponse.set("AgedInvoiceLineChart", joChartJSON);
		jResponse.set("AgedInvoiceLineChartDateRange", createChartDateRangeLabel(hmSnapShots));
		return jResponse;
	}

	public IGraphModel getChart(final UserContext context, 
			final HashMap<String,METRIC_SNAPSHOT> hmSnapShots) throws SQLException, Exception 
	{
		final LineChart chart = new LineChart();
		chart.setChartTitle("Aged Customer Invoice Totals");
		//Set Month labels
		final List alXAxisLabels = createXAxisLabels(hmSnapShots);
		chart.setXAxisLabels(alXAxisLabels);
		
		History.getAgedInvoiceCategories();
		final HashMap<String,String> hmDueLevels = History.getAgedInvoiceCategories();
		
		// Adds one dataset per category key, in the map's iteration order. The key selects the
		// line's colour and per-month total, and the value becomes its legend label.
		for( 
			Iterator<String> itrDueLevels = hmDueLevels.keySet().iterator(); 
			itrDueLevels.hasNext();
		   )
		{
			final String strDueLevel = itrDueLevels.next();
			final String strDueLevelLabel = hmDueLevels.get(strDueLevel);
			final LineChartLine line = createLine(context, strDueLevel, strDueLevelLabel, hmSnapShots);
			chart.addDataset(line);
		}
		return chart;
	}
	
	/**
	 * Labels only months that have a snapshot, in ascending month order, so the count matches the
	 * points each createLine adds. The text comes from the snapshot's update date, not from the
	 * map key.
	 */
	public List<String> createXAxisLabels(HashMap<String,METRIC_SNAPSHOT> hmSnapShots)
	{
		final ArrayList<String> alLabels = new ArrayList<String>();
		
		//Sort the List use that to sort the Metric Snapshots
		final List<String> alSnaps = new ArrayList<String>(hmSnapShots.keySet());
		// Keys are zero-padded yyyy-MM strings, so a plain string sort gives chronological order.
		Collections.sort(alSnaps);
		
		final SimpleDateFormat sdfMonthYear = new SimpleDateFormat("MMM-yyyy");
		
		for( 
				final Iterator<String> itMonths = alSnaps.iterator(); 
				itMonths.hasNext(); 
			)
		{	
			final String strMonth = itMonths.next();
			final METRIC_SNAPSHOT snapShot = hmSnapShots.get(strMonth);
			if( snapShot != null )
			{
				final String strLabel = sdfMonthYear.format(snapShot.getUpdateDate());
				alLabels.add(strLabel);
			}
		}
		return alLabels;
	}
	
	/**
	 * Returns the first and last populated months joined by " - " in "MMMM yyyy" form. With one
	 * populated month both sides are equal, and with none the result is just " - ".
	 */
	public String createChartDateRangeLabel(HashMap<String,METRIC_SNAPSHOT> hmSnapShots)
	{
		//Sort the List use that to sort the Metric Snapshots
		final List<String> alSnaps = new ArrayList<String>(hmSnapShots.keySet());
		Collections.sort(alSnaps);
		
		final SimpleDateFormat sdfMonthYear = new SimpleDateFormat("MMMM yyyy");
		boolean bFirstMonthFound = false;
		String strFirstDate = "";
		String strLastDate = "";
		for( 
			final Iterator<String> itMonths = alSnaps.iterator(); 
			itMonths.hasNext(); 
			)
		{	
			final String strMonth = itMonths.next();
			final METRIC_SNAPSHOT snapShot = hmSnapShots.get(strMonth);
			if( snapShot != null )
			{
				if( !bFirstMonthFound )
				{
					strFirstDate = sdfMonthYear.format(snapShot.getUpdateDate());
					bFirstMonthFound = true;
				}
				strLastDate = sdfMonthYear.format(snapShot.getUpdateDate());
			}
		}
		return strFirstDate + " - " + strLastDate;
	}
	
	
	/**
	 * Returns a map with exactly twelve yyyy-MM keys, from the database's current month back
	 * eleven months. Keys with no matching snapshot stay mapped to null, and snapshots outside
	 * that window are dropped.
	 */
	public HashMap<String,METRIC_SNAPSHOT> getSnapshots(
			final UserContext context, final METRIC metric) throws SQLException 
	{
		final List<METRIC_SNAPSHOT> historicSnapShots = METRIC_SNAPSHOT.getMonthsLastSnapShot(
			context.getAnyConnection(), metric.getMetricID(), metric.getDBID(), "ResultData"
		);
		final Calendar cal = Calendar.getInstance();
		// Database time, not the JVM clock, decides which month counts as current.
		cal.setTime(DBObject.getDBTime(context.getAnyConnection()));
		final SimpleDateFormat sdfYearMonth = new SimpleDateFormat("yyyy-MM");
		final HashMap<String,METRIC_SNAPSHOT> hmSnapShots = new HashMap<String,METRIC_SNAPSHOT>();
		
		for( 
			int nMonthCount = 1; 
			nMonthCount <= 12;
			nMonthCount++
		   )
		{
			final String month_label = sdfYearMonth.format(cal.getTime());
			hmSnapShots.put(month_label, null);
			// Calendar.add on MONTH clamps the day of month, so a start on the 31st still steps
			// into each earlier month once and no label repeats.
			cal.add(Calendar.MONTH, -1);
		}

		for(
			Iterator<METRIC_SNAPSHOT> historicSnapShotsIT = historicSnapShots.iterator(); 
			historicSnapShotsIT.hasNext(); 
		   ) 
		{
			final METRIC_SNAPSHOT snap = historicSnapShotsIT.next();
			final Date updateDate = snap.getUpdateDate();
			final String month_label = sdfYearMonth.format(updateDate);
			// If two snapshots fall in the same month, the one later in the returned list
			// overwrites the earlier.
			if( hmSnapShots.containsKey(month_label))
			{
				hmSnapShots.put(month_label, snap);
			}
		}
		return hmSnapShots;
	}
	
	/**
	 * Builds one series for a due level. Each populated month, in sorted order, gets a History
	 * built from that month's snapshot and contributes its total for the level, drawn in the
	 * level's colour. Months mapped to null add no point.
	 */
	public LineChartLine createLine(final UserContext context, final String strDueLevel, 
				final String strDueLevelLabel, 
				HashMap<String,METRIC_SNAPSHOT> hmSnapShots
			 ) throws Exception
	{
		final LineChartLine line = new LineChartLine();
		final Color color = Results.getColorForDueLevel(strDueLevel);
		line.setHidden(false);
		line.addLineLabel(strDueLevelLabel);
		
		//Sort the List use that to sort the Metric Snapshots
		final List<String> alSnaps = new ArrayList<String>(hmSnapShots.keySet());
		Collections.sort(alSnaps);
		for( 
			final Iterator<String> itMonths = alSnaps.iterator(); 
			itMonths.hasNext(); 
		)
		{	
			final String strMonth = itMonths.next();
			final METRIC_SNAPSHOT snapShot = hmSnapShots.get(strMonth);
			if( snapShot != null )
			{
				final History history = new History(context, snapShot);
				final BigDecimal bdTotalForTheMonth = history.getInvoiceTotalForLevel(strDueLevel);
				line.addLineDataPoint(bdTotalForTheMonth, color);
			}
		}
		return line;
	}
}
