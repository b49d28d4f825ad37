/*
 * Builds SQL fragments for the order-value query. Each value method returns a SUM expression
 * multiplied by the caller's split field and ends with a quoted column alias. getSelectionTables
 * supplies the FROM and JOIN clause that the alias parameter refers to. The expressions use
 * uq.Count, so the surrounding query must also bring in a source named uq. The public column names
 * let the caller read results back under the same aliases.
 */
package ingen.oasis.orders.awi.tile.goals.util;

import ingen.oasis.orders.awi.tile.goals.enums.OrderValueOptions;

public class SqlUtil {

	/**
	 * Aliases are double-quoted because they contain hyphens and spaces, which SQL identifiers
	 * cannot hold unquoted.
	 */
	private static String sellColumnName = "as \"" + OrderValueOptions.SELL_PRICE.getValue() + "\"";
	private static String netPriceColumnName = "as \"Net-Price\"";
	private static String territorySellColumnName = "as \"" + OrderValueOptions.TERRITORY_SALES.getValue() + "\"";
	private static String territoryNetColumnName = "as \"" + OrderValueOptions.TERRITORY_NET_SALES.getValue() + "\"";

	// Used to create order query
	private static String markUpColumnNameAlias = "as \"MarkUp-1\"";
	/**
	 * The text inside each alias must match the matching public column name below, or reading the
	 * value back by name fails.
	 */
	private static String overageSplitColumnNameAlias = "as \"OverageSplit-1\"";
	private static String comissionColumnNameAlias = "as \"Commission-1\"";

	// Used by the Order Query to retrieve values
	public static String markUpColumName = "MarkUp-1";
	/**
	 * These names are read back from the result set and must stay identical to the aliases
	 * declared above.
	 */
	public static String overageSplitColumnName = "OverageSplit-1";
	public static String comissionColumnName = "Commission-1";

	public static String earningsColumnName = "Current Earnings";
	public static String currentSalesColumnName = "Current Sales";

	public static String getSellPrice(String splitField, String alias) {
		// Rows with BuySell 'Y' use BuyPrice plus Overage and Markup, and others use NetPrice plus
		// Overage. A null uq.Count divides by 1. For example, Quantity 10, Count 2, BuyPrice 5, no
		// Overage, Markup 1 and split 0.5 give 10/2*(5+0+1)*0.5 = 15.
		String sell = "SUM((CASE " + alias
			+ ".BuySell WHEN 'Y' THEN Quantity / COALESCE(uq.Count,1) * (BuyPrice + COALESCE(Overage,0) + COALESCE(Markup,0)) "
			+ "ELSE  Quantity / COALESCE(uq.Count,1) * (NetPrice + COALESCE(Overage,0)) END) * " + splitField + ") "
			+ sellColumnName;
		return sell;
	}

	public static String getNetPrice(String splitField) {
		return "SUM(Quantity / COALESCE(uq.Count,1) * NetPrice *"+ splitField +") " + netPriceColumnName;
	}

	/**
	 * Only the non-'Y' branch is scaled by AgencySalesPercentage/100, while the 'Y' branch has the
	 * same shape as the sell price.
	 */
	public static String getTerritorySell(String splitField, String alias) {
		String strTerritorySell = "SUM((CASE " + alias
			+ ".BuySell WHEN 'Y' THEN Quantity / COALESCE(uq.Count,1) * (BuyPrice + COALESCE(Overage,0) + COALESCE(Markup,0) ) "
			+ "ELSE  Quantity / COALESCE(uq.Count,1) * (NetPrice + COALESCE(Overage,0)) * AgencySalesPercentage / 100 "
			+ "END) * "+ splitField + ") " + territorySellColumnName;
		return strTerritorySell;
	}

	public static String getTerritoryNet(String splitField, String alias) {
		String territoryNet = "SUM(Quantity / COALESCE(uq.Count,1) * NetPrice * AgencySalesPercentage * "+ splitField +" / 100) "
								+ territoryNetColumnName;

		return territoryNet;
	}

	public static String getMarkUp(String splitField, String alias) {
		// A missing Markup counts as 1 here, whereas the sell price expressions treat it as 0.
		String strMarkup = "SUM(Quantity / COALESCE(uq.Count,1) * COALESCE(Markup,1) * "+ splitField +")" + " "
							+ markUpColumnNameAlias;
		return strMarkup;
	}

	public static String getOverageSplit(String splitField, String alias) {
		String strOverageSplit = "SUM(Quantity / COALESCE(uq.Count,1) * COALESCE(Overage,0) * OveragePercent * "+ splitField +" / 100)"
								+ " " + overageSplitColumnNameAlias;
		return strOverageSplit;
	}

	public static String getCommision(String splitField, String alias) {
		// CommissionPD '$' treats Commission as a flat amount per unit; any other code treats it
		// as a percentage of NetPrice. A NetPrice of 200 with Commission 5 gives 10 per unit.
		String strCommission = "SUM((Quantity / COALESCE(uq.Count,1) * (CASE line.CommissionPD WHEN '$' THEN COALESCE(Commission,0) "
								 + "ELSE NetPrice * COALESCE(Commission,0) / 100 END)) * " + splitField + ") "
								 + comissionColumnNameAlias;
		return strCommission;
	}

	public static String getSelectionTables(String alias) {
		// Keeps only unsplit lines (SPLITLINEUID 0) and drops quantity codes 0, N, B and R as well
		// as order headers whose UPDATEACTION is 'C'. The alias names the order header table and
		// must be the same one passed to the sell-price fragments, since those read alias.BuySell.
		String strTables = " FROM CHSC_POLINE line \n JOIN CHSC_PO " + alias
		+ "\n ON line.DBID = " + alias + ".DBID \n AND line.POID = " + alias
		+ ".POID \n and line.SPLITLINEUID = 0 \n and line.QuantityCode NOT IN ('0','N','B','R') and " + alias + ".UPDATEACTION <> 'C'";

		return strTables;
	}
}
