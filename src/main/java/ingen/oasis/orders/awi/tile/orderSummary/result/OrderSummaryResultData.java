/*
 * Keeps order-summary metrics for four periods (daily, weekly, monthly and yearly) as named child
 * nodes under the root XML node inherited from MetricResultData. Each setter writes a BigDecimal's
 * toString value, or a saved TableData, under a fixed node name, and the matching getter reads
 * that name back. A value that was never set therefore has nothing behind its getter. Amounts come
 * out three ways: the raw stored string, a detail currency string from Styles.CFormat, or a
 * compact tile string from HumanReadableCurrency followed by a title. Percent differences go
 * through Styles.PFormat and then tryToAddPositiveSign.
 */
package ingen.oasis.orders.awi.tile.orderSummary.result;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.reportTile.resultdata.MetricResultData;
import ingen.oasis.orders.awi.tile.orderSummary.tableData.OrdersTableData;

import istad.print.Styles;

import java.math.BigDecimal;

import norian.outputstyles.HumanReadableCurrency;
import norian.xml.doc.IXMLNode;

public class OrderSummaryResultData extends MetricResultData {
	
	/**
	 * Suffixes that the tile-format getters append after the formatted amount; the leading and
	 * trailing spaces are part of the displayed text.
	 */
	private final String sellPriceTitle = " Sales ";
	private final String earningsTitle = " Earn ";
	private final String dollarSign = "$";
	
	/**
	 * Used only by the tile-format getters, which pass it the raw stored string rather than a
	 * BigDecimal.
	 */
	private final HumanReadableCurrency formatter = new HumanReadableCurrency();
	/**
	 * Shared Styles instance that gives the currency format for detail getters and the percent
	 * format for every difference getter.
	 */
	private final Styles formatStyles = Styles.getInstance();
	
	public OrderSummaryResultData(){}
	public OrderSummaryResultData(String rootXml){super(rootXml);}
	
	// Daily sell price
	public void setTodayTotalSellPrice(BigDecimal dailyTotalSellPrice) {
		// The node name must match the one read in getDailySellPrice; the detail and tile getters
		// for this value read it through that method.
		getRootNode().addNew("dailySellPrice", dailyTotalSellPrice.toString());
	}
	
	public String getDailySellPrice() {
		return getRootNode().getNodeValueAtPath("dailySellPrice");
	}
	
	public String getDailySellPriceDetailFormat() {
		// Goes through getCurrencyFormat, which parses the stored string back into a BigDecimal
		// before formatting, so a non-numeric stored value makes new BigDecimal throw
		// NumberFormatException.
		return getCurrencyFormat(getDailySellPrice());
	}
	
	public String getDailySellPriceTileFormat() {
		// The result is the formatter's text followed by " Sales ", so any layout that trims or
		// splits this string must allow for the surrounding spaces.
		return formatter.format(getDailySellPrice()) + sellPriceTitle;
	}
	
	// Daily price differential
	public void setDailyTotalSellPricePercentDifference(BigDecimal dailySellPricePercentageDifference){
		getRootNode().addNew("dailySellPricePercentageDifference", dailySellPricePercentageDifference.toString());
	}
	
	public String getDailyPercentDifference() {
		// The stored text is parsed back to BigDecimal, so setDailyTotalSellPricePercentDifference
		// must have run first. For example, if PFormat gives "12.5%" the result is "+12.5%", while
		// "-3%" comes back unchanged.
		BigDecimal percentage = new BigDecimal(getRootNode().getNodeValueAtPath("dailySellPricePercentageDifference"));		
		return tryToAddPositiveSign(getPercentFormat(percentage));
	}
	
	// Daily earnings
	public void setDailyTotalEarnings(BigDecimal dailyTotalEarnings) {
		getRootNode().addNew("dailyEarnings", dailyTotalEarnings.toString());
	}
	
	public String getDailyTotalEarnings() {
		return getRootNode().getNodeValueAtPath("dailyEarnings");
	}
	
