package ingen.oasis.invoices.tile.summarygoal.snapshot;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.invoices.awi.tabledata.InvoiceTableData;
import ingen.oasis.invoices.tile.summarygoal.cube.Ifields;
import ingen.oasis.invoices.tile.summarygoal.cube.InvoiceSummaryCube;
import ingen.oasis.invoices.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.invoices.tile.summarygoal.parameter.SummaryGoalParameters;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.calendar.FromToTimeframe_data;
import norian.math.BDMath;
import norian.sql.Quote;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.HashMap;

/**
 * Builds the tile and detail view results for one metric by comparing the configured time frame
 * with the same dates one year earlier. Parameters, time frame, filters, cubes and table data are
 * each built on first use and then reused for the life of this instance.
 */
public class SnapshotData {
	/*
	 * The configuration parameters which specifying how calculation will be done.
	 */
	private SummaryGoalParameters metricParams;
	/*
	 * Keeps track of the time frame for which the report needs to be generated.
	 * It provides us helper method to easily calculate the time frame start date,
	 * end date and also to calculate the start and end date for a corresponding previous
	 * time frame from current time frame. 
	 */
	private FromToTimeframe_data timeFrameHelper;
	/*
	 * The current running context by which we can get access to database for any data which will
	 * be required for calculation.
	 */
	private final UserContext context;
	/*
	 * The metric object
	 */
	private final METRIC metric;
	/*
	 * The invoice cube which will be built for current time period based on goal parameters.
	 */
	private InvoiceSummaryCube cube;
	/*
	 * Stored filters which user provided such as for sales account, parent manufacturer, manufacturer,
	 * status of invoice etc.
	 */
	private Map<String, ArrayList<String>> cubeFilters;
	/*
	 * Whether invoice source will be sell price or territory sales.
	 */
	private Ifields invoiceSourceValue;
	/*
	 * Hold the invoice data for previous time period.
	 */
	private InvoiceSummaryCube previousPeriodCube;
	/**
	 * Hold table data for summary for previous time period, built once from previousPeriodCube.
	 */
	private TableData previousInvoiceTableData;
	/*
	 * Hold table data for summary for current time period.
	 */
	private TableData invoiceTableData;

	/**
	 * Nothing is loaded here; database work starts with the first view request.
	 */
	public SnapshotData(final UserContext context,final METRIC metric) {
		this.context = context;
		this.metric = metric;
	}

	/**
	 * Returns a data object for tile view which contains the total sales for current time period.
	 * @return the data shown on tile view.
	 */
	public TileViewData getTileViewData(){
		return createTileViewData();
	}

	/**
	 * Returns a data object for full view which contains total sales in percentage difference,
	 * total earning in percentage difference and the invoice details(summary) with breakdown information.
	 * @return data object with detail and summary information of the invoices belong to current time.
	 */
	public DetailViewData getDetailViewData(){
		return createDetailViewData();
	}

	/**
	 * Creates the Detail view(full view) data object.
	 * @return the detail view result object.
	 */
	private DetailViewData createDetailViewData(){
		DetailViewData data = new DetailViewData();
		// Computing the sales difference loads both periods. The table set below is the same
		// cached current-period object the totals were read from.
		data.setTotalSellPricePercentDifference(getTotalSalesDiff());
		data.setTotalEarningPercentDifference(getTotalEarningsDiff());
		data.setTableData(getAllInvoicesTableData());

		return data;
	}

	/**
	 * Creates the Tile view data object.
	 * @return the tile view result object.
	 */
	private TileViewData createTileViewData(){
		TileViewData data = new TileViewData();
		data.setTotalSales(geTotalSales());
		return data;
	}

	/**
	 * Calculates the percentage difference between total sales between two time periods.
	 * @return say current time period sales value is 150 and previous time period sales 
	 *   total is 100 than percentage difference would be .50 ( (150-100)/100)
	 */
	private BigDecimal getTotalSalesDiff(){
		return getPercentageDifference(geTotalSales(), getPreviousPeriodTotalSales());
	}

	/**
	 * Calculates the percentage difference between total profit between two time periods.
	 * @return say current time period profit value is 150 and previous time period profit 
	 *   total is 100 than percentage difference would be .50 ( (150-100)/100)
	 */
	private BigDecimal getTotalEarningsDiff(){
		return getPercentageDifference(getTotalEarnings(), getPreviousPeriodTotalEarnings());
	}

