/*
 * Holds the editable settings of one order monitor tile around its METRIC. Flags, name lists and
 * amount limits live in a JSON object, view settings in TileViewParameters, and placement and
 * users in a BannerCreator. Setters only change these in memory; save copies the JSON and view XML
 * into the metric, saves it, and then saves the banner settings. Keys are checked against fixed
 * lists, so setters ignore unknown keys and getters answer false or null for them.
 */
package ingen.oasis.orders.awi.tile.monitor;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.TileViewParameters;
import ingen.oasis.interapp.tile.BannerCreator;

import istad.chs.UserContext;

import java.math.BigDecimal;

import norian.json.JObject;
import norian.util.NString;

public class Parameters
	{
	METRIC metric;
	TileViewParameters tvp;
	/**
	 * Flag, list and amount settings keyed by name; loaded from the metric's stored parameters for
	 * an existing tile.
	 */
	JObject joParms;
	BannerCreator bc = new BannerCreator();
	

	public Parameters(UserContext context) throws Exception
		{
		metric = new METRIC(context);
		metric.setClassName(OrderMonitorTile.class.getName());
		tvp = new TileViewParameters(metric.getTileViewParametersNode(), context.getDBTime());
		// Empty JSON, so every setting starts unset until a setter fills it.
		joParms = new JObject();
		}

	
	public Parameters(UserContext context, METRIC metric) throws Exception
		{
		this.metric = metric;

		tvp = new TileViewParameters(metric.getTileViewParametersNode(), context.getDBTime() + "");
		joParms = new JObject(metric.getParameters());
		}


	public METRIC getMetric()
		{
		return metric;
		}
	

	public void setDisplayName(String name)
		{
		metric.setDisplayName(name);
		}
	
	
	public String getDisplayName()
		{
		return metric.getDisplayName();
		}
	
	
	public void setTileLocation(String location)
		{
		bc.setApplication(location);
		}
	
	
	public String getTileLocation(UserContext context)
		{
		return bc.getApplication(context, metric);
		}
	
	
	public void setUserIDs(String userIds)
		{
		bc.setUserIDs(userIds);
		}


	public String getUserIDs(UserContext context) throws Exception
		{
		return bc.getUserIDs(context, metric);
		}	

	
	public void save(UserContext context) throws Exception
		{
		// The JSON and view XML are copied into the metric before it is saved, so the saved metric
		// includes all edits; the banner is saved last with that metric.
		metric.setParameters(joParms.getJSON());		
		metric.setTileViewParameters(tvp.getXmlString());		
		metric.save(context.getAnyConnection());

		bc.save(context, metric);
		}

	
	/**
	 * The ten flag keys here, in getBooleanParameter and in isBooleanParam must match. A key
	 * listed only in isBooleanParam would be read but never stored, and a key missing from it
	 * would be sent to the inherited lookup by ControlData.getValue. The value must not be null,
	 * since booleanValue is called on it.
	 */
	public void setBooleanParameter(String key, Boolean value)
		{
		switch (key)
			{
			case "createOnHoldFor7Days":
			case "createUnscheduled":
			case "createUnshipped":
			case "createMissedShippingDates":
			case "createBadScheduleAndShippingDates":
			case "createNonTransmittedOrders":
			case "createHoldOrdersWithinOneWeekOfRequiredOnSite":
			case "createDiscontinuedItems":
			case "createCheckPricing":
			case "sendEmail":	
				joParms.set(key, value.booleanValue());
				break;
			}			
		}


	public boolean getBooleanParameter(String key)
		{
		boolean result = false;
		switch (key)
			{
			case "createOnHoldFor7Days":
			case "createUnscheduled":
			case "createUnshipped":
			case "createMissedShippingDates":
			case "createBadScheduleAndShippingDates":
			case "createNonTransmittedOrders":
			case "createHoldOrdersWithinOneWeekOfRequiredOnSite":
			case "createDiscontinuedItems":
			case "createCheckPricing":
			case "sendEmail":				
				result = joParms.getBooleanForKey(key);
				break;
			}		
		
		return result;
		}
	
	
	public boolean isBooleanParam(String key)
		{
		boolean result = false;
		
		switch (key)
			{
			case "createOnHoldFor7Days":
			case "createUnscheduled":
			case "createUnshipped":
			case "createMissedShippingDates":
			case "createNonTransmittedOrders":
			case "createBadScheduleAndShippingDates":
			case "createHoldOrdersWithinOneWeekOfRequiredOnSite":
			case "createDiscontinuedItems":
			case "createCheckPricing":
			case "sendEmail":					
				result = true;
				break;
			}		
		return result;
		}
	
	
	public void setStringParameter(String strKey, String strValue)
		{
		switch(strKey)
			{		
			case "quoters":				
			case "csrs":
			case "workGroups":				
				joParms.set(strKey, strValue);
				break;
				
				
			// Amounts drop "$" and "," before parsing, so "$1,250.50" is stored as 1250.50; text
			// that does not parse, such as "n/a", stores null instead.
			case "minSell":				
			case "maxSell":
			case "minLevel1":
			case "maxLevel1":
			case "minLevel2":
			case "maxLevel2":
			case "minLevel3":
			case "maxLevel3":
				try {
					String cleanValue = NString.removeChars(strValue, "$,");
					BigDecimal bd = new BigDecimal(cleanValue);
					joParms.set(strKey,bd);

				} catch (Exception ex) {
					// unparseable amounts clear the value
					joParms.set(strKey,(BigDecimal)null);
				}
				break;			
			}				
		}


	public String getStringParameter(String strKey)
		{
		String strValue = null;
		switch(strKey)
			{
			case "quoters":				
			case "csrs":
			case "workGroups":				
				strValue = joParms.getStringForKey(strKey);
				break;
				
			case "minSell":				
			case "maxSell":
			case "minLevel1":
			case "maxLevel1":
			case "minLevel2":
			case "maxLevel2":
			case "minLevel3":
			case "maxLevel3":
				// Amounts are read back from the JSON as strings, not as BigDecimal.
				strValue = joParms.getStringForKey(strKey);
				break;
			}				
			
		return strValue;
		}

	
	/**
	 * The list settings are stored as one semicolon-separated string and split on ';' here.
	 */
	public String[] getQuoters()
		{
		return NString.splitBy(joParms.getStringForKey("quoters"), ';');
		}
	
	public String[] getCSRs() 
		{
		return NString.splitBy(joParms.getStringForKey("csrs"), ';');
		} 
	 
	public String[] getWorkgroups() 
		{
		return NString.splitBy(joParms.getStringForKey("workGroups"),';');
		}
	
	/**
	 * Returns what setStringParameter stored, which is null where the entered text did not parse.
	 */
	public BigDecimal getMinSell()
		{
		return joParms.getBigDecimalForKey("minSell");
		}
	
	public BigDecimal getMaxSell()
		{
		return joParms.getBigDecimalForKey("maxSell");
		}

	public BigDecimal getMinLevel1()
		{
		return joParms.getBigDecimalForKey("minLevel1");
		}

	public BigDecimal getMaxLevel1()
		{
		return joParms.getBigDecimalForKey("maxLevel1");
		}

	public BigDecimal getMinLevel2()
		{
		return joParms.getBigDecimalForKey("minLevel2");
		}

	public BigDecimal getMaxLevel2()
		{
		return joParms.getBigDecimalForKey("maxLevel2");
		}

	public BigDecimal getMinLevel3()
		{
		return joParms.getBigDecimalForKey("minLevel3");
		}

	public BigDecimal getMaxLevel3()
		{
		return joParms.getBigDecimalForKey("maxLevel3");
		}


	/**
	 * Each flag decides whether DataGenerator runs the matching evaluator; sendEmail decides
	 * whether it mails new issues.
	 */
	public boolean isCreateOnHoldFor7Days()
		{
		return joParms.getBooleanForKey("createOnHoldFor7Days");
		}
	public boolean isCreateUnscheduled()
		{
		return joParms.getBooleanForKey("createUnscheduled");
		}
	public boolean isCreateUnshipped()
		{
		return joParms.getBooleanForKey("createUnshipped");
		}
	
	public boolean isCreateMissedShippingDates()
		{
		return joParms.getBooleanForKey("createMissedShippingDates");
		}
	
	public boolean isCreateBadScheduleAndShippingDates()
		{
		return joParms.getBooleanForKey("createBadScheduleAndShippingDates");
		}
	
	public boolean isCreateNonTransmittedOrders()
		{
		return joParms.getBooleanForKey("createNonTransmittedOrders");
		}
	
	public boolean isCreateHoldOrdersWithinOneWeekOfRequiredOnSite()
		{
		return joParms.getBooleanForKey("createHoldOrdersWithinOneWeekOfRequiredOnSite");
		}
	
	public boolean isCreateDiscontinuedItems()
		{
		return joParms.getBooleanForKey("createDiscontinuedItems");
		}
	
	public boolean isCreateCheckPricing()
		{
		return joParms.getBooleanForKey("createCheckPricing");
		}
	
	public boolean isSendEmail()
		{
		return joParms.getBooleanForKey("sendEmail");
		}

	}
