/*
 * Runs the advanced purchase-order search by filling the controls of an AdvanceSearchContent form
 * from a ListingSearchModel and passing that form to POFind. Each public method builds its own
 * form and registry and fills them in the same order: JSON scalar values first, then comma-joined
 * ids for JSON arrays, then fixed control names from the model's getters. Only the final POFind
 * call differs: doSearch returns the orders, getVisual returns a string, and getCount returns the
 * count.
 */
package ingen.oasis.orders.awi.listing;

import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.orders.awi.AdvanceSearchContent;
import ingen.oasis.orders.awi.POFind;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import norian.json.JArray;
import norian.json.JObject;

public class AdvancedOrdersSearch implements IOrdersListingSearch {

	@Override
	public CHSC_PO[] getOrders( final UserContext context, final ListingSearchModel model) throws Exception {
		
		// Each call builds a new form, so no control state is shared between calls.
		IControlNWW ctrlFind = (IControlNWW) new AdvanceSearchContent().getNWWComponent();
		
		// The registry must hold the user context before initControl, which registers the form's
		// controls with it.
		ContentFactory cf = new ContentFactory( new ControlSuppression( context, null), null );
		ControlRegistry cr = new ControlRegistry();
		cr.setUserContext( context );
		ctrlFind.initControl( cf, cr, new OCSS_StyleSet() );
		
		// The model's JSON keys are used as control names directly.
		JObject modelJson = model.json();
		
		// First pass: every key gets its plain string value, including keys whose value is an
		// array.
		for (String key : modelJson.getKeys()) 
			cr.setControlValue(key, modelJson.getStringForKey(key));
		
		// Second pass: for array-valued keys, the value from the first pass is overwritten with
		// the element ids joined by commas.
		for (String key : modelJson.getKeys()) {
			
			StringBuilder commaDelimitedValue = new StringBuilder();
			JArray jsonArr = modelJson.getArrayForKey(key);
			
			if (jsonArr != null) {
				
				// Every element is cast to JObject, so a non-object element throws
				// ClassCastException. Example: [{"id":"3"},{"id":"7"}] becomes "3,7".
				for (int idx = 0; idx < jsonArr.getSize(); idx++) {
					
					JObject json = (JObject)jsonArr.get(idx);
					String id = json.getStringForKey("id");
					
					// A comma goes before every id except the first, so there is no leading or
					// trailing comma.
					if (commaDelimitedValue.length() > 0) 
						commaDelimitedValue.append(",");
					
					commaDelimitedValue.append(id);
				}
				// An empty array sets the control to an empty string.
				cr.setControlValue(key, commaDelimitedValue.toString());			
			}
		}
		
				
		// These named ranges come from the model's getters, not its JSON. They are set after the
		// JSON passes, so they override any JSON key with the same name.
		cr.setControlValue( "MinSale", model.getMinSale() );
		cr.setControlValue( "MaxSale", model.getMaxSale() );
		cr.setControlValue( "MinComm", model.getMinCommission() );
		cr.setControlValue( "MaxComm", model.getMaxCommission() );
		cr.setControlValue( "MinOverage", model.getMinOverage() );
		cr.setControlValue( "MaxOverage", model.getMaxOverage() );
		cr.setControlValue( "MinProfit", model.getMinProfit() );
		cr.setControlValue( "MaxProfit", model.getMaxProfit() );
		
		// The entry date is stored under the control name "Timeframe", not "EntryDate".
		cr.setControlValue( "Timeframe", model.getEntryDate() );
		cr.setControlValue( "ReleasedDate", model.getReleaseDate() );
		
		// Each date criterion maps a model getter to a control name. Where the two differ, as with
		// getShipmentDate to "ShipmentUpdated", the control name is what POFind sees.
		cr.setControlValue( "CreateDate", model.getCreateDate() );
		cr.setControlValue("UpdateDate", model.getUpdateDate() );
		cr.setControlValue("ScheduleDate", model.getScheduleDate() );
		cr.setControlValue( "ShipDate", model.getShipDate() );
		cr.setControlValue( "ShipmentUpdated", model.getShipmentDate() );
		cr.setControlValue( "InvoiceDate", model.getInvoiceDate() );
		cr.setControlValue( "PaymentReceived", model.getPaymentDate() );
		cr.setControlValue( "WrittenOff", model.getWrittenOff() );
		cr.setControlValue( "Backlog", model.getBacklog() );
		
		

		// The form passed here carries every criterion. POFind is built with a null argument.
		POFind find = new POFind( null );
		return find.doSearch(ctrlFind, context);
	}