	/**
	 * Calculates the percentage difference between two values with two decimal precision.
	 * @param current the value of second time frame
	 * @param old the value of first time frame
	 * @return the percentage change  between two values.
	 */
	private BigDecimal getPercentageDifference(BigDecimal current, BigDecimal old){
		// The result is a fraction, not multiplied by 100: 150 against 100 gives 0.50. It has
		// scale 2 and rounds toward positive infinity, so 98/3 gives 32.67 and -10/3 gives -3.33.
		BigDecimal difference = current.subtract(old);
		//Only divide by a positive old value.
		if(!BDMath.lessThanEqual(old,BigDecimal.ZERO) ){ 
			return difference.divide(old, 2, RoundingMode.CEILING);
		}
		// A zero or negative old value returns 0 instead of dividing, so a period with no earlier
		// value shows no change.
		return BigDecimal.ZERO;
	}

	/**
	 * Gets the total earnings for current time period.
	 * @return earnings value
	 */
	private BigDecimal getTotalEarnings(){
		// The earnings column follows the sell value field, so both periods always read the same
		// pair of columns.
		return getAllInvoicesTableData().getTableTotalForBD(getEarningsValueField().getIfieldName());
	}

	/**
	 * Gets the total earnings for previous time period.
	 * @return earnings value
	 */
	private BigDecimal getPreviousPeriodTotalEarnings(){
		return getPreviousTableData().getTableTotalForBD(getEarningsValueField().getIfieldName());
	}

	/**
	 * Earnings column for a revenue calculation method based on sell price column.
	 * For territory sales, it will be territory earnings column.
	 * @return the earnings field matching the configured sell value field
	 */
	private Ifields getEarningsValueField() {
		// Any source other than territory sales uses the plain earnings column.
		switch (getSellValueField()) {
		case SELL_PRICE:
			return Ifields.EARNINGS;
		case TERRITORY_SALES:
			return Ifields.TERRITORY_EARNINGS;
		default:
			return Ifields.EARNINGS;
		}
	}

	/**
	 * Get the total sales for current time period.
	 * @return total sales amount for current time period.
	 */
	private BigDecimal geTotalSales(){
		return getAllInvoicesTableData().getTableTotalForBD(getSellValueField().getIfieldName());
	}

	/**
	 * Invoice cube will have all the invoice information between selected duration and it 
	 * will provide utility methods to retrieve this data in TableData format. It will to easy to do this
	 * cube once and use it's data from different places.  
	 * @return the cube built on invoice data.
	 */
	private InvoiceSummaryCube getCube() {
		// Filters are added before addRows. The cube is built once per instance and later calls
		// reuse it.
		if(cube == null){
			cube = new InvoiceSummaryCube(context, getInvoices());
			cube.addFilters(getFilters());
			cube.addRows();
		}
		return cube;
	}

	/**
	 * Get previous time period sales.
	 * @return total sales amount for previous time period.
	 */
	private BigDecimal getPreviousPeriodTotalSales() {
		return getPreviousTableData().getTableTotalForBD(getSellValueField().getIfieldName());
	}

	/**
	 * Invoice cube will have all the invoice information between selected duration for previous 
	 * time period and it will provide utility methods to retrieve this data in TableData.
	 * It will easy to do this cube once and use it's data from different places.  
	 * @return the cube built on invoice data.
	 */
	private InvoiceSummaryCube getPreviousPeriodCube() {
		if(previousPeriodCube == null){
			// Uses the same filter map as the current cube, so both periods are restricted alike.
			previousPeriodCube = new InvoiceSummaryCube(context, getPreviousPeriodInvoices());
			previousPeriodCube.addFilters(getFilters());
			previousPeriodCube.addRows();
		}
		return previousPeriodCube;
	}

	/**
	 * Gets all the invoices for previous time period. 
	 * The previous time period covers the same dates as the current one, one year earlier.
	 * @return the collection of all invoices for previous time period.
	 */
	private List<CHSC_INVOICE> getPreviousPeriodInvoices() {
		// Same window as the current time frame, with each end moved back one year by
		// DateUtil.getExactDateLastYear.
		Date startDate = getPreviousPeriodStartDate();
		Date endDate = getPreviousPeriodEndDate();
		return getInvoicesForDateRangeWithFilters(startDate, endDate);
	}

	/**
	 * Gets all the invoices between current time period.
	 * @return the collection of all invoices for current time period.
	 */
	private List<CHSC_INVOICE> getInvoices() {
		Date startDate = getTimeFrameStartDate();
		Date endDate = getTimeFrameEndDate();
		return getInvoicesForDateRangeWithFilters(startDate, endDate);
	}

