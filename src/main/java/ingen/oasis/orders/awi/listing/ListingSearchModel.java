/*
 * Wraps one search request held as a JSON object and gives typed reads of its filters: PO number,
 * project, limit, filter key, status and type codes, a day count, an own-orders flag, numeric
 * min/max ranges, date ranges and the list of data-field columns. Every getter reads the wrapped
 * object at call time and keeps no other state, so results follow any later change to that object.
 * The day-based searches in this package read getDays, myOrdersOnly, getStatus and getType and
 * hand them to CHSC_PO_Factory.getForDays.
 */
package ingen.oasis.orders.awi.listing;

import ingen.oasis.interapp.table.TableColumnJson;

import java.util.ArrayList;
import java.util.List;

import norian.json.JObject;
import norian.util.NString;

public class ListingSearchModel {

	/**
	 * Keys read straight off the top level of the request; from Timeframe onward each key instead
	 * names a nested object holding a startDate and an endDate.
	 */
	private static final String PO_NUMBER_KEY = "poNumber";
	private static final String PROJECT_KEY = "project";
	private static final String MY_ORDERS_ONLY_KEY = "myOrdersOnly";
	private static final String DAYS_KEY = "days";
	private static final String PO_STATUS_KEY = "poStatus";
	private static final String PO_TYPE_KEY = "poType";
	private static final String DATE_FIELDS_KEY = "dataFields";
	private static final String FILTER_KEY = "filterKey";
	private static final String LIMIT_KEY = "limit";
	private static final String FILTER_FIELD_KEY = "filterField";
	private static final String ENTRY_DATE_KEY = "Timeframe";
	private static final String CREATE_DATE_KEY = "CreateDate";
	private static final String UPDATE_DATE_KEY = "UpdateDate";

	private static final String RELEASE_DATE_KEY = "ReleasedDate";
	private static final String SCHEDULE_DATE_KEY = "ScheduleDate";
	private static final String SHIP_DATE_KEY = "ShipDate";
	private static final String SHIPMENT_DATE_KEY = "ShipmentUpdated";
	private static final String INVOICE_DATE_KEY = "InvoiceDate";
	private static final String PAYMENT_DATE_KEY = "PaymentReceived";

	/**
	 * Each key names a nested entry: Sale, Commission, Overage and Profit are objects read through
	 * their startNumber and endNumber members, while Backlog and WrittenOff are read as plain
	 * strings.
	 */
	private static final String SALE_KEY = "Sale";
	private static final String COMMISSION_KEY = "Commission";
	private static final String OVERAGE_KEY = "Overage";
	private static final String PROFIT_KEY = "Profit";
	private static final String BACKLOG_KEY = "Backlog";
	private static final String WRITTEN_OFF_KEY = "WrittenOff";

	/**
	 * The request object every getter reads on each call; nothing is cached from it.
	 */
	private JObject json;

	/**
	 * Keeps the given object itself, not a copy, so later getters see its current content.
	 */
	public ListingSearchModel(JObject json) {
		this.json = json;
	}

	/**
	 * Yields "" in place of null when the poNumber lookup returns null, so callers can concatenate
	 * or compare without a null check; getProject does the same.
	 */
	public String getPONumber() {
		return this.json.getStringForKey(PO_NUMBER_KEY) == null ? "" : this.json.getStringForKey(PO_NUMBER_KEY);
	}

	public String getProject() {
		return this.json.getStringForKey(PROJECT_KEY) == null ? "" : this.json.getStringForKey(PROJECT_KEY);
	}

	public int getLimit() {
		return this.json.getIntegerForKey(LIMIT_KEY);
	}

	public String getFilterKey() {
		return this.json.getStringForKey(FILTER_KEY);
	}

	/**
	 * The status and type codes go unchanged to CHSC_PO_Factory.getForDays in every day-based
	 * search in this package.
	 */
	public int getStatus() {
		return this.json.getIntegerForKey(PO_STATUS_KEY);
	}

	public int getType() {
		return this.json.getIntegerForKey(PO_TYPE_KEY);
	}