	public String getDailyTotalEarningsDetailFormat() {
		return getCurrencyFormat(getDailyTotalEarnings());
	}
	
	public String getDailyTotalEarningsTileFormat() {
		return formatter.format(getDailyTotalEarnings()) + earningsTitle;
	}
	
	// Daily earnings difference
	public void setDailyTotalEarningPercentDifference(BigDecimal dailyEarningsDiff){
		getRootNode().addNew("dailyEarningsPercentageDifference", dailyEarningsDiff.toString());
	}
	
	public String getDailyTotalEarningPercentDifference() {
		BigDecimal percentage = new BigDecimal(getRootNode().getNodeValueAtPath("dailyEarningsPercentageDifference"));
		return tryToAddPositiveSign(getPercentFormat(percentage));
	}
	
	// Daily order table data
	public void setDailyOrdersTableData(TableData dailyTableData) {
		// The child is created unnamed, then renamed, and only then filled by the table's own
		// save. The getter looks it up by the name "dailyTableData", so the rename must happen for
		// the lookup to find it.
		IXMLNode dailyTableDataNode = getRootNode().addNew();
		dailyTableDataNode.setNodeName("dailyTableData");
		dailyTableData.save(dailyTableDataNode);
	}
	
	public TableData getDailyOrdersTableData() {
		// Rebuilds the table by wrapping the saved node in OrdersTableData, whatever TableData
		// subtype was originally passed to the setter.
		return new OrdersTableData(getRootNode().getNodeAtPath("dailyTableData"));
	}
	// Weekly sell price	
	public void setWeeklyTotalSellPrice(BigDecimal weeklyTotalSellPrice){
		getRootNode().addNew("weeklySellPrice", weeklyTotalSellPrice.toString());
	}
	
	public String getWeeklySellPrice() {
		return getRootNode().getNodeValueAtPath("weeklySellPrice");
	}
	
	public String getWeeklySellPriceDetailFormat() {
		return getCurrencyFormat(getWeeklySellPrice());
	}
	
	public String getWeeklySellPriceTileFormat() {
		return formatter.format(getWeeklySellPrice()) + sellPriceTitle;
	}
	
	// Weekly price differential	
	public void setWeeklyTotalSellPricePercentDifference(BigDecimal weeklySellPriceDifference){
		// Same storage pattern as the daily setters; only the node name differs, and it must stay
		// in step with getWeeklyPercentDifference.
		getRootNode().addNew("weeklySellPricePercentageDifference", weeklySellPriceDifference.toString());
	}
	
	public String getWeeklyPercentDifference() {
		BigDecimal percentage = new BigDecimal(getRootNode().getNodeValueAtPath("weeklySellPricePercentageDifference"));
		return tryToAddPositiveSign(getPercentFormat(percentage));
	}
	
	// Weekly earnings	
	public void setWeeklyTotalEarnings(BigDecimal weeklyTotalEarnings){
		getRootNode().addNew("weeklyEarnings", weeklyTotalEarnings.toString());
	}
	
	public String getWeeklyTotalEarnings() {
		return getRootNode().getNodeValueAtPath("weeklyEarnings");
	}
	
	public String getWeeklyTotalEarningsDetailFormat() {
		return getCurrencyFormat(getWeeklyTotalEarnings());
	}
	
	public String getWeeklyTotalEarningsTileFormat() {
		return formatter.format(getWeeklyTotalEarnings()) + earningsTitle;
	}
	
	// Weekly earnings difference	
	public void setWeeklyTotalEarningPercentDifference(BigDecimal weeklyEarningsDiff){
		getRootNode().addNew("weeklyEarningsPercentageDifference", weeklyEarningsDiff.toString());
	}
	
	public String getWeeklyTotalEarningPercentDifference() {
		BigDecimal percentage = new BigDecimal(getRootNode().getNodeValueAtPath("weeklyEarningsPercentageDifference"));
		return tryToAddPositiveSign(getPercentFormat(percentage));
	}
	