	/**
	 * @return provides the instance of helper class which will make it easy to get start date,
	 *  end date and previous time period dates for selected time period.
	 */
	private FromToTimeframe_data getGoalTimePeriod(){
		// The GOAL_TIMEFRAME string is parsed once. Start and end dates are still computed from
		// the database time on every call.
		if(timeFrameHelper  == null){
			String timeFrame = getMetricParameters().getCalculationParameterValue(CalculationParameter.GOAL_TIMEFRAME.getValue());	
			timeFrameHelper = new FromToTimeframe_data();
			timeFrameHelper.parse(timeFrame);
		}
		return timeFrameHelper;
	}

	/**
	 * @return get the time frame start date based on the current date of database.
	 * Start and end date are determined based on the selected time frame in the
	 * configuration method and existing database date.  
	 */
	private Date getTimeFrameStartDate(){
		// Uses database time rather than the local clock, so the window follows the database's
		// current date.
		return getGoalTimePeriod().getStartDate(context.getDBTime());	
	}

	/**
	 * @return get the time frame end date based on the current date of database.
	 */
	private Date getTimeFrameEndDate(){
		return getGoalTimePeriod().getEndDate(context.getDBTime());
	}

	/**
	 * Based on selected invoice types, it returns the list of selected invoice types.
	 * @return invoice types to be included in this summary goal calculation metric.
	 */
	private List<String> getInvoiceTypes(){
		String invoiceTypes = getMetricParameters().getCalculationParameterValue(CalculationParameter.INVOICE_TYPE.getValue()); 
		// Blank means no invoice type restriction. Null is returned rather than an empty list, and
		// addInvoiceTypeFilter then adds no condition. Otherwise the value is split on semicolons.
		if(NString.isBlank(invoiceTypes)){
			return null;
		}
		return NString.splitBySemiColonToList(invoiceTypes);
	}

	/**
	 * Returns all metric parameters if not set earlier. Make sure context is set.
	 * @return the metric parameter stored as XML in metric
	 */
	private SummaryGoalParameters getMetricParameters(){
		// Parsed from the metric's calculation and full view XML. On an exception the error is
		// logged and null is returned. metricParams stays null, so the next call tries again.
		if(metricParams == null){
			try{
				Map<String,String>calculationParameters = HashMap.getMapFromXml(metric.getCalculationParameters());
				Map<String,String>tileFullViewParameters = HashMap.getMapFromXml(metric.getFullViewParameters());				
				metricParams = new SummaryGoalParameters(calculationParameters, tileFullViewParameters);
			}catch (Exception ex) {
				Debug.getInstance().log(ex);
			}
		}
		return metricParams;
	}	

	/**
	 * Path level: Time based details need to check if start date and end date is getting date time not exact date, same date may not 
	 * be included. Filter for invoice types and user configuration parameters to load and return
	 * unique invoice data from database.
	 * @param startDate the start date
	 * @param endDate the end date
	 * @return the collection of all invoices based on user configuration between start date and end date.
	 */
	private List<CHSC_INVOICE> getInvoicesForDateRangeWithFilters(Date startDate, Date endDate) {
		// An SQLException is logged, and null is returned instead of a list.
		try {
			String query = getQuery(startDate, endDate);
			CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().loadObjects(context, query);
			return getUniqueInvoices(invoices);
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
		}
		return null;
	}

	/**
	 * Filters and returns unique invoices from an given invoice array. Two invoices are same if
	 * they have same invoiceDBId(unique id by which table is linked) and invoice number. So this code
	 * keep track of two invoices if they are same and include only one such invoice in the result list.
	 * @param invoices the loaded invoices
	 * @return list containing unique invoices from input.
	 */
	private List<CHSC_INVOICE> getUniqueInvoices(CHSC_INVOICE[] invoices) {
		// The key is the DBID and invoice number joined by a colon, so DBID 42 with number 1001
		// gives "42:1001". The first invoice with a key is kept, and load order is preserved.
		Set<String> allUniqueIds = new HashSet<String>();
		List<CHSC_INVOICE> allUniqueInvoices = new ArrayList<CHSC_INVOICE>();
		for (CHSC_INVOICE invoice : invoices) {
			StringBuilder ids = new StringBuilder();
			ids.append(invoice.getDBID());
			ids.append(":");
			ids.append(invoice.getInvoiceNumber());
			if (allUniqueIds.add(ids.toString())) {
				allUniqueInvoices.add(invoice);
			}
		}
		return allUniqueInvoices;
	}

