/*
 * Backs the order monitor tile's editor and view page. setURI decodes the page URI into three
 * things: the metric being edited or copied, a Parameters wrapper, and an optional selected order
 * and issue. getValue and setValue translate page keys into Parameters calls, and actionPerformed
 * saves the settings and restarts the metric's batch job. History and the sent-email table are
 * built lazily and cached per instance. setURI must run before the other members, since parms,
 * metric and poSelected are only set there.
 */
package ingen.oasis.orders.awi.tile.monitor;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.orders.awi.tile.monitor.results.History;
import ingen.oasis.orders.awi.tile.monitor.results.ResultOrder;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.print.Styles;
import istad.sql.SQLTableModel;

import norian.sql.Quote;
import norian.util.Debug;
import norian.util.Internet;
import norian.util.NString;

public class ControlData extends ingen.oasis.core.metric.util.ControlData
	implements ActionListener
	{

	/**
	 * Settings wrapper chosen by setURI; every key-based getter and setter goes through it, so it
	 * stays null until setURI has run.
	 */
	private Parameters parms;
	String strSelectedIssue;
	History history;
	
	CHSC_PO poSelected;
	
	/**
	 * Template tile to copy from, read from the URI; null and -1 mean that no template was named.
	 */
	private String strNewTileLikeDbId = null;
	private int nNewTileLikeMetricId = -1;


	public ResultOrder getSelectedOrderResult(UserContext context)
		throws Exception
		{
		ResultOrder rq = null;
		if (poSelected != null)
			rq = getHistory(context).getOrder(poSelected.getDBID(), poSelected.getPOID());
		return rq;
		}
	
	
	@Override
	public void setURI(String str) throws Exception
		{
		// Runs first, because the lines below read the inherited strURI and context.
		super.setURI(str);
		
		URIToObject uto = new URIToObject(strURI);
		metric = (METRIC)uto.getFirstTransactionDBO(context);
	
		METRIC metricLike = null;
		
		// Both template elements must be present for a copy: if only the DBID is given,
		// nNewTileLikeMetricId stays -1 and the blank-tile branch below runs.
		if (!NString.isBlank(uto.getURIElementAfter(NEW_TILE_LIKE_DBID)))
			strNewTileLikeDbId = uto.getURIElementAfter(NEW_TILE_LIKE_DBID);
		if (!NString.isBlank(uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID)))
			nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID));

		
		// An existing metric wins over a template; a copy is named "New Like - " plus the
		// template's display name, e.g. "New Like - Late Orders".
		if (getMetric() != null)
			parms = new Parameters(context, metric);
		else if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0)
			{			
			// start a new tile as a copy of an existing one
			metricLike = METRIC.getMetric(context.getAnyConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);			
			super.metric = metricLike.getClone(context);
			parms = null;			
			parms = new Parameters(context, super.metric);
			parms.setDisplayName("New Like - " + metricLike.getDisplayName());
			}
		else
			{
			parms = new Parameters(context);
			getParms().setDisplayName("New Order Monitor Tile");
			}
		
		strSelectedIssue = getURIToObject().getURIElementAfter("Issue");
		// The purchase order at transaction index 1 of the URI; getSelectedOrderResult returns
		// null while this is null.
		poSelected = (CHSC_PO)getURIToObject().getTransactionDBO(context, 1);
		}


	public String getMetricRelativeURL()
		{
		// Example: a metric with ID 42 gives "metric:" followed by the normalized DBID and ":42".
		return "metric:" + Internet.normalize(metric.getDBID()) + ":" +  metric.getMetricID();
		}

	
	public String getSelectedIssue()
		{
		return strSelectedIssue;
		}
	
	
	@Override
	public Object getValue(String key, int nRow)
		{
		// Any exception, including the NullPointerException a null key raises in the switch, is
		// logged and yields null.
		Object o = null;
		try
			{
			switch(key)
				{	
				case "displayName":
					o = getParms().getDisplayName();
					break;
					

				case "displayLocation":
					o = getParms().getTileLocation(context);
					break;

					
				case "userIds":
					o = getParms().getUserIDs(context);
					break;
					
					
				case "workGroups":
				case "quoters":
				case "csrs":
					o = getParms().getStringParameter(key);
					break;
					
				case "UpdateDate":
					// Time the snapshot was last updated, formatted through the shared Styles
					// instance.
					o = "" + Styles.getInstance().DFormatTime(getSnapshot().getUpdateDate());
					break;
					
				case "SentEmails":
					o = getSentEmails();
					break;

					
				default:
					// Keys that Parameters recognises as flags are answered from the tile JSON;
					// anything else falls back to the inherited lookup.
					if (getParms().isBooleanParam(key))
						o = getParms().getBooleanParameter(key);
					else					
						o = super.getValue(key, nRow);
					break;
					
				}
			}
		catch (Exception ex)
			{
			Debug.getInstance().log(ex);
			}
		return o;
		}
	
	
	/**
	 * Cached after the first query, so emails sent later stay hidden until a new ControlData is
	 * built.
	 */
	SQLTableModel modelSentEmails;
	SQLTableModel getSentEmails() throws Exception
		{		
		if (modelSentEmails == null)
			{			
			Quote q = Quote.getInstance(getContext().getAnyConnection());
			
			// Lists each recipient of conversations attached to this metric; the left outer join
			// keeps recipients with no matching user row, with null names.
			String strQuery = "select h.CreateDate, h.Subject, u.FirstName,u.LastName, r.NotificationType, r.SendError\n"
			+ "FROM CONVERSATION_HEADER h\n"
			+	"JOIN CONVERSATION_TRANSACTION t\n"
			+	"  ON h.DBID = t.DBID\n"
			+	"  AND h.ConversationID = t.ConversationID\n"
			+	"JOIN CONVERSATION_MESSAGE_RECIPIENT r\n"
			+	"  ON h.DBID = r.DBID\n"
			+	"  AND h.ConversationID = r.ConversationID\n"
			+	"LEFT OUTER JOIN CHSC_USERS u\n"
			+	"  ON r.UserID = u.UserID\n"
			+	"WHERE t.ParentType = 32\n"
			+	"  AND t.ParentDBID = " + q.quote(metric.getDBID())
			+	"  AND t.ParentID = " + metric.getMetricID()
			;
						
			modelSentEmails = new SQLTableModel(getContext().getAnyConnection(), strQuery);
			}
		return modelSentEmails;
		}
	
	
	public void setValue(String key, int nRow, Object value)
		{
		// A null key is ignored; for the named keys the value must be a String, or the cast
		// throws.
		if (key != null)
			{
			switch (key)
				{
				case "displayName":
					getParms().setDisplayName((String)value);
					break;
					
				case "displayLocation":
					getParms().setTileLocation((String)value);
					break;
					
				case "userIds":
					getParms().setUserIDs((String)value);
					break;
					
				case "workGroups":
				case "quoters":
				case "csrs":
					
					getParms().setStringParameter(key, (String)value);
					break;

					
				default:
					// Unknown keys keep only Boolean values, and Parameters drops any Boolean
					// whose key is not one of its flags.
					if (value instanceof Boolean)
						getParms().setBooleanParameter(key, (Boolean)value);
					break;
				}
			}
		}
	

	public void actionPerformed(ActionEvent e)
		{
		if (e != null)
			{
			try
				{
				// Commands other than Save and Back are ignored; an exception is reported through
				// context.notify and the page is not changed.
				switch (e.getActionCommand())
					{
					case "Save":

						// The Save steps run in order and stop at the first failure, so the batch
						// job restarts only after the settings are stored.
						e.getEnvironment().getControlRegistry().getValues();
						
						getParms().save(context);
						
						MetricBatchJobEditor.restartBatchJob(context, getParms().getMetric());

						e.getEnvironment().setNextPage("Home");
						break;


					case "Back":
						e.getEnvironment().setNextPage("Home");
						break;
						
					}
				}
			catch (Exception ex) {context.notify(e, "Error processing action", ex);}
			}

		}



	public History getHistory(UserContext context) throws Exception
		{
		// Built once from the current snapshot; the context argument matters only on the first
		// call.
		if (history == null)
			history = new History(context, getSnapshot());
		return history;
		}
	
	
	public String getEditorURI()
		{
		URICreator uc = new URICreator();
		uc.add(getMetric());
		return "OrderMonitorTileEditor:" + uc.getURI();
		}

	
	public Parameters getParms()
		{
		return parms;
		}


	public String getNewTileLikeEditorURI()
		{
		String strUrl = null;
		
		// Yields "OrderMonitorTileEditor:" followed by the same two template keys that setURI
		// reads back, so opening it starts a copy of this tile; null when there is no metric or
		// DBID.
		if (getEditorURI() != null && metric != null && metric.getDBID() != null)
			strUrl = "OrderMonitorTileEditor:" + NEW_TILE_LIKE_DBID + "=" + metric.getDBID() + "&" + NEW_TILE_LIKE_METRIC_ID + "=" + metric.getMetricID();
		return strUrl;
		}
	

	public String getNewTileLikeDbId()
		{
		return strNewTileLikeDbId;
		}
	
	}