	// Weekly order table data	
	public void setWeeklyOrdersTableData(TableData weekly) {
		// Same unnamed-child, rename, then save order as the daily table setter, under the name
		// "weeklyTableData".
		IXMLNode weeklyTableDataNode = getRootNode().addNew();
		weeklyTableDataNode.setNodeName("weeklyTableData");
		weekly.save(weeklyTableDataNode);
	}
	
	public TableData getWeeklyOrdersTableData() {
		return new OrdersTableData(getRootNode().getNodeAtPath("weeklyTableData"));
	}	
	// Monthly sell price	
	public void setCurrentMonthTotalSellPrice(BigDecimal currentMonthTotalSellPrice){
		getRootNode().addNew("monthlySellPrice", currentMonthTotalSellPrice.toString());
	}
	
	public String getMonthlySellPrice() {
		return getRootNode().getNodeValueAtPath("monthlySellPrice");
	}
	
	public String getMonthlySellPriceDetailFormat() {
		return getCurrencyFormat(getMonthlySellPrice());
	}
	
	public String getMonthlySellPriceTileFormat() {
		return formatter.format(getMonthlySellPrice()) + sellPriceTitle;
	}

	// Monthly price differential	
	public void setMonthlyTotalSellPricePercentDifference(BigDecimal monthlySellPricePercentageDifference){
		getRootNode().addNew("monthlySellPricePercentageDifference", monthlySellPricePercentageDifference.toString());
	}
	
	public String getMonthlyPercentDifference() {
		// Parses the stored text like the daily variant, so the monthly percent-difference setter
		// must have been called beforehand.
		BigDecimal percentage = new BigDecimal(getRootNode().getNodeValueAtPath("monthlySellPricePercentageDifference"));
		return tryToAddPositiveSign(getPercentFormat(percentage));
	}
	
	// Monthly earnings	
	public void setMonthlyTotalEarnings(BigDecimal monthlyTotalEarnings){
		getRootNode().addNew("monthlyEarnings", monthlyTotalEarnings.toString());	
	}
	
	public String getMonthlyTotalEarnings() {
		return getRootNode().getNodeValueAtPath("monthlyEarnings");
	}
	
	public String getMonthlyTotalEarningsDetailFormat() {
		return getCurrencyFormat(getMonthlyTotalEarnings());
	}
	
	public String getMonthlyTotalEarningsTileFormat() {
		return formatter.format(getMonthlyTotalEarnings()) + earningsTitle;
	}
	
	// Monthly earnings difference	
	public void setMonthlyTotalEarningPercentDifference(BigDecimal monthlyEarningsDiff){
		getRootNode().addNew("monthlyEarningsPercentageDifference", monthlyEarningsDiff.toString());
	}
	
	public String getMonthlyTotalEarningPercentDifference() {
		BigDecimal percentage = new BigDecimal(getRootNode().getNodeValueAtPath("monthlyEarningsPercentageDifference"));
		return tryToAddPositiveSign(getPercentFormat(percentage));
	}
	
	// Monthly order table data	
	public void setMonthlyOrdersTableData(TableData monthlyTableData) {
		IXMLNode monthlyTableDataNode = getRootNode().addNew();
		monthlyTableDataNode.setNodeName("monthlyTableData");
		monthlyTableData.save(monthlyTableDataNode);
	}
	
	public TableData getMonthlyOrdersTableData() {
		return new OrdersTableData(getRootNode().getNodeAtPath("monthlyTableData"));
	}	
	// Yearly sell price	
	public void setCurrentYearTotalSellPrice(BigDecimal currentYearTotalSellPrice){
		getRootNode().addNew("yearlySellPrice", currentYearTotalSellPrice.toString());
	}
	
	public String getYearlySellPrice() {
		return getRootNode().getNodeValueAtPath("yearlySellPrice");
	}
	