	/**
	 * Path Level: Prepares query which is based on the configured time period, user filter configuration
	 * @param startDate  the start date for the invoices
	 * @param endDate	the end date for the invoices
	 * @return query by which invoices will be loaded with given start date and end date.
	 */
	@SuppressWarnings("deprecation")
	private String getQuery(Date startDate, Date endDate) {
		// Both date bounds are inclusive. Dates pass through Quote for the connection rather than
		// being appended raw.
		StringBuilder query = new StringBuilder(" SELECT "+ CHSC_INVOICE.getSelectListS()+" FROM CHSC_INVOICE  ").append("\n");
		query.append(" where  INVOICEDATE >= ").append(Quote.getInstance(context.getAnyConnection()).quote(startDate));
		query.append(" and INVOICEDATE <= ").append(Quote.getInstance(context.getAnyConnection()).quote(endDate));
		addInvoiceTypeFilter(query);
		return query.toString();
	}

	/**
	 * Based on user configuration parameters, it will add appropriate invoice type filter
	 * @param query the query on which filter will be added.
	 */
	private void addInvoiceTypeFilter(StringBuilder query) {
		List<String> selectedInvoiceTypes = getInvoiceTypes();
		// Without configured types no BuySell condition is added. At most one branch appends a
		// condition.
		if (selectedInvoiceTypes != null) {

			if (selectedInvoiceTypes.contains("1")) {
				query.append(" and (RTRIM(BuySell) = '' \n" + 
						"  OR  RTRIM(BuySell) IN ('N', 'Q','R')\n" + 
						" OR BuySell IS NULL) ");

			} else if (selectedInvoiceTypes.contains("2")) {
				query.append(" and BuySell IN ('X','Y')");
			} else if (selectedInvoiceTypes.contains("3")) {
				query.append(" and BuySell IN ('Q','R')");
			}
		}
	}

	/**
	 * Based on metric configuration, it will apply configured filters like parent manufacturer, 
	 * manufacturer, salesaccount, customer etc.  
	 * @return the filters for metric parameters such as sales account, customer etc.
	 */
	private Map<String, ArrayList<String>> getFilters() {
		// The map must exist before the add methods run, because addFilters writes into it. It is
		// built once and shared by both cubes.
		if (cubeFilters == null) {
			cubeFilters = new java.util.HashMap<String, ArrayList<String>>();
			addSalesAccountFilter();
			addParentAndManufacturerFilter();
			addStatusFilter();
			addParentAndCustomerFilter();
			addCsrFilter();
			addQuoterFilter();
			addWorkgroupFilter();
		}
		return cubeFilters;

	}

	/**
	 * If provided filters are not empty then will add this to the corresponding field for report query
	 * @param fieldName the invoice field for which filter will be added.
	 * @param filters the filters which will added to the query.
	 */
	private void addFilters(String fieldName, List<String> filters) {
		// A null or empty list adds no key, so that field stays unfiltered. The list is copied
		// into a new ArrayList before it is stored.
		if (filters != null && !filters.isEmpty()) {
			cubeFilters.put(fieldName, new ArrayList<String>(filters));
		}
	}

	/**
	 * Add sales account filter from the configuration parameters. If user has provided any sales 
	 * account filter it will be applied so that it can be included in final calculation of sales metric.
	 */
	private void addSalesAccountFilter() {
		List<String> salesAccount = getMetricParameters().getSalesAccountFilter();
		addFilters(Ifields.SALES_ACCOUNT.getIfieldName(), salesAccount);
	}

	/**
	 * Add parentManufacturer and Manufacturer filter from the configuration parameters. If user has provided any 
	 * parent manufacturer or manufacturer will be applied so that it can be included in final calculation of sales metric.
	 * Final list = Manufacturer filters + Child Manufacturer filters of parent
	 */
	private void addParentAndManufacturerFilter() {
		List<String> manufacturerFilter = getMetricParameters().getManufacturerFilter(context);
		List<String> parentManufacturerFilter = getMetricParameters().getParentManufacturerFilter(context);
		// Stays null when both lists are null or empty, so no manufacturer key is added.
		ArrayList<String> alMfgs = null;
		if ((manufacturerFilter != null && !manufacturerFilter.isEmpty()) 
				|| (parentManufacturerFilter != null && !parentManufacturerFilter.isEmpty())){
			alMfgs = new ArrayList<String>();
			// Manufacturers come first, then parent entries, with no repeats: [A, B] and [B, C]
			// give [A, B, C].
			if ((manufacturerFilter != null)) {
				for (String strMFG : manufacturerFilter) {
					if (!alMfgs.contains(strMFG))
						alMfgs.add(strMFG);
				}
			}
			if (parentManufacturerFilter != null) {
				for (String strMFG : parentManufacturerFilter) {
					if (!alMfgs.contains(strMFG))
						alMfgs.add(strMFG);
				}
			}
		}
		addFilters(Ifields.MANUFACTURER.getIfieldName(), alMfgs);
	}
	
	
	/**
	 * Add invoice status filter from the configuration parameters. If user has provided any invoice
	 * status it will be applied so that it can be included in final calculation of sales metric.
	 */
	private void addStatusFilter() {
		List<String> invoiceStatues = getMetricParameters().getInvoiceStatusFilter();
		addFilters(Ifields.STATUS.getIfieldName(), invoiceStatues);
	}

