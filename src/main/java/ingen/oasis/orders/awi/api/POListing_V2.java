/*
 * Serves the same purchase-order listing as the first version but refuses unbounded searches.
 * While copying each request key into the find controls, setFromJSON records three things in
 * instance fields: whether a key-search field has a non-blank value, whether a date field was
 * given, and whether a given date range spans at most two years. process then reads these flags.
 * It either returns an error listing the accepted formats and options, or runs POFind and returns
 * the rows. setFromJSON must therefore run before the flags are checked.
 */
package ingen.oasis.orders.awi.api;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.api.APIListing;
import ingen.oasis.core.awi.nww.controls.LabeledTimeframe;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.POListPanel_TableModel;
import ingen.oasis.orders.awi.POFind;
import ingen.oasis.orders.awi.POFindPanel;

import istad.chs.orders.CHSC_PO;

import java.util.Date;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.NString;
import norian.xml.doc.XMLNode;

public class POListing_V2 extends APIListing {

	/**
	 * Set only by setFromJSON; true once any key listed in aDateOptions appears in the find
	 * object.
	 */
	boolean bHasTimeframe = false;
	/**
	 * True once a date value splits into a start and end that DateUtil.withinYears accepts for two
	 * years; only checked while no key search is present.
	 */
	boolean bHasValidDate = false;
	/**
	 * Holds the result of hasKeyOptionSearch for the current find object; when true, every date
	 * check is skipped.
	 */
	boolean bHasKeySearch = false;
	
	/**
	 * Only echoed back as ValidDateFormats in the error response; the dates themselves are parsed
	 * by DateUtil.parseDate, not matched against this list.
	 */
	String[] aDateFormats = {
		"MM/dd/yyyy",
		"MM/dd/yy",
		"yyyy-MM-dd", 
		"MM-dd-yyyy",
		"MM-dd-yy",
		"MMddyyyy",
		"MMddyy",
		"MMM dd, yyyy"
	};
	
	/**
	 * Keys treated as timeframe controls. A key is matched exactly by NString.equals.
	 */
	String[] aDateOptions = {
			"EntryDate", "CreateDate", "UpdateDate", "ReleasedDate", "ScheduleDate", "ShipDate", "ShipmentUpdated", "InvoiceDate", "PaymentReceived"
	};
	