	public String getYearlySellPriceDetailFormat() {
		return getCurrencyFormat(getYearlySellPrice());
	}
	
	public String getYearlySellPriceTileFormat() {
		return formatter.format(getYearlySellPrice()) + sellPriceTitle;
	}
	
	// Yearly price differential	
	public void setYearlyTotalSellPricePercentDifference(BigDecimal yearlySellPricePercentageDifference){
		getRootNode().addNew("yearlySellPricePercentageDifference", yearlySellPricePercentageDifference.toString());
	}
	
	public String getYearlyPercentDifference() {
		// Unlike the other difference getters, a missing node falls back to BigDecimal.ZERO, so
		// the result is "+" followed by PFormat's rendering of zero instead of a parse failure.
		BigDecimal percentage = getRootNode().getNodeValueAtPath("yearlySellPricePercentageDifference") == null
			? BigDecimal.ZERO
			: new BigDecimal(getRootNode().getNodeValueAtPath("yearlySellPricePercentageDifference"));
		
		return tryToAddPositiveSign(getPercentFormat(percentage));
	}
	
	// Yearly earnings	
	public void setYearlyTotalEarnings(BigDecimal yearlyTotalEarnings){
		getRootNode().addNew("yearlyEarnings", yearlyTotalEarnings.toString());
	}
	
	public String getYearlyTotalEarnings() {
		return getRootNode().getNodeValueAtPath("yearlyEarnings");
	}
	
	public String getYearlyTotalEarningsDetailFormat() {
		return getCurrencyFormat(getYearlyTotalEarnings());
	}
	
	public String getYearlyTotalEarningsTileFormat() {
		return formatter.format(getYearlyTotalEarnings()) + earningsTitle;
	}
	
	// Yearly earnings difference
	public void setYearlyTotalEarningPercentDifference(BigDecimal yearlyEarningsDiff){
		getRootNode().addNew("yearlyEarningsPercentageDifference", yearlyEarningsDiff.toString());
	}
	
	public String getYearlyTotalEarningPercentDifference(){
		String str = null;
		// Returns null when there is no root node at all; when the root exists, the stored value
		// must be present and numeric for the BigDecimal parse to succeed.
		if(getRootNode() != null){
			BigDecimal percentage = new BigDecimal(getRootNode().getNodeValueAtPath("yearlyEarningsPercentageDifference"));
			str = tryToAddPositiveSign(getPercentFormat(percentage));
		}
		return str;
	}
	
	// Yearly order table data	
	public void setYearlyOrdersTableData(TableData yearlyTableData) {
		IXMLNode yearlyTableDataNode = getRootNode().addNew();
		yearlyTableDataNode.setNodeName("yearlyTableData");
		yearlyTableData.save(yearlyTableDataNode);
	}
	
	public TableData getYearlyOrdersTableData() {
		// Reads back the node named "yearlyTableData" written by setYearlyOrdersTableData.
		return new OrdersTableData(getRootNode().getNodeAtPath("yearlyTableData"));
	}	
	
	private String getPercentFormat(BigDecimal decimal) {
		return formatStyles.PFormat(decimal);
	}
	
	private String getCurrencyFormat(String decimal) {
		// The input normally comes from BigDecimal.toString, which can use exponent notation such
		// as "1E+3"; new BigDecimal accepts that form, so the value round-trips before CFormat
		// renders it.
		return formatStyles.CFormat(new BigDecimal(decimal));
	}
	
	/**
	 * Zero and positive values both gain a leading "+", because only the presence of a minus sign
	 * suppresses it; for example "0%" becomes "+0%".
	 */
	private String tryToAddPositiveSign(String number){
		if(!doesNumberHaveMinusSign(number)){
			return "+" + number;
		}
		return number;
	}
	
	private boolean doesNumberHaveMinusSign(String number){
		// Checks for a "-" anywhere in the formatted text, not only at the start, so the result
		// depends on where PFormat places the sign.
		return number.contains("-");
	}
}