	/**
	 * Add parent as well as customer filter from the configuration parameters. If user has provided any  
	 * customer it will be applied so that it can be included in final calculation of sales metric.
	 * Final List = customer filters + child customer filters of parent
	 */
	private void addParentAndCustomerFilter() {
		List<String> customersFilter = getMetricParameters().getCustomerFilter(context);
		addFilters(Ifields.CUSTOMER.getIfieldName(), customersFilter);
	}

	/**
	 * Add csr filter from the configuration parameters. If user has provided any 
	 * csr filter it will be applied so that it can be included in final calculation of sales metric.
	 */
	private void addCsrFilter() {
		List<String> csrFilter = getMetricParameters().getCsrFilter();
		addFilters(Ifields.CSR.getIfieldName(), csrFilter);
	}

	/**
	 * Add quoter filter from the configuration parameters. If user has provided any 
	 * quoter filter it will be applied so that it can be included in final calculation of sales metric.
	 */
	private void addQuoterFilter() {
		List<String> quoterFilter = getMetricParameters().getQuoterFilter();
		addFilters(Ifields.QUOTER.getIfieldName(), quoterFilter);
	}

	/**
	 * Add workgroup filter from the configuration parameters. If user has provided any 
	 * workgroup filter it will be applied so that it can be included in final calculation of sales metric.
	 */
	private void addWorkgroupFilter() {
		List<String> workgroupFilter = getMetricParameters().getWorkGroupFilter();
		addFilters(Ifields.WORKGROUP.getIfieldName(), workgroupFilter);
	}

	/**
	 * Based on user metric configuration, it returns the field of invoice which will be used
	 * as to determine the sales for current time period, such as SELL PRICE or TERRITORY SALES.
	 * Falls back to SELL PRICE when nothing valid is configured.
	 * @return invoice field to be used for sales metric calculation.
	 */
	private Ifields getSellValueField() {
		// A valid source is cached. A blank or unknown key returns SELL_PRICE without caching it,
		// so the parameter is read again on the next call.
		if (invoiceSourceValue == null) {
			String key = getMetricParameters().getCalculationParameterValue(CalculationParameter.GOAL_SOURCE.getValue());
			if (NString.isBlank(key) || null== Ifields.getByName(key)) {
				return Ifields.SELL_PRICE;
			} 

			invoiceSourceValue = Ifields.getByName(key);
		}
		return invoiceSourceValue;
	}

	/**
	 * Calculates the start date of the previous time period. Goes back  one year to find the 
	 * previous time period start date. 
	 * @return start date of the previous time period.
	 */
	@SuppressWarnings("deprecation")
	private Date getPreviousPeriodStartDate() {
		Date startDate = getGoalTimePeriod().getStartDate(context.getDBTime());
		return startDate == null ? null : DateUtil.getExactDateLastYear(startDate);
	}

	/**
	 * Calculates the end date of the previous time period. Goes back  one year to find the 
	 * previous time period end date. 
	 * @return end date of previous time period.
	 */
	@SuppressWarnings("deprecation")
	private Date getPreviousPeriodEndDate() {
		Date endDate = getGoalTimePeriod().getEndDate(context.getDBTime());
		return endDate == null ? null : DateUtil.getExactDateLastYear(endDate);
	}

	/**
	 * Get table data form from the cube which contains all invoice for current time period.
	 * @return the actual data for current time period.
	 */
	private TableData  getAllInvoicesTableData(){
		// Built once from the current cube. Totals and the detail table all read this one object.
		if(invoiceTableData == null){
			invoiceTableData = new  InvoiceTableData(getCube());
		}
		return invoiceTableData;
	}

	/**
	 * @return the data for previous time period.
	 */
	private TableData getPreviousTableData(){
		if(previousInvoiceTableData == null){
			previousInvoiceTableData = new  InvoiceTableData(getPreviousPeriodCube());
		}
		return previousInvoiceTableData;
	}
}