	/**
	 * Fills the form exactly as getOrders does, but returns the string from POFind.getVisual
	 * instead of running the search.
	 */
	public String getVisualParameters(final UserContext context, final ListingSearchModel model) throws Exception {
		IControlNWW ctrlFind = (IControlNWW) new AdvanceSearchContent().getNWWComponent();
		
		ContentFactory cf = new ContentFactory( new ControlSuppression( context, null), null );
		ControlRegistry cr = new ControlRegistry();
		cr.setUserContext( context );
		ctrlFind.initControl( cf, cr, new OCSS_StyleSet() );
		
		JObject modelJson = model.json();
		
		for (String key : modelJson.getKeys()) 
			cr.setControlValue(key, modelJson.getStringForKey(key));
		
		for (String key : modelJson.getKeys()) {
			
			StringBuilder commaDelimitedValue = new StringBuilder();
			JArray jsonArr = modelJson.getArrayForKey(key);
			
			if (jsonArr != null) {
				
				for (int idx = 0; idx < jsonArr.getSize(); idx++) {
					
					JObject json = (JObject)jsonArr.get(idx);
					String id = json.getStringForKey("id");
					
					if (commaDelimitedValue.length() > 0) 
						commaDelimitedValue.append(",");
					
					commaDelimitedValue.append(id);
				}
				cr.setControlValue(key, commaDelimitedValue.toString());			
			}
		}
		
		cr.setControlValue( "MinSale", model.getMinSale() );
		cr.setControlValue( "MaxSale", model.getMaxSale() );
		cr.setControlValue( "MinComm", model.getMinCommission() );
		cr.setControlValue( "MaxComm", model.getMaxCommission() );
		cr.setControlValue( "MinOverage", model.getMinOverage() );
		cr.setControlValue( "MaxOverage", model.getMaxOverage() );
		cr.setControlValue( "MinProfit", model.getMinProfit() );
		cr.setControlValue( "MaxProfit", model.getMaxProfit() );
		
		cr.setControlValue( "Timeframe", model.getEntryDate() );
		cr.setControlValue( "ReleasedDate", model.getReleaseDate() );
		
		cr.setControlValue( "CreateDate", model.getCreateDate() );
		cr.setControlValue("UpdateDate", model.getUpdateDate() );
		cr.setControlValue("ScheduleDate", model.getScheduleDate() );
		cr.setControlValue( "ShipDate", model.getShipDate() );
		cr.setControlValue( "ShipmentUpdated", model.getShipmentDate() );
		cr.setControlValue( "InvoiceDate", model.getInvoiceDate() );
		cr.setControlValue( "PaymentReceived", model.getPaymentDate() );
		cr.setControlValue( "WrittenOff", model.getWrittenOff() );
		cr.setControlValue( "Backlog", model.getBacklog() );
		
		POFind find = new POFind( null );
		return find.getVisual(ctrlFind, context);
	}


	
	/**
	 * Fills the form exactly as getOrders does and returns POFind's count of matches. A change to
	 * the filling steps must be made in all three methods to keep them in step.
	 */
	public int getCount(UserContext context, ListingSearchModel model) throws Exception {
		IControlNWW ctrlFind = (IControlNWW) new AdvanceSearchContent().getNWWComponent();
		
		ContentFactory cf = new ContentFactory( new ControlSuppression( context, null), null );
		ControlRegistry cr = new ControlRegistry();
		cr.setUserContext( context );
		ctrlFind.initControl( cf, cr, new OCSS_StyleSet() );
		
		JObject modelJson = model.json();
		
		for (String key : modelJson.getKeys()) 
			cr.setControlValue(key, modelJson.getStringForKey(key));
		
		for (String key : modelJson.getKeys()) {
			
			StringBuilder commaDelimitedValue = new StringBuilder();
			JArray jsonArr = modelJson.getArrayForKey(key);
			
			if (jsonArr != null) {
				
				for (int idx = 0; idx < jsonArr.getSize(); idx++) {
					
					JObject json = (JObject)jsonArr.get(idx);
					String id = json.getStringForKey("id");
					
					if (commaDelimitedValue.length() > 0) 
						commaDelimitedValue.append(",");
					
					commaDelimitedValue.append(id);
				}
				cr.setControlValue(key, commaDelimitedValue.toString());			
			}
		}
		
		
		cr.setControlValue( "MinSale", model.getMinSale() );
		cr.setControlValue( "MaxSale", model.getMaxSale() );
		cr.setControlValue( "MinComm", model.getMinCommission() );
		cr.setControlValue( "MaxComm", model.getMaxCommission() );
		cr.setControlValue( "MinOverage", model.getMinOverage() );
		cr.setControlValue( "MaxOverage", model.getMaxOverage() );
		cr.setControlValue( "MinProfit", model.getMinProfit() );
		cr.setControlValue( "MaxProfit", model.getMaxProfit() );

		cr.setControlValue( "Timeframe", model.getEntryDate() );
		cr.setControlValue( "ReleasedDate", model.getReleaseDate() );

		cr.setControlValue( "CreateDate", model.getCreateDate() );
		cr.setControlValue("UpdateDate", model.getUpdateDate() );
		cr.setControlValue("ScheduleDate", model.getScheduleDate() );
		cr.setControlValue( "ShipDate", model.getShipDate() );
		cr.setControlValue( "ShipmentUpdated", model.getShipmentDate() );
		cr.setControlValue( "InvoiceDate", model.getInvoiceDate() );
		cr.setControlValue( "PaymentReceived", model.getPaymentDate() );
		cr.setControlValue( "WrittenOff", model.getWrittenOff() );
		cr.setControlValue( "Backlog", model.getBacklog() );
		
		POFind find = new POFind( null );
		return find.getCount(ctrlFind, context);
	}
}