	/**
	 * The day count is stored as text and parsed on each call; a null or non-numeric value makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public Integer getDays() {
		return Integer.parseInt(this.json.getStringForKey(DAYS_KEY));
	}

	public boolean myOrdersOnly() {
		return this.json.getBooleanForKey(MY_ORDERS_ONLY_KEY);
	}

	/**
	 * Hands back the wrapped object itself, so edits through it change what every getter here
	 * returns; json() gives a separate copy instead.
	 */
	public JObject getSearchModel() {
		return this.json;
	}

	/**
	 * Each min getter reads startNumber and each max getter reads endNumber from the nested object
	 * under its key, returning the text as stored without parsing or a blank check.
	 */
	public String getMinSale() {
		JObject sell = this.json.getObjectForKey(SALE_KEY);
		return sell.getStringForKey("startNumber");
	}

	public String getMaxSale() {
		JObject sell = this.json.getObjectForKey(SALE_KEY);
		return sell.getStringForKey("endNumber");
	}

	public String getMinCommission() {
		JObject sell = this.json.getObjectForKey(COMMISSION_KEY);
		return sell.getStringForKey("startNumber");
	}

	public String getMaxCommission() {
		JObject sell = this.json.getObjectForKey(COMMISSION_KEY);
		return sell.getStringForKey("endNumber");
	}

	public String getMinOverage() {
		JObject sell = this.json.getObjectForKey(OVERAGE_KEY);
		return sell.getStringForKey("startNumber");
	}

	public String getMaxOverage() {
		JObject sell = this.json.getObjectForKey(OVERAGE_KEY);
		return sell.getStringForKey("endNumber");
	}

	public String getMinProfit() {
		JObject sell = this.json.getObjectForKey(PROFIT_KEY);
		return sell.getStringForKey("startNumber");
	}

	public String getMaxProfit() {
		JObject sell = this.json.getObjectForKey(PROFIT_KEY);
		return sell.getStringForKey("endNumber");
	}

	/**
	 * Builds "start:end" from the nested object, turning a blank start or end into an empty side:
	 * a start S with a blank end gives "S:", and both blank give ":". The colon is always present,
	 * so a reader can split on it. All eight date getters below follow this same pattern, each for
	 * its own key.
	 */
	public String getEntryDate() {
		JObject bidDateJson = this.json.getObjectForKey(ENTRY_DATE_KEY);
		StringBuilder biddate = new StringBuilder();
		String startDate = NString.isBlank(bidDateJson.getStringForKey("startDate")) ? ""
				: bidDateJson.getStringForKey("startDate");
		biddate.append(startDate);
		biddate.append(":");
		String endDate = NString.isBlank(bidDateJson.getStringForKey("endDate")) ? ""
				: bidDateJson.getStringForKey("endDate");
		biddate.append(endDate);
		return biddate.toString();
	}

	public String getReleaseDate() {
		JObject dateJson = this.json.getObjectForKey(RELEASE_DATE_KEY);
		StringBuilder originalBidDate = new StringBuilder();
		String startDate = NString.isBlank(dateJson.getStringForKey("startDate")) ? ""
				: dateJson.getStringForKey("startDate");
		originalBidDate.append(startDate);
		originalBidDate.append(":");
		String endDate = NString.isBlank(dateJson.getStringForKey("endDate")) ? ""
				: dateJson.getStringForKey("endDate");
		originalBidDate.append(endDate);
		return originalBidDate.toString();
	}

	public String getShipDate() {
		JObject dateJson = this.json.getObjectForKey(SHIP_DATE_KEY);
		StringBuilder originalBidDate = new StringBuilder();
		String startDate = NString.isBlank(dateJson.getStringForKey("startDate")) ? ""
				: dateJson.getStringForKey("startDate");
		originalBidDate.append(startDate);
		originalBidDate.append(":");
		String endDate = NString.isBlank(dateJson.getStringForKey("endDate")) ? ""
				: dateJson.getStringForKey("endDate");
		originalBidDate.append(endDate);
		return originalBidDate.toString();
	}

	public String getScheduleDate() {
		JObject dateJson = this.json.getObjectForKey(SCHEDULE_DATE_KEY);
		StringBuilder originalBidDate = new StringBuilder();
		String startDate = NString.isBlank(dateJson.getStringForKey("startDate")) ? ""
				: dateJson.getStringForKey("startDate");
		originalBidDate.append(startDate);
		originalBidDate.append(":");
		String endDate = NString.isBlank(dateJson.getStringForKey("endDate")) ? ""
				: dateJson.getStringForKey("endDate");
		originalBidDate.append(endDate);
		return originalBidDate.toString();
	}

