/*
 * Builds one OrderGoal per active sales user from table rows, keyed by sales account id, and
 * serves them sorted by full name along with their combined share of total sales. Rows for
 * accounts outside activeSalesUsers are dropped, and active users without a row get a goal built
 * from the account name and total sales.
 */
package ingen.oasis.orders.awi.tile.goals;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;

import istad.chs.UserContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.math.BDMath;
import norian.util.NString;

public class Goals {

	/**
	 * Keyed by sales account id; filled once in the constructor and not changed afterwards.
	 */
	private final Map<String, OrderGoal> goals = new HashMap<>();
	private final BigDecimal totalSales;
	private final List<String> activeSalesUsers;
	private final UserContext context;
	/**
	 * Cached sum from getTotalSalesAccountSalesPercentage, null until it is first asked for.
	 */
	private BigDecimal totalSalesPerecentage = null;

	/**
	 * 
	 * @param table
	 * @param totalSales null if total sales is not needed (i.e. editing a goal)
	 * @param orderSellPriceType
	 */
	public Goals(UserContext context, TableData table, BigDecimal totalSales, List<String> activeSalesUsers, String orderSellPriceType) {
		this.context = context;
		this.activeSalesUsers = activeSalesUsers;
		this.totalSales = totalSales;
		createGoals(table, orderSellPriceType);
	}

	private void createGoals(TableData table, String orderSellPriceType) {
		for (TableData.Row row : table.getRows()) {
			int salesAccountIndex = table.getColumnIndex("SalesAccount");
			String salesAccount = (String) row.get(salesAccountIndex);
			// rows without a sales account are skipped
			if (!NString.isBlank(salesAccount)) {
				salesAccount = salesAccount.trim();
				OrderGoal goal = new OrderGoal(table, row, orderSellPriceType, totalSales);
				Set<String> temp = new HashSet<>(activeSalesUsers);
				// add returns false when the account is already active, so only rows for active
				// users are kept; a later row with the same id replaces an earlier one. temp is a
				// fresh copy for each row, so activeSalesUsers itself is left unchanged.
				if (!temp.add(salesAccount)) {
					goals.put(goal.getSalesAccountId(), goal);
				} else {
					temp.remove(goal.getSalesAccountId());
				}
			}
		}
		// Fills in active users that no row supplied, leaving goals built from rows in place.
		for (String salesAccount : activeSalesUsers) {
			OrderGoal goal = new OrderGoal(salesAccount, totalSales);
			if (goals.get(goal.getSalesAccountId()) == null) {
				goals.put(goal.getSalesAccountId(), goal);
			}
		}
	}

	/**
	 * Returns a fresh list sorted by full name with spaces removed and lowercased, so reordering
	 * the list does not touch the map.
	 */
	public List<OrderGoal> getGoals() {
		List<OrderGoal> goal = new ArrayList<>(goals.values());
		Collections.sort(goal, new Comparator<OrderGoal>() {
			@Override
			public int compare(OrderGoal o1, OrderGoal o2) {
				String fullName1 = GoalCreatorUtil.getSalesAccountFullName(context, o1.getSalesAccountId());
				fullName1 = NString.removeChars(fullName1, " ").toLowerCase();
				String fullName2 = GoalCreatorUtil.getSalesAccountFullName(context, o2.getSalesAccountId());
				fullName2 = NString.removeChars(fullName2, " ").toLowerCase();

				return fullName1.compareTo(fullName2);
			}
		});
		return goal;
	}

	/**
	 * Sums each goal's share once, caps the sum at one and caches it; the map never changes after
	 * construction, so the cache stays valid. Example: shares of 0.6 and 0.5 sum to 1.1 and are
	 * reported as 1.
	 */
	public BigDecimal getTotalSalesAccountSalesPercentage() {
		if (totalSalesPerecentage == null) {
			BigDecimal totalSalesPerecentage = BigDecimal.ZERO;
			for (OrderGoal goal : goals.values()) {
				BigDecimal perecentage = BDMath.convertFromDecimalFormat(goal.getUnformattedPercentageOfTotalSales());
				totalSalesPerecentage = totalSalesPerecentage.add(perecentage);
			}
			if (totalSalesPerecentage.compareTo(BigDecimal.ONE) >= 0) {
				this.totalSalesPerecentage = BigDecimal.ONE;
			} else
				this.totalSalesPerecentage = totalSalesPerecentage;
		}
		return totalSalesPerecentage;
	}

	/**
	 * Returns the text No Sales when the object was built without total sales.
	 */
	public String getTotalSales() {
		if (totalSales != null)
			return totalSales.toString();
		else
			return "No Sales";
	}
}