	/**
	 * Key names whose non-blank value lets the search run without any date range.
	 */
	String[] aKeySearchOptions = {
		"PONumber_fnd", "PONumber_exact", "Project", "ASO", "MFG SO#","RMA#","EndUserPO#"	
	};
	
	
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		JObject jo;
		if (jRequest.getStringForKey("help") != null) {
			CHSC_PO[] objs = new CHSC_PO[0];
			POListPanel_TableModel model = new POListPanel_TableModel(ctx.getUserContext(), objs);
			POFindPanel pnl = new POFindPanel();
			jo = getHelp(ctx.getUserContext(), jResponse, (IControlNWW)pnl.getNWWComponent(), model);
		} else {
			POFindPanel pnl = new POFindPanel();
			IControlNWW ctrlFind = (IControlNWW)pnl.getNWWComponent();
			ContentFactory cf = new ContentFactory(new ControlSuppression(ctx.getUserContext(), null), new XMLNode());
			ControlRegistry cr = new ControlRegistry();
			cr.setUserContext(ctx.getUserContext());
			ctrlFind.initControl(cf, cr, new OCSS_StyleSet());
			setFromJSON(ctrlFind.getControlRegistry(), jRequest);
			
			// A key search bypasses both date checks. Without one, a missing timeframe gets the
			// long error plus the three option lists. A timeframe that failed the two-year check
			// gets the short error. Both return before any database search.
			if (!bHasKeySearch) {
				if (!bHasTimeframe) {
					jResponse.set("Error", "Must provide a valid Date timeframe or Key Search field in Find Object. Date timeframe must be within a 2 year timeframe and format must NOT include time and must be Start:End");
					jResponse.set("ValidDateFormats", getDateFormats());
					jResponse.set("ValidDateOptions", getDateOptions());
					jResponse.set("ValidKeySearchOptions", getKeySearchOptions());
					return jResponse;	
				} else if (!bHasValidDate) {
					jResponse.set("Error", "Date timeframe must be within a 2 year timeframe.");
					return jResponse;
				}
			}
			
			
			POFind find = new POFind(ctx.getDBContext());
			POListPanel_TableModel model = new POListPanel_TableModel(ctx.getUserContext(), find.doSearch(ctrlFind, ctx.getUserContext()));
			jo = getJSON(mon, jResponse, jRequest, model);
		}
		return jo;
	}
	
	@Override
	protected void setFromJSON(IControlRegistry cr, JObject jRequest) {
		JObject jFind;
		
		// Criteria may sit in a nested "Find" object; otherwise the top-level request keys
		// themselves are the criteria and are all written to controls.
		if (jRequest.getForKey("Find") instanceof JObject) {
			jFind = (JObject)jRequest.getForKey("Find");
		} else {
			jFind = jRequest;
		}
		
		// Computed before the loop because the date check inside the loop depends on it.
		bHasKeySearch = hasKeyOptionSearch(jFind);
	
		for(String str : jFind.getKeys()) {
			if (isValidDate(str)) {
				bHasTimeframe = true;
				// The value is stored first, so the timeframe below is read back from the
				// control's own string rather than from the raw JSON.
				cr.setControlValue(str, jFind.getStringForKey(str));
				
				// Once one range has passed, later date keys are still stored but not rechecked.
				if (!bHasKeySearch && !bHasValidDate) {
					LabeledTimeframe tf = (LabeledTimeframe)cr.getControl(str);
					
					if (tf != null) {
						String strDates = tf.getStringValue();
						
						if (!NString.blank(strDates)) {
							// Only the form start:end gives exactly two parts. A start or end that
							// includes a clock time such as hh:mm adds more colons and more parts,
							// so the range is not accepted.
							String[] dates = NString.splitBy(strDates, ':');
							
							if ((dates != null) && (dates.length == 2)) {
								Date startDate = DateUtil.parseDate(dates[0]);
								Date endDate = DateUtil.parseDate(dates[1]);
								
								if (DateUtil.withinYears(2, startDate, endDate)) {
									bHasValidDate = true;
								} 
							} 
						} 
					}
				}
			} else {
				cr.setControlValue(str, jFind.getStringForKey(str));
			}
		}
	}
	
	/**
	 * Only the first key-search field met in key order decides the result. Asterisks are stripped
	 * first, so a value of "**" counts as blank and returns false.
	 */
	public boolean hasKeyOptionSearch(JObject jFind) {
		for(String str : jFind.getKeys()) {
			if (isKeySearchField(str)) {
				String strValue = jFind.getStringForKey(str);
				strValue = NString.replaceAll(strValue, "*", "");
				
				return !NString.blank(strValue);
			}
		}
		return false;	
	}
	
	public boolean isKeySearchField(String strDate) {
		for(String strOption : aKeySearchOptions) {
			if (NString.equals(strOption, strDate)) {
				return true;
			}
		}
		return false;	
	}
	
	/**
	 * Tests a field name against aDateOptions, not a date value.
	 */
	public boolean isValidDate(String strDate) {
		for(String strOption : aDateOptions) {
			if (NString.equals(strOption, strDate)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This builder and the two below copy their option arrays into new JSON arrays for the error
	 * response in process.
	 */
	public JArray getDateOptions() {
		JArray jDates = new JArray();
		
		for(String strOption : aDateOptions) {
			jDates.add(strOption);
		}
		
		return jDates;
	}
	
	public JArray getDateFormats() {
		JArray jDates = new JArray();
		
		for(String strOption : aDateFormats) {
			jDates.add(strOption);
		}
		
		return jDates;
	}
	
	public JArray getKeySearchOptions() {
		JArray jDates = new JArray();

		for(String strOption : aKeySearchOptions) {
			jDates.add(strOption);
		}
		
		return jDates;
	}
}