	public String getShipmentDate() {
		JObject dateJson = this.json.getObjectForKey(SHIPMENT_DATE_KEY);
		StringBuilder originalBidDate = new StringBuilder();
		String startDate = NString.isBlank(dateJson.getStringForKey("startDate")) ? ""
				: dateJson.getStringForKey("startDate");
		originalBidDate.append(startDate);
		originalBidDate.append(":");
		String endDate = NString.isBlank(dateJson.getStringForKey("endDate")) ? ""
				: dateJson.getStringForKey("endDate");
		originalBidDate.append(endDate);
		return originalBidDate.toString();
	}

	public String getInvoiceDate() {
		JObject dateJson = this.json.getObjectForKey(INVOICE_DATE_KEY);
		StringBuilder originalBidDate = new StringBuilder();
		String startDate = NString.isBlank(dateJson.getStringForKey("startDate")) ? ""
				: dateJson.getStringForKey("startDate");
		originalBidDate.append(startDate);
		originalBidDate.append(":");
		String endDate = NString.isBlank(dateJson.getStringForKey("endDate")) ? ""
				: dateJson.getStringForKey("endDate");
		originalBidDate.append(endDate);
		return originalBidDate.toString();
	}

	public String getPaymentDate() {
		JObject dateJson = this.json.getObjectForKey(PAYMENT_DATE_KEY);
		StringBuilder originalBidDate = new StringBuilder();
		String startDate = NString.isBlank(dateJson.getStringForKey("startDate")) ? ""
				: dateJson.getStringForKey("startDate");
		originalBidDate.append(startDate);
		originalBidDate.append(":");
		String endDate = NString.isBlank(dateJson.getStringForKey("endDate")) ? ""
				: dateJson.getStringForKey("endDate");
		originalBidDate.append(endDate);
		return originalBidDate.toString();
	}

	public String getCreateDate() {
		JObject dateJson = this.json.getObjectForKey(CREATE_DATE_KEY);
		StringBuilder createDate = new StringBuilder();
		String startDate = NString.isBlank(dateJson.getStringForKey("startDate")) ? ""
				: dateJson.getStringForKey("startDate");
		createDate.append(startDate);
		createDate.append(":");
		String endDate = NString.isBlank(dateJson.getStringForKey("endDate")) ? ""
				: dateJson.getStringForKey("endDate");
		createDate.append(endDate);
		return createDate.toString();
	}

	public String getUpdateDate() {
		JObject dateJson = this.json.getObjectForKey(UPDATE_DATE_KEY);
		StringBuilder updateDate = new StringBuilder();
		String startDate = NString.isBlank(dateJson.getStringForKey("startDate")) ? ""
				: dateJson.getStringForKey("startDate");
		updateDate.append(startDate);
		updateDate.append(":");
		String endDate = NString.isBlank(dateJson.getStringForKey("endDate")) ? ""
				: dateJson.getStringForKey("endDate");
		updateDate.append(endDate);
		return updateDate.toString();
	}

	/**
	 * Wraps each element of the array under the dataFields key in a TableColumnJson, keeping array
	 * order; the array is looked up again on each pass, and an empty array gives an empty list. A
	 * new list is built on every call.
	 */
	public List<TableColumnJson> getDataFields() {
		List<TableColumnJson> dataFields = new ArrayList<TableColumnJson>();
		for (int idx = 0; idx < this.json.getArrayForKey(DATE_FIELDS_KEY).getSize(); idx++) {
			dataFields.add(new TableColumnJson(this.json.getArrayForKey(DATE_FIELDS_KEY).getObject(idx)));
		}
		return dataFields;
	}

	/**
	 * Builds a new JObject from getJSON() output, so edits to the result leave this model's object
	 * alone; any failure in that rebuild is thrown to the caller.
	 */
	public JObject json() throws Exception {
		return new JObject(this.json.getJSON());
	}

	/**
	 * Returns the stored string as is, with no "" default as in getPONumber; getBacklog does the
	 * same.
	 */
	public String getWrittenOff() {
		return this.json.getStringForKey(WRITTEN_OFF_KEY);
	}

	public String getBacklog() {
		return this.json.getStringForKey(BACKLOG_KEY);
	}

}
